/*
 * Runs the app's main screen, a two-tab layout (camera list and about page) that a
 * FragmentSwitcher swaps over the radio group. onCreate records the screen size and sends a
 * logged-out user to the login screen. It then submits AppVersionTask, CloudServerInfoTask and
 * QueryDeviceFromCloudRunnable to AppState.threadPool. These report back as Messages to the static
 * MessageHandler, which reaches the activity through a weak reference. Depending on the code, it
 * hides the loading dialog, logs out, or starts offline-message fetches and refreshes the camera
 * tab once the device list arrives. The back key opens an exit dialog whose OK button clears
 * shared AppState before finishing.
 */
package com.zendevo.cloudipc.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendevo.apppush.PushService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.extend.FragmentSwitcher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.AppVersionTask;
import com.zendevo.cloudipc.task.CloudServerInfoTask;
import com.zendevo.cloudipc.task.GetMsgidOfflineMessageRunnable;
import com.zendevo.cloudipc.task.QueryDeviceFromCloudRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.zendevo.cloudipc.view.subview.AboutFragment;
import com.zendevo.cloudipc.view.subview.MyCameraFragment;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

    private RadioGroup mainMenuGroup;
    private RadioButton myCameraRadio;// 首页RadioButton
    private LoadingDialog progressDialog;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FrameLayout contentContainer;
    private FragmentSwitcher fragmentSwitcher;
    private MyCameraFragment myCameraFragment;

    /**
     * Set in onCreate and cleared by the first onResume after it, so the tab redirect in onResume
     * runs only when the activity comes back to the foreground, not on its first start.
     */
    private boolean initialLaunch = false;
    private boolean dialogShowing = false;
    private Dialog pendingDialog; // The dialog to be redisplayed in onResume
    private Dialog exitDialog;
    /**
     * Created during field initialisation, on the thread that builds the activity, so it exists
     * before onCreate hands it to the background tasks, and its messages run on that thread's
     * looper.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    // Consumes the first press of the back key
    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Repeat events, where getRepeatCount is above 0, and all other keys return false and
            // go on to the dialog's default key handling.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] screenSize = SystemInfo.getScreenSize(MainActivity.this);
        // AppState.screenWidth gets the first value from getScreenSize. Both slider layouts use it
        // as the right-hand x limit for their buttons.
        AppState.screenWidth = screenSize[0];
        AppState.screenHeight = screenSize[1];

        // The login screen is started but onCreate does not return here, so the layout, the
        // background tasks and the device query below still run.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ActivityUtil.startActivity(MainActivity.this,
                    LoginActivity.class, true);
        }
        setContentView(R.layout.mainactivity);
        initViews();
        // The listener stays registered, so AppState.contentWidth and contentHeight are refreshed
        // on every layout pass of the container, not only the first.
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        AppState.contentHeight = contentContainer.getHeight();
                        AppState.contentWidth = contentContainer.getWidth();
                    }
                });
        initialLaunch = true;
        // Both tasks are given messageHandler, the same handler whose switch below processes the
        // result codes.
        AppState.threadPool.submit(new AppVersionTask(MainActivity.this,
                messageHandler));
        AppState.threadPool.submit(new CloudServerInfoTask(this,
                messageHandler));
        // The loading dialog shown by loadData stays up until MessageHandler hides it on a
        // failure, expiry or device-list code, or until onStop.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // getIntent returns the latest intent because onNewIntent stores it with setIntent. For
        // example, an intent with the extra tabSelection = "MyCamera" that arrives while the
        // activity is alive checks the camera radio on the next resume.
        if (!initialLaunch && intent != null) {
            // Handle the redirection when user switches back to this activity
            // after launching other Activity
            if ("MyCamera".equals(intent
                    .getStringExtra("tabSelection"))) {
                myCameraRadio.setChecked(true);
            }
        }
        initialLaunch = false;
        // Display the pending dialog, if any
        if (dialogShowing && pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs before the following onResume, so onResume reads the extras of this new
        // intent instead of those of the intent that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {

        // The shared navigation bar's left and right buttons are hidden; the add button's
        // visibility is left to the tab listener below.
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setVisibility(View.GONE);

        mainMenuGroup = (RadioGroup) findViewById(R.id.rg_main_menu);
        contentContainer = (FrameLayout) findViewById(R.id.fl_container);
        myCameraRadio = (RadioButton) findViewById(R.id.rb_main_menu_mycamera);
        // myCameraFragment is kept in a field as well as in the list, so MessageHandler can call
        // refresh on it after the device list loads.
        myCameraFragment = new MyCameraFragment();
        fragments.add(myCameraFragment);
        fragments.add(new AboutFragment());

        final TextView navigateTitle = (TextView) findViewById(R.id.navigate_title);
        navigateTitle.setText(R.string.mycamera_mycameras_title);
        fragmentSwitcher = new FragmentSwitcher(MainActivity.this, fragments,
                R.id.fl_container, mainMenuGroup);
        fragmentSwitcher
                .setOnTabSelectedListener(new FragmentSwitcher.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(int tabId) {
                        // Only the two tab ids are handled. The camera tab shows its title with
                        // the add button, and the about tab shows its title with the add button
                        // hidden; any other id changes nothing.
                        switch (tabId) {
                            case R.id.rb_main_menu_mycamera:
                                navigateTitle
                                        .setText(R.string.mycamera_mycameras_title);
                                findViewById(R.id.btn_navigate_rightadd)
                                        .setVisibility(View.VISIBLE);
                                break;
                            case R.id.rb_main_menu_about:
                                navigateTitle.setText(R.string.s_about_title);
                                findViewById(R.id.btn_navigate_rightadd)
                                        .setVisibility(View.GONE);
                                break;
                        }
                    }
                });
        // init is called only after the tab listener is attached, so the listener is in place
        // before the switcher starts.
        fragmentSwitcher.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent serviceIntent = new Intent(this, PushService.class);
        // This will call PushService.onStartCommand()
        startService(serviceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press is consumed here: the current toast is cancelled and the exit
            // dialog is shown, so the default back handling is not reached from this method.
            ToastUtil.cancel();
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // The dialog and its two listeners are built on the first back press and reused after
        // that; later presses only reach the show call at the end.
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.wifi_dialog);
            exitDialog.setContentView(R.layout.exit_dialog);
            exitDialog.show();
            TextView msg = (TextView) exitDialog
                    .findViewById(R.id.tv_dialog_msg);
            Button btnOK = (Button) exitDialog
                    .findViewById(R.id.positiveButton);
            Button btnCancel = (Button) exitDialog
                    .findViewById(R.id.negativeButton);

            msg.setText(getResources().getString(R.string.s_exit_message));
            btnOK.setText(getResources().getString(R.string.s_ok));
            btnCancel.setText(getResources().getString(R.string.s_cancel));

            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 将加载的标识改成true,才会刷新
                    CameraListAdapter.initialLoadPending = true;
                    // Before finishing, the OK path sets the shared flags, releases handles
                    // through CommonUtils and empties AppState.cameraList, so the next load starts
                    // from an empty camera list.
                    AppConstants.isDebugMode = true;
                    AppConstants.isLocked = true;
                    CommonUtils.releaseAllHandles();
                    AppState.cameraList.clear();
                    exitDialog.dismiss();
                    finish();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    private void loadData() {
        showProgress(getString(R.string.s_loadding));
        AppState.threadPool.execute(new QueryDeviceFromCloudRunnable(
                MainActivity.this, messageHandler));
    }

    @Override
    protected void onStop() {
        hideProgress();

        super.onStop();
    }

    private void showProgress(String message) {
        // A single LoadingDialog is created lazily and reused, with only its message changing. Any
        // exception from creating or showing it is logged and swallowed, so loadData still goes on
        // to submit the query.
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            Logger.error("MainActivity", "showProgress exception");
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        // Called from onStop and from several MessageHandler cases, possibly when the dialog is
        // already hidden or was never created; exceptions are logged rather than thrown.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            Logger.error("MainActivity", "hideProgress exception");
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Each message looks the activity
     * up through activityRef and is dropped once the activity has been collected.
     */
    private static class MessageHandler extends Handler {

        /**
         * Holds a weak reference to activity to avoid a memory leak.
         */
        private WeakReference<MainActivity> activityRef;

        MessageHandler(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;// The Activity has been garbage collected
            }

            try {
                // Any message whose arg1 is 36 is dropped here, before its what code is looked at.
                if (msg.arg1 == 36) {
                    return;
                }
                switch (msg.what) {
                    // loading failed: report it and reload the camera tab
                    case 1240:
                    case 1244:
                    case 1248:
                    case 1256:
                    // After the error toast, calling the switcher's onCheckedChanged with the
                    // camera radio's id re-shows the camera tab. The null checks skip this if
                    // initViews has not set the views yet.
                    case 1270: {
                        activity.hideProgress();
                        Logger.info("MainActivity", "isInMainActivity");
                        ToastUtil.showCenteredResId(activity,
                                R.string.s_loadding_err);
                        if (activity.mainMenuGroup != null
                                && activity.myCameraRadio != null) {
                            activity.fragmentSwitcher
                                    .onCheckedChanged(activity.mainMenuGroup,
                                            activity.myCameraRadio.getId());
                        }
                        break;
                    }
                    // login expired: log out and go back to the login screen
                    case 1302:
                    case 1320:
                    case 1321:
                    case 1322:
                    case 1323:
                    case 1324:
                    // The handler logs out, stops the push service and opens a fresh
                    // LoginActivity, then finishes this activity, so the user lands on the login
                    // screen.
                    case 1325: {
                        activity.hideProgress();

                        ToastUtil.showCenteredResId(activity,
                                R.string.s_login_expired);
                        AccountManager.getInstance().logout(activity);
                        CommonUtils.stopPushService();
                        activity.startActivity(new Intent().setClass(activity,
                                LoginActivity.class));
                        activity.finish();
                        break;
                    }
                    // device list loaded
                    case 1241:
                    case 1243: {
                        // Each camera of device type 2 gets an offline-message fetch. It starts
                        // after the highest message id stored under the account prefix plus the
                        // camera MAC, or at 0 if nothing has been stored yet.
                        for (CameraInfo camera : AppState.cameraList) {
                            if (camera.getDeviceType() == 2) {
                                AppState.hasCameraSupportPush = true;
                                long utc = PreferenceUtil.getLong2(
                                        activity, AccountManager
                                                .getInstance()
                                                .getAccountPrefix()
                                                + camera.getMac(), 0);
                                AppState.threadPool
                                        .submit(new GetMsgidOfflineMessageRunnable(
                                                activity, camera.getUid(), utc));
                            }
                        }
                        // If no push token is stored yet, cloud server info is requested again
                        // with this activity's handler.
                        if (TextUtils.isEmpty(AccountManager.getInstance()
                                .getPushToken())) {
                            AppState.threadPool.submit(new CloudServerInfoTask(
                                    activity, activity.messageHandler));
                        }
                        // The fragment refresh, the push-support update and hiding the loading
                        // dialog all come after the offline-message fetches are submitted. The
                        // camera tab is then reselected the same way as on failure.
                        if (activity.myCameraFragment != null) {
                            activity.myCameraFragment.refresh();
                        }
                        Logger.info("MainActivity", "sendUpdatePushMsg ");
                        CommonUtils.updatePushSupport(activity
                                .getApplicationContext());
                        activity.hideProgress();
                        if (activity.mainMenuGroup != null
                                && activity.myCameraRadio != null) {
                            activity.fragmentSwitcher.onCheckedChanged(
                                    activity.mainMenuGroup, activity.myCameraRadio.getId());
                        }
                        break;
                    }
                    case 1804:
                    case 1806: {
                        // These codes request cloud server info again, this time without a
                        // handler.
                        AppState.threadPool.submit(new CloudServerInfoTask(
                                activity, null));
                        break;
                    }
                    default:
                        break;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                Logger.error("MainActivity", "handle message exception");
            }

        }

    }
}
