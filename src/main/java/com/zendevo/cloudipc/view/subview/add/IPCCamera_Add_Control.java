/*
 * Drives one camera-add attempt and shows its progress, failure or success on a single loading
 * screen. initViews reads the intent extras, and startAdd picks a path: a direct login, an EZlink
 * Wi-Fi handoff that is followed by a login, or a switch to IPCamera_Wifi_Config. ConnectTask and
 * the runnables on AppState.threadPool report back as Messages to MessageHandler. The handler
 * first runs SdkMessageHandler's own handling, which was built with the callback object, and then
 * switches on message.what to start the next step. On a successful run the screen starts
 * ConnectTask, GetDeviceOemNumRunnable, AddNewIPCameraRunnable and QueryDeviceFromCloudRunnable,
 * then opens MainActivity two seconds after showing success; busy, progress, loginTask and done
 * record how far it got.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavia.sdk.FosDiscovery_Node;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.WifiConfig;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.task.ActivateRichMediaRunnable;
import com.zendevo.cloudipc.task.AddNewIPCameraRunnable;
import com.zendevo.cloudipc.task.GetDeviceOemNumRunnable;
import com.zendevo.cloudipc.task.QueryDeviceFromCloudRunnable;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.CooeeEZlinkManager;
import com.zendevo.cloudipc.util2.MtkEZlinkManager;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.yale.homeview.R;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Locale;

public class IPCCamera_Add_Control extends BaseAddActivity implements View.OnClickListener {
    /**
     * 是否正在添加设备
     */
    private static boolean busy;
    /**
     * Set in startAdd: 2 when a UID is known, 1 for a DDNS host and 0 for a bare IP, then passed to
     * AddNewIPCameraRunnable.
     */
    private static int connectMode = 2;
    /**
     * Static flag that is true from onResume until onStop or a back exit through the navigation
     * button or back key. The one-second delayed reopen of the credentials screen checks it, so
     * that reopen is skipped once the user has left.
     */
    private static boolean resumed;
    /**
     * Ticker that shows one more percent every three seconds while a step is pending. Posted with
     * progress at 20, it shows 20% at once and 30% after 30 s. It then stops counting at 31 but
     * keeps rescheduling itself until removeCallbacks runs in onPause, an error, success or
     * message 1681.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (messageHandler != null) {
                if (progressText != null && progress < 31) {
                    progressText.setText(progress + "%");
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    progress++;
                }
                messageHandler.postDelayed(this, 3000);
            }
        }
    };
    private MtkEZlinkManager mtkEzlink;
    private CooeeEZlinkManager cooeeEzlink;
    private MessageHandler messageHandler;
    private ProgressBar progressBar;
    private CameraInfo cameraInfo;
    private ConnectTask loginTask;
    /**
     * Value shown in the percentage text; updateProgress only raises it, and the ticker adds one
     * per tick.
     */
    private int progress;
    private int addType;
    /**
     * Request code for IPCamera_Add_ModifyAccount; onActivityResult retries the login only for
     * this code.
     */
    private final int requestCode;
    private String uid;
    private Intent intent;
    /**
     * True when the intent's addByLocalSearchKey extra is set. In manual mode it sends a camera
     * with a UID but no known discovery node straight to login, skipping the UID pattern check.
     */
    private boolean directAdd;
    private TextView progressText;
    private TextView progressDescribe;
    private TextView errorText;
    private TextView successText;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    private ImageView animImage;
    /**
     * Set by onAddComplete. While true, message 1241 counts as success without looking the camera
     * up in AppState.cameraList.
     */
    private boolean done;
    private String logTag;
    /**
     * Listener given to SdkMessageHandler; each failure branch releases the CameraInfo carried in
     * message.obj.
     */
    private MessageCallback callback;

    public IPCCamera_Add_Control() {
        progress = 0;
        loginTask = null;
        requestCode = 1000;
        uid = "";
        done = false;
        cameraInfo = null;
        logTag = "IPCCamera_Add_Control_Stop";
        callback = new MessageCallback() {
            @Override
            public void onCode10005Succ(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    busy = true;
                    updateProgress(30, R.string.s_get_dev_info);
                    AppState.threadPool.submit(new GetDeviceOemNumRunnable(cameraInfo, messageHandler));
                    findViewById(R.id.btn_navigate_left).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCode10005Error2(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
                if (IPCCamera_Add_Control.this.cameraInfo.getPassword().equals("")) {
                    Intent intent = new Intent(IPCCamera_Add_Control.this, IPCamera_Add_ModifyAccount.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ipc_connect_info", uid);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCode);
                } else {
                    IPCCamera_Add_Control.this.showErrorMessage(R.string.s_err_userorpwd);
                    // Retry and cancel are hidden because the credentials screen follows on its
                    // own.
                    findViewById(R.id.btn_try_again).setVisibility(View.GONE);
                    findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (resumed) {
                                Intent intent = new Intent(IPCCamera_Add_Control.this, IPCamera_Add_ModifyAccount.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ipc_connect_info", uid);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, requestCode);
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCode10005Error3(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
                IPCCamera_Add_Control.this.showErrorMessage(R.string.s_exceed_max_user);
            }

            @Override
            public void onCode10005Error4(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
            }

            @Override
            public void onCode10005Error10(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
            }

            @Override
            public void onCode10005Error11(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
            }

            @Override
            public void onCode10005ErrorFF00000(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
                IPCCamera_Add_Control.this.showErrorMessage(R.string.s_login_timeout);
            }

            @Override
            public void onCode10005Fail(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
                IPCCamera_Add_Control.this.showErrorMessage(R.string.login_dev_fail);
            }

            @Override
            public void onCode10168Fail(Message message) {
            }

            @Override
            public void onCode10168Succ(Message message) {
                WifiConfig wifiConfig = (WifiConfig) message.obj;
                String ssid = "";
                if (wifiConfig != null) {
                    if (wifiConfig.ssid != null) {
                        if (!"".equals(wifiConfig.ssid)) {
                            try {
                                ssid = URLDecoder.decode(wifiConfig.ssid, "GB2312");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                ssid = wifiConfig.ssid;
                            }
                        }
                    }
                }
                if (cameraInfo != null) {
                    SharedPreferences.Editor edit = getSharedPreferences("cloudipc", Context.MODE_PRIVATE).edit();
                    if (!TextUtils.isEmpty(ssid)) {
                        edit.putBoolean(cameraInfo.getMac(), false);
                    } else {
                        edit.putBoolean(cameraInfo.getMac(), true);
                    }
                    // commit writes synchronously on the calling thread, unlike apply.
                    edit.commit();
                }
            }

            // An accepted add and a camera that was already added both end in onAddComplete.
            public void onAddDeviceSuccess(Message message) {
                IPCCamera_Add_Control.this.onAddComplete();
            }

            public void onDeviceAlreadyAdded(Message message) {
                IPCCamera_Add_Control.this.onAddComplete();
            }

            @Override
            public void onCode10239Succ(Message message) {
                IPCCamera_Add_Control.this.updateProgress(40, R.string.s_get_dev_info);
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    AppState.threadPool.submit(new AddNewIPCameraRunnable(IPCCamera_Add_Control.this, IPCCamera_Add_Control.this.messageHandler, cameraInfo, connectMode));
                }
            }

            @Override
            public void onCode10239Fail(Message message) {
                CameraInfo cameraInfo = (CameraInfo) message.obj;
                if (cameraInfo != null) {
                    cameraInfo.release();
                }
                IPCCamera_Add_Control.this.showErrorMessage(R.string.add_fail_error_oemcode);
            }
        };
    }

    /**
     * Returns false when there is no active network or it is not connected; startAdd checks this
     * before trying any path.
     */
    private boolean isNetworkAvailable() {
        boolean connected = true;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (!activeNetworkInfo.isConnected()) {
            connected = false;
        }
        return connected;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ipcamera_add_loading);
        // The screen stays on during the long add process.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        messageHandler = new MessageHandler(callback, this);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_title);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_try_again).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        progressDescribe = (TextView) findViewById(R.id.add_progress_describe);
        progressText = (TextView) findViewById(R.id.tv_add_camera_progress);
        animImage = (ImageView) findViewById(R.id.ipcamera_add_anim);
        failLayout = (LinearLayout) findViewById(R.id.ll_add_faild);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_add_loading);
        errorText = (TextView) findViewById(R.id.add_faild_error);
        successText = (TextView) findViewById(R.id.tv_add_success);
        progressBar = (ProgressBar) findViewById(R.id.pb_add_camera);
        // Kept for startEzlinkConnect, which reads the Wi-Fi extras later.
        intent = getIntent();
        uid = intent.getStringExtra("uid_result");
        // A missing add_type falls back to NO_EZlink.
        addType = intent.getIntExtra("add_type", AppState.ConnectionMode.NO_EZlink.ordinal());
        directAdd = intent.getBooleanExtra(AppConstants.addByLocalSearchKey, false);
        startAdd(addType);
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        Log.e(logTag, "stop");
        if (mtkEzlink != null) {
            Log.e(logTag, "mtk_ezlink_stop");
            mtkEzlink.stop();
        }
        if (cooeeEzlink != null) {
            Log.e(logTag, "cooee_ezlink_stop");
            cooeeEzlink.stop();
        }
    }

    /**
     * Resets busy and connectMode, then picks a path by add type; without a network only the error
     * shows. NO_EZlink and EZlink need a non-empty uid from the intent and otherwise start
     * nothing. Every path logs in as admin with an empty password, so a rejection leads to the
     * credentials screen.
     */
    private void startAdd(int type) {
        busy = false;
        connectMode = 2;
        if (isNetworkAvailable()) {
            if (AppState.ConnectionMode.NO_EZlink.ordinal() == type) {
                if (!TextUtils.isEmpty(uid)) {
                    cameraInfo = new CameraInfo();
                    cameraInfo.setUid(uid);
                    cameraInfo.setUserName("admin");
                    cameraInfo.setPassword("");
                    login(cameraInfo);
                }
            } else if (AppState.ConnectionMode.EZlink.ordinal() == type) {
                if (!TextUtils.isEmpty(uid)) {
                    cameraInfo = new CameraInfo();
                    cameraInfo.setUid(uid);
                    cameraInfo.setUserName("admin");
                    cameraInfo.setPassword("");
                    // A discovery node already known for this UID supplies the type, MAC, IP and
                    // port, and the Wi-Fi handoff is skipped.
                    FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
                    if (node != null) {
                        cameraInfo.setDeviceType(CameraTypes.fromValue(node.type));
                        cameraInfo.setMac(node.mac);
                        cameraInfo.setIp(node.ip);
                        cameraInfo.setPort(node.port);
                        login(cameraInfo);
                    } else {
                        startEzlinkConnect();
                    }
                }
            } else if (AppState.ConnectionMode.Manual.ordinal() == type) {
                // Manual mode takes the camera stored in AppState.currentCamera and does nothing
                // if it is null.
                cameraInfo = AppState.currentCamera;
                if (cameraInfo != null) {
                    uid = cameraInfo.getUid();
                    if (TextUtils.isEmpty(uid)) {
                        // When the UID is empty and neither a DDNS host nor an IP is set,
                        // connectMode stays 2.
                        if (!TextUtils.isEmpty(cameraInfo.getDdnsHost())) {
                            connectMode = 1;
                        } else if (!TextUtils.isEmpty(cameraInfo.getIp())) {
                            connectMode = 0;
                        }
                    } else {
                        connectMode = 2;
                    }
                    cameraInfo.setUserName("admin");
                    cameraInfo.setPassword("");
                    if (connectMode == 2) {
                        FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
                        if (node != null) {
                            cameraInfo.setDeviceType(CameraTypes.fromValue(node.type));
                            cameraInfo.setMac(node.mac);
                            cameraInfo.setIp(node.ip);
                            cameraInfo.setPort(node.port);
                            login(cameraInfo);
                        } else if (directAdd) {
                            login(cameraInfo);
                        } else if (uid.matches("[a-zA-Z0-9]{10,}[AaBb][a-zA-Z0-9]{3}")) {
                            Intent configIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("uid_result", uid);
                            configIntent.putExtras(bundle);
                            configIntent.setClass(this, IPCamera_Wifi_Config.class);
                            startActivity(configIntent);
                            finish();
                        } else {
                            login(cameraInfo);
                        }
                    } else {
                        login(cameraInfo);
                    }
                }
            }
        } else {
            showErrorMessage(R.string.add_camera_no_net_tip);
        }
    }

    /**
     * Starts the ticker from 0% and picks the handoff by the UID's fourth-from-last character. A,
     * as in 0123456789A123, uses MtkEZlinkManager with the pskType extra (-1 when absent); B uses
     * CooeeEZlinkManager; anything else shows the UID error. Both managers get messageHandler. Its
     * 1620/1624 branch logs in, and its 1621/1625 branch shows a search failure.
     */
    private void startEzlinkConnect() {
        String wifiSsid = intent.getStringExtra("wifi_ssid");
        String wifiPassword = intent.getStringExtra("wifi_psw");
        updateProgress(0, R.string.smart_connecting);
        if (messageHandler != null) {
            messageHandler.post(progressRunnable);
        }
        if (uid.matches("[a-zA-Z0-9]{10,}[Aa][a-zA-Z0-9]{3}")) {
            byte pskType = intent.getByteExtra("pskType", (byte) -1);
            mtkEzlink = new MtkEZlinkManager(this, messageHandler);
            mtkEzlink.setParams(uid, wifiSsid, wifiPassword, pskType);
            mtkEzlink.start();
        } else if (uid.matches("[a-zA-Z0-9]{10,}[Bb][a-zA-Z0-9]{3}")) {
            cooeeEzlink = new CooeeEZlinkManager(this, messageHandler);
            cooeeEzlink.setWifiConfig(uid, wifiSsid, wifiPassword);
            cooeeEzlink.start();
        } else {
            showErrorMessage(R.string.s_err_uid_reg_err);
        }
    }

    /**
     * Only one ConnectTask may run at a time. A null camera or a task still held in loginTask only
     * shows a toast. showErrorMessage, showErrorSpan and onActivityResult clear loginTask so that
     * a retry can start. Each accepted login moves the display toward 20% and starts the ticker.
     */
    private void login(CameraInfo info) {
        if (info == null || loginTask != null) {
            ToastUtil.showResId(this, R.string.fs_logining);
            return;
        }
        updateProgress(20, R.string.add_camera_ipc_logining);
        if (messageHandler != null) {
            messageHandler.post(progressRunnable);
        }
        loginTask = new ConnectTask(info, -1, messageHandler);
        loginTask.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                resumed = false;
                finish();
                return;
            case R.id.btn_try_again:
                CommonUtils.finishAllActivities();
                ActivityUtil.startActivity(this, CaptureActivity.class, true);
                return;
            case R.id.btn_cancel:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (reqCode == requestCode) {
                String[] stringArrayExtra = data.getStringArrayExtra("ipc_user_password");
                cameraInfo.setUserName(stringArrayExtra[0]);
                cameraInfo.setPassword(stringArrayExtra[1]);
                if (loginTask != null) {
                    loginTask = null;
                }
                showLoading();
                login(cameraInfo);
                return;
            }
            return;
        }
        finish();
    }

    /**
     * The bar always takes the new value, but the text only rises. With progress at 26 after the
     * ticker showed 25%, updateProgress(20, ...) moves the bar back to 20 while the text stays at
     * 25%. The next tick sets both to 26.
     */
    private void updateProgress(int value, int textResId) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
        if (progressDescribe != null) {
            progressDescribe.setText(textResId);
        }
        if (progressText != null && value > progress) {
            progress = value;
            progressText.setText(value + "%");
        }
    }

    /**
     * Common end of the failed paths. It clears busy so the back key works again, shows the
     * failure layout with retry and cancel, clears loginTask so a later login can start, and stops
     * the ticker.
     */
    private void showErrorMessage(int messageResId) {
        busy = false;
        failLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_try_again).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorText.setText(messageResId);
        animImage.setImageResource(R.drawable.add_camera_faild);
        if (loginTask != null) {
            loginTask = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Same as showErrorMessage but with styled text. LinkMovementMethod is needed for the
     * ClickableSpan in it to receive taps.
     */
    private void showErrorSpan(SpannableString spannableString) {
        busy = false;
        failLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_try_again).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorText.setText(spannableString);
        errorText.setMovementMethod(LinkMovementMethod.getInstance());
        animImage.setImageResource(R.drawable.add_camera_faild);
        if (loginTask != null) {
            loginTask = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Shows the success state and stops the ticker; busy is cleared, but loginTask stays set.
     */
    private void showSuccess() {
        busy = false;
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        successText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_ipc_success_title);
        animImage.setImageResource(R.drawable.add_camera_succ);
        if (messageHandler != null) {
            messageHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Switches back to the loading view before a retried login; the failure layout's buttons are
     * left as they are.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
    }

    /**
     * Marks the add as done, adds the camera to the shared AppState.cameraList, and runs
     * QueryDeviceFromCloudRunnable on the pool with messageHandler for its reply.
     */
    private void onAddComplete() {
        done = true;
        if (cameraInfo != null) {
            AppState.cameraList.add(cameraInfo);
        }
        QueryDeviceFromCloudRunnable queryDeviceFromCloudRunnable = new QueryDeviceFromCloudRunnable(this, messageHandler);
        AppState.threadPool.execute(queryDeviceFromCloudRunnable);
    }

    /**
     * Lets pool threads, such as the one in fetchWifiConfig, report back: the message is queued on
     * messageHandler, so it is handled on the handler's thread. obj is set only when non-null, and
     * arg1 carries the reply tag.
     */
    public void sendHandlerMessage(int what, int arg1, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        if (null != obj) {
            message.obj = obj;
        }
        message.arg1 = arg1;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        if (!busy) {
            resumed = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        if (messageHandler != null) {
            messageHandler.removeCallbacks(progressRunnable);
        }
        super.onPause();
    }

    private SpannableString buildRepeatTipSpan() {
        SpannableString spannableString = new SpannableString(getString(R.string.add_camera_setup_add_repeat_tip_1));
        int length = getString(R.string.add_camera_setup_add_repeat_tip_1).length();
        // The last 21 characters of the string become the link that opens a mail draft. For a
        // 60-character string that is 39 to 60. The string must be at least 21 characters long or
        // setSpan throws.
        spannableString.setSpan(new ClickListenerSpan(emailClickListener), length - 21, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Opens a mail composer addressed to AppConstants.resetEmail through a SENDTO mailto intent.
     */
    private View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:" + AppConstants.resetEmail));
            startActivity(intent);
        }
    };


    /**
     * Static, and holds the activity only through a WeakReference, so delayed messages such as
     * 1622 and 1623 do not keep a closed screen alive. Once the activity is collected, messages
     * are dropped. super.handleMessage runs first, so the callback object sees each message before
     * the switch below.
     */
    private static class MessageHandler extends SdkMessageHandler {
        private WeakReference<IPCCamera_Add_Control> controlRef;

        public MessageHandler(MessageListener messageListener, IPCCamera_Add_Control control) {
            super(messageListener);
            controlRef = new WeakReference<>(control);
        }

        @Override
        public void handleMessage(Message message) {
            IPCCamera_Add_Control control = controlRef.get();
            if (control != null) {
                try {
                    super.handleMessage(message);
                    switch (message.what) {
                        // Both codes end in onAddComplete, as the callback's success methods do.
                        case 1166:
                        case 1167:
                            control.onAddComplete();
                            break;
                        // Each of these codes releases the camera and ends the attempt with the
                        // generic add error.
                        case 1240:
                        case 1244:
                        case 1248:
                        case 1256:
                        case 1270:
                        case 1322:
                        case 1390:
                            control.cameraInfo.release();
                            control.showErrorMessage(R.string.s_err_add_device);
                            break;
                        // When done is false, the camera still counts as added if a listed camera
                        // has the same MAC, ignoring case; for example, a listed 0a1b2c matches
                        // 0A1B2C, and its ipcId is copied. Success sets 100%, raises
                        // CameraListAdapter.initialLoadPending and sends 1622 after two seconds.
                        case 1241:
                            if (control.done) {
                                control.progressBar.setProgress(100);
                                control.showSuccess();
                                CameraListAdapter.initialLoadPending = true;
                                control.messageHandler.sendEmptyMessageDelayed(1622, 2000);
                                break;
                            } else {
                                boolean found = false;
                                for (CameraInfo cameraInfo : AppState.cameraList) {
                                    if (cameraInfo.getMac().toLowerCase(Locale.US).equals(control.cameraInfo.getMac().toLowerCase(Locale.US))) {
                                        control.cameraInfo.setIpcId(cameraInfo.getIpcId());
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    control.progressBar.setProgress(100);
                                    control.showSuccess();
                                    CameraListAdapter.initialLoadPending = true;
                                    control.messageHandler.sendEmptyMessageDelayed(1622, 2000);
                                    break;
                                } else {
                                    control.showErrorMessage(R.string.s_err_add_device);
                                    return;
                                }
                            }
                        case 1243:
                            AppState.threadPool.submit(new ActivateRichMediaRunnable(control, control.messageHandler, control.cameraInfo));
                            control.fetchWifiConfig(control.cameraInfo);
                            return;
                        // Copies the ipcId from the listed camera with the same MAC, releases the
                        // camera and runs QueryDeviceFromCloudRunnable again.
                        case 1304:
                            for (CameraInfo cached : AppState.cameraList) {
                                if (cached.getMac().toLowerCase(Locale.US).equals(control.cameraInfo.getMac().toLowerCase(Locale.US))) {
                                    control.cameraInfo.setIpcId(cached.getIpcId());
                                    break;
                                }
                            }
                            control.cameraInfo.release();
                            AppState.threadPool.execute(new QueryDeviceFromCloudRunnable(control, control.messageHandler));
                            break;
                        // These codes end the account session. The error shows, the account logs
                        // out and push stops, and 1623 two seconds later opens LoginActivity and
                        // closes this screen.
                        case 1320:
                        case 1321:
                        case 1323:
                        case 1324:
                        case 1325:
                            control.cameraInfo.release();
                            control.showErrorMessage(R.string.s_login_expired);
                            AccountManager.getInstance().logout(control);
                            CommonUtils.stopPushService();
                            control.messageHandler.sendEmptyMessageDelayed(1623, 2000);
                            break;
                        // Shows the repeat-add tip, whose last 21 characters open a mail draft.
                        case 1389:
                            control.cameraInfo.release();
                            control.showErrorSpan(control.buildRepeatTipSpan());
                            break;
                        // Starts the login with the camera built in startAdd. The EZlink path
                        // without a known node does not log in by itself.
                        case 1620:
                        case 1624:
                            control.login(control.cameraInfo);
                            break;
                        case 1621:
                        case 1625:
                            control.showErrorMessage(R.string.ezlink_search_fail);
                            return;
                        // Runs two seconds after success: it updates push support, calls
                        // finishAllActivities and starts MainActivity.
                        case 1622:
                            CommonUtils.updatePushSupport(control);
                            CommonUtils.finishAllActivities();
                            ActivityUtil.startActivity(control, MainActivity.class, true);
                            break;
                        case 1623:
                            control.startActivity(new Intent().setClass(control, LoginActivity.class));
                            control.finish();
                            break;
                        // From 60% on the ticker is stopped, so later percentages come only from
                        // explicit steps, such as 100 on 1241.
                        case 1681:
                            control.updateProgress(60, R.string.s_add_device);
                            if (control.messageHandler != null) {
                                control.messageHandler.removeCallbacks(control.progressRunnable);
                                break;
                            }
                            break;
                        case 1682:
                            control.cameraInfo.release();
                            control.showErrorMessage(R.string.failed_get_device_info);
                            break;
                        case 99999:
                            control.showErrorMessage(R.string.configfailt);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    control.showErrorMessage(R.string.s_err_add_device);
                }
            }
        }
    }

    /**
     * Runs FosSdkJNI.GetWifiConfig on the pool so the native call stays off the main thread. It
     * then sends the return code as what, 10168 as arg1 and the filled WifiConfig as obj. Nothing
     * is sent if info is null.
     */
    private void fetchWifiConfig(final CameraInfo info) {
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                WifiConfig wifiConfig = new WifiConfig();
                if (info != null) {
                    sendHandlerMessage(FosSdkJNI.GetWifiConfig(info.getHandle(), 1500, wifiConfig), 10168, wifiConfig);
                }
            }
        });
    }

    /**
     * 将点击转发给监听器，不改变文字样式
     */
    class ClickListenerSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener view) {
            listener = view;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
