/*
 * Splash screen that chooses the first real screen after a fixed delay and meanwhile starts
 * reconnecting a logged-in user's stored cameras. onCreate stores the screen size in AppState and
 * schedules launchRunnable on the main handler. When PermissionUtil.checkAndRequest returns false,
 * that scheduled run is cancelled and onRequestPermissionsResult posts it instead once an answer
 * arrives. launchRunnable sends a newer app version to GuideActivity, and otherwise goes to
 * MainActivity or LoginActivity depending on login state.
 */
package com.zendevo.cloudipc.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.PermissionUtil;
import com.zendevo.cloudipc.util2.ThreadPoolManager;
import com.yale.homeview.R;

/**
 * 启动加载界面
 */
public class LoadActivity extends BaseActivity {

    private Handler handler = new Handler();

    private Runnable launchRunnable = new Runnable() {

        @Override
        public void run() {
            SharedPreferences prefs = getSharedPreferences("cloudipc",Context.MODE_PRIVATE);
            // lastversion is written by LoginActivity.saveVersion and defaults to 0, so a fresh
            // install or an upgrade (stored 5, current 6) shows the guide, while equal versions
            // skip it.
            int lastAppVersion = prefs.getInt("lastversion",0);
            int curAppVersion = SystemInfo.getVersionCode(LoadActivity.this);
            // run new version
            if(curAppVersion > lastAppVersion)
            {
                Intent intent = new Intent(LoadActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent;
                // already logged in
                if(AccountManager.getInstance().isLogin())
                {
                    intent = new Intent(LoadActivity.this, MainActivity.class);
                }
                else // not logged in
                {
                    intent = new Intent(LoadActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set; for a logged-in user each camera read from LocalDatabase
        // gets its own LoginRunnable on a new ThreadPoolManager, and nothing waits for them.
        loadDeviceList();

        setContentView(R.layout.loadactivity);
        int[] screenSize = SystemInfo.getScreenSize(this);
        AppState.screenWidth = screenSize[0];
        AppState.screenHeight = screenSize[1];

        // Splash delay of 3000 ms before launchRunnable runs.
        handler.postDelayed(launchRunnable, 3000);

        if (!PermissionUtil.checkAndRequest(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5)) {
            // Removes the delayed run so the launch happens only from onRequestPermissionsResult.
            handler.removeCallbacks(launchRunnable);
        }
    }

    private void loadDeviceList(){
        AccountManager account = AccountManager.getInstance();
        ThreadPoolManager threadPool = new ThreadPoolManager();
        if(account.isLogin())
        {
            AppState.storedCameras = LocalDatabase.queryCameraList(this, account.getUsername());
            for (CameraInfo camera : AppState.storedCameras) {
                threadPool.execute(new LoginRunnable(camera, 1, null));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            // Both a grant and a denial go on to launch; a denial only adds a toast first.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.post(launchRunnable);
            } else {
                ToastUtil.showResId(this, R.string.permission_not_granted);
                handler.post(launchRunnable);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every key, back included, is consumed so the splash cannot be left before it launches the
     * next screen.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // 屏蔽所有按键
        return true;
    }

}
