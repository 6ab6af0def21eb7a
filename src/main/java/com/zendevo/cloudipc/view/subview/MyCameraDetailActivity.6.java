package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.AudioRecordThread;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.task.AudioRunnable;
import com.zendevo.cloudipc.task.PtzCmdRunnable;
import com.zendevo.cloudipc.task.PtzFocusRunnable;
import com.zendevo.cloudipc.task.PtzZoomRunnable;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PermissionUtil;
import com.yale.homeview.R;

import java.io.File;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	private GestureDetector gestureDetector;
	private View contentView;
	private VideoSurfaceView videoSurface;
	private View mainPanel, audioPanel;
	private ViewStub audioTalkStub, audioPanelStub;
	private View bottomView;
	private ViewStub audioStub;
	private View audioView;
	private ViewStub cruisePanelStub;
	private View cruiseView;
	private ViewStub cruiseViewStub;
	private View musicView;
	private ImageView connectingImage;
	private TextView connectingText;
	private RelativeLayout infrareLayout;
	private ImageView imgRecord;
	private Button mirrorButton = null, flipButton = null;
	private RelativeLayout audioLayout, liveControlLayout, bottomLeftLayout, bottomMidLayout, bottomRightLayout, extraLeftLayout, bottomLayout, bottomBar,
			layoutAudio;
	private ImageView audioIcon, imgMic, fullscreenIcon, bottomLeftIcon, bottomMidIcon, bottomRightIcon, extraLeftIcon, extraRightIcon,mirrorflipImage;
	FrameLayout.LayoutParams frameLayoutParams;
	CameraInfo device = null;
	private FrameLayout loadingLayout;
	private boolean audioActive = false;
	private boolean talkPanelShown = false;
	private Button actionButton;
	private ImageButton audioAecButton, talkAecButton, audioButton, lightButton,btnIrMode;
	private RadioGroup streamRadioGroup;
	private LinearLayout ptzBackgroundLayout;
	private ImageButton focusAddButton, focusReduceButton;
	private AudioRecordThread audioTalker = null;
	private TextView statusText;
	private ImageView fullscreenArrow;
	private ViewStub musicStub;
	private View mirrorFlipLayout;
	private ViewStub mirrorFlipStub;
	private boolean controlsReady = false;
	private int audioMode = -1;
	public int actionCode = -1,deviceMode=-1;
	private boolean talkPermissionDenied = false;
	private MessageCallback msgHandler = new MessageCallback(eventListener, this);
	private boolean animHidden = true;
	private boolean adminRequired = false;

	private class RecordThread extends Thread {
		MyCameraDetailActivity activity;

		@Override
		public void run() {
			super.run();
			// The loop reads activity.recording at the top of each pass, so another thread setting
			// it false stops rotation within one sleep.
			while (activity.recording) {
				// 每5秒检查下
				SystemClock.sleep(5000);
				// 录像文件存在且未满250MB时继续录制，否则停止当前录像并换新文件
				if (activity.recordFile.exists() && activity.recordFile.length() < 250 * 1024 * 1024) {
					continue;
				}
				// The stop request for the current file is sent before the storage check, so the
				// old file is closed even when recording ends here.
				AppState.threadPool.submit(new RecordRunnable(activity.device, false, "", activity.msgHandler));
				// The same 250 MB figure is the free space needed to open a new file. Below it,
				// clearing recording ends this loop on its next test.
				if (SystemInfo.getAvailableStorage() < 250 * 1024 * 1024) {
					ToastUtil.showResId(activity, R.string.live_video_not_enough_sdsize);
					activity.recording = false;
					activity.recordThread = null;
				} else {
					activity.recordDir = activity.getVideoDir();
					activity.recordName = activity.getRecordFileName();
					activity.recordFile = new File(activity.recordDir + activity.recordName);
					AppState.threadPool.submit(new RecordRunnable(activity.device, true, activity.getVideoDir() + activity.getRecordFileName(), activity.msgHandler));
				}
			}
		}
	}

	private enum OpenState {
		INITING, OPENING, CLOSE_SUCCESS
	}

	private void startListening() {
		if (device.isConnected()) {
			// Set before beginTalk.
			connectPending = true;
			beginTalk();
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}
	}

	private boolean connectPending = false;

	private void retryListening() {
		if (device.isConnected()) {
			beginListen();
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}

	}

	private boolean showTalkPanel() {
		if (device.isConnected()) {
			// Setup runs only the first time. Views inside the stub can be looked up only after
			// setting it visible has inflated it.
			if (audioTalkStub.getVisibility() != View.VISIBLE) {
				talkPanelShown = true;
				if (audioTalkStub != null) {
					audioTalkStub.setVisibility(View.VISIBLE);
				}
				audioPanel = findViewById(R.id.rl_listen_talk);
				actionButton = (Button) findViewById(R.id.btn_hold_to_talk);
				// 回声消除
				talkAecButton = (ImageButton) findViewById(R.id.btn_talk_aec);
				audioAecButton = (ImageButton) findViewById(R.id.btn_audio_aec);
				audioAecButton.setOnClickListener(this);
				talkAecButton.setOnClickListener(this);
				gestureDetector = new GestureDetector(MyCameraDetailActivity.this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(200);
						if (actionButton != null) {
							actionButton.setSelected(true);
							actionButton.setText(R.string.live_video_release_stop_tip);
						}
						// The talk thread is created only when none exists. Each long press calls
						// startRecording on it. The UP handler joins it and clears it, so the next
						// press builds a new one.
						if (audioTalker == null) {
							audioTalker = new AudioRecordThread(device.getHandle());
							audioTalker.running = true;
							audioTalker.initAudioRecord();
							audioTalker.start();
						}
						audioTalker.startRecording();
					}
				});

				actionButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 把触摸状态统一交由gestureDetector管理
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								if (!talkPermissionDenied) {
									if (fullscreenArrow != null && fullscreenArrow.getVisibility() == View.VISIBLE) {
										refreshStream();
									}
									stopTalk(false);
									if (actionButton != null) {
										actionButton.setSelected(false);
										actionButton.setText(R.string.live_video_hold_talk_tip);
									}
									if (audioTalker != null) {
										audioTalker.running = false;
										audioTalker.stopRecording();
										while (true) {
											try {
												// Blocks the UI thread until the talk thread ends.
												// Interrupts are retried, so this returns only after
												// the thread has finished.
												audioTalker.join();
												break;
											} catch (InterruptedException e) {
												continue;
											}
										}
										audioTalker = null;
									}
								}
								break;
							case MotionEvent.ACTION_DOWN:
								// Request code 3 identifies this permission request.
								if (!PermissionUtil.checkAndRequest(MyCameraDetailActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3)) {
									// 尚未获得权限
									talkPermissionDenied = true;
									// Permission is missing, so the flag makes the coming UP skip
									// the whole talk teardown. The event still goes to the
									// detector so its gesture state stays consistent.
									return gestureDetector.onTouchEvent(event);
								}
								talkPermissionDenied = false;
								cancelHideControls();
								startTalk(false);
						}
						// Every event is passed to the detector. Long-press detection needs both
						// DOWN and UP, and that is what starts the talk thread.
						return gestureDetector.onTouchEvent(event);
					}
				});
				audioButton = (ImageButton) findViewById(R.id.btn_audio);
				audioButton.setOnClickListener(this);
				findViewById(R.id.btn_close_listen_talk).setOnClickListener(this);
				audioButton.setEnabled(CommonUtils.hasAudio(device));
				actionButton.setEnabled(CommonUtils.hasTalk(device));
				audioAecButton.setEnabled(CommonUtils.hasAudio(device));
				talkAecButton.setEnabled(CommonUtils.hasTalk(device));
			}

			// Mode 1 shows the echo-cancelling row and hides the plain one. Any other value,
			// including the initial -1, shows the plain row.
			if (1 == audioMode) {
				findViewById(R.id.ll_audio_talk_aec).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_audio_talk).setVisibility(View.GONE);
				if (CommonUtils.hasAudio(device)) {
					// The listen button stays disabled while isAudioEnable is true, and only when
					// the device has audio.
					audioAecButton.setEnabled(isAudioEnable ? false : true);
				}
			} else {
				findViewById(R.id.ll_audio_talk).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_audio_talk_aec).setVisibility(View.GONE);
				if (CommonUtils.hasAudio(device)) {
					audioButton.setEnabled(isAudioEnable ? false : true);
				}

			}

			if (audioPanel != null) {
				audioPanel.setLayoutParams(frameLayoutParams);
				audioPanel.setVisibility(View.VISIBLE);
			}
			if (mainPanel != null) {
				mainPanel.setVisibility(View.INVISIBLE);
			}
			return true;

		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
			return false;
		}

	}

	private void openDetailFragment() {
		Intent intent = new Intent(this, MyCameraDetailFragmentActivity.class);
		// Which extras are sent depends on the stream mode. For any other mode neither extra is
		// put, so the receiver must handle both being absent.
		int streamMode = CommonUtils.getStreamMode(device);
		if (streamMode == CameraInfo.LED_AND_NIGHT_LIGHT) {
			intent.putExtra("it_isOpenLed", actionCode);
			intent.putExtra("it_isOpenNightLight", deviceMode);
		} else if(streamMode == CameraInfo.NIGHT_LIGHT_ONLY){
			intent.putExtra("it_isOpenNightLight", deviceMode);
		}else if(streamMode == CameraInfo.LED_ONLY){
			intent.putExtra("it_isOpenLed", actionCode);
		}
		startActivity(intent);

	}

	//更新界面控件的状态
	private void updateControlsEnabled() {
		// 连接着设备才更新状态
		if (controlsReady && device.isConnected()) {
			updateOperViewsByType();
			// The audio entry is enabled when the device has audio, talk or both. The inner
			// buttons are null-checked because they exist only after the talk panel has been
			// inflated.
			if (!CommonUtils.hasAudio(device) && !CommonUtils.hasTalk(device)) {
				audioLayout.setEnabled(false);
				audioIcon.setEnabled(false);
			} else {
				audioLayout.setEnabled(true);
				audioIcon.setEnabled(true);
				// 有语音才设置状态
				if (audioButton != null) {
					audioButton.setEnabled(CommonUtils.hasAudio(device));
				}
				if (actionButton != null) {
					actionButton.setEnabled(CommonUtils.hasTalk(device));
				}
				if (audioAecButton != null) {
					audioAecButton.setEnabled(CommonUtils.hasAudio(device));
				}
				if (talkAecButton != null) {
					talkAecButton.setEnabled(CommonUtils.hasTalk(device));
				}
			}
			// The extra-left entry is enabled if any one of PTZ, zoom, the Amba model check or
			// focus applies.
			if (!CommonUtils.hasPtz(device) && !CommonUtils.hasZoom(device) && !CommonUtils.isAmbaModel(device) && !CommonUtils.hasFocus(device)) {
				extraLeftLayout.setEnabled(false);
				extraLeftIcon.setEnabled(false);
			} else {
				extraLeftLayout.setEnabled(true);
				extraLeftIcon.setEnabled(true);
			}
			if (!CommonUtils.hasRs485(device)) {
				bottomRightLayout.setEnabled(false);
				bottomRightIcon.setEnabled(false);
			} else {
				bottomRightLayout.setEnabled(true);
				bottomRightIcon.setEnabled(true);
			}
			if (CommonUtils.hasEnvironmentSensor(device)) {
				infrareLayout.setEnabled(true);
				imgRecord.setEnabled(true);
			} else {
				infrareLayout.setEnabled(false);
				imgRecord.setEnabled(false);
			}
			bottomMidLayout.setEnabled(true);
			bottomMidIcon.setEnabled(true);
			if (!CommonUtils.hasOddReserveFlag(device)) {
				bottomLayout.setEnabled(false);
				extraRightIcon.setEnabled(false);
			} else {
				bottomLayout.setEnabled(true);
				extraRightIcon.setEnabled(true);
			}
		}
	}

	private void setControlsEnabled(boolean b) {
		// Each view is null-checked because this can run before the layout or stubs have set it.
		if (audioLayout != null) {
			audioLayout.setEnabled(b);
		}
		if (audioIcon != null) {
			audioIcon.setEnabled(b);
		}
		if (extraLeftLayout != null) {
			extraLeftLayout.setEnabled(b);
		}
		if (extraLeftIcon != null) {
			extraLeftIcon.setEnabled(b);
		}
		if (bottomRightLayout != null) {
			bottomRightLayout.setEnabled(b);
		}
		if (bottomRightIcon != null) {
			bottomRightIcon.setEnabled(b);
		}
		if (bottomLayout != null) {
			bottomLayout.setEnabled(b);
		}
		if (extraRightIcon != null) {
			extraRightIcon.setEnabled(b);
		}
		if (layoutAudio != null) {
			layoutAudio.setEnabled(b);
		}
		if (imgMic != null) {
			imgMic.setEnabled(b);
		}
		if (liveControlLayout != null) {
			liveControlLayout.setEnabled(b);
		}
		if (fullscreenIcon != null) {
			fullscreenIcon.setEnabled(b);
		}
		if (infrareLayout != null) {
			infrareLayout.setEnabled(b);
		}
		if (imgRecord != null) {
			imgRecord.setEnabled(b);
		}
		if (bottomLeftIcon != null) {
			bottomLeftIcon.setEnabled(b);
		}
		if (bottomLeftLayout != null) {
			bottomLeftLayout.setEnabled(b);
		}
		if (bottomBar != null){
			bottomBar.setEnabled(b);
		}
		if (mirrorflipImage != null){
			mirrorflipImage.setEnabled(b);
		}
		if (bottomMidLayout != null) {
			bottomMidLayout.setEnabled(b);
		}
		if (bottomMidIcon != null) {
			bottomMidIcon.setEnabled(b);
		}
		// Disabling is applied to every view. Enabling is then narrowed by device capability, so
		// unsupported entries end up disabled again.
		if (b) {
			updateControlsEnabled();
		}
	}

	private void showConnecting() {
		hideControlViews();
		if (videoSurface != null) {
			videoSurface.setBackgroundResource(R.color.loading_color);
			Logger.info("MyCameraDetailActivity", "showConnectingView");
			videoSurface.connecting = true;
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if(connectingImage != null){
			connectingImage.setVisibility(View.VISIBLE);
		}
		if(connectingText != null){
			connectingText.setVisibility(View.VISIBLE);
		}
	}

	private void hideConnecting() {
		if (videoSurface != null) {
			videoSurface.setBackgroundResource(R.drawable.live_surface_default_view);
		}

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	//云台、变焦与聚焦按钮的按下和抬起处理
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (fullscreenArrow != null) {
						refreshStream();
					}
					//停止云台动作
					switch (v.getId()) {
						case R.id.btn_ptz_focusadd:
						case R.id.btn_ptz_focusreduce:
							focusAddButton.setSelected(false);
							focusReduceButton.setSelected(false);
							// Press sends focus code 1 or 0 and release sends 2 for both buttons,
							// so every press is paired with the same release.
							AppState.threadPool.submit(new PtzFocusRunnable(device, 2));
							break;
						case R.id.imgbtn_ptz_down:
						case R.id.imgbtn_ptz_up:
						case R.id.imgbtn_ptz_left:
						case R.id.imgbtn_ptz_right:
							// A direction release is sent when the device has PTZ or its ptz type
							// is 1, the same test used on press. All four directions send command
							// 9.
							if (CommonUtils.hasPtz(device) || device.getPtzType() == 1) {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 9));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control);
							}
							break;
						case R.id.imgbtn_ptz_zoomadd:
						case R.id.imgbtn_ptz_zoomreduce:
							lightButton.setSelected(false);
							btnIrMode.setSelected(false);
							// Zoom follows the same pairing: press sends 0 or 1, release sends 2.
							AppState.threadPool.submit(new PtzZoomRunnable(device, 2));
							break;
						case R.id.imgbtn_ptz_center:
							if (CommonUtils.hasPtz(device)) {
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control);
							}
							break;
						default:
							break;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// Press cancels the auto-hide, so the controls stay visible while a button is
					// held.
					animHidden = false;
					cancelHideControls();
					switch (v.getId()) {
						case R.id.btn_ptz_focusadd:
							if (device.isConnected()) {
								focusAddButton.setSelected(true);
								if (CommonUtils.hasFocus(device)) {
									AppState.threadPool.submit(new PtzFocusRunnable(device, 1));
								} else {
									ToastUtil.showResId(this, R.string.live_video_no_support);
								}
							} else {
								ToastUtil.showResId(this, R.string.live_video_conn_device);
							}
							break;
						case R.id.btn_ptz_focusreduce:
							if (device.isConnected()) {
								focusReduceButton.setSelected(true);
								if (CommonUtils.hasFocus(device)) {
									AppState.threadPool.submit(new PtzFocusRunnable(device, 0));
								} else {
									ToastUtil.showResId(this, R.string.live_video_no_support);
								}
							} else {
								ToastUtil.showResId(this, R.string.live_video_conn_device);
							}
							break;
						case R.id.imgbtn_ptz_up:
							if (!CommonUtils.hasPtz(device) && device.getPtzType() != 1) {
								ToastUtil.showResId(this, R.string.live_video_no_support);
							} else {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 0));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_up);
							}
							break;
						case R.id.imgbtn_ptz_down:
							if (!CommonUtils.hasPtz(device) && device.getPtzType() != 1) {
								ToastUtil.showResId(this, R.string.live_video_no_support);
							} else {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 1));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_down);
							}
							break;
						case R.id.imgbtn_ptz_left:
							if (!CommonUtils.hasPtz(device) && device.getPtzType() != 1) {
								ToastUtil.showResId(this, R.string.live_video_no_support);
							} else {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 2));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_left);
							}
							break;
						case R.id.imgbtn_ptz_right:
							if (!CommonUtils.hasPtz(device) && device.getPtzType() != 1) {
								ToastUtil.showResId(this, R.string.live_video_no_support);
							} else {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 3));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_right);
							}
							break;
						case R.id.imgbtn_ptz_center:
							// Center needs hasPtz alone. A ptz type of 1 is not enough here,
							// unlike the direction buttons.
							if (CommonUtils.hasPtz(device)) {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 8));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_center);
							} else {
								ToastUtil.showResId(this, R.string.live_video_no_support);
							}
							break;
						case R.id.imgbtn_ptz_zoomadd:
							if (device.isConnected()) {
								lightButton.setSelected(true);
								AppState.threadPool.submit(new PtzZoomRunnable(device, 0));
							} else {
								ToastUtil.showResId(this, R.string.live_video_conn_device);
							}
							break;
						case R.id.imgbtn_ptz_zoomreduce:
							if (device.isConnected()) {
								btnIrMode.setSelected(true);
								AppState.threadPool.submit(new PtzZoomRunnable(device, 1));
							} else {
								ToastUtil.showResId(this, R.string.live_video_conn_device);
							}
							break;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always consumes the event so this view keeps receiving the matching UP or CANCEL. An
		// exception is only printed, and true is still returned.
		return true;
	}

	private void requestSnapshot() {
		// Clears the detail-open flag and the cached bitmap before reconnecting, then shows the
		// connecting view on the UI thread.
		AppState.isCameraDetailOpen = false;
		AppState.cachedBitmap = null;
		Logger.info("MyCameraDetailActivity", "set  Global.snapBmp = null");
		if (statusText != null) {
			statusText.setText(device.getName());
		}
		showConnecting();
		AppState.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (device != null) {
					// The connect decision runs on the pool. Connect mode 2 only posts message
					// 1723 to the handler. Any other mode starts a ConnectTask with 1.
					if (device.getConnectMode() == 2) {
						Logger.info("MyCameraDetailActivity", "set  Global.snapBmp = 00000000000000000000000null");
						msgHandler.sendEmptyMessage(1723);
					} else {
						Logger.info("MyCameraDetailActivity", "set  Global.snapBmp = 111111111111111111111111null");
						new ConnectTask(device, 1, msgHandler).start();
					}
				}
			}
		});
	}

	private void checkSetupPermission() {
		// Ready and active are set before any check, so they stay set even on the error paths
		// below.
		device.setReady(true);
		device.setActive(true);
		if (adminRequired) {
			if (device.getUserRole() == UserRole.ADMIN) {
				// An admin with an empty password is sent to ModifyAccountActivity instead of
				// continuing.
				if (device.getPassword().equals("")) {
					Intent intent = new Intent();
					intent.setClass(this, ModifyAccountActivity.class);
					startActivity(intent);
				} else {
					updateOrientation();
				}
			} else {
				showErrorAndReset(R.string.fs_setup_permission_err);
			}
		} else {
			// When admin is not required, the reset runs with 0 rather than a message resource.
			showErrorAndReset(0);
		}
	}

	private boolean isAudioEnable = false;
	//控制音频按钮
	private void toggleAudio() {
		if (device.isConnected()) {
			// Stops only when audio is active and this button is selected. Starts only when audio
			// is inactive and the button exists and is not selected. Every other combination
			// returns without change.
			if (audioActive) {
				if (audioButton != null && audioButton.isSelected()) {
					stopTalkSession();
				} else {
					return;
				}
			} else {
				if (audioButton == null || audioButton.isSelected()) {
					return;
				}
				startAudio();
			}
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}

	}

	private void toggleAudioAec() {
		if (device.isConnected()) {
			if (audioActive) {
				// Same rules as toggleAudio, applied to the echo-cancelling button.
				if (audioAecButton != null && audioAecButton.isSelected()) {
					stopTalkSession();
				} else {
					return;
				}
			} else {
				if (audioAecButton == null || audioAecButton.isSelected()) {
					return;
				}
				startAudio();
			}
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}
	}

	//开启监听语音
	private void startAudio() {
		Logger.info("MyCameraDetailActivity", "  \ufffd\ufffd\u02bc\ufffd\ufffd\u01b5");
		ToastUtil.showText(this, getResources().getString(R.string.live_video_start_audio));
		// The result comes back through msgHandler. audioActive is not changed here.
		AppState.threadPool.submit(new AudioRunnable(device, true, msgHandler));
	}

}
