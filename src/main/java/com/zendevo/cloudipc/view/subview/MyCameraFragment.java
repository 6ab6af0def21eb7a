/*
 * Shows the user's cameras in a pull-to-refresh list built from a copy of AppState.cameraList, and
 * reacts to results posted to its CameraHandler. A pull starts a cloud device query; reply codes
 * then reload or clear the list, finish a device rename, or log the user out. While the fragment
 * is resumed, it is AppState.mainHandler and a runnable refreshes adapter status every five
 * seconds. A broadcast receiver, registered in initViews and removed in onDestroy, redraws the
 * list when system or warning messages arrive.
 */
package com.zendevo.cloudipc.view.subview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.entity.DeviceNameMessage;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.AppConstants.ActivationState;
import com.zendevo.cloudipc.task.CloudServerInfoTask;
import com.zendevo.cloudipc.task.QueryDeviceFromCloudRunnable;
import com.zendevo.cloudipc.task.UpdateDevNameRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yale.homeview.R;
import com.zxing.activity.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCameraFragment extends BaseFragment {

	private PullToRefreshListView cameraListView;
	RelativeLayout addButton;
	private RelativeLayout systemMsgButton;
	private ImageView systemMsgTip;
	private SystemMessageReceiver messageReceiver;
	private LoadingDialog progressDialog;

	private PopupWindow popupWindow = null;
	CameraListAdapter adapter = null;
	ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();

    /**
     * Listener for login (10005) and activation (10238) results. Each callback takes the
     * CameraInfo from msg.obj and sets its activation state: None on activation success; Need plus
     * resetConnection on the login failures. It may show a toast, then redraws the list. It must
     * be declared above the handler field, because field initializers run in order and would
     * otherwise hand a null listener to CameraHandler.
     */
    private MessageCallback handler2 = new MessageCallback() {

		@Override
		public void onCode10005Succ(Message msg) {

		}

		@Override
		public void onCode10005Error2(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			ToastUtil.showResId(getActivity(), R.string.s_err_userorpwd);
			adapter.notifyDataSetChanged();
		}

		// 超出普通用户最大用户数
		@Override
		public void onCode10005Error3(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			ToastUtil.showResId(getActivity(), R.string.s_exceed_max_user);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10005Error4(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10005Error10(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10005Error11(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10005ErrorFF00000(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			ToastUtil.showResId(getActivity(), R.string.s_login_timeout);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10005Fail(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.resetConnection();
				camera.setActivationState(ActivationState.Need);
			}
			ToastUtil.showResId(getActivity(), R.string.s_login_fail);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10238Succ(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.setActivationState(ActivationState.None);
			}
			ToastUtil.showResId(getActivity(), R.string.activing_succ);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCode10238Fail(Message msg) {
			CameraInfo camera = (CameraInfo) msg.obj;
			if (camera != null) {
				camera.setActivationState(ActivationState.Need);
			}
			ToastUtil.showResId(getActivity(), R.string.activing_fail);
			adapter.notifyDataSetChanged();
		}

	};

	/**
	 * Built with handler2 as the base handler's listener and with this fragment.
	 */
	CameraHandler handler = new CameraHandler(handler2, this);

	// 消息处理监听器
	private static class CameraHandler extends SdkMessageHandler {

        /**
         * The weak reference lets the fragment be collected while messages are still queued. After
         * that, handleMessage ignores them.
         */
        private WeakReference<MyCameraFragment> activityRef;

		CameraHandler(MessageListener listener, MyCameraFragment activity) {
            super(listener);
            activityRef = new WeakReference<>(activity);
        }

		@Override
		public void handleMessage(Message msg) {
            MyCameraFragment activity = activityRef.get();
            if (activity == null) return;

            // The base handler, holding handler2, sees each message before the fragment-level
            // codes below.
            super.handleMessage(msg);

			switch (msg.what) {
				// 设备列表刷新完成
				case 1241:
					Logger.info("MyCamera", "sendUpdatePushMsg ");
					CommonUtils.updatePushSupport(activity.getActivity());
					// loadCameraList builds a fresh adapter from the updated global list, not just
					// a redraw.
					activity.loadCameraList();
					if (null != activity.cameraListView) {
						activity.cameraListView.onRefreshComplete();
					}
					break;
				// 修改设备名称
				case 1700:
					DeviceNameMessage message = (DeviceNameMessage) msg.obj;
					if (message != null) {
						activity.showProgress(activity.getResources().getString(R.string.mycamera_update_device_name));
						// The rename runs on the shared pool and receives this fragment's handler.
						AppState.threadPool.submit(new UpdateDevNameRunnable(activity.getActivity(), message.deviceId,
								message.deviceName, activity.handler));
					}
					break;
				// 修改设备名称成功
				case 1701:
					DeviceNameMessage message2 = (DeviceNameMessage) msg.obj;
					activity.hideProgress();
					if (message2 != null) {
						// Only the first entry with a matching deviceId is renamed. Because
						// ArrayList.clone is shallow, the fragment's list holds the same
						// CameraInfo objects, so notifying the adapter shows the new name.
						for (int i = 0; i < AppState.cameraList.size(); i++) {
							if (!AppState.cameraList.get(i).getDeviceId().equals(message2.deviceId)) {
								continue;
							}
							AppState.cameraList.get(i).setDeviceName(message2.deviceName);
							activity.adapter.notifyDataSetChanged();
							break;
						}
						ToastUtil.showResId(activity.getActivity(), R.string.mycamera_modify_dev_name_succ);
					}
					break;
				// 修改设备名称失败
				case 1702:
					activity.hideProgress();
					ToastUtil.showCenteredResId(activity.getActivity(), R.string.s_modify_dev_name_fail);
					break;
				// 加载失败，清空列表
				case 1240:
				case 1244:
				case 1248:
				case 1256:
				case 1270:
					ToastUtil.showCenteredResId(activity.getActivity(), R.string.s_loadding_err);
					activity.cameraListView.onRefreshComplete();
					if (null != activity.cameraList) {
						activity.cameraList.clear();
						if (null != activity.adapter) {
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
				// 登录过期，返回登录页
				case 1320:
				case 1321:
				case 1322:
					activity.hideProgress();
					activity.cameraListView.onRefreshComplete();
					ToastUtil.showCenteredResId(activity.getActivity(), R.string.s_login_expired);
					AccountManager.getInstance().logout(activity.getActivity());
					CommonUtils.stopPushService();
					activity.startActivity(new Intent().setClass(activity.getActivity(), LoginActivity.class));
					activity.getActivity().finish();
					break;
				case 1323:
				case 1324:
				case 1325:
					activity.hideProgress();
					activity.cameraListView.onRefreshComplete();
					ToastUtil.showCenteredResId(activity.getActivity(), R.string.s_login_expired);
					AccountManager.getInstance().logout(activity.getActivity());
					CommonUtils.stopPushService();
					activity.startActivity(new Intent().setClass(activity.getActivity(), LoginActivity.class));
					activity.getActivity().finish();
					break;
				// 提示打开WiFi
				case 1080:
					ToastUtil.showResId(activity.getActivity(), R.string.s_open_wifi);
					break;
				// 打开扫码页面
				case 1003:
					ActivityUtil.startActivity(activity.getActivity(), CaptureActivity.class, false);
					break;
				// 提示系统升级
				case 1390:
					ToastUtil.showResId(activity.getActivity(), R.string.fs_system_upgrade);
					break;
			}
		}
    }

	/**
	 * Runs first on resume, then reposts itself every 5000 ms. The chain stops when onPause
	 * removes it, or when adapter is null at run time; in that case onResume must post it again.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != adapter) {
				adapter.refreshStatus();
				if (null != handler) {
					handler.postDelayed(this, 5000);
				}
			}
		}
	};

	private void showProgress(String loadTips) {
		try {
			startLoad(loadTips);
		} catch (Exception e1) {
			Logger.error("MyCamera", "showProgress exception");
			e1.printStackTrace();
		}
	}

	/**
	 * Reuses the dialog if one is open. hideProgress sets it to null, so the next call builds a
	 * new one for the current activity.
	 */
	private void startLoad(String loadTips) {
		if (null == progressDialog) {
			progressDialog = new LoadingDialog(getActivity(), false);
		}
		progressDialog.setMessage(loadTips);
		progressDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.mycamera, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadCameraList();
	}

	@Override
	public void onResume() {
		// Setting this on each resume makes code that posts to AppState.mainHandler reach this
		// fragment's handler.
		AppState.mainHandler = handler;
		systemMsgButton.setVisibility(View.VISIBLE);
		reloadCameraList();
		if (null != handler) {
			handler.post(refreshRunnable);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Activity activity = getActivity();
		// The button is looked up through the host activity, as in initViews, so it is hidden
		// there when this fragment pauses. onResume shows it again.
		activity.findViewById(R.id.btn_system_massage).setVisibility(View.GONE);
		if (null != handler) {
			handler.removeCallbacks(refreshRunnable);
		}
		super.onPause();
	}

	private void initViews() {
		// All views here are found in the host activity, not in the inflated fragment view. So
		// this must run after onActivityCreated, once the layout is attached.
		this.cameraListView = (PullToRefreshListView)getActivity().findViewById(R.id.lv_mycameras);
		this.cameraListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 查询设备
				new Thread(new QueryDeviceFromCloudRunnable(MyCameraFragment.this.getActivity(), handler)).start();
				// 查询主服务器地址，异常不处理
				if (TextUtils.isEmpty(AccountManager.getInstance().getServerAddress())) { // 加载SDK根服务器地址
					// The server address is only fetched when none is stored. A null handler means
					// no result is delivered to this fragment.
					AppState.threadPool.submit(new CloudServerInfoTask(MyCameraFragment.this.getActivity(), null));
				}
			}
		});

		// 右侧“+”按钮初始化
		this.addButton = (RelativeLayout) getActivity().findViewById(R.id.btn_navigate_rightadd);
        this.addButton.setVisibility(View.VISIBLE);
		this.addButton.setOnClickListener(clickListener);
		this.systemMsgTip = (ImageView) getActivity().findViewById(R.id.tv_sys_msg_tip);
		this.systemMsgButton = (RelativeLayout) getActivity().findViewById(R.id.btn_system_massage);
		this.systemMsgButton.setOnClickListener(clickListener);
		// Runs on every initViews call. The receiver object is reused, and onDestroy unregisters
		// it.
		registerMessageReceiver();

	}

	/**
	 * 右侧按钮组点击事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Cancels any toast still showing before handling the click.
			ToastUtil.cancel();
			switch (view.getId()) {
				case R.id.btn_navigate_rightadd:
					ActivityUtil.startActivity(MyCameraFragment.this.getActivity(), CaptureActivity.class, false);
					break;
				case R.id.btn_system_massage:
					ActivityUtil.startActivity(MyCameraFragment.this.getActivity(), SystemMessageActivity.class, false);
					break;
				case R.id.btn_cancel:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
				case R.id.ll_popuwin:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Public entry point that resyncs the list without creating a new adapter.
	 */
	public void refresh() {
		reloadCameraList();
	}
	
	/**
	 * Copies the global list, appends a trailing null entry and binds a new adapter. The static
	 * initialLoadPending flag is set before the adapter is built. The copy means later changes to
	 * AppState.cameraList only appear after the next load or reload. For example, with 3 cameras
	 * the logged size is 4.
	 */
	private void loadCameraList() {
		CameraListAdapter.initialLoadPending = true;
		ArrayList<CameraInfo> tempList = (ArrayList<CameraInfo>) AppState.cameraList.clone();
		cameraList.clear();
		cameraList.addAll(tempList);
		cameraList.add(null);

		
		
		Logger.debug("MyCamera", "dataSource--> " + cameraList.size());
		adapter = new CameraListAdapter(getActivity(), cameraList, handler, cameraListView);
		cameraListView.setAdapter(adapter);
		Logger.debug("MyCamera", "loadCameraListData--notifyDataSetChanged ");
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same copy as loadCameraList, but it keeps the existing adapter and only notifies it. Before
	 * loadCameraList has run, adapter is null, so the refilled list is not yet drawn.
	 */
	private void reloadCameraList() {
		ArrayList<CameraInfo> tempList = (ArrayList<CameraInfo>)AppState.cameraList.clone();
		cameraList.clear();
		cameraList.addAll(tempList);
		cameraList.add(null);


		CameraListAdapter.initialLoadPending = true;
		if (null != adapter) {
			Logger.debug("MyCamera", "reLoadCameraListData--notifyDataSetChanged ");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Failures while dismissing are logged and swallowed, so a dialog whose window is gone can't
	 * crash the message handler.
	 */
	private void hideProgress() {

		try {
			finishFreash();
		} catch (Exception e1) {
			Logger.error("MyCamera", "hideProgress exception");
			e1.printStackTrace();
		}
	}

	/**
	 * Setting the field to null makes startLoad create a new dialog next time instead of reusing a
	 * dismissed one.
	 */
	private void finishFreash() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 注册消息监听器
	 */
	private void registerMessageReceiver() {
		// Exceptions are only printed. If registration fails, the list simply doesn't react to
		// message broadcasts.
		try {
			if (null == messageReceiver) {
				messageReceiver = new SystemMessageReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zendevo.cloudipc.action_system_msg_received");
			filter.addAction("com.zendevo.cloudipc.action_warning_msg_received");
			getActivity().registerReceiver(messageReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// 注销广播监听
		try {
            // Unregister errors, such as a receiver that was never registered, are caught. The
            // field is cleared either way so a later registerMessageReceiver makes a new receiver.
            if (null != messageReceiver) {
				getActivity().unregisterReceiver(messageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		messageReceiver = null;
		super.onDestroy();
	}

	/**
	 * 消息监听器
	 */
	private class SystemMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only the two message actions registered above redraw the list. Any other intent, or
			// a null one, is ignored.
			if (null != intent &&  
					(intent.getAction().equals("com.zendevo.cloudipc.action_system_msg_received") 
							|| intent.getAction().equals("com.zendevo.cloudipc.action_warning_msg_received"))) {
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
