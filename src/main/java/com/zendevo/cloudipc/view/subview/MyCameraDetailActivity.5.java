package com.zendevo.cloudipc.view.subview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.daltavia.sdk.ResetPointList;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.InfraLedMode;
import com.zendevo.cloudipc.task.InfraLedRunnable;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.userwidget.CameraListDialog;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.AndroidUtils;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PermissionUtil;
import com.yale.homeview.R;

import java.io.File;
import java.net.URLEncoder;

/**
 * Live view for one camera (the device field), with bottom-bar buttons that open control panels.
 * Device calls run on AppState.threadPool, and their results come back through the handler.
 */
@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Each panel View is paired with the ViewStub it can be inflated from, so a panel field may
     * still be null until that panel is first shown.
     */
    private View cruisePanel;
    private ViewStub cruisePanelStub;
    private View musicPanel;
    private ViewStub musicPanelStub;
    private RelativeLayout audioLayout;
    private RelativeLayout layoutAudio;
    private RelativeLayout liveControlLayout;
    private ImageView liveControlIcon;
    private RelativeLayout infrareLayout;
    private RelativeLayout bottomLeftLayout;
    private ImageView bottomLeftIcon;
    private RelativeLayout bottomMidLayout;
    private ImageView bottomMidIcon;
    private RelativeLayout bottomRightLayout;
    private ImageView bottomRightIcon;
    private RelativeLayout extraLeftLayout;
    private ImageView extraLeftIcon;
    private RelativeLayout bottomLayout;
    private ImageView bottomIcon;
    private RelativeLayout bottomBar;
    FrameLayout.LayoutParams frameLayoutParams;
    private ImageButton talkAecButton;
    private RadioGroup streamRadioGroup;
    private MultiLineRadioGroup irModeGroup;
    private ImageButton audioAecButton;
    private ImageButton listenButton;
    private Spinner cruiseSpinner;
    private Spinner presetSpinner;
    private ImageView fullscreenArrow;
    private int cellSize;
    private MusicPlayStateInfo musicState;
    private View contentView;
    private RelativeLayout.LayoutParams liveVideoLayoutParams;
    private FrameLayout buttonLayout;
    private View mainPanel;
    private View hdPanel;
    private ViewStub hdPanelStub;
    private View irPanel;
    private ViewStub irPanelStub;
    private View mirrorFlipPanel;
    private ViewStub mirrorFlipPanelStub;
    private View ptzPanel;
    private ViewStub ptzPanelStub;
    private Button mirrorButton = null;
    private Button flipButton = null;
    CameraInfo device = null;
    private boolean audioOn = false;
    /**
     * Guards stream-type changes. While false, a second HD/SD switch is refused and the radio
     * selection is put back.
     */
    private boolean configSaveIdle = true;
    /**
     * True from a play or stop tap until the worker thread's SDK call returns. Taps on play are
     * ignored in between.
     */
    private boolean musicCommandPending = false;
    private String[] cruiseMapNames = null;
    private String[] presetNames = null;
    private boolean activeCam = true;
    /**
     * -1 means the state is not known yet. Only the value 1 marks the mirror or flip button as
     * selected.
     */
    public int flipState = -1;
    public int mirrorState = -1;
    public int irState = -1;
    /**
     * Holds the id of the last tapped mirror or flip button, so applyFlipOrMirror knows which one
     * changed. It is 0 before the first tap.
     */
    private int lastMirrorFlipId = 0;
    private boolean irModeChanging = false;
    private boolean musicStateChanged = false;
    private boolean fullscreen = false;
    private CameraDetailHandler handler = new CameraDetailHandler(handlerSource, this);
    public boolean manualRotate = false;
    private boolean portraitRequested = false;
    private boolean landscapeRequested = false;
    private boolean mirrorFlipEnabled = false;

    /**
     * Splits a running recording into files while activity.recording stays true. Every 5 seconds
     * it checks the current file. Once that file is gone or has reached 262144000 bytes (250 *
     * 1024 * 1024, i.e. 250 MB), the recording is stopped and a new one is started.
     */
    private class RecordThread extends Thread
    {
        MyCameraDetailActivity       activity;

        @Override
        public void run()
        {
            super.run();
            while (activity.recording)
            {
                SystemClock.sleep(5000);

                // keep recording into the current file until it reaches 250 MB
                if (activity.recordFile.exists() && activity.recordFile.length() < 262144000L)
                    continue;

                // The current recording is always stopped first, before free space is checked. If
                // space is short, no new file is started.
                AppState.threadPool.submit(new RecordRunnable(activity.device, false, "", activity.handler));

                long sdSize = SystemInfo.getAvailableStorage();
                // The same 250 MB is required as free space, so that a full-size segment would
                // fit.
                if (sdSize < 262144000L)
                {
                    ToastUtil.showResId(activity, R.string.live_video_not_enough_sdsize);
                    // Clearing recording ends the while loop after this pass. The thread then
                    // returns on its own.
                    activity.recording = false;
                    activity.recordThread = null;
                }
                else
                {
                    // recordFile must point at the new file. Otherwise the next size check would
                    // still see the old, full file and rotate again at once.
                    activity.recordDir = activity.getVideoDir();
                    activity.recordName = activity.getRecordFileName();
                    activity.recordFile = new File(activity.recordDir + activity.recordName);
                    AppState.threadPool.submit(new RecordRunnable(activity.device, true, activity.getVideoDir() + activity.getRecordFileName(), activity.handler));
                }

            }
        }
    }

    private enum OpenState
    {
        INITING, OPENING, CLOSE_SUCCESS
    }

    private void initButtonLayouts()
    {
        // One button cell is a fifth of the screen width, and the remainder is dropped. For
        // example, 1080 px gives 216 px cells and a 432 px high main panel (two cells).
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
        // The view's width and height are 0 until layout has run, so the live-video params are
        // built in a posted runnable after the first layout pass. They place the video between the
        // i_bar and fl_button views.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here, so the activity closes with the slide-out animation instead of
        // the default transition.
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
        // Must come right after finish() for the custom exit animation to be used.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v)
    {
        // Any tap while in fullscreen calls refreshStream before the tapped view is handled.
        if (fullscreen)
            refreshStream();
        switch (v.getId())
        {
            case R.id.audio:
                if (showTalkPanel()) {
                    if (device.getProductInfo() != null && device.getProductInfo().audioFlag == 1) {
                        // Audio is only started when it is not already on. A repeated tap does
                        // nothing more.
                        if (!audioOn)
                            startAudio();
                    }
                    else
                        ToastUtil.showResId(this, R.string.live_video_no_support);
                }
                break;
            case R.id.btn_audio:
                if (device.isConnected())
                {
                    // The audio toggle only runs when checkAndRequest returns true. Otherwise this
                    // tap ends without toggling.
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
            case R.id.btn_navigate_left:
                activeCam = false;
                // The activity is removed from the shared stack before finishing, so the stack no
                // longer holds a finished activity.
                if (AppState.activityStack.contains(this))
                    AppState.activityStack.remove(this);
                finishActivity();
                break;
            case R.id.btn_navigate_right:
                activeCam = false;
                this.openDetailFragment();
                break;
            case R.id.btn_talk_aec:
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
            case R.id.flip:
                // mirrorFlipEnabled takes the new state, the inverse of the current selection,
                // before the button is toggled. This step must stay ahead of setSelected.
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

            case R.id.imgbtn_cruise_run:
                if (device.isConnected())
                {
                    AppState.threadPool.submit(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                // Cruise and preset names are sent URL-encoded in GB2312. An
                                // encoding failure, a null name array or an index of -1 when
                                // nothing is selected is caught and only logged.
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

            case R.id.imgbtn_preset_reduce:
                if (device.isConnected())
                {
                    try
                    {
                        String name = presetNames[presetSpinner.getSelectedItemPosition()];
                        // The four edge presets from AppConstants cannot be deleted. Only other
                        // names reach the confirmation dialog.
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
                manualRotate = true;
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
                    // The buttons are synced from the last known device state. An unknown state
                    // (-1) shows as not selected. The null checks cover buttons that were never
                    // bound.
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
                    if (CommonUtils.hasOddReserveFlag(device))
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
                    // The PTZ panel opens if any one of these capability checks is true.
                    if (CommonUtils.hasPtz(device) || CommonUtils.hasZoom(device) || CommonUtils.isAmbaModel(device) || CommonUtils.hasReserveFlag(device))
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
            case R.id.rb_ipc_hd:
                // Stream type 0 goes with the HD radio button and 1 with SD. Choosing the type
                // already in use does nothing.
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
                // configSaveIdle is cleared before the save, so another HD/SD tap is refused while
                // this change is in progress. After saving, the live stream is stopped and a
                // snapshot is requested.
                configSaveIdle = false;
                streamRadioGroup.check(R.id.rb_ipc_hd);
                device.setStreamType(0);
                saveStreamType(device.getUid(), "0");
                stopLive(false);
                requestSnapshot();
                break;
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
                    // irModeChanging marks that a mode change request is in flight, and the result
                    // comes back through the handler.
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_auto));
                    irModeChanging = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.AUTO, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_off:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_off));
                    irModeChanging = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.CLOSE, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_on:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_on));
                    irModeChanging = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.OPEN, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.rb_ir_schedule:
                if (device.isConnected())
                {
                    irModeGroup.checkButton((RadioButton) this.findViewById(R.id.rb_ir_schedule));
                    irModeChanging = true;
                    AppState.threadPool.submit(new InfraLedRunnable(device.getHandle(), InfraLedMode.SCHEDULE, handler));
                }
                else ToastUtil.showResId(this, R.string.live_video_conn_device);
                break;
            case R.id.snap:
                // The snapshot is taken only when checkAndRequest returns true. Otherwise the tap
                // has no further effect.
                if (PermissionUtil.checkAndRequest(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5))
                {
                    this.takeSnapshot();
                }
                break;
            case R.id.video:
                toggleRecording();
                break;
            case R.id.imgv_next:
            {
                AppState.threadPool.submit(new Runnable()
                {
                    public void run()
                    {
                        int ret = FosSdkJNI.SetMusicPlayNext(device.getHandle(), 1500);
                        // Each music action posts its result with its own code (10205 start, 10206
                        // next, 10207 stop, 10208 previous). This lets the handler tell the
                        // results apart.
                        postResultMessage(ret, 10206, null);
                    }
                });
            }
            break;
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
                                // The pending flag is cleared on the worker thread once the SDK
                                // call returns, before the result is posted. Only after that is
                                // another play or stop tap accepted.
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
                                // musicState is checked again because the field can change between
                                // submitting this task and running it.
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

    private void showDeletePresetDialog(String presetName)
    {
        final Dialog dialog = new Dialog(MyCameraDetailActivity.this, R.style.wifi_dialog);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.show();
        TextView tv_dialog_msg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        Button btn_confirm = (Button) dialog.findViewById(R.id.positiveButton);
        Button btn_cancel = (Button) dialog.findViewById(R.id.negativeButton);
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
                        // The SDK fills newPointList during the delete. Its result field and the
                        // list itself are posted with code 10118.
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
     * The fullscreen flag is not changed here. Only an orientation is requested. The SENSOR
     * variants let either portrait or either landscape direction follow the device sensor. The two
     * flags record which orientation was asked for last.
     */
    private void toggleFullscreen()
    {
        if (fullscreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            portraitRequested = true;
            landscapeRequested = false;
            // Leaving fullscreen shows the button layout again.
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
            landscapeRequested = true;
            portraitRequested = false;
        }

    }

    private void showCameraListDialog()
    {
        String[] cameraArr = getCameraNames();
        // The position of the current camera in AppState.cameraList is used as the preselected
        // entry in the list dialog.
        int currentIndex = findCurrentDeviceIndex();
        Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u01f0\ufffd\ufffdcam\ufffd\ufffd\u03bb\ufffd\ufffd : " + currentIndex);
        new CameraListDialog(this, currentIndex, cameraArr, handler, 0).show();
    }

    private String[] getCameraNames()
    {
        // Names keep the order of AppState.cameraList, so a position chosen in the dialog maps to
        // the same index in the list. An empty list gives an empty array.
        String[] cameraArr = new String[AppState.cameraList.size()];

        for (int i = 0; i < AppState.cameraList.size(); i++)
        {
            cameraArr[i] = AppState.cameraList.get(i).getName();
        }
        return cameraArr;
    }
}
