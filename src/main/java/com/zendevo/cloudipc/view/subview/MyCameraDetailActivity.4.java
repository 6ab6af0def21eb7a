package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraStatus;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 直播界面
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements
        View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * 摄像机对象
     */
    CameraInfo device = null;

    private ViewStub musicStub;
    private ViewStub mirrorFlipStub;

    private RelativeLayout audioLayout;

    private ImageView audioIcon;

    private RelativeLayout layoutAudio;

    private ImageView imgMic;

    private RelativeLayout liveControlLayout;
    private ImageView fullscreenIcon;

    private RelativeLayout infrareLayout;

    private ImageView imgRecord;

    private RelativeLayout bottomLeftLayout;
    private ImageView bottomLeftIcon;

    private RelativeLayout bottomMidLayout;

    private ImageView purchaseIcon;

    private RelativeLayout bottomRightLayout;
    private ImageView bottomRightIcon;

    private RelativeLayout extraLeftLayout;
    private ImageView extraLeftIcon;

    private RelativeLayout bottomLayout;
    private ImageView extraRightIcon;

    private RelativeLayout bottomBar;
    private ImageView mirrorflipImage;

    private ImageView hintImage;
    private View controlPanelView;
    private View audioTalkView;
    private View mainPanel;
    private ViewStub audioTalkStub;
    private ViewStub audioPanelStub;
    private ViewStub audioStub;

    /**
     * 音频是否打开
     */
    private boolean audioActive = false;

    private RadioGroup streamRadioGroup;
    /**
     * 是否前台
     */
    private boolean activeCam = true;

    /**
     * 清晰度
     */
    private int hdsdValue = 0;

    /**
     * -1 means no launch extras were read yet; otherwise 1 means on and 0 means off.
     */
    public int openLed = -1;
    public int openNightLight = -1;

    public boolean playStarted = false;

    private boolean animHidden = true;

    private boolean adminRequired = false;

    private boolean stateHandled = false;

    private LiveHandler handler = new LiveHandler(msgHandler, this);

    private ViewStub cruisePanelStub;
    private ViewStub cruiseViewStub;

    // 视频实时显示界面
    private VideoSurfaceView videoSurface;

    private LiveVideoFrame liveVideoFrame;

    private View contentView;
    private MultiLineRadioGroup irModeGroup;
    private ImageButton focusAddButton;
    private ImageButton focusReduceButton;

    private Spinner presetSpinner;
    private ImageView connectingImage;
    private ArrayAdapter<String> presetAdapter;

    private RelativeLayout.LayoutParams liveVideoLayoutParams;

    private TextView statusText;

    private FrameLayout buttonLayout;

    private ImageView fullscreenArrow;

    private TextView flowText;
    private LinearLayout layoutStatus;
    private OrientationListener orientationListener;

    private int cellSize;
    private boolean fullscreen = false;
    private RelativeLayout recordingLayout;
    private ImageView flowImage;
    private Chronometer chronoRecord;
    private Animation loadingAnimation;
    private LinearInterpolator interpolator;
    private FrameLayout loadingLayout;
    private TextView connectingText;

    private void setupChannelSpinner(final String[] items) {
        // A null or empty list leaves the spinner's current adapter in place.
        if (items == null || items.length <= 0) {
            return;
        }
        presetAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(final int position, View view,
                    final ViewGroup parent) {
                // Recycled views are reused, and new ones are inflated only when none is supplied.
                if (view == null) {
                    view = LayoutInflater.from(MyCameraDetailActivity.this)
                            .inflate(R.layout.drop_down_item, null);
                }
                final TextView text = (TextView) view
                        .findViewById(R.id.drop_down_text);
                final ImageView checkedImage = (ImageView) view
                        .findViewById(R.id.drop_down_checked_image);
                text.setText(items[position]);

                // The check mark follows label text, so duplicate labels would both show as
                // checked.
                if (presetSpinner.getSelectedItem().equals(items[position])) {
                    checkedImage.setVisibility(View.VISIBLE);
                } else {
                    checkedImage.setVisibility(View.GONE);
                }
                return view;
            }
        };
        presetAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(presetAdapter);
    }

    /**
     * 录像线程
     */
    private class RecordThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (recording) {
                // Checks run every 5 seconds, so a file can grow past the limit by up to five
                // seconds of video before rollover.
                SystemClock.sleep(5000L);

                // Rolls over to a new file when the current one is gone or has reached 262144000
                // bytes (250 × 1024 × 1024, i.e. 250 MiB). The current recording is stopped first,
                // then a new one starts only if at least as much free storage remains.
                if (!recordFile.exists()
                        || recordFile.length() >= 262144000L) {
                    AppState.threadPool.submit(new RecordRunnable(device, false,
                            "", handler));
                    long r = SystemInfo.getAvailableStorage();

                    // Free space must cover one more full 250 MiB file. Otherwise recording ends,
                    // which also ends this loop.
                    if (r < 262144000L) {
                        ToastUtil
                                .showResId(MyCameraDetailActivity.this,
                                        R.string.live_video_not_enough_sdsize);
                        recording = false;
                        recordThread = null;
                    } else {
                        // Both the watched file and the new recording path come from getVideoDir()
                        // and getRecordFileName().
                        recordDir = getVideoDir();
                        recordName = getRecordFileName();
                        recordFile = new File(recordDir + recordName);
                        AppState.threadPool.submit(new RecordRunnable(device,
                                true, getVideoDir() + getRecordFileName(),
                                handler));
                    }
                }
            }
        }
    }

    private enum OpenState {
        INITING, OPENING, CLOSE_SUCCESS
    }

    /**
     * mode, channel and framerateChannel must be decimal integers, or parseInt throws. Sensor
     * models map mode 0 to 720P, 3 to 360P and anything else to 1080P, which is indexed by
     * framerateChannel instead of channel. Other models treat every non-zero mode as 360P. The
     * code table also depends on the account region.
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

        // Guarded so that re-creation does not add this activity to the stack twice.
        if (!AppState.activityStack.contains(this)) {
            AppState.activityStack.add(this);
        }
        AppState.cameraDetailActivity = this;
        device = AppState.currentCamera;
        // Without a current camera, setup stops here and none of the view fields are assigned.
        if (device == null) {
            return;
        }
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        connectingText = (TextView) findViewById(R.id.tv_conncting);
        this.connectingImage = (ImageView) findViewById(R.id.imgv_loading);
        startLoadingAnimation();

        orientationListener = new OrientationListener(this);

        initViews();
        updateOrientation();

        // Controls stay disabled until a connection is made.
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
        // Marks the camera disconnected and stops audio and recording before the controls are
        // disabled.
        device.setConnected(false);
        if (audioActive) {
            stopAudio();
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

        // Stops the periodic refresh so it does not run against a dead connection.
        handler.removeCallbacks(refreshTask);
        liveVideoFrame.setAllowScaleOperate(false);
        ToastUtil
                .showWithDuration(getApplicationContext(),
                        R.string.live_video_conn_cam_fail, true);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void handleStateResponse(final String result) {
        // Only the first state response is applied while stateHandled is set; later ones are
        // ignored.
        if (stateHandled)
            return;
        // Expects both the state tags in result. Seven characters skip the opening "<state>" tag
        // itself.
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
        ArrayList<String> mapList = null;
        // Any parse failure, including missing tags, returns null rather than an empty list. Nine
        // characters skip "<mapList>".
        try {
            String mapListStr = result.substring(
                    result.indexOf("<mapList>") + 9,
                    result.indexOf("</mapList>"));
            String[] str = mapListStr.split("&");
            mapList = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                // Empty pieces from a doubled or trailing "&" are dropped, so "a&&b&" yields [a,
                // b].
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
        ArrayList<String> pointList = null;
        // Same contract as parseMapList: null when parsing fails, and an empty list when the tag
        // body holds no entries. Eleven characters skip "<pointList>".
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

    private void queryStreamType() {
        AppState.threadPool.submit(new Runnable() {

            @Override
            public void run() {
                // The blocking SDK call runs on the thread pool, away from the UI thread, and its
                // return code and out value reach the handler through postResultMessage.
                Integer retOut = new Integer(-1);
                int ret = FosSdkJNI.GetMainVideoStreamType(
                        device.getDeviceId(), 1500, retOut);
                postResultMessage(ret, 10048, retOut);
            }
        });
    }

    private void startLoadingAnimation() {
        // The animation and interpolator are created once and reused on later calls.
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
        // The layout is updated before the superclass handles the new configuration.
        updateOrientation();
        super.onConfigurationChanged(newConfig);
    }

    private void updateOrientation() {
        // Switches layouts only when the orientation disagrees with the fullscreen flag, so
        // repeated configuration changes cause no extra work.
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
        // The reverse pairing applies here: fullscreen is cleared and force-not-fullscreen is set,
        // so the status bar returns.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.i_bar).setVisibility(View.VISIBLE);
        if (liveVideoLayoutParams != null) {
            contentView.setLayoutParams(liveVideoLayoutParams);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AppState.retryCount, cellSize * 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // setAlpha needs API 11, so older devices keep full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            buttonLayout.setAlpha(1.0f);
        }
        buttonLayout.setLayoutParams(params);
    }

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
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it must be cleared before
        // fullscreen can take effect.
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
        // In fullscreen the button bar is five cells wide and two tall, centred along the bottom,
        // and slightly translucent.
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


        activeCam = true;
        adminRequired = true;

        if (videoSurface != null) {
            videoSurface.keepAlive = true;
        }

        // A read failure leaves hasNewVersion false, so the red dot stays hidden.
        SharedPreferences sp = getSharedPreferences("cloudipc",
                MODE_PRIVATE);
        boolean hasNewVersion = false;
        try {
            hasNewVersion = sp.getBoolean(device.getPreferenceKey(), false);
        } catch (Exception e) {
        }
        // The hint dot is only updated for cameras that pass hasWifi; for others it keeps whatever
        // state it already has.
        if (CommonUtils.hasWifi(AppState.currentCamera)) {
            if (hintImage != null)
                if (hasNewVersion) {

                    hintImage.setVisibility(View.VISIBLE);
                } else {
                    hintImage.setVisibility(View.GONE);
                }
        }


        refreshStream();
        readIntentExtras();

        resetControlStates();


        requestSnapshot();

        if (orientationListener != null) {
            orientationListener.enable();
        }



        //监听设备实时事件信息
        if (device != null) {
            // The listener and camera are published through GlobalApp before the service starts,
            // and any failure here is only logged.
            try {
                GlobalApp.getInstance().putObject(
                        AppConstants.eventHandlerKey, this.eventListener);
                GlobalApp.getInstance().putObject(
                        AppConstants.eventCameraHandlerKey, device);
                Logger.error("test", "aa");
                startService(new Intent(MyCameraDetailActivity.this,
                        EventMessageService.class));
                Logger.error("test", "bb");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void queryMusicState() {
        AppState.threadPool.submit(new Runnable() {

            @Override
            public void run() {
                MusicPlayStateInfo musicPlayStateInfoOut = new MusicPlayStateInfo();
                int ret = FosSdkJNI.GetMusicPlayState(device.getDeviceId(),
                        1500, musicPlayStateInfoOut);
                postResultMessage(ret, 10204,
                        musicPlayStateInfoOut);
            }
        });
    }

    private void queryAudioVolume() {
        // The volume is only queried for cameras that pass hasOddReserveFlag.
        if (CommonUtils.hasOddReserveFlag(device)) {
            AppState.threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    Integer retOut = -1;
                    int ret = FosSdkJNI.GetAudioVolume(device.getDeviceId(),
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
        int streamMode = CommonUtils.getStreamMode(device);
        // Each stream mode loads only the lamps it has. Any other mode loads neither.
        if (streamMode == CameraInfo.MODE_LED_AND_NIGHT_LIGHT) {
            loadNightLightState();
            loadLedState();
        } else if (streamMode == CameraInfo.MODE_NIGHT_LIGHT) {
            loadNightLightState();
        } else if (streamMode == CameraInfo.MODE_LED) {
            loadLedState();
        }
    }

    /**
     * 读取启动参数中的补光灯和夜灯开关
     */
    private void readIntentExtras() {
        // Extras are read again on every resume. Any value other than 1, including a missing key,
        // becomes 0. The fields keep -1 only when there are no extras.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                openLed = bundle.getInt("it_isOpenLed") == 1 ? 1 : 0;
                openNightLight = bundle.getInt("it_isOpenNightLight") == 1 ? 1 : 0;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that readIntentExtras in onResume sees the newest extras.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * 初始化界面变量
     */
    private void initViews() {

        statusText = (TextView) findViewById(R.id.navigate_title);

        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setOnClickListener(this);
        // The title acts as a camera switcher only when there is more than one camera. Otherwise
        // its click listener is removed.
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
        videoSurface.setPlayHandler(handler);

        liveVideoFrame = (LiveVideoFrame) findViewById(R.id.live_video_frame);
        liveVideoFrame.setLiveVideoExtendsListener(new LiveVideoFrame.ExtendsListener() {

            @Override
            public void onSingleTap() {
                // In fullscreen a tap toggles the button bar; hiding it also hides the fullscreen
                // arrow. Outside fullscreen a tap always goes to cancelHideControls.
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
                // The stream is refreshed after a pinch only while the fullscreen arrow is
                // visible.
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
                // Elapsed time since the chronometer base, shown as hh:mm:ss with each field
                // padded to two digits. For example, 3725000 ms gives h=1, m=2, s=5, which
                // displays as "01:02:05".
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
        purchaseIcon = (ImageView) findViewById(R.id.imgv_purchase);
        bottomRightLayout = (RelativeLayout) findViewById(R.id.cruise);
        bottomRightIcon = (ImageView) findViewById(R.id.imgv_cruise);
        extraLeftLayout = (RelativeLayout) findViewById(R.id.ptz);
        extraLeftIcon = (ImageView) findViewById(R.id.imgv_ptz);
        bottomLayout = (RelativeLayout) findViewById(R.id.music);
        extraRightIcon = (ImageView) findViewById(R.id.imgv_music);
        bottomBar = (RelativeLayout) findViewById(R.id.mirrorflip);
        mirrorflipImage = (ImageView) findViewById(R.id.iv_mirrorflip);
        hintImage = (ImageView) findViewById(R.id.img_reddot);
        // Hidden at first; onResume decides whether to show it.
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

        // These panels are held as ViewStubs and are not inflated here.
        mainPanel = findViewById(R.id.ll_operview);
        audioTalkStub = (ViewStub) findViewById(R.id.stub_audio_talk);
        audioPanelStub = (ViewStub) findViewById(R.id.stub_operview_ir);
        audioStub = (ViewStub) findViewById(R.id.stub_operview_hd_sd);
        cruisePanelStub = (ViewStub) findViewById(R.id.stub_operview_cruise);
        cruiseViewStub = (ViewStub) findViewById(R.id.stub_operview_ptz);
        musicStub = (ViewStub) findViewById(R.id.stub_operview_music);
        mirrorFlipStub = (ViewStub) findViewById(R.id.stub_operview_mirrorflip);

        initButtonLayouts();
    }

}
