package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.extend.AudioRecordThread;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.userwidget.AlertDialog2;
import android.content.Intent;
import android.os.Message;
import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.ResetPointList;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.InfraLedMode;
import com.zendevo.cloudipc.task.FirmwareUpdateRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.daltavia.sdk.CruiseMapList;
import com.daltavia.sdk.FosEvet_Data;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.handler.FosEventListener;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraStatus;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.widget.RadioButton;
import com.zendevo.cloudipc.task.InfraLedRunnable;
import com.zendevo.cloudipc.userwidget.CameraListDialog;
import com.zendevo.cloudipc.util2.AndroidUtils;
import com.zendevo.cloudipc.util2.PermissionUtil;
import android.os.Vibrator;
import android.view.MotionEvent;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.task.AudioRunnable;
import com.zendevo.cloudipc.task.PtzCmdRunnable;
import com.zendevo.cloudipc.task.PtzFocusRunnable;
import com.zendevo.cloudipc.task.PtzZoomRunnable;
import android.os.Environment;
import com.zendevo.cloudipc.extend.AudioPlayThread2;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.task.TalkRunnable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.daltavia.sdk.VideoStreamParam;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.util2.BitmapUtil;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.lang.ref.WeakReference;

/**
 * Live-view screen for one camera. It handles clicks, touches and seek-bar releases. Native SDK
 * calls run on AppState.threadPool or on their own threads, and their results come back through
 * the handler.
 * Suppresses lint's API-level warnings for every member of this class.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, android.widget.SeekBar.OnSeekBarChangeListener {

	/**
	 * 250 * 1024 * 1024 = 262,144,000 bytes. RecordThread stops recording once free storage falls
	 * below this, and toggleRecord refuses to start below the same number, which it writes as the
	 * literal 262144000.
	 */
	private static final long MIN_FREE_SPACE_BYTES = 250L * 1024L * 1024L; // 250 MB

	// Rolls the recording over to a new file whenever the current one is missing or has
	// reached the size limit, and stops recording when free storage runs low.
	private class RecordThread extends Thread {

		/**
		 * Wakes every 5 seconds for as long as recording stays true. stopRecord, stopLive,
		 * resetRecordIcon and event 256 clear that flag from other paths, so the loop ends on its
		 * first check after any of them runs, at most one sleep later.
		 */
		@Override
		public void run() {
			super.run();
			while (recording) {
				// wait 5 secs
				SystemClock.sleep(5000);
				// A rollover is due when the file has gone or has reached 262,144,000 bytes. For
				// example, a file at 262,200,000 bytes triggers it on the next 5 second check, so
				// files can end slightly above the limit.
				if (!recordFile.exists() || recordFile.length() >= 250 * 1024 * 1024) {

					// Queues a stop (flag false, empty path) so the camera closes the current file
					// before anything new is started or recording ends.
					AppState.threadPool.submit(new RecordRunnable(device, false, "", handler));

					// The free-space check comes after the stop request, so a full disk ends
					// recording cleanly instead of opening a new file that could not grow.
					if (com.zendevo.cloudipc.util.SystemInfo.getAvailableStorage() < MIN_FREE_SPACE_BYTES) {
						com.zendevo.cloudipc.util.ToastUtil.showResId(MyCameraDetailActivity.this, com.yale.homeview.R.string.live_video_not_enough_sdsize);
						recording = false;
						// With recordThread null again, onCode10017Succ may start a fresh loop the
						// next time recording starts.
						recordThread = null;
					} else {
						// The fields are refreshed before the start request so the next pass of
						// the loop polls the size of the new file, not the closed one.
						recordDir = getVideoDir();
						recordName = getRecordFileName();
						recordFile = new File(recordDir + recordName);
						// Starts the next file through the same RecordRunnable path used by
						// startRecord; the camera's reply comes back through the handler like any
						// other record start.
						AppState.threadPool.submit(new RecordRunnable(device, true, getVideoDir() + getRecordFileName(), handler));
					}
				}
			}
		}
	}

	/**
	 * Panel views and stub references follow; each panel stays null until its show method inflates
	 * the stub on first use, which is why most later code null-checks them.
	 */
	private View cruiseView;
	private ViewStub cruiseViewStub;
	private View mirrorFlipLayout;
	private ViewStub mirrorFlipStub;
	private RelativeLayout speakerLayout;
	private ImageView speakerImage;
	private RelativeLayout talkLayout;
	private ImageView talkImage;
	private RelativeLayout snapLayout;
	private ImageView snapImage;
	private RelativeLayout recordLayout;
	private ImageView recordImage;
	private RelativeLayout ptzLayout;
	private ImageView ptzImage;
	private RelativeLayout presetLayout;
	private ImageView presetImage;
	private RelativeLayout cruiseLayout;
	private ImageView cruiseImage;
	private RelativeLayout irLayout;
	private ImageView irImage;
	private RelativeLayout qualityLayout;
	private ImageView qualityImage;
	private RelativeLayout mirrorLayout;
	private ImageView mirrorImage;
	/**
	 * Screen width by two cells high, built in initButtonLayouts; every show method applies it to
	 * its panel so the panel covers exactly the area of mainPanel it replaces.
	 */
	FrameLayout.LayoutParams frameLayoutParams;
	private ImageView settingImage;
	/**
	 * Non-null while a rollover loop has been started; onCode10017Succ starts a new RecordThread
	 * only when this is null, and stopRecord, resetRecordIcon and event 256 set it back to null.
	 */
	private RecordThread recordThread;
	private EditText inputEdit;
	private Button moreButton;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageButton resetButton;
	private MultiLineRadioGroup streamGroup;
	private ImageButton ptzUpButton;
	private ImageButton ptzDownButton;
	private ImageButton ptzLeftButton;
	private ImageButton ptzRightButton;
	private LinearLayout ptzButtonsLayout;
	private ImageButton focusNearButton;
	private ImageButton focusFarButton;
	private ImageButton addPresetButton;
	private ImageButton deletePresetButton;
	private ImageButton goPresetButton;
	private Spinner presetSpinner;
	private ImageButton addCruiseButton;
	private ImageButton deleteCruiseButton;
	private ImageButton startCruiseButton;
	private Spinner cruiseSpinner;
	private ImageButton stopCruiseButton;
	private ImageButton closePanelButton;
	private ImageView backImage;
	private ImageView fullscreenImage;
	private ArrayList<String> cruiseList;
	private SeekBar volumeSeekBar;
	private ArrayAdapter<String> presetAdapter;
	private ArrayAdapter<String> cruiseAdapter;
	private TextView musicNameText;
	private ImageView musicPlayImage;
	private int orientation;
	private AlertDialog2 alertDialog;
	RelativeLayout recordingLayout;
	private ImageView recordingImage;
	Chronometer chronoRecord;
	private Animation loadingAnimation;
	private LinearInterpolator interpolator;
	private FrameLayout loadingLayout;
	TextView statusText;
	private SeekBar seekHdsd;
	private LinearLayout seekLayout;
	private TextView seekValueText;
	private GestureDetector gestureDetector;
	private MusicPlayStateInfo musicPlayState;
	private ArrayList<String> presetList;
	public Integer streamIndex;
	private LiveVideoFrame liveVideoFrame;
	private View mainPanel;
	private RelativeLayout.LayoutParams videoLayoutParams;
	private FrameLayout videoFrameLayout;
	private VideoSurfaceView videoSurfaceView;
	private View bottomView;
	private ViewStub musicStub;
	private View audioStatusView;
	private ViewStub audioStub;
	private ViewStub audioTalkStub;
	private View audioPanelView;
	private ViewStub audioPanelStub;
	private View cruisePanelView;
	private ViewStub cruisePanelStub;
	/**
	 * Both buttons are created by showMirrorFlipPanel and stay null until that panel has been
	 * opened once, so event 5 and resetControlStates check them before use.
	 */
	private Button mirrorButton = null, flipButton = null;
	private Dialog progressDialog = null;

	/**
	 * The camera shown on this screen. onCreate takes it from AppState.currentCamera and
	 * switchDevice replaces it; almost every SDK call uses its handle, and the login callbacks
	 * compare its id with the camera in a reply.
	 */
	com.zendevo.cloudipc.model.CameraInfo device = null;

	private boolean talking = false;
	private boolean listening = false;
	private OpenState talkState = OpenState.INITING;
	private OpenState audioState = OpenState.INITING;
	private boolean mirrored = false;
	private boolean flipped = false;
	private boolean firstLoad = true;
	/**
	 * True while the landscape layout is applied. Only showFullScreenViews sets it and only
	 * showNotFullScreenViews clears it; updateOrientation reads it to avoid re-applying the same
	 * layout.
	 */
	private boolean fullscreen = false;
	private boolean ptzVisible = false;
	private boolean presetVisible = false;

	private String[] cruiseMapNames = null;
	private String[] presetNames = null;

	private AudioRecordThread talkThread = null;

	/**
	 * recordDir + recordName is the path of the file being written, and recordFile points at it so
	 * RecordThread can poll its existence and size.
	 */
	private String recordDir = "";
	private String recordName = "";
	private File recordFile = null;
	/**
	 * Keeps RecordThread looping. startRecord sets it; stopRecord, stopLive, resetRecordIcon,
	 * toggleRecord's refusals and event 256 clear it.
	 */
	private boolean recording = false;
	private boolean controlsVisible = true;
	private int retryCount = 0;
	private String inputText = "";
	private boolean videoOpened = false;
	private boolean audioOpened = false;
	private int selectedPreset = -1;
	private int ptzCommand = -1;
	private boolean hdMode = false;
	public int videoWidth = -1;
	public int videoHeight = -1;
	public int screenWidth = -1;
	public int screenHeight = -1;
	private int seekProgress = 0;
	private int streamChannel = 1;
	private boolean ptzMoving = false;
	private boolean zooming = false;
	private boolean focusing = false;
	private boolean musicPlaying = false;

    private RelativeLayout controlBarLayout;
    private ImageView audioIcon;
    private RelativeLayout audioLayout;
    private ImageView talkIcon;
    private ImageView snapIcon;
    private ImageView recordIcon;
    private ImageView mirrorIcon;
    private RelativeLayout flipLayout;
    private ImageView presetIcon;
    private Button actionButton;
    private MultiLineRadioGroup irModeGroup;
    private ImageButton musicButton;
    private ImageView fullscreenIcon;
    private ImageView exitFullscreenIcon;
    private ImageView flowImage;
    private SeekBar musicSeekBar;
    private LinearLayout layoutStatus;
    private MusicPlayStateInfo musicState;
    public Integer musicProgress;
    private View controlPanelView;
    private VideoSurfaceView videoSurface;
    private ViewStub zoomStub;
    /**
     * True from the camera's listen confirmation (onCode10011Succ) until its stop confirmation or
     * stopLive. toggleAudio reads it to choose start or stop, startTalk reads it to pause
     * playback, and message 1120 restarts local playback when it is still set.
     */
    private boolean audioActive = false;
    private boolean talkActive = false;
    /**
     * Set while a recording is running: toggleRecord flips it after a start or stop,
     * onCode10017Succ sets it and onCode10018Succ clears it. refreshTask blinks the recording dot
     * through message 10087 while it is true, and stopLive uses it to force a stop.
     */
    private boolean aecDisabled = false;
    /**
     * When true, onCode10237Succ drops the duplex check result, so audioMode stays as it was and
     * no echo-cancel threads start.
     */
    private boolean ignoreTalkMode = false;
    /**
     * Cleared in onStop and by the two title-bar navigate buttons, set again in onResume. Login
     * and duplex callbacks only act while it is true, so replies arriving for a screen in the
     * background change no UI.
     */
    private boolean activeCam = true;
    /**
     * Last payload of event 6. The stream-type handlers cut the resolution, bitRate and frameRate
     * lists out of it and do nothing while it is empty.
     */
    private String lastRecordText = "";

    /**
     * Blocks a second snapshot tap until either onCode10016Succ/Fail or the cached-bitmap branch
     * of message 1122 clears it.
     */
    private boolean snapping = false;
    /**
     * Set by message 1120 once video is running and cleared in stopLive; updateControlsEnabled
     * does nothing while it is false.
     */
    private boolean controlsReady = false;

    /**
     * Last confirmed quality slider position, 0 to 100. selectResolution derives it from the
     * camera's settings, onCode10045Succ accepts a new slider value, and onCode10045Fail moves the
     * slider back to it.
     */
    private int hdsdValue = 0;
    /**
     * Main stream index reported by the camera, used to pick an entry from the '&'-separated lists
     * in lastRecordText. It is -1 until known, and the slider task sends 0 when it lies outside
     * 0..3.
     */
    private int streamType = -1;
    /**
     * Duplex voice mode from checkDuplexVoice. Mode 1 selects the echo-cancel path (the Aec SDK
     * calls, the aec buttons and the two threads from startAecTalk); any other value uses
     * AudioPlayThread2 and AudioRecordThread. stopLive resets it to -1.
     */
    private int audioMode = -1;

    /**
     * Both start at -1 and are filled by the 10227 and 10225 replies; openDetailFragment passes
     * them on as extras without checking whether a reply arrived.
     */
    public int ledState = -1;
    public int nightLightState = -1;

    /**
     * Radio button id of the last IR mode the camera confirmed. The failure callbacks check it
     * back into irModeGroup, undoing the optimistic check done in onClick, and showIrPanel checks
     * it on every open.
     */
    private int irMode = R.id.rb_ir_auto;
    /**
     * Callbacks for tagged results. Each method number matches a tag that this class passes to
     * postResultMessage or writes to arg1 itself, for example 10009 from openVideo and 10237 from
     * checkDuplexVoice, with Succ and Fail splitting on the reply.
     */
    private MessageCallback msgHandler = new MessageCallback()
    {
        // Shows the recording strip and starts the chronometer from zero, marks recording in
        // aecDisabled, and starts a RecordThread to roll files over unless one is already looping.
        @Override
        public void onCode10017Succ(Message msg)
        {
          // onRecordStop sets INVISIBLE and onOpenVideoFail GONE.
          MyCameraDetailActivity.this.recordingLayout.setVisibility(View.VISIBLE);
          MyCameraDetailActivity.this.flowImage.setVisibility(View.VISIBLE);
          // Resetting the base to now makes the tick listener count from 00:00:00.
          MyCameraDetailActivity.this.chronoRecord.setBase(SystemClock.elapsedRealtime());
          MyCameraDetailActivity.this.chronoRecord.start();
          MyCameraDetailActivity.this.aecDisabled = true;
          // RecordThread re-sends start requests on each rollover; this check keeps those replies
          // from starting a second loop while the first still runs.
          if (MyCameraDetailActivity.this.recordThread == null) {
            MyCameraDetailActivity.this.recordThread = new RecordThread();
            MyCameraDetailActivity.this.recordThread.start();
          }
        }

        // Hides the recording strip, zeroes and stops the chronometer and clears aecDisabled,
        // which also stops refreshTask's blinking of the dot.
        @Override
        public void onCode10018Succ(Message msg)
        {
          MyCameraDetailActivity.this.recordingLayout.setVisibility(View.INVISIBLE);
          MyCameraDetailActivity.this.flowImage.setVisibility(View.INVISIBLE);
          MyCameraDetailActivity.this.chronoRecord.setBase(SystemClock.elapsedRealtime());
          MyCameraDetailActivity.this.chronoRecord.stop();
          MyCameraDetailActivity.this.aecDisabled = false;
        }

        // Talk is running on the camera: both talk buttons show selected. In echo-cancel mode the
        // native echo-cancel talk is opened only after this confirmation.
        @Override
        public void onCode10013Succ(Message msg)
        {
          MyCameraDetailActivity.this.talkActive = true;
          if (MyCameraDetailActivity.this.actionButton != null) {
            MyCameraDetailActivity.this.actionButton.setSelected(true);
          }
          if (MyCameraDetailActivity.this.talkAecButton != null) {
            MyCameraDetailActivity.this.talkAecButton.setSelected(true);
          }
          if (1 == MyCameraDetailActivity.this.audioMode)
            FosSdkJNI.AecOpenTalk();
        }

        // Puts the hold button back to idle with its hold prompt and deselects the aec talk
        // button, so a new press or toggle starts from a clean state.
        @Override
        public void onCode10013Fail(Message msg)
        {
          ToastUtil.showCenteredResId(MyCameraDetailActivity.this, R.string.live_video_start_talk_fail);
          if (MyCameraDetailActivity.this.actionButton != null)
          {
            MyCameraDetailActivity.this.actionButton.setSelected(false);
            MyCameraDetailActivity.this.actionButton.setText(R.string.live_video_hold_talk_tip);
          }
          if (MyCameraDetailActivity.this.talkAecButton != null) {
            MyCameraDetailActivity.this.talkAecButton.setSelected(false);
          }
          MyCameraDetailActivity.this.talkActive = false;
        }

        // Only the aec button is reset here; the hold button is reset by its own touch listener
        // when the finger lifts.
        @Override
        public void onCode10014Succ(Message msg)
        {
          MyCameraDetailActivity.this.talkActive = false;
          if (MyCameraDetailActivity.this.talkAecButton != null) {
            MyCameraDetailActivity.this.talkAecButton.setSelected(false);
          }
          if (1 == MyCameraDetailActivity.this.audioMode)
            FosSdkJNI.AecCloseTalk();
        }

        // Reply from checkDuplexVoice, which puts the camera in obj and the mode in arg2. It is
        // ignored when the screen is inactive, when ignoreTalkMode is set, or when it belongs to a
        // camera other than the one now shown, as after switchDevice.
        @Override
        public void onCode10237Succ(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if ((camera == null) || (!MyCameraDetailActivity.this.activeCam) || (!MyCameraDetailActivity.this.device.getId().equals(camera.getId())) || (MyCameraDetailActivity.this.ignoreTalkMode))
            return;
          int mode = msg.arg2;
          MyCameraDetailActivity.this.audioMode = mode;
          // Mode 1 starts the two echo-cancel threads straight away, before any talk button is
          // pressed; stopLive later waits for them to finish.
          if (1 == mode)
            MyCameraDetailActivity.this.startAecTalk();
        }

        // SetVideoStreamParam was refused, so the slider moves back to the last confirmed position
        // instead of showing a quality the camera does not use.
        @Override
        public void onCode10045Fail(Message msg)
        {
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + (Integer)msg.obj + "  \ufffd\ufffd\ufffd\ufffd \u02a7\ufffd\ufffd, \ufffd\ufffd\ufffd\u00fb\ufffd\u05ae\u01f0\ufffd\ufffd hdsdValue =" + MyCameraDetailActivity.this.hdsdValue);
          MyCameraDetailActivity.this.seekHdsd.setProgress(MyCameraDetailActivity.this.hdsdValue);
        }

        // The slider value the user released becomes the confirmed value that later failures roll
        // back to.
        @Override
        public void onCode10045Succ(Message msg)
        {
          MyCameraDetailActivity.this.hdsdValue = MyCameraDetailActivity.this.seekHdsd.getProgress();
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + (Integer)msg.obj + "  \ufffd\ufffd\ufffd\ufffd \ufffd\u0279\ufffd, \ufffd\ufffd\u00bc\ufffd\u00b5\ufffd hdsdValue =" + MyCameraDetailActivity.this.hdsdValue);
        }

        @Override
        public void onCode10011Succ(Message msg)
        {
          // Audio is started before audioActive is set, so the flag is true only after startAudioPlayback
          // returns.
          MyCameraDetailActivity.this.startAudioPlayback();
          MyCameraDetailActivity.this.audioActive = true;
        }

        // Listen could not start: all three listen controls are deselected so toggleAudio and
        // toggleAudioAec see the idle state on the next tap.
        @Override
        public void onCode10011Fail(Message msg)
        {
          ToastUtil.showCenteredResId(MyCameraDetailActivity.this, R.string.live_video_start_audio_fail);
          if (MyCameraDetailActivity.this.audioButton != null) {
            MyCameraDetailActivity.this.audioButton.setSelected(false);
          }
          if (MyCameraDetailActivity.this.audioIcon != null) {
            MyCameraDetailActivity.this.audioIcon.setSelected(false);
          }
          if (MyCameraDetailActivity.this.audioAecButton != null) {
            MyCameraDetailActivity.this.audioAecButton.setSelected(false);
          }
          MyCameraDetailActivity.this.audioActive = false;

          Logger.error("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\u01b5\u02a7\ufffd\ufffd............");
        }

        // Local playback is stopped first, then the flag cleared, matching the start order in
        // onCode10011Succ.
        @Override
        public void onCode10012Succ(Message msg)
        {
          MyCameraDetailActivity.this.stopAudioPlayback();
          MyCameraDetailActivity.this.audioActive = false;
        }

        @Override
        public void onCode10012Fail(Message msg)
        {
          Logger.error("MyCameraDetailActivity", "\ufffd\u0631\ufffd\ufffd\ufffd\u01b5\u02a7\ufffd\ufffd............");
        }

        // 10227 comes from loadLedEnableState and 10225 from loadNightLightState; each carries the
        // Integer passed to the SDK call in obj.
        @Override
        public void onCode10227Succ(Message msg)
        {
          MyCameraDetailActivity.this.ledState = ((Integer)msg.obj).intValue();
        }

        @Override
        public void onCode10225Succ(Message msg)
        {
          MyCameraDetailActivity.this.nightLightState = ((Integer)msg.obj).intValue();
        }

        public void onMirrorStateSet(Message msg)
        {
          MyCameraDetailActivity.this.mirrorState = ((Integer)msg.obj).intValue();
        }

        public void onFlipStateSet(Message msg)
        {
          MyCameraDetailActivity.this.flipState = ((Integer)msg.obj).intValue();
        }

        // Music volume change failed: the slider returns to the last confirmed musicProgress.
        @Override
        public void onCode10224Fail(Message msg)
        {
          if (MyCameraDetailActivity.this.musicSeekBar != null)
          {
            Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\u02a7\ufffd\ufffd:" + MyCameraDetailActivity.this.musicProgress);
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
          }
        }

        // The volume sent from onStopTrackingTouch comes back in obj and becomes the confirmed
        // level shown on the slider.
        @Override
        public void onCode10224Succ(Message msg)
        {
          MyCameraDetailActivity.this.musicProgress = ((Integer)msg.obj);
          Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + MyCameraDetailActivity.this.musicProgress);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        // Reading the volume failed: a message is shown and the slider keeps the last confirmed
        // level.
        @Override
        public void onCode10078Fail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_set_volume_fail);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        // GetAudioVolume's output Integer arrives in obj and becomes both the confirmed level and
        // the slider position.
        @Override
        public void onCode10078Succ(Message msg)
        {
          MyCameraDetailActivity.this.musicProgress = ((Integer)msg.obj);
          Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + MyCameraDetailActivity.this.musicProgress);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        // A value of 0 resets the IR group to Auto and records that as confirmed. Any other value
        // asks the camera for its device state again on the pool and posts it as 10128, which
        // stores it on the device.
        @Override
        public void onCode10133Succ(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 0) {
            MyCameraDetailActivity.this.irModeGroup.check(R.id.rb_ir_auto);
            MyCameraDetailActivity.this.irMode = MyCameraDetailActivity.this.irModeGroup.getCheckedRadioButtonId();
          }
          else
          {
            // The state request runs on the pool because GetDevState blocks for up to 1500 ms.
            AppState.threadPool.submit(new Runnable()
            {
              @Override
              public void run() {
                DevState state = new DevState();
                int result = FosSdkJNI.GetDevState(MyCameraDetailActivity.this.device.getHandlerNO(), 1500, state);
                MyCameraDetailActivity.this.postResultMessage(result, 10128, state);
              }
            });
          }
        }

        @Override
        public void onCode10133Fail(Message msg)
        {
          MyCameraDetailActivity.this.irModeGroup.check(R.id.rb_ir_auto);
        }

        // Play (10205) and next (10206) both mark music as playing; stop (10207) marks it stopped.
        // setMusicPlaying also updates the play button.
        @Override
        public void onCode10205Succ(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(1);
        }

        @Override
        public void onCode10207Succ(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(0);
        }

        @Override
        public void onCode10206Succ(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(1);
        }

        // Replaces musicState with the camera's own state, so the next play tap sends that state
        // back to SetMusicPlayStart and the button shows what the camera reports.
        @Override
        public void onCode10204Succ(Message msg)
        {
          MyCameraDetailActivity.this.musicState = ((MusicPlayStateInfo)msg.obj);
          MyCameraDetailActivity.this.setMusicPlaying(MyCameraDetailActivity.this.musicState.isPlaying);
        }

        @Override
        public void onCode10204Fail(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(0);
        }

        // PTZDelPresetPoint fills the remaining list, so the spinner is rebuilt from the camera's
        // answer rather than by removing the entry locally.
        @Override
        public void onCode10118Succ(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        // The reply's result code chooses the message: codes 3 and 4 each have their own text, any
        // other code and a missing list show the generic delete failure.
        @Override
        public void onCode10118Fail(Message msg)
        {
          ResetPointList status = (ResetPointList)msg.obj;
          if (status != null) {
            switch (status.result)
            {
            case 3:
              ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_preset_point_on_start);
              break;
            case 4:
              ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_preset_point_in_cruise_map);
              break;
            default:
              ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_del_preset_point_fail);
            }
          } else
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_del_preset_point_fail);
        }

        // PTZAddPresetPoint returns the whole list including the new point, so the spinner is
        // rebuilt from it.
        @Override
        public void onCode10117Succ(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        @Override
        public void onCode10117Fail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_add_preset_point_fail);
        }

        // Reply to fetchPresetPoints; a failure calls it again, and the shared cruiseMapIndex
        // counter limits how often that can repeat.
        @Override
        public void onCode10120Succ(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        @Override
        public void onCode10120Fail(Message msg)
        {
          MyCameraDetailActivity.this.fetchPresetPoints();
        }

        // Reply to fetchCruiseMaps; applyCruiseMaps also resets cruiseMapIndex, which restores the
        // retry budget of both fetches.
        @Override
        public void onCode10121Succ(Message msg)
        {
          MyCameraDetailActivity.this.applyCruiseMaps(msg);
        }

        @Override
        public void onCode10121Fail(Message msg)
        {
          MyCameraDetailActivity.this.fetchCruiseMaps();
        }

        // Only a reply for Auto (arg2 equal to InfraLedMode.AUTO's ordinal) is recorded here; for
        // any other mode irSetting stays set and event 4 keeps being ignored.
        @Override
        public void onCode10134Succ(Message msg)
        {
          if (msg.arg2 == InfraLedMode.AUTO.ordinal())
          {
            MyCameraDetailActivity.this.irMode = R.id.rb_ir_auto;
            MyCameraDetailActivity.this.irSetting = false;
          }
        }

        // Moves the radio group back to the last confirmed mode and lets event 4 update it again.
        @Override
        public void onCode10134Fail(Message msg)
        {
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        // Each mode's success records its radio id as confirmed and clears irSetting; each failure
        // shows its message and checks the previous mode back.
        @Override
        public void onCode10131Succ(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_on;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onCode10131Fail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_infraed_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onCode10136Succ(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_schedule;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onCode10136Fail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.night_vision_setting_open_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onCode10132Succ(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_off;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onCode10132Fail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_infraed_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        // The SDK snapshot started by message 1122 finished; snapping is released so the next tap
        // can take another picture.
        @Override
        public void onCode10016Succ(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
          MyCameraDetailActivity.this.snapping = false;
        }

        @Override
        public void onCode10016Fail(Message msg)
        {
          MyCameraDetailActivity.this.snapping = false;
        }

        public void onSnapSaved(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
        }

        // Stores product info on the device and persists it with CommonUtils.updateCamera, then
        // starts a firmware check when upgrade info exists.
        @Override
        public void onCode10127Succ(Message msg)
        {
          ProductAllInfo info = (ProductAllInfo)msg.obj;
          if (info != null) {
            Logger.info("MyCameraDetailActivity", "onGetProductAllInfoSucc , playCam.getName() = " + MyCameraDetailActivity.this.device.getName() + " , playCam.getUID() = " + MyCameraDetailActivity.this.device.getUID() + " , playCam.getHandlerNO() = " + MyCameraDetailActivity.this.device.getHandlerNO() + " ,  ptFlag =  " + info.ptFlag);

            MyCameraDetailActivity.this.device.setProductAllInfo(info);
            CommonUtils.updateCamera(MyCameraDetailActivity.this.device);
            if (MyCameraDetailActivity.this.device.getUpgradeInfo() != null) {
              AppState.threadPool.execute(new FirmwareUpdateRunnable(MyCameraDetailActivity.this, MyCameraDetailActivity.this.device, MyCameraDetailActivity.this.handler));
            }
          }
          // Runs even when info is null so the bottom bar is still enabled from whatever
          // capabilities the device already holds.
          MyCameraDetailActivity.this.updateControlsEnabled();
        }

        @Override
        public void onCode10128Succ(Message msg)
        {
          // Each device reply is stored only when present; a null leaves the previous value on the
          // device.
          DevState state = (DevState)msg.obj;
          if (state != null)
            MyCameraDetailActivity.this.device.setDevState(state);
        }

        @Override
        public void onCode10126Succ(Message msg)
        {
          DevInfo info = (DevInfo)msg.obj;
          if (info != null)
            MyCameraDetailActivity.this.device.setDevInfo(info);
        }

        // A login succeeded for some camera: it is marked online and logged in. Only when it is
        // the shown camera on an active screen does checkSetupPermission run.
        @Override
        public void onCode10005Succ(Message msg)
        {
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\u0635\ufffd handle = " + msg.arg2 + " \ufffd\ufffd" + MyCameraDetailActivity.this.device.getName() + " \ufffd\ufffd handle = " + MyCameraDetailActivity.this.device.getHandlerNO());

          CameraInfo camera = (CameraInfo)msg.obj;
          camera.setOnline(true);
          camera.setLoggedIn(true);

          if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
          {
            MyCameraDetailActivity.this.checkSetupPermission();
          }
        }

        // Wrong user or password: the connection state is cleared, and for the shown camera the
        // error is reported and the account confirm screen opened so the user can re-enter
        // credentials.
        @Override
        public void onCode10005Error2(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            camera.resetConnection();

            if ((!MyCameraDetailActivity.this.activeCam) || (!MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              return;
            MyCameraDetailActivity.this.onLiveError(R.string.s_err_userorpwd);
            Intent it = new Intent(MyCameraDetailActivity.this, MyCameraAccountConfirmActivity.class);
            MyCameraDetailActivity.this.startActivity(it);
          }
        }

        // Every remaining login error follows one pattern: report its message only for the shown
        // camera on an active screen, and always clear the camera's connection state.
        @Override
        public void onCode10005Error3(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.onLiveError(R.string.s_exceed_max_user);
            camera.resetConnection();
          }
        }

        // This one checks only the camera id, not activeCam, before reporting.
        @Override
        public void onCode10005Error4(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if (MyCameraDetailActivity.this.device.getId().equals(camera.getId()))
              MyCameraDetailActivity.this.onLiveError(R.string.bdc_no_permission);
            camera.resetConnection();
          }
        }

        @Override
        public void onCode10005Error10(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.onLiveError(R.string.s_camera_outline);
            camera.resetConnection();
          }
        }

        @Override
        public void onCode10005Error11(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.onLiveError(R.string.s_err_login_refused);
            camera.resetConnection();
          }
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.onLiveError(R.string.s_login_timeout);
            camera.resetConnection();
          }
        }

        @Override
        public void onCode10005Fail(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.onLiveError(R.string.s_login_fail);
            camera.resetConnection();
          }
        }

        // Opening video failed: loading and speed indicators are hidden, the error reported, and
        // the video closed with a 3000 ms timeout before the connection state is cleared.
        @Override
        public void onCode10009Fail(Message msg)
        {
          MyCameraDetailActivity.this.loadingLayout.setVisibility(View.GONE);
          MyCameraDetailActivity.this.layoutStatus.setVisibility(View.GONE);
          MyCameraDetailActivity.this.onLiveError(R.string.live_video_open_video_fail);
          if (MyCameraDetailActivity.this.device != null) {
            FosSdkJNI.CloseVideo(MyCameraDetailActivity.this.device.getHandlerNO(), 3000);
            MyCameraDetailActivity.this.device.resetConnection();
          }
        }

        // Video is open: the surface starts drawing and configSaveIdle is set, allowing the next
        // HD/SD switch.
        @Override
        public void onCode10009Succ(Message msg)
        {
          MyCameraDetailActivity.this.videoSurface.startDraw();
          MyCameraDetailActivity.this.configSaveIdle = true;
        }

        // obj carries the mode that was requested (1 on, 0 off); the button is set to match and
        // mirrorState records it.
        @Override
        public void onCode10035Succ(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 1)
          {
            MyCameraDetailActivity.this.mirrorButton.setSelected(true);
            MyCameraDetailActivity.this.mirrorState = 1;
          } else {
            MyCameraDetailActivity.this.mirrorButton.setSelected(false);
            MyCameraDetailActivity.this.mirrorState = 0;
          }
        }

        // The click already toggled the button, so a failure sets it to the opposite of the
        // requested mode and shows the matching message.
        @Override
        public void onCode10035Fail(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 1) {
            MyCameraDetailActivity.this.mirrorButton.setSelected(false);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_mirror_fail);
          } else {
            MyCameraDetailActivity.this.mirrorButton.setSelected(true);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_mirror_fail);
          }
        }

        // flipState is not written here; event 5 and onFlipStateSet write it.
        @Override
        public void onCode10036Succ(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 1)
            MyCameraDetailActivity.this.flipButton.setSelected(true);
          else
            MyCameraDetailActivity.this.flipButton.setSelected(false);
        }

        @Override
        public void onCode10036Fail(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 1) {
            MyCameraDetailActivity.this.flipButton.setSelected(false);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_flip_fail);
          } else {
            MyCameraDetailActivity.this.flipButton.setSelected(true);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_flip_fail);
          }
        }

        // Reply to queryStreamType: obj is the main stream index, used to pick that stream's
        // entries out of lastRecordText. For example, with <resolution>0&3</resolution> and index
        // 1, the text after the 12-character opening tag is 0&3, splitting gives [0, 3], and entry
        // 1 is 3.
        @Override
        public void onCode10048Succ(Message msg)
        {
          if (!MyCameraDetailActivity.this.lastRecordText.equals(""))
            try
            {
              MyCameraDetailActivity.this.streamType = ((Integer)msg.obj).intValue();

              // The offsets 12, 9 and 11 are the lengths of <resolution>, <bitRate> and
              // <frameRate>.
              String strResolutions = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<resolution>") + 12, MyCameraDetailActivity.this.lastRecordText.indexOf("</resolution>"));
              String strBitRates = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<bitRate>") + 9, MyCameraDetailActivity.this.lastRecordText.indexOf("</bitRate>"));
              String strFrameRates = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<frameRate>") + 11, MyCameraDetailActivity.this.lastRecordText.indexOf("</frameRate>"));

              String[] resolutions = strResolutions.split("&");
              String[] bitRates = strBitRates.split("&");
              String[] frameRates = strFrameRates.split("&");

              // Any problem here, such as a missing tag or an index past the end of a list, lands
              // in the empty catch and leaves hdsdValue and the slider unchanged.
              MyCameraDetailActivity.this.selectResolution(resolutions[MyCameraDetailActivity.this.streamType], bitRates[MyCameraDetailActivity.this.streamType], frameRates[MyCameraDetailActivity.this.streamType]);

              Logger.info("MyCameraDetailActivity", "SDK \ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = " + MyCameraDetailActivity.this.hdsdValue);
              // seekHdsd is null until the HD/SD panel has been opened; hdsdValue is still updated
              // so the panel can use it later.
              if (MyCameraDetailActivity.this.seekHdsd != null)
              {
                Logger.info("MyCameraDetailActivity", "sb_hdsd \ufffd\ufffd\ufffd\ufffd SDK \ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = " + MyCameraDetailActivity.this.hdsdValue);
                MyCameraDetailActivity.this.seekHdsd.setProgress(MyCameraDetailActivity.this.hdsdValue);
              }
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public void onCode10014Fail(Message msg)
        {
        }

        public void onPresetSaved(Message msg)
        {
        }

        public void onPresetDeleted(Message msg)
        {
        }

        public void onCruiseSaved(Message msg)
        {
        }

        public void onCruiseDeleted(Message msg)
        {
        }

        public void onMusicUnused(Message msg)
        {
        }

        public void onSnapStart(Message msg)
        {
        }
    };

	/**
	 * Cleared in setMusicPlaying together with musicSwitchPending whenever a play-state reply
	 * arrives.
	 */
	private boolean musicRequestPending = false;

	/**
	 * While set, IR mode events are ignored
	 */
	private boolean irSetting = false;

	private boolean musicSwitchPending = false;

	/**
	 * Counts preset and cruise list requests together. fetchCruiseMaps and fetchPresetPoints stop
	 * sending after three, and only applyCruiseMaps puts it back to 0.
	 */
	private int cruiseMapIndex = 0;

	/** 
	 * Task Refresh Interval (Second)
	 */
	private int refreshIntervalSeconds = 1;

	/**
	 * MessageCallback Handler
	 */
	private MessageHandler eventListener = new MessageHandler(
			new FosEventListener() {
				
				// Decodes the payload with the platform charset and hands it to parseResult.
				@Override
				public void onEvent779(FosEvet_Data event) {
					String result = new String(event.data);
					parseResult(result);
				}
				
				@Override
				public void onEvent3(FosEvet_Data event) {

				}
				
				@Override
				public void onEvent14(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data)); 
				}
				
				@Override
				public void onEvent15(FosEvet_Data event) { 
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				// Stream type change pushed by the camera: the index is read from this payload's
				// <streamType> and then looked up in the lists kept from event 6, as
				// onCode10048Succ does.
				@Override
				public void onEvent7(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", "onStreamTypeEventChg = " + result);
					if (!lastRecordText.equals("")) {
						try {
							// 12 is the length of <streamType>; a missing tag or non-number ends
							// up in the catch below.
							String type_str = result.substring(
									result.indexOf("<streamType>") + 12,
									result.indexOf("</streamType>"));
							streamType = Integer.parseInt(type_str);
							// A negative index leaves hdsdValue and the slider unchanged.
							if (streamType >= 0) {
								String s = lastRecordText.substring(
										lastRecordText.indexOf("<resolution>") + 12,
										lastRecordText.indexOf("</resolution>"));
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
				public void onEvent0(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", result); 
				}
				
				@Override
				public void onEvent8(FosEvet_Data event) {

				}
				
				@Override
				public void onEvent9(FosEvet_Data event) {

				}
				
				// Keeps the full settings text for later lookups, then asks which stream is main;
				// the 10048 reply does the lookup.
				@Override
				public void onEvent6(FosEvet_Data event) {
					lastRecordText = new String(event.data); 
					queryStreamType();
				}
				
				// Reads <isMirror> and <isFlip> (tag lengths 10 and 8) as integers and syncs the
				// two buttons if the panel exists. Any parse failure sets both states to 0.
				@Override
				public void onEvent5(FosEvet_Data event) {
					String result = new String(event.data);
					try {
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
				
				// Cruise list pushed by the camera, decoded as GB2312. The parsed list is kept
				// even while the panel has never been opened, so showCruisePanel can fill the
				// spinner without asking the camera.
				@Override
				public void onEvent11(FosEvet_Data event) {
					String content;
					try {
						content = new String(event.data, "GB2312");
						// parseMapList returns null on a payload without <mapList>, and
						// applyCruiseNames ignores null.
						cruiseNames = parseMapList(content);
						if (cruiseAdapter != null) {
							applyCruiseNames(cruiseNames);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Same flow for preset points: decoded as GB2312, cut out of <pointList> and kept
				// for showCruisePanel.
				@Override
				public void onEvent10(FosEvet_Data event) {
					String pointString;
					try {
						pointString = new String(event.data, "GB2312");
						presetNameList = parsePointList(pointString);
						if (presetAdapter != null) {
							applyPresetNames(presetNameList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				public void onPresetChangedEvent(FosEvet_Data event) {

				}
				
				// IR state pushed by the camera. While a user change is in flight the event is
				// ignored so it cannot undo the radio the user just checked.
				@Override
				public void onEvent4(FosEvet_Data event) {
					if (irSetting) {
						return;
					}
					String irString = new String(event.data);
					
					String ohg = irString;
					Logger.info("MyCameraDetailActivity", ohg);
					// <mode> 0 maps to Auto and 2 to Schedule; for any other mode, <state> 0 maps
					// to On and anything else to Off. For example, <mode>1</mode><state>0</state>
					// gives rb_ir_on.
					if (!TextUtils.isEmpty(ohg)) {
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
				public void onEvent512(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.info("MyCameraDetailActivity", result); 
				}
				
				// Reads the number in <volume> (tag length 8) into musicProgress and moves the
				// slider when the music panel exists.
				@Override
				public void onEvent12(FosEvet_Data event) {
					String pltString = new String(event.data); 
					if (!TextUtils.isEmpty(pltString)) {
						musicProgress = Integer.parseInt(pltString.substring(
								pltString.indexOf("<volume>") + 8, pltString.indexOf("</volume>")));
						if (musicSeekBar != null && musicProgress != null) {
							musicSeekBar.setProgress(musicProgress); 
						}
					}
				}
				
				@Override
				public void onEvent514(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));  
				}
				
				@Override
				public void onEvent513(FosEvet_Data event) {

				}
				
				public void onRebootEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onEvent769(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				// The number in this payload's <state> becomes the music play state via
				// handleStateResponse.
				@Override
				public void onEvent13(FosEvet_Data event) {
					String result = new String(event.data);
					handleStateResponse(result);
				}
				
				// Events 257, 258, 259 and 260 all stop recording through stopRecord(false), which
				// also queues a stop request to the camera.
				@Override
				public void onEvent257(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
				}
				
				@Override
				public void onEvent258(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
				}
				
				public void onDoorbellEvent(FosEvet_Data event) {

				}
				
				public void onHumanDetectEvent(FosEvet_Data event) {

				}
				
				@Override
				public void onEvent517(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
				}
				
				// Ends recording on the screen without queueing a stop: 1141 deselects the record
				// icon, the pending toast flag is dropped, and the recording flags are cleared
				// directly.
				@Override
				public void onEvent256(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					handler.sendEmptyMessage(1141);
					if (connectPending) {
						connectPending = false;
					}
					recording = false;
					recordThread = null;
					resetRecordIcon();
				}
				
				// Shows the low-storage message before stopping, so the user sees why recording
				// ended.
				@Override
				public void onEvent259(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					ToastUtil.showResId(getApplicationContext(),
							R.string.live_video_not_enough_sdsize);
					stopRecord(false);
				}
				
				@Override
				public void onEvent260(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data));
					stopRecord(false);
					resetRecordIcon();
				}
				
				@Override
				public void onEvent1(FosEvet_Data event) {

				}
				
				// The payload's number is split into three bits, bit values 1, 2 and 4, each
				// setting one flag on AppState.currentCamera to 0 or 1. For example, 5 (binary
				// 101) gives 1, 0 and 1. An empty payload sets all three to -1; the opening tag is
				// 15 characters long.
				@Override
				public void onEvent16(FosEvet_Data event) {
					String result = new String(event.data);
					Logger.debug("MyCameraDetailActivity", "getEvent productAllInfo:" + result);
					if (TextUtils.isEmpty(result)) {
						AppState.currentCamera.setFirstAmbarellaFlag(-1);
						AppState.currentCamera.setSecondAmbarellaFlag(-1);
						AppState.currentCamera.setThirdAmbarellaFlag(-1);
					} else {
						try {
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
				public void onEvent2(FosEvet_Data event) {
					Logger.info("MyCameraDetailActivity", new String(event.data)); 
				}
			});
	/**
	 * Set by the first tap on the fullscreen arrow. OrientationListener follows the sensor only
	 * after that, and only while system auto-rotate is on.
	 */
	public boolean autoRotateEnabled = false;
	/**
	 * toggleFullscreen sets one of these two flags so the sensor does not undo a manual switch;
	 * OrientationListener clears each one on its first reading in the matching band.
	 */
	private boolean userPortrait = false;

	private boolean userLandscape = false;
	
	/**
	 * While true, showAnimation does nothing. onStop sets it; taps on the video, PTZ touches and
	 * entering fullscreen clear it.
	 */
	private boolean animHidden = true;

	/**
	 * True between onResume and onStop. onLiveError, checkSetupPermission and the firmware and
	 * verify messages act only while it is set.
	 */
	private boolean adminRequired = false;

	/**   
	 * Periodically reposts itself and asks the handler to refresh
	 */
	private Runnable refreshTask = new Runnable() {
		// Reposts itself every refreshIntervalSeconds seconds, so message 1120 removes any earlier
		// copy before starting it and stopLive and onConnectFailed remove it. Each tick sends
		// 10086 to update the network speed label and, while recording, 10087 to blink the dot.
		@Override
		public void run() {
			if (aecDisabled) {
				handler.sendEmptyMessage(10087);
			}
			handler.postDelayed(refreshTask, refreshIntervalSeconds * 1000);
			Message message = handler.obtainMessage();
			message.what = 10086;
			handler.sendMessage(message);
		}
	};

	private ArrayList<String> presetNameList;
	private ArrayList<String> cruiseNames;
	/**
	 * Set by startListening just before toggleRecord. The record paths show their toast only when
	 * it is set and then clear it, so starts and stops triggered by events or RecordThread stay
	 * silent.
	 */
	private boolean connectPending = false;
	private RelativeLayout liveControlLayout;
	private View audioView;
	private ImageView actionIcon;
	/**
	 * imgMirror holds the music panel's play button (imgv_play) once showMusicPanel has run.
	 */
	private ImageView imgMirror;
	private View audioPanel;
	private View contentView;
	/**
	 * Runs on the pool: reads the stream type saved for this device id in the streamType
	 * preferences, stores it on the device, and calls OpenVideo with a 3000 ms timeout; the result
	 * is posted as 10009.
	 */
	private void openVideo() {
		AppState.threadPool.submit(new Runnable() {
			public void run() {
				Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u01b5");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"streamType", Context.MODE_PRIVATE);
				String type_str = sharedPreferences.getString(
						device.getDeviceId(), "");
				int type = 1;
				// A missing entry reads as the empty default and means type 1; otherwise the saved
				// text must parse as an integer.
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
				postResultMessage(status, 10009, null);
			}
		});
	}
	/** 
	 * Set Music Whether Play
	 * 
	 */
	private void setMusicPlaying(int flag) {
		// A default state is created first so a play or stop reply that arrives before any state
		// query still has an object to update.
		if (musicState == null) {
			initMusicState();
		}
		// Any play-state reply ends both pending flags, whatever the result.
		musicSwitchPending = false;
		musicRequestPending = false;

		if (flag == 1) {
			// The play button is null until the music panel has been shown; the state is updated
			// regardless.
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

	/**
	 * Default used when no state has been read from the camera: index 0, stopped, list name
	 * default, mode 3 and no tracks. It is what SetMusicPlayStart receives on a first play tap.
	 */
	private void initMusicState() {
		musicState = new MusicPlayStateInfo();
		musicState.index = 0;
		musicState.isPlaying = 0;
		musicState.listName = "default";
		musicState.mode = 3;
		musicState.musicTotal = 0;
	}

	/**
	 * Rebuilds the cruise spinner from a PTZGetCruiseMapList reply and resets the shared request
	 * counter. Raw names go into cruiseMapNames for the SDK, while the spinner shows Vertical and
	 * Horizontal with translated labels. For example, [Vertical, Tour1] shows the vertical label
	 * and Tour1, and picking position 1 sends Tour1.
	 */
	private void applyCruiseMaps(Message msg) {
		cruiseMapIndex = 0;
		CruiseMapList cruiseMaps = (CruiseMapList) msg.obj;
		if (cruiseMaps != null
				&& cruiseMaps.cruiseMapCnt > 0
				&& cruiseMaps.cruiseMapName != null
				&& cruiseMaps.cruiseMapName.length > 0) {
			cruiseMapNames = cruiseMaps.cruiseMapName;
			// The array is sized from cruiseMapCnt while the loop runs over cruiseMapName, so the
			// two counts are expected to match.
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
			 // A reply with no usable names clears the spinner and the raw names.
			 onCruiseMapsEmpty();
		}
	}

	/** The camera has no cruise: nothing to pick or start. */
	private void onCruiseMapsEmpty() {
		// cruiseSpinner is assigned by showCruisePanel, which is where the list requests start.
		cruiseMapNames = null;
		cruiseSpinner.setAdapter(null);
	}

	/**
	 * Drop-down rows use drop_down_item and show the check image only beside the entry equal to
	 * the spinner's current selection. Null or empty input keeps the current adapter.
	 */
	private void setCruiseAdapter(final String names[]) {
		if (names != null && names.length > 0) {
			cruiseAdapter = new ArrayAdapter<String>(this,
					R.layout.simple_spinner_item, names) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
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
					// Rows are matched by text, so two entries with the same shown label both get
					// the check mark.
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

	/**
	 * Same name mapping as applyCruiseMaps but from the list parsed out of event 11;
	 * cruiseMapNames is refilled in the same order, so spinner positions still line up with the
	 * raw names.
	 */
	private void applyCruiseNames(ArrayList<String> cruiseNames) {
		if (cruiseNames != null && cruiseNames.size() > 0) {
			String[] name = new String[cruiseNames.size()];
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

	/**
	 * Rebuilds the preset spinner from an SDK list. The four default keys in AppConstants show
	 * localized labels and other names show as they are, while the raw names go to presetNames for
	 * go-to and delete calls. An empty or null list leaves both the spinner and presetNames
	 * unchanged.
	 */
	private void applyPresetPoints(Message msg) {
		ResetPointList resetPoints = (ResetPointList) msg.obj;
		if (resetPoints != null
				&& resetPoints.pointCnt > 0
				&& resetPoints.pointName != null
				&& resetPoints.pointName.length > 0) {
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

	/**
	 * Same mapping from the list parsed out of event 10; presetNames is rebuilt in the same order
	 * so positions match.
	 */
	private void applyPresetNames(ArrayList<String> presetNames) {
		if (presetNames != null && presetNames.size() > 0) {
			this.presetNames = new String[presetNames.size()];
			String[] names = new String[presetNames.size()];
			for (int j = 0; j < presetNames.size(); j++) {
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
    /**
     * Bottom-bar fields below map to cells by id in initViews: layoutAudio and imgMic are snap,
     * infrareLayout and imgRecord are infrare, bottomLeft is hd_sd, bottomMid is purchase,
     * bottomRight is cruise, extraLeft is ptz, bottomLayout and extraRightIcon are music, and
     * bottomBar and mirrorflipImage are mirrorflip.
     */
    private RelativeLayout layoutAudio;

    private ImageView imgMic;

    private RelativeLayout infrareLayout;

    private ImageView imgRecord;

    private RelativeLayout bottomLeftLayout;
    private ImageView bottomLeftIcon;

    private RelativeLayout bottomMidLayout;

    private RelativeLayout bottomRightLayout;
    private ImageView bottomRightIcon;

    private RelativeLayout extraLeftLayout;
    private ImageView extraLeftIcon;

    private RelativeLayout bottomLayout;
    private ImageView extraRightIcon;

    private RelativeLayout bottomBar;
    private ImageView mirrorflipImage;

    private ImageView hintImage;
    private RadioGroup streamRadioGroup;
    /**
     * Filled by readIntentExtras from the start intent: 1 when the extra is 1, otherwise 0.
     */
    public int openLed = -1;
    public int openNightLight = -1;

    public boolean playStarted = false;

    private boolean stateHandled = false;

    private ImageButton focusAddButton;
    private ImageButton focusReduceButton;
    private ImageView connectingImage;
    /**
     * Captured after the first layout pass in initButtonLayouts; showNotFullScreenViews puts it
     * back on the video window. While null, that method leaves the window's fullscreen params in
     * place.
     */
    private RelativeLayout.LayoutParams liveVideoLayoutParams;

    private FrameLayout buttonLayout;

    private ImageView fullscreenArrow;

    private TextView flowText;
    private OrientationListener orientationListener;

    /**
     * One fifth of the screen width. Bottom cells are cellSize squares and every panel is two
     * cells high.
     */
    private int cellSize;
    private TextView connectingText;

    /**
     * Fills presetSpinner with the shown preset names, with the same check-mark rows as
     * setCruiseAdapter. Null or empty input returns without touching the spinner.
     */
    private void setupChannelSpinner(final String[] items) {
        if (items == null || items.length <= 0) {
            return;
        }
        presetAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(final int position, View view,
                    final ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(MyCameraDetailActivity.this)
                            .inflate(R.layout.drop_down_item, null);
                }
                final TextView text = (TextView) view
                        .findViewById(R.id.drop_down_text);
                final ImageView checkedImage = (ImageView) view
                        .findViewById(R.id.drop_down_checked_image);
                text.setText(items[position]);

                if (presetSpinner.getSelectedItem().equals(items[position])) {
                    checkedImage.setVisibility(View.VISIBLE);
                } else {
                    checkedImage.setVisibility(View.GONE);
                }
                return view;
            }
        };
        // getDropDownView is overridden above and always inflates drop_down_item, so this resource
        // only matters to code that bypasses that override.
        presetAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(presetAdapter);
    }
    /**
     * Turns the camera's resolution, bit rate and frame rate codes for the current stream into a
     * slider position in hdsdValue through the CameraStatus tables. Sensor cameras: mode 0 uses
     * the 720P table for the region by bit rate, mode 3 the 360P table by bit rate, any other mode
     * the 1080P table by frame rate. Other cameras: mode 0 is 720P and any other 360P, by region
     * and bit rate. All strings must parse as integers; both callers catch the exception.
     */
    private void selectResolution(String mode, String channel,
            String framerateChannel) {
        if (CommonUtils.hasSensor(device)) {
            if (Integer.parseInt(mode) == 0) { // 720P
                if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                    hdsdValue = CameraStatus.UHD_CN_720P
                            .getCode(Integer.parseInt(channel));
                } else {
                    hdsdValue = CameraStatus.UHD_COM_720P
                            .getCode(Integer.parseInt(channel));

                }
            } else {
                if (3 == Integer.parseInt(mode)) { // 360P
                    hdsdValue = CameraStatus.UHD_360P.getCode(Integer
                            .parseInt(channel));
                } else {
                    hdsdValue = CameraStatus.UHD_1080P_FPS.getCode(Integer
                            .parseInt(framerateChannel));
                }
            }
        } else {
            if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                if (Integer.parseInt(mode) == 0) { // 720P
                    hdsdValue = CameraStatus.HD_CN_720P.getCode(Integer
                            .parseInt(channel));
                } else {
                    hdsdValue = CameraStatus.HD_CN_360P.getCode(Integer
                            .parseInt(channel));
                }
            } else {
                if (Integer.parseInt(mode) == 0) { // 720P
                    hdsdValue = CameraStatus.HD_COM_720P.getCode(Integer
                            .parseInt(channel));
                } else {
                    hdsdValue = CameraStatus.HD_COM_360P.getCode(Integer
                            .parseInt(channel));
                }
            }

        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailactivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止锁屏

        // Registered once; btn_navigate_left removes it again.
        if (!AppState.activityStack.contains(this)) {
            AppState.activityStack.add(this);
        }
        AppState.cameraDetailActivity = this;
        device = AppState.currentCamera;
        // Without a current camera the method stops before binding any views or starting the
        // spinner.
        if (device == null) {
            return;
        }
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        connectingText = (TextView) findViewById(R.id.tv_conncting);
        this.connectingImage = (ImageView) findViewById(R.id.imgv_loading);
        // The spinner starts before the views are bound so it turns while the first connection is
        // being set up in onResume.
        startLoadingAnimation();

        orientationListener = new OrientationListener(this);

        // initViews has to come first because updateOrientation may call showFullScreenViews,
        // which uses cellSize, buttonLayout and contentView.
        initViews();
        updateOrientation();

        // The bottom bar stays disabled until message 1120 enables it.
        setControlsEnabled(false);

        // 累积设备播放次数
        LocalDatabase.incrementPlayTimes(this, device, AccountManager
                .getInstance().getUserName());
    }

    /**
     * 解析结果集
     *
     * @param result
     */
    private void parseResult(String result) {
        // Null and empty payloads are skipped. Otherwise the text between <result> and </result>
        // (tag length 8) is parsed, which throws if a tag is missing or the text is not a number.
        if (result == null || "".equals(result)) {
            return;
        }

        Integer.parseInt(result.substring(result
                .indexOf("<result>") + 8, result.indexOf("</result>")));
    }

    /**
     * 连接摄像机失败
     */
    private void onConnectFailed() {
        // Handles message 1125. Listen and recording are torn down, controls disabled, the surface
        // blanked and refreshTask stopped before the failure toast; unlike stopLive it neither
        // closes video nor touches talk.
        device.setConnected(false);
        if (audioActive) {
            stopAudioPlayback();
        }
        stopRecord(false);
        setControlsEnabled(false);
        device.setAudioEnabled(false);

        // 清除Surface画面
        videoSurface.clearSurface();
        videoSurface.setBackgroundResource(R.color.loading_color);
        if (layoutStatus != null) {
            layoutStatus.setVisibility(View.GONE);
        }

        // Removing the task stops the speed label updates and the record dot blinking.
        handler.removeCallbacks(refreshTask);
        liveVideoFrame.setAllowScaleOperate(false);
        ToastUtil
                .showWithDuration(getApplicationContext(),
                        R.string.live_video_conn_cam_fail, true);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event 13 payload: the number in <state> (tag length 7) becomes the play state, 1 meaning
     * playing and anything else stopped. It does nothing once stateHandled is true.
     */
    private void handleStateResponse(final String result) {
        if (stateHandled)
            return;
        String stateStr = result.substring(result.indexOf("<state>") + 7,
                result.indexOf("</state>"));
        int state = Integer.parseInt(stateStr);
        setMusicPlaying(state);
    }

    /**
     * 取巡航位置点
     *
     * @param result
     * @return
     */
    private ArrayList<String> parseMapList(String result) {
        // Takes the text inside <mapList> (tag length 9), splits it on '&' and drops empty pieces;
        // for example <mapList>A&&B</mapList> yields [A, B]. Returns null when a tag is missing.
        ArrayList<String> mapList = null;
        try {
            String mapListStr = result.substring(
                    result.indexOf("<mapList>") + 9,
                    result.indexOf("</mapList>"));
            String[] str = mapListStr.split("&");
            mapList = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                if (str[i] == null || "".equals(str[i])) {
                    continue;
                }
                mapList.add(str[i]);
            }
        } catch (Exception e) {
            mapList = null;
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * 获得预置点信息
     *
     * @param result
     * @return
     */
    private ArrayList<String> parsePointList(String result) {
        // Same as parseMapList for <pointList> (tag length 11); null when a tag is missing.
        ArrayList<String> pointList = null;
        try {
            String pointListStr = result.substring(
                    result.indexOf("<pointList>") + 11,
                    result.indexOf("</pointList>"));
            String[] str = pointListStr.split("&");
            pointList = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                if (str[i] == null || "".equals(str[i])) {
                    continue;
                }
                pointList.add(str[i]);
            }
        } catch (Exception e) {
            pointList = null;
            e.printStackTrace();
        }
        return pointList;
    }

    /**
     * Asks which stream type is main and posts it as 10048 with retOut in obj; onCode10048Succ
     * uses that value as the list index.
     */
    private void queryStreamType() {
        AppState.threadPool.submit(new Runnable() {

            @Override
            public void run() {
                Integer retOut = new Integer(-1);
                int ret = FosSdkJNI.GetMainVideoStreamType(
                        device.getHandle(), 1500, retOut);
                postResultMessage(ret, 10048, retOut);
            }
        });
    }

    /**
     * The animation and interpolator are created once and reused on each call.
     */
    private void startLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.dialog_rotate);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        loadingAnimation.setInterpolator(interpolator);
        if (connectingImage != null) {
            connectingImage.startAnimation(loadingAnimation);
        }
    }

    /**
     * 程序页面变化
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps between the fullscreen and normal layouts to match the new orientation before
        // passing the change on.
        updateOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches only on a real change: landscape enters fullscreen only when it is not already on,
     * portrait leaves it only when it is on. Any other orientation value changes nothing.
     */
    private void updateOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!fullscreen) {
                showFullScreenViews();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            if (fullscreen) {
                showNotFullScreenViews();
            }
        }
    }

    /**
     * Restores the portrait layout: title bar shown, window not fullscreen, video back between
     * title bar and button bar, and the button bar across the screen, two cells high and opaque.
     * refreshStream restarts the 5 second auto-hide.
     */
    private void showNotFullScreenViews() {
        Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd  showNotFullScreenViews");
        fullscreen = false;
        refreshStream();
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (fullscreenArrow != null) {
            fullscreenArrow
                    .setImageResource(R.drawable.a_sel_tofullscr_arrow);

        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.i_bar).setVisibility(View.VISIBLE);
        // liveVideoLayoutParams is null until the post in initButtonLayouts has run.
        if (liveVideoLayoutParams != null) {
            contentView.setLayoutParams(liveVideoLayoutParams);
        }
        // For example, with a 1080-pixel screen cellSize is 216, so the bar is 1080 by 432 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AppState.screenWidth, cellSize * 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // setAlpha exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            buttonLayout.setAlpha(1.0f);
        }
        buttonLayout.setLayoutParams(params);
    }

    /**
     * Landscape layout: the title bar hides, the video fills the parent, and the button bar floats
     * centered at the bottom, five cells wide, two high and at 90 percent opacity. animHidden is
     * cleared so showAnimation can bring the bar back after auto-hide.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFullScreenViews() {
        Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd  showFullScreenViews");
        fullscreen = true;
        animHidden = false;
        if (fullscreenArrow != null) {
            fullscreenArrow
                    .setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
        }
        refreshStream();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.i_bar).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (contentView != null) {
            contentView.setLayoutParams(params);
        }
        // With cellSize 216 the floating bar is 5 * 216 = 1080 by 432 pixels.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                cellSize * 5, cellSize * 2);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (buttonLayout != null) {
            buttonLayout.setLayoutParams(params2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                buttonLayout.setAlpha(0.9f);
            }
        }

    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();


        // Both flags enable callbacks meant for a visible screen; onStop clears them again.
        activeCam = true;
        adminRequired = true;

        if (videoSurface != null) {
            videoSurface.keepAlive = true;
        }

        // The update red dot is shown only for Wi-Fi cameras, from a per-device boolean in the
        // cloudipc preferences. Any exception while reading leaves the flag false.
        SharedPreferences sp = getSharedPreferences("cloudipc",
                MODE_PRIVATE);
        boolean hasNewVersion = false;
        try {
            hasNewVersion = sp.getBoolean(device.getPreferenceKey(), false);
        } catch (Exception e) {
        }
        if (CommonUtils.hasWifi(AppState.currentCamera)) {
            if (hintImage != null)
                if (hasNewVersion) {

                    hintImage.setVisibility(View.VISIBLE);
                } else {
                    hintImage.setVisibility(View.GONE);
                }
        }


        // refreshStream only restarts the auto-hide timer; the connection starts in
        // requestSnapshot below.
        refreshStream();
        readIntentExtras();

        resetControlStates();


        // Every return to the screen reconnects from scratch, since onStop closed the video.
        requestSnapshot();

        if (orientationListener != null) {
            orientationListener.enable();
        }


        //监听设备实时事件信息
        if (device != null) {
            // The listener and camera are published in GlobalApp before EventMessageService
            // starts; onPause stops the service again.
            try {
                GlobalApp.getInstance().putObject(
                        AppConstants.eventHandlerKey, this.eventListener);
                GlobalApp.getInstance().putObject(
                        AppConstants.eventCameraKey, device);
                Logger.error("test", "aa");
                startService(new Intent(MyCameraDetailActivity.this,
                        EventMessageService.class));
                Logger.error("test", "bb");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the camera's play state on the pool with a 1500 ms timeout and posts it as 10204.
     */
    private void queryMusicState() {
        AppState.threadPool.submit(new Runnable() {

            @Override
            public void run() {
                MusicPlayStateInfo musicPlayStateInfoOut = new MusicPlayStateInfo();
                int ret = FosSdkJNI.GetMusicPlayState(device.getHandle(),
                        1500, musicPlayStateInfoOut);
                postResultMessage(ret, 10204,
                        musicPlayStateInfoOut);
            }
        });
    }

    private void queryAudioVolume() {
        // The volume is only queried for cameras that pass hasMusic.
        if (CommonUtils.hasMusic(device)) {
            AppState.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    Integer retOut = new Integer(-1);
                    int ret = FosSdkJNI.GetAudioVolume(device.getHandle(),
                            1500, retOut);
                    postResultMessage(ret, 10078, retOut);
                }
            });
        }
    }

    /**
     * 显示各功能按钮
     */
    private void updateOperViewsByType() {
        // Requests only the light states that match the camera's light mode; a camera with neither
        // LED nor night light sends nothing.
        int streamMode = CommonUtils.getLightMode(device);
        if (streamMode == CameraInfo.MODE_LED_AND_NIGHT_LIGHT) {
            loadNightLightState();
            loadLedEnableState();
        } else if (streamMode == CameraInfo.MODE_NIGHT_LIGHT) {
            loadNightLightState();
        } else if (streamMode == CameraInfo.MODE_LED) {
            loadLedEnableState();
        }
    }

    /**
     * 读取启动参数中的补光灯和夜灯开关
     */
    private void readIntentExtras() {
        // Any extra other than 1, including a missing one, becomes 0. With no extras at all, both
        // fields keep their earlier values, -1 at first.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                openLed = bundle.getInt("it_isOpenLed") == 1 ? 1 : 0;
                openNightLight = bundle.getInt("it_isOpenNightLight") == 1 ? 1 : 0;
            }
        }
    }

    /**
     * setIntent makes the next onResume read the extras of the newest intent instead of the first
     * one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * 初始化界面变量
     */
    private void initViews() {

        // Binds the title bar, video views, recording strip and bottom bar to this listener, looks
        // up the panel stubs for later inflation and sizes the cells.
        statusText = (TextView) findViewById(R.id.navigate_title);

        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setOnClickListener(this);
        // The camera picker arrow and title tap are active only when there is more than one
        // camera.
        if (AppState.cameraList.size() > 1) {
            findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(this);
        } else {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
            findViewById(R.id.ll_titleanddown).setOnClickListener(null);
        }

        flowText = (TextView) findViewById(R.id.iv_net_flow_speed);
        layoutStatus = (LinearLayout) findViewById(R.id.ll_net_flow_speed);
        videoSurface = (VideoSurfaceView) findViewById(R.id.live_surface_view);
        // The surface gets the same handler, so its messages go through LiveHandler too.
        videoSurface.setPlayHandler(handler);

        liveVideoFrame = (LiveVideoFrame) findViewById(R.id.live_video_frame);
        liveVideoFrame.setLiveVideoExtendsListener(new LiveVideoFrame.ExtendsListener() {

            @Override
            public void onSingleTap() {
                animHidden = false;
                if (fullscreen) {
                    if (buttonLayout != null) {
                        if (buttonLayout.getVisibility() == View.VISIBLE) {
                            buttonLayout.setVisibility(View.GONE);
                            if (fullscreenArrow != null) {
                                fullscreenArrow.setVisibility(View.GONE);
                            }
                        } else {
                            cancelHideControls();
                        }
                    }
                } else {
                    cancelHideControls();
                }

            }

            @Override
            public void onScaleEnd() {
                if (fullscreenArrow != null
                        && fullscreenArrow.getVisibility() == View.VISIBLE) {
                    refreshStream();
                }
            }
        });
        fullscreenArrow = (ImageView) findViewById(R.id.iv_fullscreen);
        contentView = findViewById(R.id.live_video_window);
        buttonLayout = (FrameLayout) findViewById(R.id.fl_button);
        fullscreenArrow.setOnClickListener(this);

        recordingLayout = (RelativeLayout) findViewById(R.id.rl_recording_detail);
        flowImage = (ImageView) findViewById(R.id.iv_recording_status);
        chronoRecord = (Chronometer) findViewById(R.id.iv_recording_time);
        chronoRecord.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Formats the elapsed time as HH:MM:SS. For example, 3,725,000 ms gives h = 1, m =
                // (3,725,000 - 3,600,000) / 60,000 = 2, s = (3,725,000 - 3,600,000 - 120,000) /
                // 1000 = 5, shown as 01:02:05.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000L);
                int m = (int) (time - 3600000 * h) / 60000;
                int s = (int) (time - 3600000 * h - 60000 * m) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chronometer.setText(hh + ":" + mm + ":" + ss);
            }
        });

        // 下方按钮
        audioLayout = (RelativeLayout) findViewById(R.id.audio);
        audioIcon = (ImageView) findViewById(R.id.imgv_audio);
        layoutAudio = (RelativeLayout) findViewById(R.id.snap);
        imgMic = (ImageView) findViewById(R.id.imgv_snap);
        liveControlLayout = (RelativeLayout) findViewById(R.id.video);
        fullscreenIcon = (ImageView) findViewById(R.id.imgv_video);
        infrareLayout = (RelativeLayout) findViewById(R.id.infrare);
        imgRecord = (ImageView) findViewById(R.id.imgv_infrare);
        bottomLeftLayout = (RelativeLayout) findViewById(R.id.hd_sd);
        bottomLeftIcon = (ImageView) findViewById(R.id.iv_hd_sd);
        bottomMidLayout = (RelativeLayout) findViewById(R.id.purchase);
        bottomMidIcon = (ImageView) findViewById(R.id.imgv_purchase);
        bottomRightLayout = (RelativeLayout) findViewById(R.id.cruise);
        bottomRightIcon = (ImageView) findViewById(R.id.imgv_cruise);
        extraLeftLayout = (RelativeLayout) findViewById(R.id.ptz);
        extraLeftIcon = (ImageView) findViewById(R.id.imgv_ptz);
        bottomLayout = (RelativeLayout) findViewById(R.id.music);
        extraRightIcon = (ImageView) findViewById(R.id.imgv_music);
        bottomBar = (RelativeLayout) findViewById(R.id.mirrorflip);
        mirrorflipImage = (ImageView) findViewById(R.id.iv_mirrorflip);
        hintImage = (ImageView) findViewById(R.id.img_reddot);
        // The red dot starts hidden; onResume decides whether to show it.
        if (hintImage != null) {
            hintImage.setVisibility(View.GONE);
        }
        // 设置点击监听
        audioLayout.setOnClickListener(this);
        layoutAudio.setOnClickListener(this);
        liveControlLayout.setOnClickListener(this);
        infrareLayout.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomMidLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        extraLeftLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        bottomBar.setOnClickListener(this);

        mainPanel = findViewById(R.id.ll_operview);
        // Each panel lives in a ViewStub that its show method inflates on first use. After that
        // the stub itself reports VISIBLE, which is how the show methods know to skip binding on
        // later opens.
        audioTalkStub = (ViewStub) findViewById(R.id.stub_audio_talk);
        audioPanelStub = (ViewStub) findViewById(R.id.stub_operview_ir);
        audioStub = (ViewStub) findViewById(R.id.stub_operview_hd_sd);
        cruisePanelStub = (ViewStub) findViewById(R.id.stub_operview_cruise);
        cruiseViewStub = (ViewStub) findViewById(R.id.stub_operview_ptz);
        musicStub = (ViewStub) findViewById(R.id.stub_operview_music);
        mirrorFlipStub = (ViewStub) findViewById(R.id.stub_operview_mirrorflip);

        initButtonLayouts();
    }

    private ImageView bottomMidIcon;
    private boolean configSaveIdle = true;
    private boolean musicCommandPending = false;
    public int flipState = -1;
    public int mirrorState = -1;
    public int irState = -1;
    private int lastMirrorFlipId = 0;
    private boolean musicStateChanged = false;
    private boolean mirrorFlipEnabled = false;
    /**
     * The ten bottom cells become cellSize squares and the operation area becomes screen width by
     * two cells. For example, a 720-pixel screen gives 144-pixel cells and a 720 by 288 panel.
     */
    private void initButtonLayouts()
    {
        cellSize = AppState.screenWidth / 5;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        this.audioLayout.setLayoutParams(linearParams);
        this.layoutAudio.setLayoutParams(linearParams);
        this.liveControlLayout.setLayoutParams(linearParams);
        this.bottomLeftLayout.setLayoutParams(linearParams);
        this.infrareLayout.setLayoutParams(linearParams);
        this.bottomMidLayout.setLayoutParams(linearParams);
        this.bottomRightLayout.setLayoutParams(linearParams);
        this.extraLeftLayout.setLayoutParams(linearParams);
        this.bottomLayout.setLayoutParams(linearParams);
        this.bottomBar.setLayoutParams(linearParams);

        frameLayoutParams = new FrameLayout.LayoutParams(AppState.screenWidth, cellSize * 2);
        this.mainPanel.setLayoutParams(frameLayoutParams);
        // Posted so the video window has been measured; the captured size with BELOW the title bar
        // and ABOVE the button bar is what showNotFullScreenViews restores.
        this.contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                liveVideoLayoutParams = new RelativeLayout.LayoutParams(contentView.getWidth(), contentView.getHeight());
                liveVideoLayoutParams.addRule(RelativeLayout.BELOW,R.id.i_bar);
                liveVideoLayoutParams.addRule(RelativeLayout.ABOVE,R.id.fl_button);
            }
        });
    }

    /**
     * Back always finishes with the slide-out animation; unlike btn_navigate_left it does not
     * remove this screen from AppState.activityStack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity()
    {
        this.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Single click handler for the bottom bar, every panel and the title bar. Most actions check
     * device.isConnected first and show the connect prompt otherwise; in fullscreen any click also
     * restarts the auto-hide timer.
     */
    @Override
    public void onClick(View v)
    {
        if (fullscreen)
            refreshStream();
        switch (v.getId())
        {
            case R.id.audio:
                // Opening the listen/talk panel also starts listening at once when product info
                // reports audioFlag 1 and listening is off.
                if (showTalkPanel()) {
                    if (device.getProductInfo() != null && device.getProductInfo().audioFlag == 1) {
                        if (!audioActive)
                            startAudio();
                    }
                    else
                        ToastUtil.showResId(this, R.string.live_video_no_support);
                }
                break;
            case R.id.btn_audio:
                if (device.isConnected())
                {
                    // Request code 4; when the permission is granted later,
                    // onRequestPermissionsResult runs toggleAudio.
                    if (PermissionUtil.checkAndRequest(this, new String[] { Manifest.permission.MODIFY_AUDIO_SETTINGS }, 4))
                    {
                        if (device.getProductInfo() != null && device.getProductInfo().audioFlag == 1)
                        {
                            toggleAudio();
                        }
                        else ToastUtil.showResId(this, R.string.live_video_no_support);
                    }
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.btn_audio_aec:
                toggleAudioAec();
                break;
            // Every panel's close button returns to the main bar the same way.
            case R.id.btn_close_cruise:
            case R.id.btn_close_deploy:
            case R.id.btn_close_hd:
            case R.id.btn_close_ir:
            case R.id.btn_close_mirrorflip:
            case R.id.btn_close_music:
            case R.id.btn_close_ptz:
                hideControlViews();
                break;
            case R.id.btn_close_listen_talk:
                hideControlViews();
                break;
            // Leaving the screen: activeCam is cleared so late replies stop changing the screen,
            // and this activity leaves the stack.
            case R.id.btn_navigate_left:
                activeCam = false;
                if (AppState.activityStack.contains(this))
                    AppState.activityStack.remove(this);
                finishActivity();
                break;
            // Opens the settings screen with the light states; activeCam stays false until
            // onResume sets it again.
            case R.id.btn_navigate_right:
                activeCam = false;
                this.openDetailFragment();
                break;
            case R.id.btn_talk_aec:
                // The aec talk button toggles talk without the hold gesture; passing true skips
                // pausing listen and the hint toast on start, and skips resuming listen on stop.
                if (this.talkAecButton.isSelected()) {
                    ToastUtil.showText(this, this.getResources().getString(R.string.talk_disable));
                    stopTalk(true);
                } else {
                    ToastUtil.showText(this, this.getResources().getString(R.string.talk_enable));
                    startTalk(true);
                }
                break;
            case R.id.cruise:
                if (device.isConnected())
                {
                    if (CommonUtils.hasRs485(device))
                    {
                        showCruisePanel();
                    }
                    else ToastUtil.showResId(this, R.string.live_video_no_support);
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            // The button is toggled before the camera replies; its new state is the requested
            // mode, and the 10036 callbacks confirm or undo it.
            case R.id.flip:
                mirrorFlipEnabled = !flipButton.isSelected();
                flipButton.setSelected(!flipButton.isSelected());
                lastMirrorFlipId = R.id.flip;
                applyFlipOrMirror();
                break;
            case R.id.hd_sd:
                if (device.isConnected())
                {
                    showHdSdPanel();
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;

            // The spinner position indexes cruiseMapNames, the raw names, and the name is
            // URL-encoded as GB2312 for PTZStartCruise. Errors, including an empty list, are only
            // logged and no result message is posted.
            case R.id.imgbtn_cruise_run:
                if (device.isConnected())
                {
                    AppState.threadPool.submit(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                String name = URLEncoder.encode(cruiseMapNames[cruiseSpinner.getSelectedItemPosition()], "GB2312");
                                FosSdkJNI.PTZStartCruise(device.getHandle(), name, 1500);
                            }
                            catch (Exception e)
                            {
                                Logger.error("MyCameraDetailActivity", e.getMessage());
                            }
                        }
                    });
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.imgbtn_cruise_stop:
                if (device.isConnected())
                {
                    AppState.threadPool.submit(new Runnable()
                    {
                        public void run()
                        {
                            // Stop needs no name; its result is not reported.
                            FosSdkJNI.PTZStopCruise(device.getHandle(), 1500);
                        }
                    });
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;

            case R.id.imgbtn_preset_add:
                if (device.isConnected()) {showPresetNameDialog();
                }else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;

            // The four built-in presets cannot be deleted; any other name goes through a confirm
            // dialog. A null presetNames or an empty spinner falls into the catch and is only
            // logged.
            case R.id.imgbtn_preset_reduce:
                if (device.isConnected())
                {
                    try
                    {
                        String name = presetNames[presetSpinner.getSelectedItemPosition()];
                        if (name.equals(AppConstants.topMostKey) || name.equals(AppConstants.bottomMostKey) || name.equals(AppConstants.leftMostKey)
                            || name.equals(AppConstants.rightMostKey))
                        {
                            ToastUtil.showResId(this, R.string.live_video_cannot_del_default_preset);
                        }
                        else
                        {
                            showDeletePresetDialog(name);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.error("MyCameraDetailActivity", e.getMessage());
                    }
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.imgbtn_preset_run:
                if (device.isConnected())
                {
                    AppState.threadPool.submit(new Runnable()
                    {
                        public void run()
                        {
                            // The spinner position is read on the pool thread when the task runs,
                            // not when the button is clicked.
                            String presetName = presetNames[presetSpinner.getSelectedItemPosition()];
                            try
                            {
                                String name = URLEncoder.encode(presetName, "GB2312");
                                FosSdkJNI.PTZGoToPresetPoint(device.getHandle(), name, 1500);
                            }
                            catch (Exception e)
                            {
                                Logger.error("MyCameraDetailActivity", e.getMessage());
                            }
                        }
                    });
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.infrare:
                if (device.isConnected())
                {
                    showIrPanel();
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.iv_fullscreen:
                // The first tap also turns on sensor-driven rotation in OrientationListener.
                autoRotateEnabled = true;
                toggleFullscreen();
                break;
            case R.id.ll_titleanddown:
                showCameraListDialog();
                break;
            case R.id.mirror:
                mirrorFlipEnabled = !mirrorButton.isSelected();
                mirrorButton.setSelected(!mirrorButton.isSelected());
                lastMirrorFlipId = R.id.mirror;
                applyFlipOrMirror();
                break;
            case R.id.mirrorflip:
                if (device.isConnected())
                {
                    showMirrorFlipPanel();
                    if (mirrorButton != null)
                        mirrorButton.setSelected(mirrorState == 1);
                    if (flipButton != null)
                        flipButton.setSelected(flipState == 1 ? true : false);
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.music:
                if (device.isConnected())
                {
                    if (CommonUtils.hasMusic(device))
                    {
                        showMusicPanel();
                    }
                    else ToastUtil.showResId(this, R.string.live_video_no_support);
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.ptz:
                if (device.isConnected())
                {
                    if (CommonUtils.hasPtz(device) || CommonUtils.hasZoom(device) || CommonUtils.isAmbaModel(device) || CommonUtils.hasFocus(device))
                    {
                        ToastUtil.showResId(this, R.string.pinch_to_zoom);
                        showPtzPanel();
                    }
                    else ToastUtil.showResId(this, R.string.live_video_no_support);
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.purchase:
                AndroidUtils.startBrowser(this, AppConstants.smartLivingUrl);
                break;
            // HD is stream type 0 and SD type 1; tapping the current type does nothing. While
            // configSaveIdle is false a previous switch is still waiting for video to reopen, so
            // the tap is refused and the other radio is checked back.
            case R.id.rb_ipc_hd:
                if (device.getStreamType() == 0)
                {
                    return;
                }
                if (!configSaveIdle)
                {
                    ToastUtil.showText(this, getResources().getString(R.string.live_video_sava_config));
                    streamRadioGroup.check(R.id.rb_ipc_sd);
                    return;
                }
                configSaveIdle = false;
                streamRadioGroup.check(R.id.rb_ipc_hd);
                device.setStreamType(0);
                // The choice is saved, live view stops, and requestSnapshot reconnects;
                // onCode10009Succ sets configSaveIdle again once the new video is open.
                saveStreamType(device.getUid(), "0");
                stopLive(false);
                requestSnapshot();
                break;
            // Mirror of the HD case with type 1.
            case R.id.rb_ipc_sd:
                if (device.getStreamType() == 1)
                {
                    return;
                }
                if (!configSaveIdle)
                {
                    ToastUtil.showText(this, getResources().getString(R.string.live_video_sava_config));
                    streamRadioGroup.check(R.id.rb_ipc_hd);
                    return;
                }
                configSaveIdle = false;
                streamRadioGroup.check(R.id.rb_ipc_sd);
                device.setStreamType(1);
                saveStreamType(device.getUid(), "1");
                stopLive(false);
                requestSnapshot();
                break;
            case R.id.rb_ir_auto:
                if (device.isConnected())
                {
                    // The radio button is checked right away, before the device replies.
                    // irSetting marks that a mode change request is in flight, and the result
                    // comes back through the handler.
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_auto));
                    irSetting = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.AUTO, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_off:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_off));
                    irSetting = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.CLOSE, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_on:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_on));
                    irSetting = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.OPEN, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_schedule:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_schedule));
                    irSetting = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.SCHEDULE, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            // Request code 5; a later grant runs retryListening, which goes on to captureSnapshot.
            case R.id.snap:
                if (PermissionUtil.checkAndRequest(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5))
                {
                    this.retryListening();
                }
                break;
            // The video cell toggles recording through startListening.
            case R.id.video:
                startListening();
                break;
            case R.id.imgv_next:
            {
                // Next track is posted as 10206, which marks music as playing.
                AppState.threadPool.submit(new Runnable()
                {
                    public void run()
                    {
                        int ret = FosSdkJNI.SetMusicPlayNext(device.getHandle(), 1500);
                        postResultMessage(ret, 10206, null);
                    }
                });
            }
            break;
            // Nothing happens until a music state exists. The current isPlaying value picks stop
            // or start, and each pool task clears musicCommandPending as soon as its SDK call
            // returns, before the reply is handled.
            case R.id.imgv_play:
            {
                if(musicState!=null)
                {
                    // ignore taps while a play/stop request is still running
                    if(musicCommandPending)
                    {
                        return;
                    }
                    musicStateChanged = true;
                    musicCommandPending = true;
                    if(musicState.isPlaying == 1)
                    {
                        AppState.threadPool.submit(new Runnable()
                        {
                            public void run()
                            {
                                int ret = FosSdkJNI.SetMusicPlayStop(device.getHandle(), 1500);
                                musicCommandPending  = false;
                                postResultMessage(ret, 10207, null);
                            }
                        });
                    }
                    else
                    {
                        AppState.threadPool.submit(new Runnable()
                        {
                            public void run()
                            {
                                if( musicState!=null)
                                {
                                    int ret = FosSdkJNI.SetMusicPlayStart(device.getHandle(), 1500, musicState);
                                    musicCommandPending = false;
                                    postResultMessage(ret, 10205, musicState);
                                }
                            }
                        });
                    }
                }
            }
            break;
            case R.id.imgv_pre:
            {
                // Previous track is posted as 10208.
                AppState.threadPool.submit(new Runnable()
                {
                    public void run()
                    {
                        int ret = FosSdkJNI.SetMusicPlayPre(device.getHandle(), 1500);
                        postResultMessage(ret, 10208, null);
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm deleting the shown preset name. On confirm, a pool task reads the
     * spinner position again, URL-encodes the raw name as GB2312 and calls PTZDelPresetPoint,
     * posting newPointList.result with tag 10118 so the callbacks get either the remaining list or
     * the failure code.
     */
    private void showDeletePresetDialog(String presetName)
    {
        final Dialog dialog = new Dialog(MyCameraDetailActivity.this, R.style.wifi_dialog);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.show();
        TextView tv_dialog_msg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        Button btn_confirm = (Button) dialog.findViewById(R.id.positiveButton);
        Button btn_cancel = (Button) dialog.findViewById(R.id.negativeButton);
        // presetName here is the raw name passed in, shown with the confirm text.
        tv_dialog_msg.setText(getResources().getString(R.string.live_video_FS_LivePlay_Delete_Preset_Remind) + "--" + presetName + " ?");
        btn_confirm.setText(MyCameraDetailActivity.this.getResources().getString(R.string.s_ok));
        btn_cancel.setText(MyCameraDetailActivity.this.getResources().getString(R.string.s_cancel));

        btn_confirm.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                AppState.threadPool.submit(new Runnable()
                {
                    public void run()
                    {
                        ResetPointList newPointList = new ResetPointList();
                        String presetName = presetNames[presetSpinner.getSelectedItemPosition()];
                        try
                        {
                            Logger.info("MyCameraDetailActivity", "del :" + presetName);
                            String name = URLEncoder.encode(presetName, "GB2312");
                            Logger.info("MyCameraDetailActivity", "del :" + name);
                            FosSdkJNI.PTZDelPresetPoint(device.getHandle(), name, 1500, newPointList);
                            Logger.debug("MyCameraDetailActivity", "\u5220\u9664\u9884\u7f6e\u70b9\u7ed3\u679c\uff1a" + newPointList.result);
                            postResultMessage(newPointList.result, 10118, newPointList);
                        }
                        catch (Exception e)
                        {
                            Logger.error("MyCameraDetailActivity", e.getMessage());
                        }
                    }
                });
                dialog.dismiss();
            }
        });


        btn_cancel.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests sensor portrait or sensor landscape; the layout itself is switched by
     * updateOrientation once the orientation actually changes. userPortrait or userLandscape is
     * set so OrientationListener does not undo the choice on its next reading.
     */
    private void toggleFullscreen()
    {
        if (fullscreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            userPortrait = true;
            userLandscape = false;
            if (this.buttonLayout != null)
                this.buttonLayout.setVisibility(View.VISIBLE);
            if (this.fullscreenArrow != null)
                this.fullscreenArrow.setImageResource(R.drawable.a_sel_tofullscr_arrow);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (this.fullscreenArrow != null)
                this.fullscreenArrow.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
            userLandscape = true;
            userPortrait = false;
        }

    }

    /**
     * Offers every camera by name with the current index marked. CameraListDialog gets the
     * handler, and LiveHandler case 1109 switches to the index in arg1.
     */
    private void showCameraListDialog()
    {
        String[] cameraArr = getCameraNames();
        int currentIndex = findCurrentDeviceIndex();
        Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u01f0\ufffd\ufffdcam\ufffd\ufffd\u03bb\ufffd\ufffd : " + currentIndex);
        new CameraListDialog(this, currentIndex, cameraArr, handler, 0).show();
    }

    /**
     * Names are taken in list order, so array positions equal indexes into AppState.cameraList.
     */
    private String[] getCameraNames()
    {
        String[] cameraArr = new String[AppState.cameraList.size()];

        for (int i = 0; i < AppState.cameraList.size(); i++)
        {
            cameraArr[i] = AppState.cameraList.get(i).getName();
        }
        return cameraArr;
    }
	private boolean talkPanelShown = false;
	private ImageButton audioAecButton, talkAecButton, audioButton, lightButton,btnIrMode;
	private LinearLayout ptzBackgroundLayout;
	/**
	 * Mic capture thread for hold-to-talk on the non-echo-cancel path; created on long press and
	 * joined on release.
	 */
	private AudioRecordThread audioTalker = null;
	/**
	 * Set on ACTION_DOWN when audio permissions are missing, so the matching release skips the
	 * stop work for a talk that never started.
	 */
	private boolean talkPermissionDenied = false;
	/**
	 * Entry from the video cell: connectPending marks the action as user-started so toggleRecord
	 * and its helpers show their toasts.
	 */
	private void startListening() {
		if (device.isConnected()) {
			connectPending = true;
			toggleRecord();
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}
	}

	/**
	 * Snapshot entry reached after the storage permission check.
	 */
	private void retryListening() {
		if (device.isConnected()) {
			captureSnapshot();
		} else {
			ToastUtil.showResId(this, R.string.live_video_conn_device);
		}

	}

	/**
	 * Inflates and wires the listen/talk panel on first use, then shows the echo-cancel row for
	 * mode 1 or the plain row otherwise, over mainPanel. Returns false only when not connected.
	 */
	private boolean showTalkPanel() {
		if (device.isConnected()) {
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
				// Talk starts on ACTION_DOWN; the long press adds vibration, the release label and
				// the local mic thread. A short tap therefore starts and stops talk on the camera
				// without capturing any audio.
				gestureDetector = new GestureDetector(MyCameraDetailActivity.this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(200);
						if (actionButton != null) {
							actionButton.setSelected(true);
							actionButton.setText(R.string.live_video_release_stop_tip);
						}
						// One capture thread per press; a thread still present from earlier is
						// reused.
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
								// A press that lacked permission started nothing, so its release
								// does nothing either.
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
										// Waits on the touch thread until the capture thread has
										// ended, retrying after each interrupt.
										while (true) {
											try {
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
								// Request code 3; onRequestPermissionsResult starts talk if
								// RECORD_AUDIO is granted afterwards.
								if (!PermissionUtil.checkAndRequest(MyCameraDetailActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3)) {
									// 尚未获得权限
									talkPermissionDenied = true;
									return gestureDetector.onTouchEvent(event);
								}
								talkPermissionDenied = false;
								cancelHideControls();
								startTalk(false);
						}
						return gestureDetector.onTouchEvent(event);
					}
				});
				audioButton = (ImageButton) findViewById(R.id.btn_audio);
				audioButton.setOnClickListener(this);
				findViewById(R.id.btn_close_listen_talk).setOnClickListener(this);
				// Each button is enabled from the camera's audio or talk capability.
				audioButton.setEnabled(CommonUtils.hasAudio(device));
				actionButton.setEnabled(CommonUtils.hasTalk(device));
				audioAecButton.setEnabled(CommonUtils.hasAudio(device));
				talkAecButton.setEnabled(CommonUtils.hasTalk(device));
			}

			if (1 == audioMode) {
				findViewById(R.id.ll_audio_talk_aec).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_audio_talk).setVisibility(View.GONE);
				if (CommonUtils.hasAudio(device)) {
					// With isAudioEnable false, the listen button is enabled whenever the camera
					// supports audio.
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

	/**
	 * Passes the LED and night-light states that apply to the camera's light mode; -1 means the
	 * camera has not answered yet.
	 */
	private void openDetailFragment() {
		Intent intent = new Intent(this, MyCameraDetailFragmentActivity.class);
		int streamMode = CommonUtils.getLightMode(device);
		if (streamMode == CameraInfo.LED_AND_NIGHT_LIGHT) {
			intent.putExtra("it_isOpenLed", ledState);
			intent.putExtra("it_isOpenNightLight", nightLightState);
		} else if(streamMode == CameraInfo.NIGHT_LIGHT_ONLY){
			intent.putExtra("it_isOpenNightLight", nightLightState);
		}else if(streamMode == CameraInfo.LED_ONLY){
			intent.putExtra("it_isOpenLed", ledState);
		}
		startActivity(intent);

	}

	//更新界面控件的状态
	private void updateControlsEnabled() {
		// 连接着设备才更新状态
		if (controlsReady && device.isConnected()) {
			// Enables each bottom cell from the camera's capabilities: listen/talk when audio or
			// talk exists, PTZ when any of the four PTZ-related checks pass, cruise with RS485,
			// the infrare cell with an environment sensor, music with music support, and purchase
			// always. The light-state reads start first.
			updateOperViewsByType();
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
			if (!CommonUtils.hasMusic(device)) {
				bottomLayout.setEnabled(false);
				extraRightIcon.setEnabled(false);
			} else {
				bottomLayout.setEnabled(true);
				extraRightIcon.setEnabled(true);
			}
		}
	}

	/**
	 * Enables or disables every bottom cell and icon at once. Enabling then narrows the set
	 * through updateControlsEnabled, which does nothing before controlsReady is set and the device
	 * is connected.
	 */
	private void setControlsEnabled(boolean b) {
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
		if (b) {
			updateControlsEnabled();
		}
	}

	/**
	 * Closes any open panel and shows the spinner and text over a loading-colored surface.
	 */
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

	/**
	 * Hides the loading layer and puts back the surface's default background.
	 */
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
		// Press-and-hold control for PTZ, zoom and focus: ACTION_DOWN starts a movement, ACTION_UP
		// or ACTION_CANCEL sends the matching stop. Move commands are 0 up, 1 down, 2 left, 3
		// right, 8 center and 9 stop; zoom 0 in, 1 out, 2 stop; focus 1 add, 0 reduce, 2 stop.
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
							AppState.threadPool.submit(new PtzFocusRunnable(device, 2));
							break;
						case R.id.imgbtn_ptz_down:
						case R.id.imgbtn_ptz_up:
						case R.id.imgbtn_ptz_left:
						case R.id.imgbtn_ptz_right:
							// Stop is sent under the same capability check as the press, so a
							// camera that got no move also gets no stop.
							if (CommonUtils.hasPtz(device) || device.getPtzType() == 1) {
								AppState.threadPool.submit(new PtzCmdRunnable(device, 9));
								ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control);
							}
							break;
						case R.id.imgbtn_ptz_zoomadd:
						case R.id.imgbtn_ptz_zoomreduce:
							// lightButton and btnIrMode hold the zoom add and zoom reduce buttons
							// bound in showPtzPanel.
							lightButton.setSelected(false);
							btnIrMode.setSelected(false);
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
					// Any press on the pad brings the controls back and cancels the pending
					// auto-hide.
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
		// Returning true keeps the rest of the gesture, including the release, on this view.
		return true;
	}

	/**
	 * Starts or restarts the connection: clears the cached frame and the detail-open flag, shows
	 * the connecting state, then on the pool either posts 1723 to open video directly (connect
	 * mode 2) or runs ConnectTask with the handler.
	 */
	private void requestSnapshot() {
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
					if (device.getConnectMode() == 2) {
						Logger.info("MyCameraDetailActivity", "set  Global.snapBmp = 00000000000000000000000null");
						handler.sendEmptyMessage(1723);
					} else {
						Logger.info("MyCameraDetailActivity", "set  Global.snapBmp = 111111111111111111111111null");
						new ConnectTask(device, 1, handler).start();
					}
				}
			}
		});
	}

	/**
	 * Called after a successful login for the shown camera: marks the device ready and active. On
	 * an active screen, an admin with an empty password goes to ModifyAccountActivity, an admin
	 * with a password gets the layout refreshed, and other roles get the permission error. On an
	 * inactive screen onLiveError(0) does nothing because adminRequired is false.
	 */
	private void checkSetupPermission() {
		device.setReady(true);
		device.setActive(true);
		if (adminRequired) {
			if (device.getUserRole() == UserRole.ADMIN) {
				if (device.getPassword().equals("")) {
					Intent intent = new Intent();
					intent.setClass(this, ModifyAccountActivity.class);
					startActivity(intent);
				} else {
					updateOrientation();
				}
			} else {
				onLiveError(R.string.fs_setup_permission_err);
			}
		} else {
			onLiveError(0);
		}
	}

	private boolean isAudioEnable = false;
	//控制音频按钮
	private void toggleAudio() {
		// The button's selected state is a guard: stop only when audio is active and the button
		// shows on, start only when it is inactive and shows off. Any mismatch, such as a reply
		// still pending, is ignored.
		if (device.isConnected()) {
			if (audioActive) {
				if (audioButton != null && audioButton.isSelected()) {
					stopAudio();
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
		// Same guard as toggleAudio, using the echo-cancel listen button.
		if (device.isConnected()) {
			if (audioActive) {
				if (audioAecButton != null && audioAecButton.isSelected()) {
					stopAudio();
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
		// Playback on the phone starts only when the camera confirms in onCode10011Succ.
		AppState.threadPool.submit(new AudioRunnable(device, true, handler));
	}

    private ImageButton ledButton;

    private ImageButton ptzCenterButton;

    private ImageButton presetRunButton;

    private ImageButton presetAddButton;

    private ImageButton presetReduceButton;

    private ImageButton cruiseRunButton;

    private ImageButton cruiseStopButton;

    /**
     * Set when a press-to-talk paused local playback, so stopTalk knows to restart it.
     */
    private boolean resumeAudioAfterTalk=false;
    private AudioPlayThread2 audioThread=null; //声音处理线程
    /**
     * Sends the camera stop; local playback stops in onCode10012Succ.
     */
    private void stopAudio(){
        Logger.debug("MyCameraDetailActivity", "");

        ToastUtil.showText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_stop_audio));
        AppState.threadPool.submit(new AudioRunnable(device, false,handler));

    }

    /**
     * Stops only the phone side: deselects the listen buttons, then either closes echo-cancel
     * audio in mode 1 or stops and joins the playback thread, retrying the join after interrupts.
     */
    private void stopAudioPlayback(){
        if(audioButton!=null)  audioButton.setSelected(false);
        if(audioIcon!=null) audioIcon.setSelected(false);
        if(audioAecButton!=null) audioAecButton.setSelected(false);
        if(1==audioMode){
            FosSdkJNI.AecCloseAudio();
        }else{
            if(audioThread!=null){
                audioThread.running=false;
                if (audioThread != null) {
                    while (true) {
                        try {
                            audioThread.join();
                            break;
                        } catch (InterruptedException e) {
                        }
                    }
                }
                audioThread.stopPlayback();
                audioThread=null;
            }
        }

    }

    /**
     * Selects the listen buttons and starts playback; on the plain path a thread is created only
     * when none exists, so repeated calls do not stack threads.
     */
    private void startAudioPlayback(){
        if(audioButton!=null) audioButton.setSelected(true);
        if(audioIcon!=null) audioIcon.setSelected(true);
        if(audioAecButton!=null) audioAecButton.setSelected(true);
        if(1==audioMode){
            FosSdkJNI.AecOpenAudio();
        }else{
            if(audioThread==null){
                audioThread=new AudioPlayThread2(device.getHandle());
                audioThread.running=true;
                audioThread.startPlayback();
                audioThread.start();
            }
        }
    }

    /**
     * Talk needs the camera ability's talkFlag to be 1. Unless isLazyCall is true, active
     * listening is paused for the talk and a hint is shown near the video, or centered in
     * fullscreen.
     */
    private void startTalk(boolean isLazyCall){
        if(device!=null&&device.isConnected()){
            //判断视频支持双向语音
            if(device.getAbility()==null||device.getAbility().talkFlag!=1){
                ToastUtil.showResId(this, R.string.live_video_no_support);
            }else{
                if(!isLazyCall) {
                    if (audioActive) {
                        resumeAudioAfterTalk = true;
                        stopAudioPlayback();
                    } else resumeAudioAfterTalk = false;
                    if (fullscreen) {
                        ToastUtil.showCenteredResId(getApplicationContext(), R.string.live_video_long_click_mic);
                    } else ToastUtil.showNearView(getApplicationContext(), videoSurface, R.string.live_video_long_click_mic);
                }
                AppState.threadPool.submit(new TalkRunnable(device, true,handler));
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }

    /**
     * Restarts paused listening unless called from the aec toggle, then sends the stop to the
     * camera.
     */
    private void stopTalk(boolean fromAssist){
        if(device!=null&&device.isConnected()){
            //判断视频支持双向语音
            if(device.getAbility()==null||device.getAbility().talkFlag!=1){
                ToastUtil.showResId(this, R.string.live_video_no_support);
            }else{
                if(!fromAssist&&resumeAudioAfterTalk==true){
                    startAudioPlayback();
                }
                AppState.threadPool.submit(new TalkRunnable(device, false, handler));
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }


    /**
     * Needs a connection and mounted external storage; snapping blocks repeats until a result
     * clears it. Both the surface snapshot and the frame save are triggered.
     */
    private void captureSnapshot(){
        if(device.isConnected()){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                if(!snapping){
                    snapping=true;
                    videoSurface.takeSnapshot();
                    liveVideoFrame.saveFrame();
                }
            }else{
                ToastUtil.showResId(this, R.string.live_video_not_find_sdcard);
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }

    }

    /**
     * Starts or stops recording depending on aecDisabled. MJ-type cameras and disconnected cameras
     * are refused, and starting also needs mounted storage and at least 262,144,000 free bytes.
     */
    private void toggleRecord() { //录像

        if(device!=null){
            //不支持录像
            if(device.getDeviceType() == CameraTypes.MJ.getValue()){
                recording = false;
                recordThread = null;
                if(connectPending){
                    connectPending=false;
                    ToastUtil.showResId(this, R.string.live_video_not_support_record);
                }
                return;
            }
            if(!device.isConnected()){
                recording = false;
                recordThread = null;
                if(connectPending){
                    connectPending=false;
                    ToastUtil.showResId(this, R.string.live_video_conn_device);
                }
                return;
            }
        }

        // aecDisabled flips only after a start or stop actually ran; every early return above and
        // below leaves it unchanged.
        if (aecDisabled) {//结束录像
            stopRecord(false);
        } else {
            if (!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
                ToastUtil.showResId(this, R.string.live_video_not_find_sdcard);
                return;
            }

            long ava=SystemInfo.getAvailableStorage();
            // 262144000 is 250 * 1024 * 1024, the same threshold as MIN_FREE_SPACE_BYTES.
            if (ava < 262144000L) {
                if(connectPending) {
                    connectPending=false;
                    ToastUtil.showResId(this, R.string.live_video_not_enough_sdsize);
                }
                return;
            }
            //開始錄像
            startRecord();
        }
        aecDisabled = !aecDisabled;
    }

    /**
     * Disables the video cell for 2 seconds: a pool task sleeps and then sends 1140, which selects
     * the icon and enables the cell again. The file path is the device's video folder plus a
     * timestamp, and RecordThread rolls it over later.
     */
    private void startRecord(){
        liveControlLayout.setEnabled(false);
        fullscreenIcon.setEnabled(false);
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                handler.sendEmptyMessage(1140);
            }
        });
        recording = true;

        if (connectPending) {
            connectPending=false;
            ToastUtil.showText(this, getResources().getString(R.string.live_video_start_record));
        }
        recordDir=getVideoDir();
        recordName=getRecordFileName();
        recordFile = new File(recordDir + recordName);
        AppState.threadPool.submit(new RecordRunnable(device, true, recordDir + recordName, handler));
    }

    /**
     * fromDestroy true calls StopRecord directly on this thread; otherwise a stop request is
     * queued on the pool. Both paths reset the recording strip at once, without waiting for the
     * camera.
     */
    private void stopRecord(boolean fromDestroy){
        handler.sendEmptyMessage(1141);

        if(connectPending){
            connectPending = false;
            ToastUtil.showText(this, getResources().getString(R.string.live_video_stop_record));
        }
        recording = false;
        recordThread = null;
        if(fromDestroy) {
            Logger.debug("MyCameraDetailActivity", "Force to stop record , stop result = " +FosSdkJNI.StopRecord(device.getHandle()));
        }else{
            AppState.threadPool.submit(new RecordRunnable(device, false, "", handler));
        }
        recordingLayout.setVisibility(View.INVISIBLE);
        flowImage.setVisibility(View.INVISIBLE);
        chronoRecord.setBase(SystemClock.elapsedRealtime());
        chronoRecord.stop();
    }

    /**
     * homeViewDirectory/Video/<device id>/, created when missing.
     */
    private String getVideoDir(){
        String videoDir=AppState.homeViewDirectory+"Video"+File.separator+device.getDeviceId()+File.separator;
        File vf=new File(videoDir);
        if(!vf.exists()){
            vf.mkdirs();
        }
        return videoDir;
    }

    /**
     * Timestamp to the second in the US locale so digits are ASCII; two starts within the same
     * second get the same name.
     */
    private String getRecordFileName() {
        // video save format
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss", Locale.US);
        String lastDate = sDateFormat.format(new Date());
        return lastDate;
    }

    /**
     * Puts back the video cell's drawable and clears the recording flags, without a stop request.
     */
    private void resetRecordIcon() {
        fullscreenIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        recordThread=null;
        recording=false;
    }

    /**
     * audioPanelStub holds the IR panel stub. The four radios are wired once, and every open
     * checks irMode, the last confirmed mode.
     */
    private void showIrPanel() {
        if (audioPanelStub.getVisibility() != View.VISIBLE) {
            if (audioPanelStub != null) {
                audioPanelStub.setVisibility(View.VISIBLE);
            }
            audioPanelView = findViewById(R.id.fl_ir);
            findViewById(R.id.rb_ir_auto).setOnClickListener(this);
            findViewById(R.id.rb_ir_on).setOnClickListener(this);
            findViewById(R.id.rb_ir_off).setOnClickListener(this);
            findViewById(R.id.rb_ir_schedule).setOnClickListener(this);
            findViewById(R.id.btn_close_ir).setOnClickListener(this);
            irModeGroup = (MultiLineRadioGroup) findViewById(R.id.rg_ir);
        }
        if (audioPanelView != null) {
            audioPanelView.setLayoutParams(frameLayoutParams);
            audioPanelView.setVisibility(View.VISIBLE);
        }
        if (mainPanel != null) {
            mainPanel.setVisibility(View.INVISIBLE);
        }
        if (irModeGroup != null) {
            irModeGroup.check(irMode);
        }
    }

    /**
     * audioStub holds the HD/SD panel stub. On first inflation the radio shows the device's stream
     * type and the slider is bound to this listener.
     */
    private void showHdSdPanel() {
        if (device != null && device.isConnected()){
            if (audioStub.getVisibility() != View.VISIBLE) {
                if (audioStub != null) {
                    audioStub.setVisibility(View.VISIBLE);
                }
                bottomView = findViewById(R.id.fl_hd_sd);
                streamRadioGroup = (RadioGroup) findViewById(R.id.rg_hdsd);
                findViewById(R.id.rb_ipc_hd).setOnClickListener(this);
                findViewById(R.id.rb_ipc_sd).setOnClickListener(this);
                findViewById(R.id.btn_close_hd).setOnClickListener(this);
                seekHdsd = (SeekBar) findViewById(R.id.sb_hdsd);
                seekHdsd.setOnSeekBarChangeListener(this);
                if(device.getStreamType()==0){
                    streamRadioGroup.check(R.id.rb_ipc_hd);
                }else{
                    streamRadioGroup.check(R.id.rb_ipc_sd);
                }
            }
            if (bottomView != null) {
                bottomView.setLayoutParams(frameLayoutParams);
                bottomView.setVisibility(View.VISIBLE);
            }
            if (mainPanel != null) {
                mainPanel.setVisibility(View.INVISIBLE);
            }
        } else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }

    /**
     * audioView holds the cruise panel. Lists parsed from events 10 and 11 are used when present;
     * otherwise the camera is asked, within the shared three-request limit.
     */
    private void showCruisePanel() {
        if (device.isConnected()) {
            if (cruisePanelStub.getVisibility() != View.VISIBLE) {
                if (cruisePanelStub != null) {
                    cruisePanelStub.setVisibility(View.VISIBLE);
                }
                audioView = findViewById(R.id.fl_cruise);
                cruiseSpinner = (Spinner) findViewById(R.id.sp_cruise);
                presetRunButton = (ImageButton) findViewById(R.id.imgbtn_preset_run);
                presetReduceButton = (ImageButton) findViewById(R.id.imgbtn_preset_reduce);
                presetAddButton = (ImageButton) findViewById(R.id.imgbtn_preset_add);
                presetSpinner = (Spinner) findViewById(R.id.sp_preset);
                cruiseRunButton = (ImageButton) findViewById(R.id.imgbtn_cruise_run);
                cruiseStopButton = (ImageButton) findViewById(R.id.imgbtn_cruise_stop);
                findViewById(R.id.btn_close_cruise).setOnClickListener(this);
                presetRunButton.setOnClickListener(this);
                presetReduceButton.setOnClickListener(this);
                presetAddButton.setOnClickListener(this);
                cruiseRunButton.setOnClickListener(this);
                cruiseStopButton.setOnClickListener(this);
            }
            if (audioView != null) {
                audioView.setLayoutParams(frameLayoutParams);
                audioView.setVisibility(View.VISIBLE);
            }
            if (mainPanel != null) {
                mainPanel.setVisibility(View.INVISIBLE);
            }

            //update map

            if (presetNameList != null && presetNameList.size() > 0) {
                applyPresetNames(presetNameList);
            } else {
                fetchPresetPoints();
            }

            if(cruiseNames!=null&&cruiseNames.size()>0){
                applyCruiseNames(cruiseNames);
            }else{
                fetchCruiseMaps();
            }

        } else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }

    /**
     * Together with fetchPresetPoints this allows at most three requests until applyCruiseMaps
     * resets the count; after that a failure toast replaces the request. For example, a first
     * panel open sends two requests (count 2), a failed preset reply retries once (3), and a
     * further failure shows the toast.
     */
    private void fetchCruiseMaps(){
        if(cruiseMapIndex<3){//请求点过多则不请求
            AppState.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    cruiseMapIndex++;
                    CruiseMapList cruise = new CruiseMapList();
                    int result= FosSdkJNI.PTZGetCruiseMapList(device.getHandle(), 1500, cruise);
                    postResultMessage(result, 10121, cruise);
                }
            });
        }else{
            ToastUtil.showResId(getApplicationContext(), R.string.live_video_get_cuise_map_fail);
        }
    }
    private void fetchPresetPoints(){
        if(cruiseMapIndex<3){//请求点过多则不请求
            AppState.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    cruiseMapIndex++;
                    ResetPointList array = new ResetPointList();
                    int result= FosSdkJNI.PTZGetPresetPointList(device.getHandle(), 1500, array);
                    postResultMessage(result, 10120, array);
                }
            });
        }else{
            ToastUtil.showResId(getApplicationContext(), R.string.live_video_get_preset_point_fail);
        }
    }

    /**
     * cruiseViewStub holds the PTZ panel stub; ledButton holds the right arrow. Every pad button
     * uses this activity's onTouch.
     */
    private void showPtzPanel() {
        if (device.isConnected()){
            if (cruiseViewStub.getVisibility() != View.VISIBLE) {
                if (cruiseViewStub != null) {
                    cruiseViewStub.setVisibility(View.VISIBLE);
                }
                cruiseView = findViewById(R.id.fl_ptz);
                lightButton = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomadd);
                btnIrMode = (ImageButton) findViewById(R.id.imgbtn_ptz_zoomreduce);
                focusAddButton = (ImageButton) findViewById(R.id.btn_ptz_focusadd);
                focusReduceButton = (ImageButton) findViewById(R.id.btn_ptz_focusreduce);
                ptzBackgroundLayout = (LinearLayout) findViewById(R.id.ll_ptz_control);
                ptzLeftButton = (ImageButton) findViewById(R.id.imgbtn_ptz_left);
                ledButton = (ImageButton) findViewById(R.id.imgbtn_ptz_right);
                ptzUpButton = (ImageButton) findViewById(R.id.imgbtn_ptz_up);
                ptzDownButton = (ImageButton) findViewById(R.id.imgbtn_ptz_down);
                ptzCenterButton = (ImageButton) findViewById(R.id.imgbtn_ptz_center);
                lightButton.setOnTouchListener(this);
                btnIrMode.setOnTouchListener(this);
                focusAddButton.setOnTouchListener(this);
                focusReduceButton.setOnTouchListener(this);
                ptzLeftButton.setOnTouchListener(this);
                ledButton.setOnTouchListener(this);
                ptzUpButton.setOnTouchListener(this);
                ptzDownButton.setOnTouchListener(this);
                ptzCenterButton.setOnTouchListener(this);
                // close
                findViewById(R.id.btn_close_ptz).setOnClickListener(this);

                //init view
                int sideWidth=cellSize/4*2;
                int centerWidth=sideWidth*2;

                android.widget.LinearLayout.LayoutParams ptzLp=new android.widget.LinearLayout.LayoutParams(cellSize*2-10,cellSize*2-10);
                ptzBackgroundLayout.setLayoutParams(ptzLp);

                LinearLayout.LayoutParams sideLp=new LinearLayout.LayoutParams(centerWidth,sideWidth);
                ptzUpButton.setLayoutParams(sideLp);
                ptzDownButton.setLayoutParams(sideLp);

                LinearLayout.LayoutParams sideHorizLp=new LinearLayout.LayoutParams(sideWidth,centerWidth);
                ptzLeftButton.setLayoutParams(sideHorizLp);
                ledButton.setLayoutParams(sideHorizLp);

                LinearLayout.LayoutParams centerLp=new LinearLayout.LayoutParams(centerWidth,centerWidth);
                ptzCenterButton.setLayoutParams(centerLp);
            }
            if (cruiseView != null) {
                cruiseView.setLayoutParams(frameLayoutParams);
                cruiseView.setVisibility(View.VISIBLE);
            }
            if (mainPanel != null) {
                mainPanel.setVisibility(View.INVISIBLE);
            }
            //移动点
            if (!CommonUtils.hasPtz(device)&&device.getPtzFlag()!=1) {
                ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control_disabled);
            } else {
                ptzBackgroundLayout.setBackgroundResource(R.drawable.ptz_control);
            }
            if (!CommonUtils.hasZoom(device)&&!CommonUtils.isAmbaModel(device)) {
                lightButton.setEnabled(false);
                btnIrMode.setEnabled(false);
            } else {
                lightButton.setEnabled(true);
                btnIrMode.setEnabled(true);
            }
            if (!CommonUtils.hasFocus(device)) {
                focusAddButton.setEnabled(false);
                focusReduceButton.setEnabled(false);
            } else {
                focusAddButton.setEnabled(true);
                focusReduceButton.setEnabled(true);
            }
        } else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }

    /**
     * controlPanelView holds the music panel. Each open asks for the volume, when music is
     * supported, and for the play state; the slider shows the last known volume until the reply
     * comes.
     */
    private void showMusicPanel() {
        if (device.isConnected()) {
            if (musicStub.getVisibility() != View.VISIBLE) {
                if (musicStub != null) {
                    musicStub.setVisibility(View.VISIBLE);
                }
                controlPanelView = findViewById(R.id.fl_music);
                findViewById(R.id.btn_close_music).setOnClickListener(this);
                imgMirror = (ImageView) findViewById(R.id.imgv_play);
                imgMirror.setOnClickListener(this);
                findViewById(R.id.imgv_pre).setOnClickListener(this);
                findViewById(R.id.imgv_next).setOnClickListener(this);
                musicSeekBar = (SeekBar) findViewById(R.id.sb_music);
                musicSeekBar.setOnSeekBarChangeListener(this);
            }
            if (controlPanelView != null) {
                controlPanelView.setLayoutParams(frameLayoutParams);
                controlPanelView.setVisibility(View.VISIBLE);
            }
            if (mainPanel != null) {
                mainPanel.setVisibility(View.INVISIBLE);
            }

            queryAudioVolume();
            if (musicSeekBar != null && musicProgress != null) {
                musicSeekBar.setProgress(musicProgress);
            }
            queryMusicState();
        } else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }
    /**
     * Inflates and wires the mirror/flip panel once; onClick syncs the two buttons with the known
     * states after each open.
     */
    private void showMirrorFlipPanel() {
        if (mirrorFlipStub.getVisibility() != View.VISIBLE) {
            if (mirrorFlipStub != null) {
                mirrorFlipStub.setVisibility(View.VISIBLE);
            }
            mirrorFlipLayout = findViewById(R.id.fl_mirrorflip);
            mirrorButton = (Button) findViewById(R.id.mirror);
            mirrorButton.setOnClickListener(this);

            flipButton = (Button) findViewById(R.id.flip);
            flipButton.setOnClickListener(this);

            findViewById(R.id.btn_close_mirrorflip).setOnClickListener(this);
        }


        if (mirrorFlipLayout != null) {
            mirrorFlipLayout.setLayoutParams(frameLayoutParams);
            mirrorFlipLayout.setVisibility(View.VISIBLE);
        }
        if (mainPanel != null) {
            mainPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hidden .FrameCache folder holding the latest frame of each camera as <device id>.jpg,
     * written by messages 1120 and 1124.
     */
    private String getFrameCacheDir(){
        String videoDir=AppState.homeViewDirectory+".FrameCache"+File.separator;
        File vf=new File(videoDir);
        if(!vf.exists()){
            boolean b=vf.mkdirs();
            if(!b){
                Logger.error("MyCameraDetailActivity", "" + videoDir);
            }
        }
        return videoDir;
    }
    private static final String TAG = "MyCameraDetailActivity";
    private ImageView rightIcon;
    /**
     * Progress of the two threads from startAecTalk; stopLive waits on them.
     */
    private OpenState alTalkState = OpenState.INITING;
    private OpenState lastOpenState = OpenState.INITING;
    private boolean isAllowScroll = true;
    private boolean panelFlag = false;
    private EditText inputEditText;
    /**
     * INITING before a thread runs, OPENING while its blocking native call runs, CLOSE_SUCCESS
     * after it returns.
     */
    private enum OpenState {
        INITING, OPENING, CLOSE_SUCCESS
    };
    private boolean liveFlag = false;
    private Dialog presetDialog = null;

    /**
     * Reuses one dialog but inflates a fresh view on every open, sized 300 by 240 dp, for example
     * 900 by 720 pixels at density 3. Input is capped at 20 characters and spaces are removed
     * before any check.
     */
    private void showPresetNameDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wifi_dialog, null, true);
        if (presetDialog == null)
            presetDialog = new Dialog(this, R.style.wifi_dialog);
        if (!presetDialog.isShowing())
            presetDialog.show();
        presetDialog.setContentView(view);
        Window dialogWindow = presetDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.animFade);
        float density = getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (300 * density);
        p.height = (int) (240 * density);
        dialogWindow.setAttributes(p);

        TextView tv_wifi_dialog = (TextView) view.findViewById(R.id.tv_wifi_dialog);
        tv_wifi_dialog.setText(this.getResources().getString(R.string.live_video_input_preset_name));
        EditText et_wifi_dialog = (EditText) view.findViewById(R.id.et_wifi_dialog);

        inputEditText = et_wifi_dialog;
        inputEditText.setHint(R.string.live_video_preset_name);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setText("");

        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        inputEditText.setFilters(filters);

        View bn_wifi_add = view.findViewById(R.id.bn_wifi_add);
        View bn_wifi_cancle = view.findViewById(R.id.bn_wifi_cancle);
        bn_wifi_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presetDialog != null) {
                    presetDialog.dismiss();
                }

            }
        });
        bn_wifi_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = inputEditText.getText().toString().replace(" ", "");
                if (!TextUtils.isEmpty(name)) {
                    // At most 16 presets are allowed. This is checked before the pattern, so a
                    // full list reports the limit even for an invalid name. A null presetNames
                    // counts as an empty list.
                    if (presetNames != null && presetNames.length >= 16) {
                        ToastUtil.showResId(MyCameraDetailActivity.this,
                                R.string.live_video_overlay_max_preset_count);
                        return;
                    }

                    // Letters, digits, '-' and '_' only, 1 to 20 characters. For example, Door 1
                    // becomes Door1 and passes, while Door.1 fails.
                    if (name.matches("[0-9a-zA-Z\\-_]{1,20}")) {
                        boolean isDuplicate = false;
                        // Compared with the raw names, so a name equal to a built-in key counts as
                        // a duplicate.
                        for (int i = 0; presetNames != null && i < presetNames.length; i++) {
                            if (presetNames[i].equals(name)) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        if (isDuplicate) {
                            ToastUtil.showResId(MyCameraDetailActivity.this,
                                    R.string.live_video_preset_name_is_exist);
                            return;
                        }

                        AppState.threadPool.submit(new Runnable() {

                            @Override
                            public void run() {
                                ResetPointList resetPointList = new ResetPointList();
                                // The updated list filled by the SDK returns with tag 10117 and
                                // rebuilds the spinner.
                                int ret = FosSdkJNI.PTZAddPresetPoint(device.getHandle(), inputEditText
                                        .getText().toString().replace(" ", ""), 1500, resetPointList);
                                postResultMessage(ret, 10117, resetPointList);
                            }
                        });

                        if (presetDialog != null)
                            presetDialog.dismiss();
                    } else {
                        ToastUtil.showResId(MyCameraDetailActivity.this,
                                R.string.live_video_preset_name_err);
                    }
                } else {
                    ToastUtil.showResId(MyCameraDetailActivity.this,
                            R.string.live_video_please_input_preset_name);
                }
            }
        });

    }

    /**
     * Brings back mainPanel and hides every panel that has been inflated; panels never opened are
     * null and skipped.
     */
    private void hideControlViews() {
        if (mainPanel != null) {
            mainPanel.setVisibility(View.VISIBLE);
        }
        if (audioPanel != null) {
            audioPanel.setVisibility(View.GONE);
        }
        if (audioPanelView != null) {
            audioPanelView.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        if (audioView != null) {
            audioView.setVisibility(View.GONE);
        }
        if (cruiseView != null) {
            cruiseView.setVisibility(View.GONE);
        }
        if (controlPanelView != null) {
            controlPanelView.setVisibility(View.GONE);
        }
        if (mirrorFlipLayout != null) {
            mirrorFlipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Puts the bottom icons back to their default drawables and syncs the mirror and flip buttons
     * with the last known states.
     */
    private void resetControlStates() {
        if (mirrorflipImage != null)
            mirrorflipImage.setSelected(false);
        if (fullscreenIcon != null) {
            fullscreenIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        }
        if (imgRecord != null) {
            imgRecord.setBackgroundResource(R.drawable.a_sel_ipc_infrare);
        }
        if (mirrorButton != null) {
            if (mirrorState == 1) {
                mirrorButton.setSelected(true);
            } else {
                mirrorButton.setSelected(false);
            }
        }
        if (mirrorButton != null && flipButton != null) {
            if (flipState == 1) {
                flipButton.setSelected(true);

            } else {
                flipButton.setSelected(false);
            }
        }
    }

    /**
     * 延时隐藏控制面板
     */
    private void scheduleHide(int time) {
        // Removing first leaves a single pending hide, so repeated calls just push it later.
        handler.removeCallbacks(hideAnimTask);
        handler.postDelayed(hideAnimTask, time);
    }

    /**
     * Runs hideAnimation when the delay given to scheduleHide ends.
     */
    Runnable hideAnimTask = new Runnable() {
        public void run() {
            hideAnimation();
        }
    };


    /**
     * 显示控制面板
     */
    private void showAnimation() {
        // fullscreenArrow is used before its null check, so initViews must have bound it.
        Logger.info(TAG, "animShow");
        if (!animHidden) {
            // 全屏切换图标
            if (fullscreen) {
                fullscreenArrow.setImageResource(R.drawable.a_sel_toexitfullscr_arrow);
            } else {
                fullscreenArrow.setImageResource(R.drawable.a_sel_tofullscr_arrow);
            }
            if (fullscreenArrow != null)
                fullscreenArrow.setVisibility(View.VISIBLE);
            if (buttonLayout != null)
                buttonLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 隐藏控制面板
     */
    private void hideAnimation() {
        // The arrow always hides; the button bar hides only in fullscreen, so portrait keeps its
        // controls.
        Logger.info(TAG, "animHide");
        if (fullscreenArrow != null) {
            fullscreenArrow.setVisibility(View.GONE);
        }
        if (fullscreen) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Snapshots go to homeViewDirectory/Image/<uid>/, with timestamp.jpg names from
     * buildImageFileName.
     */
    private String getImageDirectory() {

        String dir = AppState.homeViewDirectory + "Image" + File.separator + device.getUid()
                + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    private String buildImageFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        return sdf.format(new Date()) + ".jpg";
    }
    /**
     * Stops the stream without releasing the device and clears the flags that let callbacks act;
     * onResume reconnects when the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        activeCam = false;
        adminRequired = false;
        liveFlag = false;
        panelFlag = false;
        Logger.info(TAG, "onStop");
        stopLive(false);
        hideAnimation();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        animHidden = true;
        AppState.cachedBitmap = null;
    }

    /**
     * Pairs with the service start in onResume and switchDevice.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopService(new Intent(this, EventMessageService.class));
    }

    /**
     * 停止播放
     *
     * @param isFinished
     *            为true时同时释放设备资源
     */
    private void stopLive(boolean isFinished) {
        // A running recording is stopped synchronously (fromDestroy true) before any other
        // teardown, then listening stops on the phone and on the camera.
        if (aecDisabled) {
            stopRecord(true);
        }
        if (audioActive) {
            stopAudioPlayback();
            AppState.threadPool.submit(new AudioRunnable(device, false, handler));
        }

        audioActive = false;
        aecDisabled = false;
        if (device != null) {
            device.setPlaying(false);
            setControlsEnabled(false);
        }

        resetControlStates();

        recording = false;
        recordThread = null;

        // In echo-cancel mode the two native loops are stopped: close talk, wait until at least
        // one thread has started, quit, then wait until at least one has returned. Both waits
        // sleep on the calling thread in 10 ms steps.
        if (1 == audioMode) {
            // 先断开通话线程在断开会话
            FosSdkJNI.AecCloseTalk();
            AppState.threadPool.submit(new TalkRunnable(device, false, handler));
            if (talkAecButton != null) {
                talkAecButton.setSelected(false);
            }
            // 等待对讲线程启动
            while (OpenState.INITING == alTalkState && OpenState.INITING == lastOpenState) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            FosSdkJNI.AecQuit();
            // 等待对讲线程结束
            while (OpenState.CLOSE_SUCCESS != alTalkState && OpenState.CLOSE_SUCCESS != lastOpenState) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reset so the next startAecTalk and stopLive begin from INITING.
            alTalkState = OpenState.INITING;
            lastOpenState = OpenState.INITING;
        } else {
            // The plain path only clears the capture thread's loop flag; the thread is not joined
            // here.
            if (audioTalker != null) {
                audioTalker.running = false;
                audioTalker = null;
            }
        }

        audioMode = -1;

        talkActive = false;

        if (videoSurface != null) {
            // Handle 0 detaches the surface from the camera before drawing stops.
            videoSurface.cameraHandle = 0;
            videoSurface.stopDraw();
        }
        controlsReady = false;
        handler.removeCallbacks(refreshTask);

        if (liveVideoFrame != null) {
            liveVideoFrame.setAllowScaleOperate(false);
        }

        if (layoutStatus != null) {
            layoutStatus.setVisibility(View.GONE);
        }

        // CloseVideo runs on the calling thread with a 1500 ms timeout.
        if (device != null) {
            Logger.info(TAG, "\ufffd\ufffd\u02bc\ufffd\u0631\ufffd\ufffd\ufffd\u01b5");
            Logger.info(TAG, "\ufffd\u0631\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\u0631\u057d\ufffd\ufffd\ufffd\ufffd "
                    + FosSdkJNI.CloseVideo(device.getHandle(), 1500));
        }

        // 仅在结束时释放设备资源
        if (isFinished) {
            device.release();
        }
    }

    /**
     * The handler is nulled here; senders that check it (checkDuplexVoice, the 1122 snapshot task
     * and the logout path) then skip posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        handler = null;
        orientationListener = null;
    }
    /**
     * Acts only when the finger lifts. The quality slider value, clamped to 0..100, becomes
     * resolution, bit rate, frame rate and GOP for SetVideoStreamParam, and the result is posted
     * as 10045.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_hdsd:
                int value = seekBar.getProgress();
                if (value > 100) {
                    value = 100;
                } else if (value < 0) {
                    value = 0;
                }
                Logger.info(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd , seekBar value = " + value
                        + "  , \u05ae\u01f0\ufffd\ufffd hdsdValue = " + hdsdValue);
                final int finalValue = value;
                AppState.threadPool.submit(new Runnable() {

                    @Override
                    public void run() {
                        VideoStreamParam streamParam = new VideoStreamParam();
                        // An unknown main stream (-1 or anything past 3) falls back to stream 0.
                        if (streamType >= 0 && streamType < 4) {
                            streamParam.streamType = streamType;
                        } else {
                            streamParam.streamType = 0;
                        }

                        // Sensor cameras: 26..75 is 720P (resolution 0), 76..100 is 1080P (7),
                        // 0..25 is 360P (3). GOP is twice the frame rate in the CN region and
                        // three times elsewhere; for example, 80 outside CN uses the 1080P tables,
                        // and a frame rate of 25 gives GOP 75.
                        if (CommonUtils.hasSensor(device)) {
                            if (finalValue >= 26 && finalValue <= 75) {
                                streamParam.resolution = 0;
                                if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                                    streamParam.bitRate = CameraStatus.UHD_CN_720P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.UHD_720P_FPS.getFrameRate(finalValue);
                                } else {
                                    streamParam.bitRate = CameraStatus.UHD_COM_720P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.UHD_720P_FPS.getFrameRate(finalValue);
                                }
                            } else if (finalValue > 75 && finalValue <= 100) {
                                streamParam.resolution = 7;
                                streamParam.bitRate = CameraStatus.UHD_1080P.getBitRate(finalValue);
                                streamParam.frameRate = CameraStatus.UHD_1080P_FPS.getFrameRate(finalValue);
                            } else {
                                streamParam.resolution = 3;
                                streamParam.bitRate = CameraStatus.UHD_360P.getBitRate(finalValue);
                                streamParam.frameRate = CameraStatus.UHD_360P_FPS.getFrameRate(finalValue);
                            }
                            if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                                streamParam.GOP = streamParam.frameRate * 2;
                            } else {
                                streamParam.GOP = streamParam.frameRate * 3;
                            }
                        } else {
                            // Other cameras: 50 and above is 720P (0), below 50 is 360P (3), with
                            // the region choosing the tables and the GOP factor.
                            if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                                if (finalValue >= 50) {
                                    streamParam.resolution = 0;
                                    streamParam.bitRate = CameraStatus.HD_CN_720P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.HD_CN_720P_FPS.getFrameRate(finalValue);
                                    streamParam.GOP = streamParam.frameRate * 2;
                                } else {
                                    streamParam.resolution = 3;
                                    streamParam.bitRate = CameraStatus.HD_CN_360P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.HD_CN_360P_FPS.getFrameRate(finalValue);
                                    streamParam.GOP = streamParam.frameRate * 2;
                                }
                            } else {
                                if (finalValue >= 50) {
                                    streamParam.resolution = 0;
                                    streamParam.bitRate = CameraStatus.HD_COM_720P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.HD_COM_720P_FPS.getFrameRate(finalValue);
                                    streamParam.GOP = streamParam.frameRate * 3;
                                } else {
                                    streamParam.resolution = 3;
                                    streamParam.bitRate = CameraStatus.HD_COM_360P.getBitRate(finalValue);
                                    streamParam.frameRate = CameraStatus.HD_COM_360P_FPS.getFrameRate(finalValue);
                                    streamParam.GOP = streamParam.frameRate * 3;
                                }

                            }
                        }
                        Logger.info(TAG, "SetVideoStreamParam begin , \ufffd\ufffd\ufffd\ufffd\ufffd hdsdValue  = " + hdsdValue);
                        int res = FosSdkJNI.SetVideoStreamParam(device.getHandle(), streamParam, 1500);
                        Logger.info(TAG, "SetVideoStreamParam end , \ufffd\ufffd\ufffd\ufffd\ufffd hdsdValue  = " + hdsdValue
                                + " , \ufffd\ufffd\ufffd = " + res);
                        // hdsdValue here is still the previous value; onCode10045Succ replaces it
                        // with the slider's position.
                        postResultMessage(res, 10045, hdsdValue);
                    }
                });
                break;

            // Music volume is sent as the raw slider value and returns with tag 10224 carrying the
            // same value.
            case R.id.sb_music:
                Logger.info(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                final int volume = seekBar.getProgress();
                AppState.threadPool.submit(new Runnable() {

                    @Override
                    public void run() {
                        int res = FosSdkJNI.SetAudioVolume(device.getHandle(), 1500, volume);
                        postResultMessage(res, 10224, volume);
                    }
                });
                break;
        }

    }

    /**
     * Both light reads run on the pool with a 1500 ms timeout and deliver their Integer in obj.
     */
    private void loadLedEnableState() {
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Integer value = new Integer(-1);
                int ret = FosSdkJNI.GetLedEnableState(device.getHandle(), 1500, value);
                postResultMessage(ret, 10227, value);
            }
        });
    }

    private void loadNightLightState() {
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Integer value = new Integer(-1);
                int ret = FosSdkJNI.GetNightLightState(device.getHandle(), 1500, value);
                postResultMessage(ret, 10225, value);
            }
        });
    }

    /**
     * 提示错误并停止当前播放状态
     */
    private void onLiveError(int resId) {
        // Reports only while adminRequired is set, so errors after onStop stay silent. The loading
        // look ends and controls are disabled, but the connection is left to the caller.
        if (adminRequired) {
            ToastUtil.showResId(this, resId);
            hideConnecting();
            device.setPlaying(false);
            setControlsEnabled(false);
            isAllowScroll = true;
            resetControlStates();
        }
    }
    /**
     * 打开视频并刷新设备信息
     */
    private void initVideoSurface() {
        // Runs for message 1723: video opens on the pool, the surface is bound to the camera
        // handle, and device info, state, product info and the duplex check are requested.
        final int index = device.getHandle();
        // 启动视频
        openVideo();

        videoSurface.cameraHandle = index;
        refreshDeviceInfo(true);
    }

    @SuppressLint("UseValueOf")
    private void refreshDeviceInfo(boolean startLiveVideo) {
        // Each load is its own pool task; replies can arrive in any order and each updates the
        // device on its own.
        loadDevInfo(device);
        loadDevState(device);
        loadProductInfo(device);
        checkDuplexVoice(device);
    }

    /**
     * Fetches DevInfo only when it is missing; when it is present and product info is known, the
     * firmware check starts directly.
     */
    private void loadDevInfo(CameraInfo device) {
        if (device != null) {
            if (device.getDevInfo() == null) {
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        DevInfo result = new DevInfo();
                        int ret = FosSdkJNI.GetDevInfo(device.getHandle(), 1500, result);
                        postResultMessage(ret, 10126, result);
                    }
                });
            } else if (device.getProductAllInfo() != null) {
                AppState.threadPool.execute(new FirmwareUpdateRunnable(MyCameraDetailActivity.this, device, handler));
            }
        }
    }

    /**
     * Builds the message by hand because the mode has to travel in arg2: what is the SDK result,
     * arg1 the tag 10237, obj the camera.
     */
    private void checkDuplexVoice(final CameraInfo device) {
        if (device != null) {
            AppState.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    Integer value = new Integer(-1);
                    int ret = FosSdkJNI.CheckDuplexVoice(device.getHandle(), 1500, value);
                    Message message = Message.obtain();
                    message.what = ret;
                    message.obj = device;
                    message.arg1 = 10237;
                    message.arg2 = value;
                    if (handler != null)
                        handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Binds the native echo-cancel layer to the current camera's handle and starts two plain
     * threads. Each blocks in a native loop and records its progress in alTalkState or
     * lastOpenState for stopLive.
     */
    private void startAecTalk() {
        FosSdkJNI.AecSetHandle(AppState.currentCamera.getHandle());
        (new Thread(new Runnable() {
            @Override
            public void run() {
                alTalkState = OpenState.OPENING;
                FosSdkJNI.AecRunAlTalk();
                alTalkState = OpenState.CLOSE_SUCCESS;
            }
        })).start();

        (new Thread(new Runnable() {

            @Override
            public void run() {
                lastOpenState = OpenState.OPENING;
                FosSdkJNI.AecSendTalkData();
                lastOpenState = OpenState.CLOSE_SUCCESS;
            }
        })).start();
    }

    /**
     * Requests state when none is stored or when CommonUtils.updateSdState returns true.
     */
    private void loadDevState(CameraInfo device) {
        if (device != null) {
            if (device.getDevState() == null || CommonUtils.updateSdState(AppState.currentCamera)) {
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        DevState result = new DevState();
                        int ret = FosSdkJNI.GetDevState(device.getHandle(), 1500, result);
                        postResultMessage(ret, 10128, result);
                    }
                });
            }
        }
    }

    /**
     * 加载设备产品信息，已有时直接更新控制按钮状态
     */
    public void loadProductInfo(CameraInfo device) {
        // Product info decides which controls are enabled: if it is already known the controls
        // update now, otherwise after the 10127 reply.
        if (device != null) {
            if (device.getProductAllInfo() == null) {
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        ProductAllInfo result = new ProductAllInfo();
                        int res = FosSdkJNI.GetProductAllInfo(device.getHandle(), 1500, result);
                        postResultMessage(res, 10127, result);
                    }
                });
            } else {
                // 控制按钮的显示
                updateControlsEnabled();
            }
        }
    }


	/**
	 * Field initializers run in textual order, so msgHandler, declared above, is already set when
	 * this is built. onDestroy sets it to null.
	 */
	private LiveHandler handler = new LiveHandler(msgHandler, this);

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a closed screen
	 * alive; every message goes to the listener first, then to the screen-code switch.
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
			// Once the activity has been collected, messages are dropped before the listener sees
			// them.
			if (activity == null) {
				return;
			}
			// The base class was given msgHandler in the constructor and sees each message first;
			// the switch below reads what, which for SDK results holds a return code.
			super.handleMessage(msg);
			switch (msg.what) {
			// Switches camera from the picker. Choosing the current camera again reconnects only
			// when it is not live.
			case 1109:
				int oldIndex = activity.findCurrentDeviceIndex();
				if (msg.arg1 != oldIndex) {
					activity.switchDevice(AppState.cameraList.get(msg.arg1));
				} else {
					if (!activity.device.isLiving()) {
						activity.switchDevice(AppState.cameraList.get(msg.arg1));
					}
				}
				break;
			// Video is running: loading hides, the speed shows, the surface background clears,
			// controls become ready and enabled, refreshTask restarts, the device is marked live
			// and online, paused listening resumes and pinch zoom is allowed.
			case 1120:
				activity.loadingLayout.setVisibility(View.GONE);
				activity.layoutStatus.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					activity.videoSurface.setBackground(null);
				} else {
					activity.videoSurface.setBackgroundDrawable(null);
				}
				activity.controlsReady = true;
				// Removing before posting keeps a single refreshTask chain.
				activity.handler.removeCallbacks(activity.refreshTask);
				activity.handler.postDelayed(activity.refreshTask, 0);
				activity.device.setLiving(true);
				activity.device.setOnline(true);
				activity.setControlsEnabled(true);
				if (activity.audioActive) {
					activity.startAudioPlayback();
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
					// snapping is cleared here only. The pool-thread branch leaves it set
					// until its result message is handled.
					activity.snapping = false;
					ToastUtil.showResId(activity,
							R.string.live_video_snap_succ);
				} else { // 直接调sdk接口进行截图
					// Without a cached bitmap the camera saves the picture itself and its result
					// returns as 10016, whose callbacks clear snapping.
					final String path = activity.getImageDirectory()
							+ activity.buildImageFileName();
					AppState.threadPool.execute(new Runnable() {

						@Override
						public void run() {
							int msgType = FosSdkJNI.NetSnapPicture(
									AppState.currentCamera.getHandle(),
									1500, path);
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
			// Refreshes the saved cover frame only when a cached bitmap exists.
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
			// 1140 follows the 2 second delay in startRecord; 1141 comes from stopRecord and event
			// 256.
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
			// These codes clear the device's verified flag while adminRequired is set.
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
			// Session codes: the account is logged out and push stopped, then 1623 opens the login
			// screen 2 seconds later and finishes this one.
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
			// Firmware check result: when the stored info is current and new firmware exists, the
			// prompt is shown and the device marked verified with no pending update; outdated info
			// is cleared so loadDevInfo fetches it again.
			case 1721:
				if (activity.adminRequired) {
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
				activity.initVideoSurface();
				break;
			// The surface's current flow value, formatted as a file size, is the speed label.
			case 10086:
				String flowValue = FileUtil
						.formatFileSize(activity.videoSurface.getCurrFlowValue());
				activity.flowText.setText(flowValue);
				break;
			// Toggles the recording dot once per refreshTask tick while recording, which makes it
			// blink at 1 second intervals.
			case 10087:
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
	private ImageView coverImage;
	/**
	 * Auto-hide delay for refreshStream, in milliseconds.
	 */
	private int delayMs = 5000;
	private boolean talkPermissionAnswered = false;
	private boolean liveShown = false;
	private AlertDialog2 dialog;
	/**
	 * Changes camera only when it is a different object or the current one is not live. The old
	 * stream stops, device and AppState.currentCamera are swapped, the event service is pointed at
	 * the new camera, and requestSnapshot reconnects.
	 */
	public void switchDevice(CameraInfo device2) {
		if (device2 != null) {
			if (device != device2 || !device.isLiving()) {
				stopLive(false);
				this.device = device2;
				try {
					GlobalApp.getInstance().putObject(
							AppConstants.eventCameraKey, device);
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
		// Removing the pending hide first keeps the controls up until the next refreshStream
		// schedules another.
		handler.removeCallbacks(hideAnimTask);
		showAnimation();
	}
	private void applyFlipOrMirror() {
		// The mode is 1 while mirrorFlipEnabled and 0 otherwise. lastMirrorFlipId picks flip (result tag
		// 10036) or mirror (result tag 10035), and the mode travels back in msg.obj.
		final int mode = mirrorFlipEnabled ? 1 : 0;
		// Any other id, including the initial 0, sends nothing.
		if (lastMirrorFlipId == R.id.flip) {
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					int msgType = FosSdkJNI.FlipVideo(
							device.getHandle(), mode, 1500);
					postResultMessage(msgType, 10036,
							Integer.valueOf(mode));
				}
			});
		} else if (lastMirrorFlipId == R.id.mirror) {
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
	 * Common result path: what holds the SDK return code, arg1 the tag matching a msgHandler
	 * callback number, obj the payload when given. With a null obj, msg.obj stays null as on any
	 * freshly obtained message.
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
	 * commit writes synchronously on the calling thread; openVideo reads the same streamType file.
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
		// The message is two strings around the product name: with a name it reads before +
		// (name). + after, with product info but no name the middle is empty, and without product
		// info it is a single '.'.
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
				// Opens the detail screen with from=upgradeFirmware; either button marks the
				// device as already prompted.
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
	 * Consumes the first Back event of a press (repeat count 0); repeats fall through to the
	 * default handling.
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
	 * Matches by reference, not id, so a camera object that was replaced in the list yields -1.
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

	/**
	 * Only the first grant result is checked. Code 3 starts talk, so RECORD_AUDIO alone decides
	 * there; code 5 retries the snapshot; code 4 runs toggleAudio when the device ability reports
	 * audioFlag 1.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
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

	/**
	 * Only restarts the 5 second auto-hide timer; the video stream itself is left as it is.
	 */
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

		/**
		 * Follows the sensor only after the fullscreen arrow has been used and while system
		 * auto-rotate is on. Readings 0..15 and 345 and above count as portrait, 70..290 as
		 * landscape; others, including -1 for unknown, change nothing. For example, 90 while in
		 * portrait with no manual choice requests landscape.
		 */
		@Override
		public void onOrientationChanged(int orientation) {
			int systemAutoRotate = Settings.System.getInt(
					MyCameraDetailActivity.this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if (autoRotateEnabled && systemAutoRotate == 1) {
				if ((orientation >= 0 && orientation <= 15)
						|| orientation >= 345) {
					if (!userPortrait && fullscreen && !userLandscape) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
					}
					// userPortrait blocks rotation for one reading in the portrait band and is
					// then cleared. userLandscape is cleared the same way in the landscape band.
					userPortrait = false;

				} else if ((orientation >= 70) && (orientation <= 290)) {
					if (!userLandscape && !fullscreen && !userPortrait) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); //横屏
					}
					userLandscape = false;

				}
			}

		}

	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

}
