/*
 * Base for LAN add screens. Back runs the default Activity finish and then dismisses any toast,
 * with no slide animation. Resume and stop share AppState.discoveryActive with the other base
 * classes, so discovery restarts on the first resume after the app returns and a stop is scheduled
 * once the app leaves the foreground.
 */
package com.zendevo.cloudipc.base;

import android.app.Activity;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;

/**
 * 公共Lan添加基类
 */
public class BaseAddActivity extends Activity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtil.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first screen to resume after a return sees false, so discovery is restarted
        // once rather than on every screen.
        if (!AppState.discoveryActive) {
            AppState.discoveryActive = true;
            Logger.debug("BaseActivity_Add", "RestartDiscovery = " + FosSdkJNI.RestartDiscovery());
            CommonUtils.cancelDiscoveryStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused by moving to another screen of the same app leaves the flag set; only
        // leaving the foreground clears it.
        if (!CommonUtils.isAppForeground(this)) {
            AppState.discoveryActive = false;
            CommonUtils.scheduleDiscoveryStop(this);
        }
    }
}
