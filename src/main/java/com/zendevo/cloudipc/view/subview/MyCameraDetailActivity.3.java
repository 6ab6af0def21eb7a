package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltavia.sdk.CruiseMapList;
import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.daltavia.sdk.ResetPointList;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.handler.FosEventListener;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	private boolean musicRequestPending = false;

	/**
	 * While set, IR mode events are ignored
	 */
	private boolean irUpdating = false;

	private boolean musicSwitchPending = false;

	private int cruiseMapIndex = 0;

	/**
	 * Progress of the HD/SD seek bar
	 */
	private int hdsdValue = 0;

	/**
	 * Flip State  
	 */
	public int flipState = -1;

	/**
	 * Mirror State  
	 */
	public int mirrorState = -1;

	public int actionCode = -1;

	public int deviceMode = -1;

	/** 
	 * Task Refresh Interval (Second)
	 */
	private int refreshIntervalSeconds = 1;

	/**
	 * Current Stream Type  
	 */
	private int streamType = -1;

	/**
	 * Mirror Button  
	 */
	private Button mirrorButton = null;

	/**
	 * Flip Button  
	 */
	private Button flipButton = null;

	/**
	 * Current Camera  
	 */
	CameraInfo device = null;

	/**
	 * MessageCallback Handler
	 */
	private MessageHandler eventListener = new MessageHandler(
			new FosEventListener() {
				
				@Override
				public void onQueryResultEvent(FosEvet_Data event) {
					String result = new String(event.data);
					parseResult(result);
				}
				
				@Override
				public void onSdCardEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onTalkEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data)); 
				}
				
				@Override
				public void onSpeakEvent(FosEvet_Data event) { 
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				@Override
				public void onStreamTypeEvent(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", "onStreamTypeEventChg = " + result);
					// Stream details can only be resolved after onVideoParamEvent has stored a
					// parameter block; until then the event is ignored.
					if (!lastRecordText.equals("")) {
						try {
							// The offset 12 is the length of "<streamType>". For
							// "<streamType>1</streamType>" this yields "1". A missing tag makes
							// indexOf return -1, so substring throws and the catch below drops the
							// event.
							String type_str = result.substring(
									result.indexOf("<streamType>") + 12,
									result.indexOf("</streamType>"));
							streamType = Integer.parseInt(type_str);
							if (streamType >= 0) {
								String s = lastRecordText.substring(
										lastRecordText.indexOf("<resolution>") + 12,
										lastRecordText.indexOf("</resolution>"));
								// Resolution, bit rate and frame rate are each '&'-separated lists
								// with one entry per stream type, so streamType indexes all three.
								// With "<resolution>720&360</resolution>" and streamType 1, the
								// resolution is "360". An index past the list end throws and is
								// swallowed.
								String[] xArray = s.split("&");
								String b = lastRecordText.substring(
										lastRecordText.indexOf("<bitRate>") + 9,
										lastRecordText.indexOf("</bitRate>"));
								String[] bArray = b.split("&");
								String zhenlv = lastRecordText.substring(
										lastRecordText.indexOf("<frameRate>") + 11,
										lastRecordText.indexOf("</frameRate>"));
								String[] zhenlvArray = zhenlv.split("&");
								String resolution = xArray[streamType];
								String bitRate = bArray[streamType];
								String frameRate = zhenlvArray[streamType];
								selectResolution(resolution, bitRate, frameRate);
								Logger.info("MyCameraDetailActivity",
										"SDK \ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = " + hdsdValue);
								if (seekHdsd != null) {
									Logger.info("MyCameraDetailActivity",
											"sb_hdsd \ufffd\ufffd\ufffd\ufffd SDK \ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = "
											+ hdsdValue);
									seekHdsd.setProgress(hdsdValue);
								}
							}
						} catch (Exception e) {
						}
					}
				}
				
				@Override
				public void onNetStateEvent(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", result); 
				}
				
				@Override
				public void onOsdEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onPowerFreqEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onVideoParamEvent(FosEvet_Data event) {
					// The latest video parameter block is kept for onStreamTypeEvent, which reads
					// per-stream values from it.
					lastRecordText = new String(event.data); 
					updateStreamInfo();
				}
				
				@Override
				public void onMirrorFlipEvent(FosEvet_Data event) {
					String result = new String(event.data);
					try {
						// The offsets 10 and 8 are the lengths of "<isMirror>" and "<isFlip>". If
						// parsing fails, both states fall back to 0 without touching the buttons.
						mirrorState = Integer.parseInt(result.substring(
								result.indexOf("<isMirror>") + 10,
								result.indexOf("</isMirror>")));
						flipState = Integer.parseInt(result.substring(
								result.indexOf("<isFlip>") + 8,
								result.indexOf("</isFlip>"))); 
						
						if (mirrorButton != null) {
							mirrorButton.setSelected(mirrorState == 1);
						}
						if (flipButton != null) {
							flipButton.setSelected(flipState == 1);
						}
					} catch (Exception e) {
						mirrorState = 0;
						flipState = 0; 
					}
				}
				
				@Override
				public void onCruiseListEvent(FosEvet_Data event) {
					String content;
					try {
						// Cruise and preset names arrive GB2312-encoded, so the platform default
						// charset would garble non-ASCII names.
						content = new String(event.data, "GB2312");
						cruiseNames = parseCruiseNames(content);
						if (cruiseAdapter != null) {
							applyCruiseNames(cruiseNames);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onPresetListEvent(FosEvet_Data event) {
					String pointString;
					try {
						pointString = new String(event.data, "GB2312");
						presetNameList = parsePresetNames(pointString);
						if (presetAdapter != null) {
							applyPresetNames(presetNameList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onPresetChangedEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onInfraLedEvent(FosEvet_Data event) {
					// Suppresses device reports while the user's own IR change is in flight, so
					// the radio group doesn't jump back.
					if (irUpdating) {
						return;
					}
					String irString = new String(event.data);
					
					String ohg = irString;
					Logger.info("MyCameraDetailActivity", ohg);
					if (!TextUtils.isEmpty(ohg)) {
						// Order matters: mode 0 means auto and mode 2 means schedule. Only for any
						// other mode is <state> read, where 0 selects on and anything else selects
						// off.
						if ("0".equals(ohg.substring(
								ohg.indexOf("<mode>") + 6, ohg.indexOf("</mode>")))) {
							irMode = R.id.rb_ir_auto;
						} else if ("2".equals(ohg.substring(
								ohg.indexOf("<mode>") + 6, ohg.indexOf("</mode>")))) {
							irMode = R.id.rb_ir_schedule;
						} else if ("0".equals(ohg.substring(
								ohg.indexOf("<state>") + 7, ohg.indexOf("</state>")))) {
							irMode = R.id.rb_ir_on;
						} else {
							irMode = R.id.rb_ir_off;
						}

						if (irModeGroup != null) {
							irModeGroup.setCheckedId(irMode);
						}
					}

				}
				
				@Override
				public void onMotionEvent(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", result); 
				}
				
				@Override
				public void onVolumeEvent(FosEvet_Data event) {
					String pltString = new String(event.data); 
					if (!TextUtils.isEmpty(pltString)) {
						// The offset 8 is the length of "<volume>". A non-numeric value throws
						// NumberFormatException, which is not caught here.
						musicProgress = Integer.parseInt(pltString.substring(
								pltString.indexOf("<volume>") + 8, pltString.indexOf("</volume>")));
						if (musicSeekBar != null && musicProgress != null) {
							musicSeekBar.setProgress(musicProgress); 
						}
					}
				}
				
				@Override
				public void onAlarmEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));  
				}
				
				@Override
				public void onAudioAlarmEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onRebootEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onUpgradeEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				@Override
				public void onStateResultEvent(FosEvet_Data event) {
					String result = new String(event.data);
					handleStateResponse(result);
				}
				
				@Override
				public void onRecordAbortEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
				}
				
				@Override
				public void onRecordFailEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
				}
				
				@Override
				public void onDoorbellEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onHumanDetectEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onCloudEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				@Override
				public void onRecordStopEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					// Clearing recording ends the RecordThread loop at its next 5 s check.
					// Dropping the reference lets a later recording create a fresh thread.
					handler.sendEmptyMessage(1141);
					if (connectPending) {
						connectPending = false;
					}
					recording = false;
					recordThread = null;
					refreshRecordState();
				}
				
				@Override
				public void onRecordNoSpaceEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					ToastUtil.showResId(getApplicationContext(),
							R.string.live_video_not_enough_sdsize);
					stopRecord(false);
				}
				
				@Override
				public void onRecordErrorEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
					refreshRecordState();
				}
				
				@Override
				public void onSessionEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onProductAllInfoEvent(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.debug("MyCameraDetailActivity", "getEvent productAllInfo:" + result);
					if (TextUtils.isEmpty(result)) {
						AppState.currentCamera.setFirstAmbarellaFlag(-1);
						AppState.currentCamera.setSecondAmbarellaFlag(-1);
						AppState.currentCamera.setThirdAmbarellaFlag(-1);
					} else {
						try {
							// ambarellaFlag is a bit mask. Bits 0, 1 and 2 drive the first, second
							// and third flags, so state 5 gives 1, 0, 1. An empty reply sets all
							// three to -1, and a parse failure leaves them unchanged.
							int state = Integer.parseInt(result.substring(
									result.indexOf("<ambarellaFlag>") + 15,
									result.indexOf("</ambarellaFlag>")));

							if ((state & 1) == 0) {
								AppState.currentCamera.setFirstAmbarellaFlag(0);
							} else {
								AppState.currentCamera.setFirstAmbarellaFlag(1);
							}
							if ((state & 2) == 0) {
								AppState.currentCamera.setSecondAmbarellaFlag(0);
							} else {
								AppState.currentCamera.setSecondAmbarellaFlag(1);
							}
							if ((state & 4) == 0) {
								AppState.currentCamera.setThirdAmbarellaFlag(0);
							} else {
								AppState.currentCamera.setThirdAmbarellaFlag(1);
							}
						} catch (Exception e) {
						}
					}
				}
				
				@Override
				public void onWifiEvent(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data)); 
				}
			});

	/**
	 * Handler
	 */
	private LiveHandler handler = new LiveHandler(msgHandler, this);

	public boolean autoRotateEnabled = false;

	/**
	 * Whether the record thread keeps recording
	 */
	private boolean recording = false;
	
	private ViewStub cruisePanelStub;
	private ViewStub audioStub;
	private ViewStub audioTalkStub;
	private ViewStub audioPanelStub;
	private ViewStub musicStub;
	private ViewStub cruiseViewStub;

	private boolean isPtzEnabled = false;

	private boolean isSeekTracking = false;
	
	private boolean animHidden = true;

	private boolean adminRequired = false;

	/**
	 * Controller of Playing Video
	 */
	private LiveVideoFrame liveVideoFrame;

	private boolean isPaused = false;
	
	/**   
	 * Periodically reposts itself and asks the handler to refresh
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (aecDisabled) {
				handler.sendEmptyMessage(10087);
			}
			// Reposts itself before sending the refresh message, so the cycle continues every
			// refreshIntervalSeconds × 1000 ms (1 → 1000 ms) until the callbacks are removed.
			handler.postDelayed(refreshTask, refreshIntervalSeconds * 1000);
			Message message = handler.obtainMessage();
			message.what = 10086;
			handler.sendMessage(message);
		}
	};

	private Spinner cruiseSpinner;
	private ArrayList<String> presetNameList;
	private ArrayList<String> cruiseNames;
	private ArrayAdapter<String> cruiseAdapter;
	private ArrayAdapter<String> presetAdapter;
	private boolean connectPending = false;
	private SeekBar seekHdsd;
	private RelativeLayout liveControlLayout;
	public Integer musicProgress;
	private SeekBar musicSeekBar;
	private MusicPlayStateInfo musicState;
	private View cruiseView;
	private View bottomView;
	private View controlPanelView;
	private View audioView;
	private View audioPanelView;
	private ImageView fullscreenIcon;
	private ImageView actionIcon;
	private ImageView imgMirror;
	private View audioPanel;
	private View mirrorFlipLayout;
	private ViewStub mirrorFlipStub;
	private View contentView;
	/**
	 * Record Thread 
	 */
	private RecordThread recordThread;

	private int irMode = R.id.rb_ir_auto;
	private MultiLineRadioGroup irModeGroup;

	private boolean aecDisabled = false;

	private String lastRecordText = "";
	DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Consumes only the first BACK press, so the dialog can't be dismissed with BACK.
			// Repeats and other keys fall through.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	private String[] cruiseMapNames = null;
	private String[] presetNames = null;

	private void openVideo() {
		AppState.threadPool.submit(new Runnable() {
			public void run() {
				Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u01b5");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"streamType", Context.MODE_PRIVATE);
				// The stream type is stored per device id in the "streamType" preferences. When no
				// value is saved, type 1 is used.
				String type_str = sharedPreferences.getString(
						device.getDeviceId(), "");
				int type = 1;
				if ("".equals(type_str) || type_str == null) {
					type = 1;
				} else {
					type = Integer.parseInt(type_str);
				}
				device.setStreamType(type);
				int status = FosSdkJNI.OpenVideo(device.getHandle(),
						type, 3000);
				Logger
				.info(
						"MyCameraDetailActivity",
						(new StringBuilder())
								.append("\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\udabe\udebd\ufffd\ufffd\ufffd\ufffd ")
								.append(status)
								.append("|playCam.getStreamType()=")
								.append(
										device.getStreamType())
								.toString());
				// The open result is reported back through the handler with what = 10009, since
				// this runs on a pool thread.
				postResultMessage(status, 10009, null);
			}
		});
	}
	
	/**
	 * Rolls recordings over. Every 5 s it checks the current file. While the file exists and is
	 * under 250 MiB (262,144,000 bytes), recording continues. Otherwise it stops the current
	 * recording and, if at least 250 MiB of storage is free, starts a new file. The activity field
	 * must be set before start().
	 */
	private class RecordThread extends Thread {
		MyCameraDetailActivity activity;
		@Override
		public void run() {
			super.run();
			while (activity.recording) {
				SystemClock.sleep(5000L);
				if ((activity.recordFile.exists())
						&& (activity.recordFile.length() < 250L * 1024L * 1024L)) {
					continue;
				} else {
					AppState.threadPool.submit(new RecordRunnable(activity.device,
							false, "", activity.handler));
					if (SystemInfo.getAvailableStorage() < 250L * 1024L * 1024L) {
						ToastUtil
								.showResId(
										activity,
										R.string.live_video_not_enough_sdsize);
						activity.recording = false;
						activity.recordThread = null;
						// recording is now false, so the loop condition ends the thread and no new
						// file is started.
						continue;
					}
					// The directory and name are fetched again for the second RecordRunnable
					// rather than reusing recordFile, so both calls must return the same path.
					activity.recordDir = activity.getVideoDir();
					activity.recordName = activity.getRecordFileName();
					activity.recordFile = new File(activity.recordDir + activity.recordName);
					AppState.threadPool.submit(new RecordRunnable(activity.device,
							true, (new StringBuilder()).append(activity.getVideoDir())
									.append(activity.getRecordFileName()).toString(),
							activity.handler));
				}
			}
		}
	}

	private enum OpenState {
		INITING, OPENING, CLOSE_SUCCESS;
	}
	
	/** 
	 * Set Music Whether Play
	 * 
	 */
	private void setMusicPlaying(int flag) {
		// The music state is created lazily, so a reply arriving before any state was loaded still
		// has an object to update.
		if (musicState == null) {
			initMusicState();
		}
		// Any reply clears both pending flags, so a new play or switch request can be sent.
		musicSwitchPending = false;
		musicRequestPending = false;

		if (flag == 1) {
			if (imgMirror != null) {
				imgMirror.setSelected(true);
			}
			musicState.isPlaying = 1;
		} else {
			if (imgMirror != null) {
				imgMirror.setSelected(false);
			}
			musicState.isPlaying = 0;
		}
	}

	private void initMusicState() {
		musicState = new MusicPlayStateInfo();
		musicState.index = 0;
		musicState.isPlaying = 0;
		musicState.listName = "default";
		// Defaults for a fresh state: first track, not playing, list "default", mode 3, no tracks.
		musicState.mode = 3;
		musicState.musicTotal = 0;
	}

	private void applyCruiseMaps(Message msg) {
		// The cruise selection starts at the first entry every time a new list arrives.
		cruiseMapIndex = 0;
		CruiseMapList cruiseMaps = (CruiseMapList) msg.obj;
		if (cruiseMaps != null
				&& cruiseMaps.cruiseMapCnt > 0
				&& cruiseMaps.cruiseMapName != null
				&& cruiseMaps.cruiseMapName.length > 0) {
			cruiseMapNames = cruiseMaps.cruiseMapName;
			// Known cruise names "Vertical" and "Horizontal" are shown localized, and others are
			// shown as sent. cruiseMapNames keeps the raw names at the same indices for use with
			// the device.
			String names[] = new String[cruiseMaps.cruiseMapCnt];
			for (int j = 0; j < cruiseMaps.cruiseMapName.length; j++) {
				String s = cruiseMaps.cruiseMapName[j];
				if (s.equals("Vertical")) {
					names[j] = getResources().getString(
							R.string.live_video_cruise_vertical);
				} else if (s.equals("Horizontal")) {
					names[j] = getResources().getString(
							R.string.live_video_cruise_horizontal);
				} else {
					names[j] = s;
				}
			}
			setCruiseAdapter(names);
		} else {
			 onCruiseMapsEmpty();
		}
	}

	private void setCruiseAdapter(final String names[]) {
		if (names != null && names.length > 0) {
			cruiseAdapter = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, names) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					// The row view is reused when available and inflated only on the first use.
					if (convertView == null) {
						convertView = LayoutInflater.from(
								MyCameraDetailActivity.this).inflate(
								R.layout.drop_down_item, null);
					}
					TextView textView = (TextView) convertView
							.findViewById(R.id.drop_down_text);
					ImageView imageView = (ImageView) convertView
							.findViewById(R.id.drop_down_checked_image);
					textView.setText(names[position]);
					// The check mark is shown on the row whose display text equals the current
					// selection. Duplicate names would all be marked.
					if (cruiseSpinner.getSelectedItem().equals(names[position])) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
					return convertView;
				}
			};
			cruiseSpinner.setAdapter(cruiseAdapter);
		}
	}

	private void applyCruiseNames(ArrayList<String> cruiseNames) {
		if (cruiseNames != null && cruiseNames.size() > 0) {
			String[] name = new String[cruiseNames.size()];
			// Raw names and display names share indices, so a spinner position maps back to the
			// name the device knows.
			cruiseMapNames = new String[cruiseNames.size()];
			for (int j = 0; j < cruiseNames.size(); j++) {
				String s = cruiseNames.get(j);
				cruiseMapNames[j] = s;
				if (s.equals("Vertical")) {
					name[j] = getResources().getString(
							R.string.live_video_cruise_vertical);
				} else if (s.equals("Horizontal")) {
					name[j] = getResources().getString(
							R.string.live_video_cruise_horizontal);
				} else {
					name[j] = s;
				}
			}
			setCruiseAdapter(name);
		}
	}

	private void applyPresetPoints(Message msg) {
		ResetPointList resetPoints = (ResetPointList) msg.obj;
		if (resetPoints != null
				&& resetPoints.pointCnt > 0
				&& resetPoints.pointName != null
				&& resetPoints.pointName.length > 0) {
			// Raw preset names are kept. The four edge keys are shown as localized labels at the
			// same positions.
			presetNames = resetPoints.pointName;
			String names[] = new String[resetPoints.pointName.length];
			for (int j = 0; j < resetPoints.pointName.length; j++) {
				String s = resetPoints.pointName[j];
				if (s.equals(AppConstants.topMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_top);
				} else if (s.equals(AppConstants.bottomMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_bottom);
				} else if (s.equals(AppConstants.leftMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_left);
				} else if (s.equals(AppConstants.rightMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_right);
				} else {
					names[j] = s;
				}
			}
			setupChannelSpinner(names);
		}
	}

	private void applyPresetNames(ArrayList<String> presetNames) {
		if (presetNames != null && presetNames.size() > 0) {
			this.presetNames = new String[presetNames.size()];
			String[] names = new String[presetNames.size()];
			for (int j = 0; j < presetNames.size(); j++) {
				// The raw names are copied so a selected position can be sent back using the
				// device's own name.
				this.presetNames[j] = presetNames.get(j);
				String s = presetNames.get(j);
				if (s.equals(AppConstants.topMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_top);
				} else if (s.equals(AppConstants.bottomMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_bottom);
				} else if (s.equals(AppConstants.leftMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_left);
				} else if (s.equals(AppConstants.rightMostKey)) {
					names[j] = getResources().getString(
							R.string.live_video_preset_right);
				} else {
					names[j] = s;
				}
			}
			setupChannelSpinner(names);
		}
	}
}
