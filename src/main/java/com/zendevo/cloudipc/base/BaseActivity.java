package com.zendevo.cloudipc.base;

import android.app.Activity;
import android.os.Bundle;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

/**
 * 公共基类
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 带左右动画关闭当前Activity
     */
    protected void finishWithTransition() {
        ActivityUtil.finishActivity(this);
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        ToastUtil.cancel();
        finishWithTransition();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The shared AppState.discoveryActive is cleared only by an onStop after the app has left
        // the foreground. So discovery is restarted, and the scheduled stop cancelled, once, on
        // the first resume of any screen after returning.
        if (!AppState.discoveryActive) {
            AppState.discoveryActive = true;
            Logger.debug("BaseActivity", "RestartDiscovery = " + FosSdkJNI.RestartDiscovery());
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
        // A stop caused by moving between this app's own screens leaves discovery running. Only
        // leaving the foreground schedules its stop.
        if (!CommonUtils.isAppForeground(this)) {
            AppState.discoveryActive = false;
            CommonUtils.scheduleDiscoveryStop(this);
        }
    }

}
