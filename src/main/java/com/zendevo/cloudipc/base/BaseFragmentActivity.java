package com.zendevo.cloudipc.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

/**
 * v4.FragmentActivity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 带左右动画关闭当前Activity
     */
    public void finishWithTransition() {
        ToastUtil.cancel();
        ActivityUtil.finishActivity(this);
        // The transition override comes after finishActivity so that it applies to this closing.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 替换Fragment
     */
    protected void replaceFragment(int viewId, Fragment fragment) {
        // viewId is not checked here, unlike in BaseFragment. A null fragment returns before any
        // transaction is begun.
        if(fragment == null) {
            return;
        }
        ToastUtil.cancel();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        // No custom animations are set, so the replace uses the default transition.
        fTransaction.replace(viewId, fragment);
        fTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        ToastUtil.cancel();
        finishWithTransition();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // As in the other base classes, the flag is the shared AppState.discoveryActive. The first
        // screen to resume after the app returns restarts discovery, and the others see true and
        // skip it.
        if (!AppState.discoveryActive) {
            AppState.discoveryActive = true;
            Logger.debug("BaseFragmentActivity","FosSdkJNI.RestartDiscovery = " + FosSdkJNI.RestartDiscovery());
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
        if (!CommonUtils.isAppForeground(this)) {
            // This clears the shared flag, so the next resume of any screen restarts discovery.
            AppState.discoveryActive = false;
            CommonUtils.scheduleDiscoveryStop(this);
        }
        
    }
}
