/*
 * Hosts a web purchase page for the current camera and turns the page's own navigations into app
 * actions: a URL containing "onbackapp" closes the screen, and one containing "grantId" has its
 * query string parsed into grant values that are stored on AppState.currentCamera and then
 * activated. Activation jobs go to AppState.threadPool at once when the camera's connect state is
 * 2 or 4. Otherwise a ConnectTask runs first, and activationCallback submits the same jobs when it
 * reports success. The flags hasGrant and hasPushGrant, set in activate, decide which jobs run and
 * which result codes in RecordingHandler close the screen.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.GrantInfo;
import com.zendevo.cloudipc.task.ActivateCloudRecordRunnable;
import com.zendevo.cloudipc.task.ActivateRichMediaRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PurchaseCloudRecording extends BaseActivity {

    private WebView webView;
    private LoadingDialog loadingDialog = null;
    /**
     * Key/value pairs from the latest grant URL, rebuilt from scratch for each one; a pair with
     * nothing after "=" is dropped, and for "a=b=c" only "b" is kept as the value of "a".
     */
    private Map<String, String> grantParams;
    /**
     * Set when activate got non-empty grantId, streamId and userTag; it selects the cloud record
     * job and stops codes 1166/1167 from closing the screen. Like hasPushGrant it is only cleared
     * in onDestroy, so a later grant URL on the same screen keeps it set.
     */
    private boolean hasGrant = false;
    /**
     * Set when activate got a non-empty grantIdpush; it selects the rich media job.
     */
    private boolean hasPushGrant = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        this.webView = (WebView) findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        // JavaScript is enabled for the purchase page, which is why the SetJavaScriptEnabled lint
        // warning is suppressed above.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "onbackapp" is checked before "grantId", so a URL containing both only closes
                // the screen. Returning true for every URL means the WebView never navigates by
                // itself; ordinary links are loaded explicitly into the same view.
                if (url.contains("onbackapp")) {
                    closeActivity();
                } else if (url.contains("grantId")) {
                    // 需要激活云录影
                    String pramStr = url.substring(url.indexOf("?") + 1, url.length());
                    // pramStr is everything after the first "?" (with no "?", indexOf gives -1 and
                    // the whole URL is used); e.g. "grantId=g1&streamId=s1&userTag=t1" gives three
                    // map entries.
                    String[] params = pramStr.split("&");
                    grantParams = new HashMap<String, String>();
                    for (int i = 0; i < params.length; i++) {
                        String[] param = params[i].split("=");
                        if (param.length > 1) {
                            grantParams.put(param[0], param[1]);
                        }
                    }
                    String streamId = grantParams.get("streamId");
                    String grantId = grantParams.get("grantId");
                    // The page's userTag value is what activate receives as the user token.
                    String userToken = grantParams.get("userTag");
                    String grantIdPush = grantParams.get("grantIdpush");
                    // A key absent from the query arrives as null, which TextUtils.isEmpty in
                    // activate treats as empty.
                    activate(streamId, grantId, userToken, grantIdPush);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows its description as a toast and closes the screen.
                ToastUtil.showText(PurchaseCloudRecording.this, description);
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar becomes GONE; the reshow branch only checks for INVISIBLE, so
                // after the first full load the bar stays hidden for later pages.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes back through the page history while there is one; returning false
                // otherwise lets the activity handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // With no current camera, no URL is loaded.
        if (AppState.currentCamera != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // 从系统消息页面跳过来
                if (1 == bundle.getInt("system_message", 0)) {
                    // A "system_message" extra equal to 1 opens the system message page; a missing
                    // extra reads as 0 and opens the purchase page.
                    webView.loadUrl(CloudApi2.getSystemMessageUrl(AppState.currentCamera.getUid(),
                            AppState.currentCamera.getStreamId()));
                } else {
                    // The purchase URL is built from the camera uid, stream id, the account access
                    // token and the camera product type.
                    webView.loadUrl(CloudApi2.getPurchaseUrl(AppState.currentCamera.getUid(),
                            AppState.currentCamera.getStreamId(), AccountManager.getInstance().getAccessToken(),
                            AppState.currentCamera.getProductType()));
                }
            } else {
                webView.loadUrl(CloudApi2.getPurchaseUrl(AppState.currentCamera.getUid(),
                        AppState.currentCamera.getStreamId(), AccountManager.getInstance().getAccessToken(),
                        AppState.currentCamera.getProductType()));
            }
        }
    }

    /**
     * One dialog is created lazily and reused, so repeated calls only change its text.
     */
    private void showLoading(int strId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
        }
        loadingDialog.setText(strId);
        loadingDialog.show();
    }

    /**
     * 0 dismisses the dialog; any other value is shown through showResult with false. Nothing
     * happens if showLoading was never called.
     */
    private void updateLoadingProgress(int progress) {
        if (loadingDialog != null) {
            if (progress == 0) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showResult(false, progress);
            }
        }
    }

    /**
     * 关闭当前activity，通过html页面触发
     */
    public void closeActivity() {
        // Reached from shouldOverrideUrlLoading when the page navigates to an "onbackapp" URL.
        finish();
    }

    /**
     * 通过webview回调激活
     */
    public void activate(String streamId, String grantId, String userToken, String grantIdPush) {
        // Without a current camera the call does nothing, not even closing the screen.
        if (AppState.currentCamera != null) {
            // All four empty counts as nothing to activate and is reported as success. E.g.
            // "x?grantId=" yields the single pair "grantId", which is dropped, so every lookup is
            // null and the screen closes with the success toast.
            if (TextUtils.isEmpty(grantId) && TextUtils.isEmpty(streamId) && TextUtils.isEmpty(userToken)
                    && TextUtils.isEmpty(grantIdPush)) {
                ToastUtil.showResId(PurchaseCloudRecording.this, R.string.activing_succ);
                finish();
                return;
            }
            // The cloud grant needs all three values; e.g. grantId and streamId without userTag
            // leaves hasGrant false and the camera unchanged.
            if (!TextUtils.isEmpty(grantId) && !TextUtils.isEmpty(streamId) && !TextUtils.isEmpty(userToken)) {
                hasGrant = true;
                // The grant is marked with the grant server and the "on" status, then stored on
                // the camera together with the new stream id; that camera object is what the
                // runnables receive.
                GrantInfo grantInfo = new GrantInfo(grantId, userToken);
                grantInfo.setServer(AppConstants.grantServer);
                grantInfo.setStatus(AppConstants.statusOn);
                AppState.currentCamera.setGrantInfo(grantInfo);
                AppState.currentCamera.setStreamId(streamId);
            }
            if (!TextUtils.isEmpty(grantIdPush)) {
                hasPushGrant = true;
                // The push grant carries an empty token and gets no status.
                GrantInfo pushGrantInfo = new GrantInfo(grantIdPush, "");
                pushGrantInfo.setServer(AppConstants.grantServer);
                AppState.currentCamera.setPushGrantInfo(pushGrantInfo);
            }
            // States 2 and 4 submit the jobs now, and with both flags set both jobs run
            // concurrently on the pool; any other state connects first through queryGrantStatus.
            if (this.isCloudRecordReady()) {
                showLoading(R.string.activing_cloud_record);
                if (hasGrant) {
                    AppState.threadPool.submit(new ActivateCloudRecordRunnable(PurchaseCloudRecording.this, handler,
                            AppState.currentCamera));
                }
                if (hasPushGrant) {
                    AppState.threadPool.submit(new ActivateRichMediaRunnable(PurchaseCloudRecording.this, handler,
                            AppState.currentCamera));
                }
            } else {
                this.queryGrantStatus();
            }
        }

    }

    private void queryGrantStatus() {
        if (AppState.currentCamera != null) {
            // Results of the connect attempt come back as messages on handler and reach
            // activationCallback's 10005 methods.
            new ConnectTask(AppState.currentCamera, 1, handler).start();
        }
    }

    // 连接状态为2或4时可直接激活
    private boolean isCloudRecordReady() {
        if (AppState.currentCamera != null) {
            int status = AppState.currentCamera.getConnectState();
            if (status == 2 || status == 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides resetting the flags, all WebView cookies of the app are removed and synced, and
        // the WebView loses its clients, JavaScript and cache.
        hasGrant = false;
        hasPushGrant = false;
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
        }
    }

    /**
     * Answers the result codes passed through SdkMessageHandler. The 10005 callbacks follow the
     * ConnectTask: success submits the same jobs as activate, and each failure disconnects the
     * camera, some with a toast, without closing the screen. The 10238 callbacks end activation by
     * dismissing the loading dialog, toasting and closing.
     */
    private MessageCallback activationCallback = new MessageCallback() {
        @Override
        public void onCode10005Succ(Message message) {
            if (AppState.currentCamera != null) {
                showLoading(R.string.activing_cloud_record);
                if (hasGrant) {
                    AppState.threadPool.submit(new ActivateCloudRecordRunnable(PurchaseCloudRecording.this, handler,
                            AppState.currentCamera));
                }
                if (hasPushGrant) {
                    AppState.threadPool.submit(new ActivateRichMediaRunnable(PurchaseCloudRecording.this, handler,
                            AppState.currentCamera));
                }
            }
        }

        @Override
        public void onCode10005Error2(Message message) {
            AppState.currentCamera.disconnect();
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.s_err_userorpwd);
        }

        @Override
        public void onCode10005Error3(Message message) {
            AppState.currentCamera.disconnect();
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.s_exceed_max_user);
        }

        @Override
        public void onCode10005Error4(Message message) {
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error10(Message message) {
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error11(Message message) {
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005ErrorFF00000(Message message) {
            AppState.currentCamera.disconnect();
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.s_login_timeout);
        }

        @Override
        public void onCode10005Fail(Message message) {
            AppState.currentCamera.disconnect();
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.s_login_fail);
        }

        @Override
        public void onCode10238Succ(Message message) {
            updateLoadingProgress(0);
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.activing_succ);
            finish();
        }

        @Override
        public void onCode10238Fail(Message message) {
            updateLoadingProgress(0);
            ToastUtil.showResId(PurchaseCloudRecording.this, R.string.activing_fail);
            finish();
        }
    };

    /**
     * activationCallback is declared above this field, so it is already set when passed here;
     * field initializers run in order, and swapping them would pass null.
     */
    private RecordingHandler handler = new RecordingHandler(activationCallback, this);

    /**
     * Static with a weak reference to the activity, so pending messages do not keep a finished
     * activity alive.
     */
    private static class RecordingHandler extends SdkMessageHandler {

        private WeakReference<PurchaseCloudRecording> activityRef;

        public RecordingHandler(MessageListener listener, PurchaseCloudRecording activity) {
            super(listener);
            activityRef = new WeakReference<PurchaseCloudRecording>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is collected the message is dropped entirely, including the
            // superclass handling below.
            PurchaseCloudRecording activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

            case 1166:
                // 1166 and 1167 close the screen only when the push grant alone was being
                // activated; when hasGrant is set, the cloud record result decides instead.
                if (!activity.hasGrant && activity.hasPushGrant) {
                    ToastUtil.showResId(activity, R.string.activing_succ);
                    activity.finish();
                }
                break;
            case 1167:
                if (!activity.hasGrant && activity.hasPushGrant) {
                    ToastUtil.showResId(activity, R.string.activing_fail);
                    activity.finish();
                }
                break;

            // login failed
            case 1244:
            case 1248:
            case 1256:
                ToastUtil.showResId(activity, R.string.s_login_fail);
                activity.finish();
                break;

            // Codes 1392, 1393 and 1394 each show their own grant error and close the screen.
            case 1392:
                ToastUtil.showResId(activity, R.string.permission_grantid_not_exists);
                activity.finish();
                break;

            case 1393:
                ToastUtil.showResId(activity, R.string.permission_grantid_not_match);
                activity.finish();
                break;

            case 1394:
                ToastUtil.showResId(activity, R.string.permission_grantid_cannot_active);
                activity.finish();
                break;

            // 1828 and 1829 close with success or failure whatever the flags are.
            case 1828:
                ToastUtil.showResId(activity, R.string.activing_succ);
                activity.finish();
                break;

            case 1829:
                ToastUtil.showResId(activity, R.string.activing_fail);
                activity.finish();
                break;
            default:
                break;
            }
            // Every message, matched above or not, also goes to SdkMessageHandler.handleMessage,
            // whose listener here is activationCallback.
            super.handleMessage(msg);
        }
    }
}
