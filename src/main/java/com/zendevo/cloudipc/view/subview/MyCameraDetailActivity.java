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

import java.io.File;
import java.util.ArrayList;

/**
 * Suppresses lint's API-level warnings for every member of this class.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, android.widget.SeekBar.OnSeekBarChangeListener {

	/**
	 * This is 250 * 1024 * 1024 = 262,144,000 bytes. A new file is started only while at least
	 * this much storage is available.
	 */
	private static final long MIN_FREE_SPACE_BYTES = 250L * 1024L * 1024L; // 250 MB

	// Rolls the recording over to a new file whenever the current one is missing or has
	// reached the size limit, and stops recording when free storage runs low.
	private class RecordThread extends Thread {

		@Override
		public void run() {
			// The inherited Thread.run() does nothing here because no Runnable was passed to the
			// constructor.
			super.run();
			while (recording) {
				// wait 5 secs
				SystemClock.sleep(5000);
				// Rolls over when the file was removed or has reached 250 * 1024 * 1024 =
				// 262,144,000 bytes. That int product is well below Integer.MAX_VALUE and is
				// widened to long for the comparison.
				if (!recordFile.exists() || recordFile.length() >= 250 * 1024 * 1024) {

					// The current recording is stopped before free space is checked, so it ends
					// whether or not a new file can be started.
					AppState.threadPool.submit(new RecordRunnable(device, false, "", handler));

					if (com.zendevo.cloudipc.util.SystemInfo.getAvailableStorage() < MIN_FREE_SPACE_BYTES) {
						com.zendevo.cloudipc.util.ToastUtil.showResId(MyCameraDetailActivity.this, com.yale.homeview.R.string.live_video_not_enough_sdsize);
						// Clearing the flag ends the while loop after this pass, so no further
						// rollovers happen.
						recording = false;
						recordThread = null;
					} else {
						// recordFile must point at the new file before the next check. Otherwise
						// the old file would still be at the size limit and would trigger another
						// rollover every 5 seconds.
						recordDir = getRecordDir();
						recordName = getRecordFileName();
						recordFile = new File(recordDir + recordName);
						// Starts recording into the new file on the shared pool, so the stop
						// request above and this start request run asynchronously to this thread.
						AppState.threadPool.submit(new RecordRunnable(device, true, getRecordDir() + getRecordFileName(), handler));
					}
				}
			}
		}
	}

	private enum OpenState {
		INITING, OPENING, CLOSE_SUCCESS
	}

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
	FrameLayout.LayoutParams frameLayoutParams;
	private ImageView settingImage;
	private RecordThread recordThread;
	private EditText inputEdit;
	private Button moreButton;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageButton resetButton;
	private RadioGroup irModeGroup;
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
	private ScreenOrientationListener orientationListener;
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
	private View musicView;
	private ViewStub musicStub;
	private View audioStatusView;
	private ViewStub audioStub;
	private View audioTalkView;
	private ViewStub audioTalkStub;
	private View audioPanelView;
	private ViewStub audioPanelStub;
	private View cruisePanelView;
	private ViewStub cruisePanelStub;
	private Button mirrorButton = null, flipButton = null;
	private Dialog progressDialog = null;

	com.zendevo.cloudipc.model.CameraInfo device = null;

	private boolean talking = false;
	private boolean listening = false;
	private OpenState talkState = OpenState.INITING;
	private OpenState audioState = OpenState.INITING;
	private boolean mirrored = false;
	private boolean flipped = false;
	private boolean firstLoad = true;
	private boolean fullscreen = false;
	private boolean ptzVisible = false;
	private boolean presetVisible = false;

	private String[] cruiseMapNames = null;
	private String[] presetNames = null;

	private com.zendevo.cloudipc.extend.AudioThread audioThread = null;
	private AudioRecordThread talkThread = null;

	private String recordDir = "";
	private String recordName = "";
	private File recordFile = null;
	private boolean recording = false;
	private boolean controlsVisible = true;
	private int retryCount = 0;
	private String inputText = "";
	private boolean videoOpened = false;
	private boolean audioOpened = false;
	private int streamType = 0;
	private int selectedPreset = -1;
	private int ptzCommand = -1;
	private int hideDelayMs = 5000;
	/**
	 * Hides the on-screen controls, and its own code holds no timing.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			MyCameraDetailActivity.this.hideControls();
		}
	};
	private boolean hdMode = false;
	/**
	 * These sizes start at -1, which is never a valid pixel size, so a real value has not been
	 * stored yet.
	 */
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
	/**
	 * The IR mode selection starts on the auto option.
	 */
	private int checkedIrId = com.yale.homeview.R.id.rb_ir_auto;

}
