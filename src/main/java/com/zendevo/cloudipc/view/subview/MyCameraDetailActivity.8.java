package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.ResetPointList;
import com.daltavia.sdk.VideoStreamParam;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.AudioRecordThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraStatus;
import com.zendevo.cloudipc.task.AudioRunnable;
import com.zendevo.cloudipc.task.FirmwareUpdateRunnable;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.task.TalkRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.yale.homeview.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live-view screen for one camera. It handles clicks, touches and seek-bar releases. Native SDK
 * calls run on AppState.threadPool or on their own threads, and their results come back through
 * the handler.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements OnClickListener, OnTouchListener,
        OnSeekBarChangeListener {
    private static final String TAG = "MyCameraDetailActivity";
    /**
     * 262144000 bytes is 250 × 1024 × 1024. It is both the size at which a recording file is
     * rolled over and the free storage needed to start a new file.
     */
    private static final long RECORD_FILE_SIZE_LIMIT = 262144000L;


    private ImageView imgRecord;
    private ImageView mirrorflipImage;
    private ImageView rightIcon;
    private ImageView extraRightIcon;

    private Button mirrorButton = null;
    private Button flipButton = null;

    private ImageButton audioAecButton;
    private View mainPanel;

    CameraInfo device = null;
    private boolean audioActive = false;
    /**
     * Together with lastOpenState, this tracks the two AEC threads started in startAecTalk. Those
     * threads write the states and stopLive busy-waits on them, so both must be back at INITING
     * after every close.
     */
    private OpenState alTalkState = OpenState.INITING;
    private OpenState lastOpenState = OpenState.INITING;
    private boolean aecDisabled = false;
    private boolean isAllowScroll = true;
    /**
     * -1 means not yet known. onStopTrackingTouch sends stream type 0 for any value outside 0..3.
     */
    private int streamType = -1;
    private boolean panelFlag = false;

    private AudioRecordThread audioTalker = null;
    private boolean recording = false;
    private RecordThread recordThread = null;
    private boolean activeCam = true;

    private ImageView fullscreenArrow;

    private ImageView audioIcon;

    private LiveVideoFrame liveVideoFrame;

    private RelativeLayout audioLayout;

    private View bottomView;

    private int hdsdValue = 0;

    private FrameLayout buttonLayout;

    private OrientationListener orientationListener;
    private LinearLayout layoutStatus;
    private ImageView fullscreenIcon;
    private VideoSurfaceView videoSurface;

    private RelativeLayout bottomBar;


    private View audioPanelView;

    public boolean autoRotateEnabled = false;

    private View audioView;

    private Button actionButton;

    private View cruiseView;

    private ViewStub cruiseViewStub;

    private boolean animHidden = true;

    private ViewStub cruisePanelStub;

    private View mirrorFlipLayout;
    public int actionCode = -1;

    private View controlPanelView;

    private EditText inputEditText;

    private View audioPanel;

    private ImageButton audioButton;

    private RadioGroup streamRadioGroup;

    private MultiLineRadioGroup irModeGroup;

    private ImageButton lightButton;

    private ImageButton btnIrMode;

    private ImageButton moreButton;

    /**
     * onDestroy sets this to null. Only checkDuplexVoice checks for null before sending.
     */
    private DetailHandler handler = new DetailHandler(handlerCallback, this);


    /**
     * INITING means the thread has not yet reached its native call. OPENING means the native call
     * is running. CLOSE_SUCCESS means the native call has returned.
     */
    private enum OpenState {
        INITING, OPENING, CLOSE_SUCCESS
    };

    private boolean adminRequired = false;
    private String[] presetNames = null;
    private boolean liveFlag = false;
    private boolean talkOpened = false;
    private Dialog presetDialog = null;

    /**
     * Builds a new content view on every call but reuses the same Dialog. inputEditText is
     * re-pointed at the new field each time. The window is sized in dp, so a density of 2.0 gives
     * 600 × 480 px.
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

        // This limit of 20 matches the upper bound in the name pattern below.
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
                // Spaces are removed before any check. The worker re-reads and strips the field
                // again instead of using this value.
                String name = inputEditText.getText().toString().replace(" ", "");
                if (!TextUtils.isEmpty(name)) {
                    // At most 16 presets are allowed. This is checked before the pattern, so a
                    // full list reports the limit even for an invalid name. presetNames must be
                    // non-null here.
                    if (presetNames.length >= 16) {
                        ToastUtil.showResId(MyCameraDetailActivity.this,
                                R.string.live_video_overlay_max_preset_count);
                        return;
                    }

                    // Only ASCII letters, digits, '-' and '_' are accepted, 1 to 20 characters.
                    if (name.matches("[0-9a-zA-Z\\-_]{1,20}")) {
                        boolean isDuplicate = false;
                        // Exact, case-sensitive match against the names already on the camera.
                        for (int i = 0; i < presetNames.length; i++) {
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

                        // The add runs off the UI thread. The result and the returned preset list
                        // arrive as message 10117.
                        AppState.threadPool.submit(new Runnable() {

                            @Override
                            public void run() {
                                ResetPointList resetPointList = new ResetPointList();
                                int ret = FosSdkJNI.PTZAddPresetPoint(device.getHandle(), inputEditText
                                        .getText().toString().replace(" ", ""), 1500, resetPointList);
                                postResultMessage(ret, 10117, resetPointList);
                            }
                        });

                        // The dialog closes as soon as the request is queued, before the camera
                        // answers.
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
     * Shows mainPanel and hides every secondary panel. Any of them may still be null if its stub
     * was never inflated.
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
     * Only a state of exactly 1 selects mirror or flip. The initial -1 shows both as unselected.
     * Flip is only updated when the mirror button exists too.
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
        handler.removeCallbacks(hideAnimTask);
        handler.postDelayed(hideAnimTask, time);
    }

    Runnable hideAnimTask = new Runnable() {
        public void run() {
            hideAnimation();
        }
    };


    /**
     * 显示控制面板
     */
    private void showAnimation() {
        Logger.info(TAG, "animShow");
        // Does nothing while animHidden is true. The arrow icon shows whether a tap will enter or
        // leave fullscreen.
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
        Logger.info(TAG, "animHide");
        if (fullscreenArrow != null) {
            fullscreenArrow.setVisibility(View.GONE);
        }
        // Outside fullscreen the button layout stays visible; only the arrow is hidden.
        if (fullscreen) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns homeViewDirectory + "Image/" + uid + "/", creating missing folders. The trailing
     * separator lets a file name be appended directly. The mkdirs result is not checked.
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
        // Locale.US keeps the digits ASCII. Names have one-second resolution, so two snapshots in
        // the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        return sdf.format(new Date()) + ".jpg";
    }

    /**
     * Polls every 5 seconds while activity.recording is true. The activity field must be set
     * before start().
     */
    private class RecordThread extends Thread {

        MyCameraDetailActivity activity;

        /**
         * 每5秒检查一次录像文件，文件不存在或超过大小限制时换新文件继续录像
         */
        @Override
        public void run() {
            super.run();
            while (activity.recording) {
                SystemClock.sleep(5000);

                // Keep writing the current file while it exists and is under the size limit.
                if (activity.recordFile.exists() && activity.recordFile.length() < RECORD_FILE_SIZE_LIMIT) {
                    continue;
                }
                // Otherwise stop the current recording before deciding whether to start another.
                AppState.threadPool.submit(new RecordRunnable(activity.device, false, "", activity.handler));

                // With less than 250 MiB free, recording ends. Clearing the flag makes the loop
                // exit at its next check.
                if (SystemInfo.getAvailableStorage() < RECORD_FILE_SIZE_LIMIT) {
                    ToastUtil.showResId(activity, R.string.live_video_not_enough_sdsize);
                    activity.recording = false;
                    activity.recordThread = null;
                    continue;
                }


                // A fresh directory and name are computed so the next recording goes to a new
                // file.
                activity.recordDir = activity.getVideoDir();
                activity.recordName = activity.getRecordFileName();

                activity.recordFile = new File(activity.recordDir + activity.recordName);
                AppState.threadPool.submit(new RecordRunnable(activity.device, true,
                        activity.getVideoDir() + activity.getRecordFileName(), activity.handler));
            }
        }
    }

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
        if (aecDisabled) {
            stopRecord(true);
        }
        if (audioActive) {
            stopAudio();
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

        // Talk mode 1 uses the AEC threads; any other mode uses audioTalker.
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
            // Reset so that the next start and stop cycle waits again.
            alTalkState = OpenState.INITING;
            lastOpenState = OpenState.INITING;
        } else {
            if (audioTalker != null) {
                // Clearing running lets the talker end its own loop. The reference is dropped
                // right away.
                audioTalker.running = false;
                audioTalker = null;
            }
        }

        // -1 means no talk mode is active.
        audioMode = -1;

        talkOpened = false;

        if (videoSurface != null) {
            // The handle is cleared before decoding stops, detaching the surface from the device.
            videoSurface.handle = 0;
            videoSurface.stopDecode();
        }
        controlsReady = false;
        handler.removeCallbacks(refreshTask);

        if (liveVideoFrame != null) {
            liveVideoFrame.setAllowScaleOperate(false);
        }

        if (layoutStatus != null) {
            layoutStatus.setVisibility(View.GONE);
        }

        if (device != null) {
            Logger.info(TAG, "\ufffd\ufffd\u02bc\ufffd\u0631\ufffd\ufffd\ufffd\u01b5");
            // The CloseVideo result is only logged.
            Logger.info(TAG, "\ufffd\u0631\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\u0631\u057d\ufffd\ufffd\ufffd\ufffd "
                    + FosSdkJNI.CloseVideo(device.getHandle(), 1500));
        }

        // 仅在结束时释放设备资源
        if (isFinished) {
            device.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // After this, anything that posts through handler without a null check will fail.
        handler = null;
        orientationListener = null;
    }

    private boolean fullscreen = false;



    public int flipState = -1;

    public int mirrorState = -1;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_hdsd:
                int value = seekBar.getProgress();
                // Progress is clamped to 0..100.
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
                        // Out-of-range stream types, including the unset -1, fall back to 0.
                        if (streamType >= 0 && streamType < 4) {
                            streamParam.streamType = streamType;
                        } else {
                            streamParam.streamType = 0;
                        }

                        // With a sensor: 0–25 gives resolution 3 with the 360P tables, 26–75 gives
                        // resolution 0 with 720P, and 76–100 gives resolution 7 with 1080P. Only
                        // the 720P bit rate depends on region.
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
                            // GOP is two seconds of frames in the CN region and three elsewhere. A
                            // frame rate of 15 gives 30 or 45.
                            if (AccountManager.getInstance().getRegion() == AppCredentials.CN) {
                                streamParam.GOP = streamParam.frameRate * 2;
                            } else {
                                streamParam.GOP = streamParam.frameRate * 3;
                            }
                        } else {
                            // Without a sensor there are only two steps: below 50 gives 360P and
                            // 50 or more gives 720P, each with region-specific tables.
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
                        // The message carries the stored hdsdValue, not finalValue.
                        postResultMessage(res, 10045, hdsdValue);
                    }
                });
                break;

            case R.id.sb_music:
                Logger.info(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                // Volume is sent as the raw progress, with no clamping.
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

    private void loadLedEnableState() {
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // -1 is the value handed to the native call as the out holder. The outcome arrives
                // as message 10227.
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
                // Same pattern as the LED query; the outcome arrives as message 10225.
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
        if (adminRequired) {
            ToastUtil.showResId(this, resId);
            resetLiveViews();
            device.setPlaying(false);
            setControlsEnabled(false);
            isAllowScroll = true;
            updateLiveViews();
        }
    }

    private boolean controlsReady = false;



    int audioMode = -1;

    private ImageButton talkAecButton;



    /**
     * 打开视频并刷新设备信息
     */
    private void initVideoSurface() {
        // The handle is read before openVideo and given to the surface after it.
        final int index = device.getHandle();
        // 启动视频
        openVideo();

        videoSurface.handle = index;
        refreshDeviceInfo(true);
    }

    @SuppressLint("UseValueOf")
    private void refreshDeviceInfo(boolean startLiveVideo) {
        loadDevInfo(device);
        loadDevState(device);
        loadProductInfo(device);
        checkDuplexVoice(device);
    }

    private void loadDevInfo(CameraInfo device) {
        // Device info is fetched only once. When it is cached and product info is also known, a
        // firmware update check runs instead.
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
     * Builds the message directly. what is the native result, arg1 is 10237, arg2 is the returned
     * value and obj is the device.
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
     * Runs AecRunAlTalk and AecSendTalkData on two separate threads. Each marks OPENING before its
     * native call and CLOSE_SUCCESS when it returns, which is what stopLive waits on. The handle
     * comes from AppState.currentCamera, not from device.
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

    private void loadDevState(CameraInfo device) {
        if (device != null) {
            // Re-queried when no state is cached or when CommonUtils.updateSdState reports the
            // current camera needs it.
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

}
