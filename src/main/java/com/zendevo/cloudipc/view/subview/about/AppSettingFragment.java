/*
 * Runs the app settings screen. It lists the cameras whose push messages can be switched, keeps
 * the wifi-only and help-screen toggles, and opens flow statistics. Each onResume with no load
 * pending shows a loading dialog and starts GetPushSubscribeStatusRunnable on a new thread.
 * Results come back as Message codes to AppSettingHandler, which dismisses the dialog, rebuilds
 * the camera list or saves per-camera "tb_" + mac flags in the "cloudipc" preferences.
 * PushMsgAdapter gets the same handler, and codes 1670 and 1671 reopen the dialog. The static
 * resultEnabled flag is cleared whenever the dialog is shown and set again by the failure, close
 * and open branches.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.PushMsgAdapter;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.GetPushSubscribeStatusRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.view.subview.AboutDetailFragmentActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppSettingFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Static, so one value is shared by every instance. showLoadingDialog clears it. The
	 * status-loaded branch (1351 to 1355) leaves it as it is; only the failure, close and open
	 * branches set it back to true.
	 */
	public static boolean resultEnabled = true;
	/**
	 * This exact list is handed to PushMsgAdapter in initViews. refreshCameraList therefore clears
	 * and refills it in place; assigning a new list would leave the adapter on the old one.
	 */
	private ArrayList<CameraInfo> cameraInfoList;
	private ListView cameraList;
	private LinearLayout emptyView;
	private PushMsgAdapter cameraAdapter;
	private LoadingDialog loadingDialog;
	private ToggleButton wifiToggle;
	private ToggleButton helpToggle;
	private AppSettingHandler handler = null;
	/**
	 * Non-null while a status load is pending. dismissLoadingDialog clears it, whether called from
	 * onStop or from any handler branch, so the next onResume starts another load.
	 */
	private Thread loadThread = null;

	public AppSettingFragment() {
		cameraInfoList = new ArrayList<CameraInfo>();
	}

	/**
	 * The String is used only as the dialog message. One LoadingDialog is created lazily on the
	 * host activity and reused for every later call.
	 */
	private void showLoadingDialog(String cameramac) {
		resultEnabled = false;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setMessage(cameramac);
		loadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		loadThread = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.appsetting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler must be created before initViews, because the PushMsgAdapter built there
		// keeps it. In the other order the adapter would receive null.
		handler = new AppSettingHandler(this);
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) getActivity().findViewById(
				R.id.navigate_title);
		title.setText(R.string.app_setting);
		View navigateLeft = getActivity().findViewById(
				R.id.btn_navigate_left);
		navigateLeft.setOnClickListener(this);

		// 添加分享管理的点击事件
		View shareManager = getActivity()
				.findViewById(R.id.rl_share_manager);
		shareManager.setOnClickListener(this);

		// 添加流量统计的点击事件
		View flowStatistics = getActivity()
				.findViewById(R.id.rl_flow_statistics);
		flowStatistics.setOnClickListener(this);

		// 设置关闭消息推送摄像头列表
		cameraList = (ListView) getActivity().findViewById(R.id.lv_msg_camera);
		emptyView = (LinearLayout) getActivity().findViewById(
				R.id.ll_msg_camera_text_item);
		// Keeps the adapter when the view is re-created on the same fragment instance; the adapter
		// stays bound to cameraInfoList.
		if (cameraAdapter == null) {
			cameraAdapter = new PushMsgAdapter(getActivity(), cameraInfoList,
					handler);
		}
		cameraList.setAdapter(cameraAdapter);
		
		//手机网络或者无线网络
		wifiToggle = (ToggleButton) getActivity().findViewById(
				R.id.tb_wifi_connect);
		wifiToggle.setChecked(AppState.isWifiOnly);
		wifiToggle.setOnClickListener(this);
		
		//打开帮助界面
		helpToggle = (ToggleButton) getActivity().findViewById(
				R.id.tb_open_help_ui);
		helpToggle.setChecked(AppState.isHelpUiOpen);
		helpToggle.setOnClickListener(this);

	}

	private void refreshCameraList() {
		// Iterates a clone, so the loop does not run over the shared AppState list directly.
		@SuppressWarnings("unchecked")
		ArrayList<CameraInfo> cidList = (ArrayList<CameraInfo>) AppState.cameraList
				.clone();
		
		// Example: the clone holds three cameras with non-empty macs and types 2, 1, 2. The two
		// type-2 cameras end up in cameraInfoList, the list is shown and the adapter is notified.
		// If every camera is type 1, the list is hidden and emptyView shown. If the clone is
		// empty, cameraInfoList is not cleared, only hidden.
		if (cidList.size() > 0) {
			cameraInfoList.clear();
			for (int i = 0; i < cidList.size(); i++) {
				CameraInfo cid = cidList.get(i);
				if (cid != null && !"".equals(cid.getMac())&&cid.getType()==2) {
					cameraInfoList.add(cid);
				}
			}
			if (cameraInfoList.size() == 0) {
				cameraList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				cameraList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				cameraAdapter.notifyDataSetChanged();
			}
		} else {
			cameraList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadThread == null) {
			showLoadingDialog(getResources().getString(
					R.string.s_getusertag_status));
			// The runnable reports through handler. Its status-loaded branch dismisses the dialog
			// and calls refreshCameraList.
			loadThread = new Thread(new GetPushSubscribeStatusRunnable(
					getActivity(), handler));
			loadThread.start();
		}
	}

	@Override
	public void onStop() {
		// Dismissing here also nulls loadThread, so coming back to this screen loads the status
		// again.
		dismissLoadingDialog();
		super.onStop();
	}
	
	/**
	 * Writes the value under key in the private "cloudipc" preferences. commit writes
	 * synchronously, before onClick mirrors the value into AppState.
	 */
	private void saveToggleState(boolean isChecked,String key){
		Editor editor = getActivity().getSharedPreferences(
				"cloudipc", Context.MODE_PRIVATE).edit();
		if(isChecked) {
			editor.putBoolean(key, true);
		}else {
			editor.putBoolean(key, false);
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Cancels any toast still on screen, so a message from an earlier tap does not stay over
		// the new action.
		ToastUtil.cancel();
		switch (v.getId()) {
		// Back is delegated to the host activity; the cast requires the host to be
		// AboutDetailFragmentActivity.
		case R.id.btn_navigate_left:
			((AboutDetailFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.rl_flow_statistics:
			// The new FlowStatisticsFragment slides in from the right into the activity's
			// container. It later replaces itself with a fresh AppSettingFragment.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			replaceFragmentFromRight(ft, R.id.ll_aboutdetailfragmentactivity,
					new FlowStatisticsFragment());
			break;
		case R.id.tb_wifi_connect:
			// A ToggleButton has already flipped when its click listener runs, so isChecked()
			// returns the new state.
			saveToggleState(wifiToggle.isChecked(),"wifi_only");
			AppState.isWifiOnly = wifiToggle.isChecked();
			break;
		case R.id.tb_open_help_ui:
			saveToggleState(helpToggle.isChecked(),"open_help_ui");
			AppState.isHelpUiOpen = helpToggle.isChecked();
			break;
		default:
			break;
		}
	}

	private static class AppSettingHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while messages are still queued. Such
		 * a message is dropped by the null check.
		 */
		private WeakReference<AppSettingFragment> activityRef;

		AppSettingHandler(AppSettingFragment activity) {
			this.activityRef = new WeakReference<AppSettingFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AppSettingFragment activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// A code not listed below only reaches super.handleMessage.
			switch (msg.what) {
			// request failed
			case 1244:
			case 1344:
			case 1345:
			case 1346:
			case 1382:
			case 1383:
			case 1385:
			case 1387:
				activity.dismissLoadingDialog();
				if (activity.cameraAdapter != null
						&& activity.cameraInfoList.size() > 0) {
					activity.cameraAdapter.notifyDataSetChanged();
				}
				resultEnabled = true;
				ToastUtil.showCenteredResId(activity.getActivity(),
						R.string.s_operation_fail);
				break;
			// push subscription status loaded
			case 1351:
			case 1352:
			case 1353:
			case 1354:
			case 1355:
				activity.dismissLoadingDialog();
				// Codes 1351 and 1353 also show a failure toast. All five codes still rebuild the
				// list from AppState.
				if (msg.what == 1351 || msg.what == 1353) {
					ToastUtil.showResId(activity.getActivity(),
							R.string.s_getusertag_status_fail);
				}
				activity.refreshCameraList();
				break;
			// push closed for a camera
			case 1380:
			case 1381:
			case 1386:
				activity.dismissLoadingDialog();
				// msg.obj is cast to the camera mac String. A null or empty mac counts as a failed
				// close, and no preference is written.
				String mac2 = (String) msg.obj;
				Logger.info("AppSetting", "CLOSE_MSGPUSH_SUCC  mac2 = " + mac2);
				if (!TextUtils.isEmpty(mac2)) {
					Editor editor = activity.getActivity()
							.getSharedPreferences("cloudipc",
									Context.MODE_PRIVATE).edit();

					// Both branches store false under "tb_" + mac. They differ only in the toast:
					// 1380 shows the already-subscribed message.
					if (msg.what != 1380) {
						editor.putBoolean("tb_" + mac2, false);
						editor.commit();
						ToastUtil.showResId(activity.getActivity(),
								R.string.s_close_msgpush_succ);

					} else {
						editor.putBoolean("tb_" + mac2, false);
						editor.commit();
						ToastUtil.showResId(activity.getActivity(),
								R.string.FS_Push_Hasbeen_Subscribed);
					}
				} else {
					ToastUtil.showCenteredResId(activity.getActivity(),
							R.string.s_close_msgpush_fail);
				}

				if (activity.cameraAdapter != null
						&& activity.cameraInfoList.size() > 0) {
					activity.cameraAdapter.notifyDataSetChanged();
				}
				resultEnabled = true;
				break;
			// push opened for a camera
			case 1384:
			case 1388:
				activity.dismissLoadingDialog();
				// Uses the same "tb_" + mac key as the close branch, set to true.
				String mac = (String) msg.obj;
				if (mac != null && !"".equals(mac)) {
					Editor editor = activity.getActivity()
							.getSharedPreferences("cloudipc",
									Context.MODE_PRIVATE).edit();
					editor.putBoolean("tb_" + mac, true);
					editor.commit();
					ToastUtil.showResId(activity.getActivity(),
							R.string.s_open_msgpush_succ);
				} else {
					ToastUtil.showCenteredResId(activity.getActivity(),
							R.string.s_open_msgpush_fail);
				}
				if (activity.cameraAdapter != null
						&& activity.cameraInfoList.size() > 0) {
					activity.cameraAdapter.notifyDataSetChanged();
				}
				resultEnabled = true;
				break;
			// Codes 1670 and 1671 show the loading dialog with the open or close message, which
			// also clears resultEnabled. The result branches above dismiss it.
			case 1670:
				activity.showLoadingDialog(activity.getActivity().getString(
						R.string.s_open_msgpush));
				break;
			case 1671:
				activity.showLoadingDialog(activity.getActivity().getString(
						R.string.s_close_msgpush));
				break;
			}
			super.handleMessage(msg);
		}
	}

}
