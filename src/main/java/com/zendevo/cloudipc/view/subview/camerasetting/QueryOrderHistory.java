/*
 * Shows a web page for the current camera and watches the URLs the page navigates to. A URL with
 * "onbackapp" closes the screen. A URL with "grantId" has its query parsed into grant values,
 * which are stored on AppState.currentCamera and set pending flags. If the camera's service is
 * active, activation runnables are submitted to AppState.threadPool right away. Otherwise a
 * ConnectTask runs first, and the callback's onCode10005Succ submits them. Results come back
 * through historyHandler, which shows toasts and finishes the activity. The handler's checks and
 * the callbacks all read the grantPending and pushPending flags.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.GrantInfo;
import com.zendevo.cloudipc.task.ActivateCloudRecordRunnable;
import com.zendevo.cloudipc.task.ActivateRichMediaRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class QueryOrderHistory extends BaseActivity {

	private WebView webView;
	private LoadingDialog progressDialog = null;
	/**
	 * Holds the last parsed query, rebuilt on each grantId URL.
	 */
	private Map<String, String> grantParams;
	/**
	 * Set by handleGrant and cleared only in onDestroy. The flags decide which runnables are
	 * submitted and whether handler cases 1166 and 1167 act.
	 */
	private boolean grantPending = false;
	private boolean pushPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);

		webView = (WebView) findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			// The checks run in order, so a URL containing both "onbackapp" and "grantId" only
			// closes the page. Every URL is consumed by returning true, and other URLs are loaded
			// by hand in the same view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("onbackapp")) {
					closePage();
				} else if (url.contains("grantId")) {
					// If there is no "?", indexOf gives -1 and the whole URL is parsed. For
					// example, "x?streamId=s1&grantId=g1&userTag=u1" yields three pairs.
					String subUrl = url.substring(url.indexOf("?") + 1,
							url.length());
					String params[] = subUrl.split("&");
					grantParams = new HashMap<String, String>();
					for (int i = 0; i < params.length; i++) {
						String entry[] = params[i].split("=");
						// Pairs without a value, such as "a=" or "a", are skipped. For "k=v=w"
						// only "v" is kept. A repeated key keeps its last value.
						if (entry.length > 1) {
							grantParams.put(entry[0], entry[1]);
						}
					}
					String streamid = grantParams.get("streamId");
					String grantid = grantParams.get("grantId");
					String userTag = grantParams.get("userTag");
					String grantPush = grantParams.get("grantIdpush");
					handleGrant(streamid, grantid, userTag, grantPush);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Any load error shows its description and closes the screen.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ToastUtil.showText(QueryOrderHistory.this, description);
				finish();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the bar is set GONE. On later progress it is made visible again only if
				// it is INVISIBLE, but its progress value is always updated.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					}
					progressBar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back first steps through the web history, and only ACTION_DOWN is handled.
				// Returning false lets the activity handle back once there is no history left.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});

		// The start URL is built from the camera's uid and streamId. With no current camera,
		// nothing loads.
		if(AppState.currentCamera != null)
			webView.loadUrl(CloudApi2.getPaypalCancelUrl(
				AppState.currentCamera.getUid(), AppState.currentCamera.getStreamId()));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showLoading(int msgId) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, false);
		}
		// One dialog is reused and its listener is replaced on each call. Back is consumed and
		// shows the dialog's message as a toast, so back cannot dismiss it.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showText(QueryOrderHistory.this,
							progressDialog.getMessage());
					return true;
				}
				return false;
			}
		});

		progressDialog.setMessage(msgId);
		progressDialog.show();
	}

	/**
	 * A value of 0 dismisses the dialog, and any other value is passed to setState. The code shown
	 * only ever passes 0.
	 */
	private void updateProgress(int bytes) {
		if (progressDialog != null) {
			if (bytes == 0) {
				progressDialog.dismiss();
			} else {
				progressDialog.setState(false, bytes);
			}
		}
	}

	public void closePage() {
		finish();
	}

	/**
	 * Does nothing without a current camera. If all four values are empty, it reports success and
	 * closes.
	 */
	public void handleGrant(String streamId, String grantId, String userTag,
			String grantPushid) {
		if (AppState.currentCamera != null) {
			if (!TextUtils.isEmpty(grantId) || !TextUtils.isEmpty(streamId)
					|| !TextUtils.isEmpty(userTag)
					|| !TextUtils.isEmpty(grantPushid)) {
				// The cloud grant needs grantId, streamId and userTag all present. The push grant
				// needs only grantPushid. For example, a URL with only grantIdpush sets just
				// pushPending.
				if (!TextUtils.isEmpty(grantId) && !TextUtils.isEmpty(streamId)
						&& !TextUtils.isEmpty(userTag)) {
					grantPending = true;
					GrantInfo grantInfo = new GrantInfo(grantId, userTag);
					grantInfo.setStatus(AppConstants.statusOn);
					AppState.currentCamera.setCloudGrant(grantInfo);
					AppState.currentCamera.setStreamId(streamId);
				}
				if (!TextUtils.isEmpty(grantPushid)) {
					pushPending = true;
					GrantInfo pushGrantInfo = new GrantInfo(grantPushid, "");
					pushGrantInfo.setStatus(AppConstants.statusOn);
					AppState.currentCamera.setPushGrant(pushGrantInfo);
				}
				// With the service active, the pending activations start now. Otherwise the
				// connect task runs, and onCode10005Succ submits the same runnables afterwards.
				if (isServiceActive()) {
					showLoading(R.string.activing_cloud_record);
					if (grantPending) {
						AppState.threadPool
								.submit(new ActivateCloudRecordRunnable(
										QueryOrderHistory.this,
										historyHandler,
										AppState.currentCamera));
					}
					if (pushPending) {
						AppState.threadPool.submit(new ActivateRichMediaRunnable(QueryOrderHistory.this, historyHandler, AppState.currentCamera));
					}
				} else {
					// Should active service.
					startTask();
				}
			} else {
				ToastUtil.showResId(this, R.string.activing_succ);
				finish();
			}
		}
	}

	private void startTask() {
		if (AppState.currentCamera != null) {
			ConnectTask task = new ConnectTask(AppState.currentCamera,
					1, historyHandler);
			task.start();
		}
	}

	private boolean isServiceActive() {
		boolean isActive = false;
		if (AppState.currentCamera != null) {
			int cloudPermission = AppState.currentCamera.getCloudPermission();
			// Only permission values 2 and 4 count as active. A missing camera counts as inactive.
			if (cloudPermission == 2
					|| cloudPermission == 4) {
				isActive = true;
			}
		}
		return isActive;
	}

	/**
	 * Static and holding the activity weakly, so queued messages do not keep a finished activity
	 * alive.
	 */
	private static class HistoryHandler extends SdkMessageHandler {

		private WeakReference<QueryOrderHistory> historyRef;

		public HistoryHandler(MessageListener listener, QueryOrderHistory ref) {
			super(listener);
			this.historyRef = new WeakReference<QueryOrderHistory>(ref);
		}

		public void handleMessage(Message msg) {
			QueryOrderHistory history = historyRef.get();
			// Once the activity is gone, the message is dropped entirely, including the call to
			// super.handleMessage.
			if (history == null) {
				return;
			}
			switch (msg.what) {
			// Cases 1166 and 1167 act only when pushPending is true and grantPending is false.
			// Otherwise they break and fall through to super.
			case 1166:
				// Only the push grant was being activated.
				if (history.grantPending || !history.pushPending) {
					break;
				}
				ToastUtil.showResId(history, R.string.activing_succ);
				history.finish();
				break;

			case 1167:
				if (history.grantPending || !history.pushPending) {
					break;
				}
				ToastUtil.showResId(history, R.string.activing_fail);
				history.finish();
				break;
			case 1392:
				ToastUtil.showResId(history,
						R.string.permission_grantid_not_exists);
				history.finish();
				break;
			case 1393:
				ToastUtil.showResId(history,
						R.string.permission_grantid_not_match);
				history.finish();
				break;
			case 1394:
				ToastUtil.showResId(history,
						R.string.permission_grantid_cannot_active);
				history.finish();
				break;
			// Login failures.
			case 1244:
			case 1248:
			case 1256:
				ToastUtil.showResId(history, R.string.s_login_fail);
				history.finish();
				break;
			}
			// Every message that reaches this point is also passed to the superclass, including
			// those whose case already called finish.
			super.handleMessage(msg);
		}
	}

	/**
	 * 处理信息
	 */
	private MessageCallback callback = new MessageCallback() {

		@Override
		public void onCode10005ErrorFF00000(Message msg) {
			AppState.currentCamera.logout();
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.s_login_timeout);
		}

		@Override
		public void onCode10005Error4(Message msg) {
			AppState.currentCamera.logout();
		}

		// Runs after the connect task started by startTask. It repeats the submissions of the
		// active-service branch in handleGrant.
		@Override
		public void onCode10005Succ(Message msg) {
			if (AppState.currentCamera != null) {
				showLoading(R.string.activing_cloud_record);
				if (grantPending) {
					AppState.threadPool
							.submit(new ActivateCloudRecordRunnable(
									QueryOrderHistory.this, historyHandler,
									AppState.currentCamera));
				}
				if (pushPending) {
					AppState.threadPool.submit(new ActivateRichMediaRunnable(
							QueryOrderHistory.this, historyHandler, AppState.currentCamera));
				}
			}
		}

		// Dismisses the loading dialog before reporting and closing.
		@Override
		public void onCode10238Succ(Message msg) {
			updateProgress(0);
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.activing_succ);
			finish();
		}

		@Override
		public void onCode10238Fail(Message msg) {
			updateProgress(0);
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.activing_fail);
			finish();
		}

		@Override
		public void onCode10005Fail(Message msg) {
			AppState.currentCamera.logout();
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.s_login_fail);
		}

		@Override
		public void onCode10005Error2(Message msg) {
			AppState.currentCamera.logout();
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.s_err_userorpwd);
		}

		@Override
		public void onCode10005Error3(Message msg) {
			AppState.currentCamera.logout();
			ToastUtil.showResId(QueryOrderHistory.this,
					R.string.s_exceed_max_user);
		}

		@Override
		public void onCode10005Error10(Message msg) {
			AppState.currentCamera.logout();
			;
		}

		@Override
		public void onCode10005Error11(Message msg) {
			AppState.currentCamera.logout();
			;
		}

	};

	/**
	 * Declared after callback, so field initialisation order guarantees the callback is non-null
	 * when it is passed here.
	 */
	private HistoryHandler historyHandler = new HistoryHandler(callback, this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both flags makes any late 1166 or 1167 message break without acting.
		grantPending = false;
		pushPending = false;
		if (webView != null) {
			// Removes all cookies and syncs them, detaches both clients, disables JavaScript and
			// clears the cache, including files on disk.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
		}
	}
}
