/*
 * Builds the About tab's settings list and routes each row tap through one onClick switch: detail
 * screens open via AboutDetailFragmentActivity keyed by a "tagfragment" extra, while store, shop,
 * logout, version-check and hidden SDK-log toggles are handled in place. The version check runs
 * AppVersionTask on the shared AppState thread pool and reports back through AboutHandler, which
 * calls onVersionChecked or onVersionCheckFailed on the main thread. A loading dialog shown before
 * the task is hidden by either callback. Logout goes through a popup whose buttons feed the same
 * onClick.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.task.AppVersionTask;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.AppInfoUtils;
import com.zendevo.cloudipc.util2.AndroidUtils;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.VersionInfo;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.subview.about.ChangeCloudPwdActivity;
import com.zendevo.cloudipc.view.subview.about.DeleteAccountConfirmActivity;
import com.zendevo.cloudipc.view.subview.about.LegalActivity;
import com.yale.homeview.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于
 */
public class AboutFragment extends BaseFragment implements OnClickListener{

	
	final String title = "About";;
	private PopupWindow logoutPopup = null;
	private LinearLayout logoutPopupLayout;
	private Button logoutButton;
	private Button cancelButton;
	private ImageView updateSignal;
	private LoadingDialog loadingDialog;
	/**当前账户*/
	private TextView currentAccountText;
	/**
	 * Created before initViews so it exists before any check-update tap can pass it to
	 * AppVersionTask.
	 */
	private AboutHandler aboutHandler;
	private RelativeLayout changeCloudPwdItem;
	private View legalItem;
	private Button deleteAccountItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Holds the fragment only weakly, so a pending task result cannot keep a destroyed
		// fragment alive.
		aboutHandler = new AboutHandler(this);
		initViews();
	}

	/**
	 * Looks views up through the activity, so it relies on the fragment's view already being
	 * attached, which holds by onActivityCreated. Every clickable row is wired to this fragment's
	 * onClick.
	 */
	public void initViews() {
		// 当前版本
		TextView tv_currentVersion = (TextView) getActivity().findViewById(R.id.tv_currversion);
		String versionName = SystemInfo.getVersionName(getActivity());
		tv_currentVersion.setText("v" + versionName);

		// 当前账户
		currentAccountText = (TextView) getActivity().findViewById(R.id.tv_current_account);
		// Falls back to a "fetch failed" string when no account name is stored; AboutHandler
		// applies the same fallback.
		if (!TextUtils.isEmpty(AccountManager.getInstance().getAccountName())) {
			currentAccountText.setText(AccountManager.getInstance().getAccountName());
		} else {
			currentAccountText.setText(getActivity().getString(R.string.about_current_account_fail));
		}

		// App Setting
		getActivity().findViewById(R.id.rl_app_setting).setOnClickListener(this);
		// Tutorial
		getActivity().findViewById(R.id.rl_tutorial).setOnClickListener(this);
		// Buy product
		getActivity().findViewById(R.id.rl_buy_product).setOnClickListener(this);
		// Rate App
		getActivity().findViewById(R.id.rl_rate_app).setOnClickListener(this);
		// Help
		getActivity().findViewById(R.id.rl_help_feedback).setOnClickListener(this);
		// Check update
		getActivity().findViewById(R.id.rl_check_update).setOnClickListener(this);
		// Logout
		getActivity().findViewById(R.id.rl_logout).setOnClickListener(this);
		// Latest version
		getActivity().findViewById(R.id.tv_app_lasted_version).setOnClickListener(this);
		// FAQ
		getActivity().findViewById(R.id.rl_faq).setOnClickListener(this);
		// 检测更新的有新版本的标志
		updateSignal = (ImageView) getActivity().findViewById(R.id.iv_check_update_signal);
		// 修改云存储密码
		changeCloudPwdItem = (RelativeLayout) getActivity().findViewById(R.id.rl_change_cloud_pwd);
		changeCloudPwdItem.setOnClickListener(this);
		// Legal
		legalItem = getActivity().findViewById(R.id.rl_legal);
		legalItem.setOnClickListener(this);
		// 删除账户
		deleteAccountItem = (Button) getActivity().findViewById(R.id.rl_delete_account);
		deleteAccountItem.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Clears any toast left from an earlier tap so messages from quick successive taps do not
		// queue up.
		ToastUtil.cancel();
		switch (v.getId()) {
		case R.id.rl_app_setting: {
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			map.put("tagfragment", AppConstants.appSettingKey);
			ActivityUtil.startActivity(getActivity(), AboutDetailFragmentActivity.class, false, map);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		case R.id.rl_help_feedback: {
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			map.put("tagfragment", AppConstants.feedbackKey);
			ActivityUtil.startActivity(getActivity(), AboutDetailFragmentActivity.class, false, map);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		// 调起浏览器打开商城页面
		case R.id.rl_buy_product:
			// 根据当前的语言，进入相应的商店页面（目前语言仅支持：中文、英文）
			openShopPage();
			break;
		// 赞下我们，新开页面，进入Google Play
		case R.id.rl_rate_app:
			// 根据当前的语言，进入相应的Google商店页面（目前语言仅支持：中文、英文）
			openStoreListingLocalized();
			break;
		// 点击检查更新
		case R.id.rl_check_update: {
			// The dialog stays up until AboutHandler delivers a success or failure result for this
			// task.
			showLoading(this.getResources().getString(R.string.checking_app_update));
			AppState.threadPool.submit(new AppVersionTask(getActivity(), aboutHandler));
			break;
		}
		case R.id.rl_logout:
			showLogoutPopup();
			break;
		case R.id.rl_faq: {
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			map.put("tagfragment", AppConstants.faqKey);
			ActivityUtil.startActivity(getActivity(), AboutDetailFragmentActivity.class, false, map);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		case R.id.tv_app_lasted_version:
			openStoreListing();
			break;
		// The popup is closed before logout because logout finishes the hosting activity.
		case R.id.btn_logout: {
			if (logoutPopup != null) {
				logoutPopup.dismiss();
			}
			logout();
			break;
		}
		case R.id.ll_popuwin:
			if (logoutPopup != null) {
				logoutPopup.dismiss();
			}
			break;
		case R.id.btn_cancel:
			if (logoutPopup != null) {
				logoutPopup.dismiss();
			}
			break;
		// 打开debug模式
		case R.id.openDebugMode:
			// A tap while logging is on only turns it off and returns, leaving the counter as is.
			// From zero, taps one to eight raise the counter to 8; the ninth sets log level 0x07
			// and moves the counter to 9. The tenth finds logging on and turns it off. The
			// eleventh sees 9 > 8 and resets the counter to 0.
			if (AppState.sdkLogEnabled) {
				AppState.sdkLogEnabled = false;
				FosSdkJNI.SetLogLevel(0);
				return;
			}
			
			if (AppState.debugTapCount == 8) {
				AppState.sdkLogEnabled = true;
				FosSdkJNI.SetLogLevel(0x07);
				ToastUtil.showText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b5\ufffd\ufffd\ufffd\u0123\u02bd");
				AppState.debugTapCount ++;
			} else if (AppState.debugTapCount > 8) {
				AppState.debugTapCount = 0;
				ToastUtil.showText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b7\ufffd\ufffd\ufffd\u0123\u02bd");
				FosSdkJNI.SetLogLevel(0x00);
				AppState.sdkLogEnabled = false;
			} else {
				AppState.debugTapCount ++;
			}		
			break;
		// 修改云存储密码
		case R.id.rl_change_cloud_pwd:
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			map.put("tagfragment", AppConstants.feedbackKey);
			ActivityUtil.startActivity(getActivity(), ChangeCloudPwdActivity.class, false, map);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 法律信息
		case R.id.rl_legal:
			ActivityUtil.startActivity(getActivity(), LegalActivity.class, false);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			// 删除账户
		case R.id.rl_delete_account:
			ActivityUtil.startActivity(getActivity(), DeleteAccountConfirmActivity.class, false);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	/**
	 * 跳至商店页面
	 */
	private void openStoreListing() {
		// FLAG_ACTIVITY_NEW_TASK makes the store open in its own task rather than on top of this
		// app's back stack.
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.yale.homeview");  
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);  
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToMarket); 
	}
	// 调起浏览器打开商城页面
	private void openShopPage() {
		String uri;
		// 根据当前的语言，进入相应的商店页面（目前语言仅支持：中文、英文）
		if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
			uri = "http://shop.acmecam.example/shop/view_shop.htm";
		} else {
			uri = "http://www.amazon.com/gp/aw/s/ref=is_box_?k=acmecam";
		}
		AndroidUtils.startBrowser(this.getActivity(), uri);
	}
	
	/**
	 * logout
	 */
	private void logout() {
		// Session teardown runs in order: account state, push service, SDK handles, the cached
		// camera list, then any posted notifications. Only after that is the login screen started.
		AccountManager.getInstance().logout(getActivity());
		CommonUtils.stopPushService();
		CommonUtils.releaseAllHandles();
		AppState.cameraList.clear();
		if (CommonUtils.notificationManager != null) {
			CommonUtils.notificationManager.cancelAll();
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
		// Finishing the host activity keeps Back from returning to a logged-out About screen.
		getActivity().finish();
	}

	/**
	 * 根据当前的语言，进入相应的Google商店页面（目前语言仅支持：中文、英文）
	 */
	private void openStoreListingLocalized() {
		Uri uri;
		// Picks the store listing's display language from the country code, as openShopPage does:
		// "zh-CN" for "CN", "en" for everything else.
		if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
			uri = Uri.parse("https://play.google.com/store/apps/details?id=com.yale.homeview&hl=zh-CN");
		} else {
			uri = Uri.parse("https://play.google.com/store/apps/details?id=com.yale.homeview&hl=en");
		}
		
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);  
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToMarket);
	}


	/**
	 * Shows a full-screen, focusable popup anchored at the bottom of the decor view. The
	 * PopupWindow is created on the first call and reused afterwards. The layout's backdrop and
	 * its cancel button only dismiss it through onClick.
	 */
	private void showLogoutPopup() {
		View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pw_logout, null, true);
		if (logoutPopup == null) {
			logoutPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		logoutPopup.setAnimationStyle(R.style.animFade);
		logoutPopup.setOutsideTouchable(true);
		// A background drawable is set along with outside touchability, which lets touches outside
		// the content dismiss the popup.
		logoutPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_tran));
		logoutPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		logoutPopupLayout = (LinearLayout) view.findViewById(R.id.ll_popuwin);
		logoutButton = (Button) view.findViewById(R.id.btn_logout);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		logoutPopupLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/** 检查最新的App版本 */
	private void onVersionChecked() {
		VersionInfo versionInfo = AppState.versionInfo;
		// 更新信息
		if (versionInfo != null) {
			int currentAPPVersionNumber = AppInfoUtils.getAppVersionCode(getActivity());
			if (versionInfo.getVersionCode() > currentAPPVersionNumber) {
				// 有新版本
				Map<String, Serializable> map = new HashMap<String, Serializable>();
				map.put("tagfragment", AppConstants.appUpdateKey);
				ActivityUtil.startActivity(getActivity(), AboutDetailFragmentActivity.class, false, map);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				// 目前是最新版本
				ToastUtil.showResId(getActivity().getApplicationContext(), R.string.check_latest_version);
			}
		}
		hideLoading();
		// Both outcomes hide the "new version" badge, as does the failure path.
		updateSignal.setVisibility(View.GONE);
	}

	/** 检查更新失败 */
	private void onVersionCheckFailed() {
		hideLoading();
		updateSignal.setVisibility(View.GONE);
		ToastUtil.showResId(getActivity().getApplicationContext(), R.string.check_update_faild);
	}

	/**
	 * The dialog is created once and reused, so repeated checks only replace its message.
	 */
	private void showLoading(String msg) {
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Static, so it holds no implicit reference to the fragment. Results arrive as Message objects
	 * on the thread whose Looper it was created on.
	 */
	private static class AboutHandler extends Handler {

		private WeakReference<AboutFragment> activityRef;

		AboutHandler(AboutFragment fragment) {
			activityRef = new WeakReference<AboutFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been collected, the result is dropped.
			AboutFragment fragment = activityRef.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case 1243:
				// With arg1 36 this code means a finished version check. Otherwise msg.obj is read
				// as an account name: an empty one falls back to the stored name or the failure
				// string, and any other value is shown as is.
				if (msg.arg1 == 36) {
					fragment.onVersionChecked();
				} else {
					String accountStr = msg.obj.toString();
					if (TextUtils.isEmpty(accountStr)) {
						if (!TextUtils.isEmpty(AccountManager.getInstance().getAccountName())) {
							fragment.currentAccountText.setText(AccountManager.getInstance().getAccountName());
						} else {
							// 获取账户失败
							fragment.currentAccountText.setText(fragment.getActivity().getString(R.string.about_current_account_fail));
						}
					} else {
						fragment.currentAccountText.setText(accountStr);
					}
				}
				break;
			case 1244:
			case 1248:
			case 1256:
			case 1263:
			case 1270:
			case 1320:
			case 1321:
			case 1322:
			case 1323:
			case 1325:
				// All of these codes are treated the same way, and only when arg1 is 36, which
				// turns them into a failed version check. Any other combination is ignored.
				if (msg.arg1 == 36) {
					// 检查最新版本失败
					fragment.onVersionCheckFailed();
				}
				break;
			default:
				break;
			}
		}
	}
}
