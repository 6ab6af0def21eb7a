package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.userwidget.AlertDialog2;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.BitmapUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.LoginActivity;
import com.yale.homeview.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 摄像机的直播界面activity
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Created at field initialisation, so the handler exists before any lifecycle callback posts
	 * to it.
	 */
	private LiveHandler handler = new LiveHandler(msgHandler, this);

	/**
	 * Holds the activity only weakly, so messages still queued after the activity is gone do not
	 * keep it reachable.
	 */
	private static class LiveHandler extends SdkMessageHandler {
		private WeakReference<MyCameraDetailActivity> activityRef;

		public LiveHandler(MessageListener listener,
				MyCameraDetailActivity activity) {
			super(listener);
			this.activityRef = new WeakReference<MyCameraDetailActivity>(
					activity);
		}

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			final MyCameraDetailActivity activity = activityRef.get();
			// Once the activity has been collected the message is dropped whole, and the base
			// listener in super.handleMessage is not called either.
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1109:
				// arg1 is an index into AppState.cameraList. The target camera is switched to when
				// it differs from the current one, or when it is the same one but not living.
				int oldIndex = activity.findCurrentDeviceIndex();
				if (msg.arg1 != oldIndex) {
					activity.switchDevice(AppState.cameraList.get(msg.arg1));
				} else {
					if (!activity.device.isLiving()) {
						activity.switchDevice(AppState.cameraList.get(msg.arg1));
					}
				}
				break;
			case 1120:
				activity.loadingLayout.setVisibility(View.GONE);
				activity.layoutStatus.setVisibility(View.VISIBLE);
				// setBackground exists from API 16. Older releases need setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					activity.videoSurface.setBackground(null);
				} else {
					activity.videoSurface.setBackgroundDrawable(null);
				}
				activity.controlsReady = true;
				// Removing before posting leaves at most one refreshTask queued, and the zero
				// delay runs it on the next loop pass.
				activity.handler.removeCallbacks(activity.refreshTask);
				activity.handler.postDelayed(activity.refreshTask, 0);
				activity.device.setLiving(true);
				activity.device.setOnline(true);
				activity.setControlsEnabled(true);
				if (activity.audioActive) {
					activity.startAudio2();
				}
				activity.liveVideoFrame.setAllowScaleOperate(true);
				// 将抓拍图片写入sd卡
				if (null != AppState.cachedBitmap) {
					Logger.info("MyCameraDetailActivity", "saveBmp2file ");
					BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap,
							activity.getFrameCacheDir() + activity.device.getDeviceId()
									+ ".jpg");
				} else {
					final String path = activity.getFrameCacheDir()
							+ activity.device.getDeviceId() + ".jpg";
					AppState.threadPool.execute(new Runnable() {

						@Override
						public void run() {
							FosSdkJNI.NetSnapPicture(
									AppState.currentCamera.getHandle(),
									1500, path);
						}
					});
				}
				break;
			case 1122:// 截图回调消息
				if (null != AppState.cachedBitmap) { // 将抓拍图片写入sd卡
					BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap,
							activity.getImageDirectory()
									+ activity.buildImageFileName());
					// snapshotPending is cleared here only. The pool-thread branch leaves it set
					// until its result message is handled.
					activity.snapshotPending = false;
					ToastUtil.showResId(activity,
							R.string.live_video_snap_succ);
				} else { // 直接调sdk接口进行截图
					final String path = activity.getImageDirectory()
							+ activity.buildImageFileName();
					AppState.threadPool.execute(new Runnable() {

						@Override
						public void run() {
							int msgType = FosSdkJNI.NetSnapPicture(
									AppState.currentCamera.getHandle(),
									1500, path);
							// The result goes back with what set to the SDK return code and arg1
							// set to 10016, so the handler can tell it apart from other results.
							Message result = Message.obtain();
							result.what = msgType;
							result.arg1 = 10016;
							if (activity.handler != null) {
								activity.handler.sendMessage(result);
							}
						}
					});
				}
				break;
			case 1124:
				if (null != AppState.cachedBitmap) { // 将抓拍图片写入sd卡
					BitmapUtil.saveBitmapAsJpeg(AppState.cachedBitmap,
							activity.getFrameCacheDir() + activity.device.getDeviceId()
									+ ".jpg");
				}
				break;
			case 1125:
				activity.onConnectFailed();
				break;
			case 1140:
				activity.fullscreenIcon.setSelected(true);
				activity.liveControlLayout.setEnabled(true);
				activity.fullscreenIcon.setEnabled(true);
				activity.liveShown = true;
				break;
			case 1141:
				activity.fullscreenIcon.setSelected(false);
				activity.liveShown = false;
				break;
			case 1292:
			case 1293:
			case 1294:
			case 1720:
				Logger.debug("MyCameraDetailActivity",
						"\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00b0\u6c7e---->");
				if (activity.adminRequired) {
					if (activity.hintImage.getVisibility() != View.VISIBLE) {
						activity.hintImage.setVisibility(View.GONE);
					}
					activity.device.setVerified(false);
				}
				break;
			case 1320:
			case 1321:
			case 1323:
			case 1324:
			case 1325:
				// 返回登录界面
				AccountManager.getInstance().logout(activity);
				CommonUtils.stopPushService();
				if (activity.handler != null) {
					activity.handler.sendEmptyMessageDelayed(1623, 2000);
				}
				break;
			case 1390:
				ToastUtil.showResId(activity,
						R.string.fs_system_upgrade);
				break;
			case 1623:
				activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
				activity.finish();
				break;
			case 1721:
				if (activity.adminRequired) {
					// When the device info is outdated, the info is cleared instead of prompting,
					// so no update dialog shows from stale data.
					if (!activity.device.isInfoOutdated()) {
						if (activity.device.hasNewFirmware()) { // 摄像机有更新？
							activity.showUpdateAvailableDialog();
							activity.device.setVerified(true);
							activity.device.setUpdateAvailable(false);
						}
					} else {
						activity.device.setDevInfo((DevInfo) null);
					}
				}
				break;
			case 1723:
				activity.onDeviceInfoUpdated();
				break;
			case 10086:
				String flowValue = FileUtil
						.formatFileSize(activity.videoSurface.getCurrFlowValue());
				activity.flowText.setText(flowValue);
				break;
			case 10087:
				// Each 10087 message flips the flow icon between visible and invisible.
				if (activity.flowImage.isShown()) {
					activity.flowImage.setVisibility(View.INVISIBLE);
				} else {
					activity.flowImage.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}

	private ViewStub audioTalkStub;
	private View audioPanelView;

	private ViewStub cruiseViewStub, cruisePanelStub;
	private ImageButton ptzUpButton, ptzDownButton, focusAddButton,
			focusReduceButton;
	private ImageView audioIcon;
	private ImageButton btnIrMode;
	private RelativeLayout bottomLayout;
	private TextView flowText;
	private ImageView flowImage;

	private ViewStub musicStub;
	private ImageView hintImage;
	private View mirrorFlipLayout;
	private Button mirrorButton = null;
	private Button actionButton;
	private View controlPanelView;
	private LinearLayout ptzBackgroundLayout;
	private ImageButton audioButton;
	private ImageButton talkAecButton;
	private LiveVideoFrame liveVideoFrame;
	private LinearLayout layoutStatus;
	private FrameLayout loadingLayout;
	private VideoSurfaceView videoSurface;

	private View bottomView;
	private ViewStub audioPanelStub;
	FrameLayout.LayoutParams frameLayoutParams;
	private ImageView coverImage;
	private ImageView fullscreenIcon;
	private RelativeLayout infrareLayout;
	private RelativeLayout bottomRightLayout;
	private RelativeLayout liveControlLayout;

	CameraInfo device = null;

	private boolean controlsReady = false;
	private int delayMs = 5000;
	public int actionCode = -1;
	private boolean audioActive = false;
	private boolean fullscreen = false;
	public boolean autoRotateEnabled = false;
	private boolean isPtzEnabled = false;
	private boolean isSeekTracking = false;
	private boolean talkPermissionAnswered = false;
	private boolean snapshotPending = false;
	private boolean liveShown = false;
	private int selectedOptionId = 0;

	private AlertDialog2 dialog;

	private boolean adminRequired = false;
	private RecordThread recordThread;
	private String recordDir = "", recordName = "";
	private File recordFile = null;
	private boolean recording = false;
	private boolean isPaused = false;

	/**
	 * A null camera is ignored, as is the same camera that is still living. The old stream is
	 * stopped before the field is replaced. A failure to start the event service is only logged,
	 * so the switch still completes.
	 */
	public void switchDevice(CameraInfo device2) {
		if (device2 != null) {
			if (device != device2 || !device.isLiving()) {
				stopLive(false);
				this.device = device2;
				try {
					GlobalApp.getInstance().putObject(
							AppConstants.eventCameraHandlerKey, device);
					startService(new Intent(this, EventMessageService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != hintImage) {
					hintImage.setVisibility(View.GONE);
				}
				AppState.currentCamera = device2;
				refreshStream();
				requestSnapshot();
			}
		}
	}

	/** 取消handler中未被执行的隐藏runnable，并显示控件 */
	private void cancelHideControls() {
		handler.removeCallbacks(hideAnimTask);
		showAnimation();
	}

	Runnable hideAnimTask = new Runnable() {

		@Override
		public void run() {
			hideAnimation();
		}
	};

	private void applyFlipOrMirror() {
		// The mode is 1 while paused and 0 otherwise. selectedOptionId picks flip (result tag
		// 10036) or mirror (result tag 10035), and the mode travels back in msg.obj.
		final int mode = isPaused ? 1 : 0;
		if (selectedOptionId == R.id.flip) {
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					int msgType = FosSdkJNI.FlipVideo(
							device.getHandle(), mode, 1500);
					postResultMessage(msgType, 10036,
							Integer.valueOf(mode));
				}
			});
		} else if (selectedOptionId == R.id.mirror) {
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					int msgType = FosSdkJNI.MirrorVideo(
							device.getHandle(), mode, 1500);
					postResultMessage(msgType, 10035,
							Integer.valueOf(mode));
				}
			});
		}
	}

	/**
	 * msg.obj is left unset when obj is null.
	 */
	private void postResultMessage(int what, int arg1, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	/**
	 * Stored in the private "streamType" preferences. commit() writes synchronously on the calling
	 * thread.
	 */
	public void saveStreamType(String key, String value) {
		SharedPreferences sp = super.getSharedPreferences(
				"streamType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// 设备有新固件时，弹出提示框
	private void showUpdateAvailableDialog() {
		// A named product gives "(name)." and no product info gives ".". Product info with an
		// empty name leaves str empty, so the two description halves are joined directly.
		String str = "";
		if (device.getProductInfo() != null) {
			if (!TextUtils.isEmpty(device.getProductInfo().productName)) {
				str = "("
						+ device.getProductInfo().productName
						+ ").";
			}
		} else {
			str = ".";
		}
		String description = getResources().getString(
				R.string.update_available_describe_before)
				+ str
				+ getResources().getString(
						R.string.update_available_describe_after);

		AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
		builder.setTitle(getResources().getString(R.string.s_tip));
		builder.setMessage(description);
		builder.setPositiveButton(R.string.update_available_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppState.currentCamera = device;
				device.setUpdatePrompted(true);
				Intent intent = new Intent(
						MyCameraDetailActivity.this,
						MyCameraDetailFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "upgradeFirmware");
				startActivity(intent);
				ToastUtil.cancel();
				dialog.dismiss();
			}
		});

		// 禁止点击返回键关闭dialog
		builder.setOnKeyListener(backKeyListener).setCancelable(false);
		builder.setNegativeButton(R.string.update_available_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				device.setUpdatePrompted(true);
				ToastUtil.cancel();
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Only the first back press is consumed (repeat count 0). Repeated key events fall through.
	 * Together with setCancelable(false), this keeps the dialog open on back.
	 */
	DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Matches by reference, not equals(). Returns -1 for a null or empty list or when the current
	 * device is not in it.
	 */
	private int findCurrentDeviceIndex() {
		if (AppState.cameraList != null && AppState.cameraList.size() > 0) {
			for (int i = 0; i < AppState.cameraList.size(); i++) {
				if (AppState.cameraList.get(i) == device) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request code 3 is talk, 5 is retrying listening, and 4 is audio. An empty grantResults
		// counts as denied.
		if (requestCode == 3) {
			talkPermissionAnswered = true;
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				cancelHideControls();
				startTalk(false);
			} else {
				ToastUtil.showResId(this,
						R.string.permission_not_granted);
			}
		} else if (requestCode == 5) {
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				retryListening();
			} else {
				ToastUtil.showResId(this,
						R.string.permission_not_granted);
			}
		} else if (requestCode == 4) {
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// Even with permission granted, audio is toggled only when the device reports
				// audioFlag == 1.
				if(device.getDevAbility() != null && device.getDevAbility().audioFlag == 1){
					toggleAudio();
				}else{
					ToastUtil.showResId(this,
							R.string.live_video_no_support);
				}
			} else {
				ToastUtil.showResId(this,
						R.string.permission_not_granted);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	private void refreshStream() {
		scheduleHide(delayMs);
	}

	/**
	 * Activity的自动翻转
	 */
	class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// The sensor is followed only when autoRotateEnabled is set and the system auto-rotate
			// setting reads 1. A missing setting defaults to 0.
			int catchStatus = Settings.System.getInt(
					MyCameraDetailActivity.this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (autoRotateEnabled && catchStatus == 1) {
				// 0–15 and 345 and above count as upright and switch back to portrait from
				// fullscreen. 70–290 switches to landscape. Values in neither band, including -1
				// for a device lying flat, change nothing.
				if ((orientation >= 0 && orientation <= 15)
						|| orientation >= 345) {
					if (!isPtzEnabled && fullscreen && !isSeekTracking) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
					}
					// isPtzEnabled blocks rotation for one reading in the portrait band and is
					// then cleared. isSeekTracking is cleared the same way in the landscape band.
					isPtzEnabled = false;

				} else if ((orientation >= 70) && (orientation <= 290)) {
					if (!isSeekTracking && !fullscreen && !isPtzEnabled) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); //横屏
					}
					isSeekTracking = false;

				}
			}

		}

	}

	// 开启一个录视频线程
	private class RecordThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Every 5 s, a missing file or one of at least 250 MiB (262,144,000 bytes) stops the
			// current recording. Recording then ends when free storage is under 250 MiB; otherwise
			// a new file is started.
			while (recording) {
				// 每隔5s判断录制文件是否超过大小范围，是则新开录制
				SystemClock.sleep(5000);
				if (!recordFile.exists() || recordFile.length() >= 250 * 1024 * 1024) {
					AppState.threadPool.submit(new RecordRunnable(device,
							false, "", handler));
					if (SystemInfo.getAvailableStorage() < 250 * 1024 * 1024) {
						ToastUtil.showResId(
								MyCameraDetailActivity.this,
								R.string.live_video_not_enough_sdsize);
						recording = false;
						recordThread = null;
					} else {
						recordDir = getVideoDir();
						recordName = getRecordFileName();
						recordFile = new File(recordDir + recordName);
						AppState.threadPool.submit(new RecordRunnable(device,
								true, getVideoDir() + getRecordFileName(), handler));
					}
				}
			}
		}
	}

	private enum OpenState {
		INITING, OPENING, CLOSE_SUCCESS
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

}
