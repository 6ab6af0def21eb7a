package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.ResetPointList;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.InfraLedMode;
import com.zendevo.cloudipc.task.FirmwareUpdateRunnable;
import com.zendevo.cloudipc.task.RecordRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.MultiLineRadioGroup;
import com.yale.homeview.R;

import java.io.File;

/**
 * Lint API-level checks are suppressed for the whole class.
 */
@SuppressLint({"NewApi"})
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
    private ViewStub ptzStub;
    private View ptzView;
    private ViewStub presetStub;
    private RelativeLayout controlBarLayout;
    private ImageView audioIcon;
    private RelativeLayout audioLayout;
    private ImageView talkIcon;
    private ImageView snapIcon;
    private RelativeLayout snapLayout;
    private ImageView recordIcon;
    private RelativeLayout recordLayout;
    private RelativeLayout mirrorLayout;
    private ImageView mirrorIcon;
    private RelativeLayout flipLayout;
    private ImageView presetIcon;
    private RecordThread recordThread;
    private Button actionButton;
    private ImageButton audioAecButton;
    private ImageButton talkAecButton;
    private ImageButton audioButton;
    private MultiLineRadioGroup irModeGroup;
    private ImageButton musicButton;
    private ImageView fullscreenIcon;
    private ImageView exitFullscreenIcon;
    private SeekBar seekHdsd;
    private RelativeLayout recordingLayout;
    private ImageView flowImage;
    private Chronometer chronoRecord;
    private FrameLayout loadingLayout;
    private SeekBar musicSeekBar;
    private LinearLayout layoutStatus;
    private MusicPlayStateInfo musicState;
    public Integer musicProgress;
    private LiveVideoFrame liveVideoFrame;
    private View controlPanelView;
    private VideoSurfaceView videoSurface;
    private View presetView;
    private ViewStub irStub;
    private ViewStub musicStub;
    private ViewStub hdsdStub;
    private View irView;
    private ViewStub zoomStub;

    private Button mirrorButton = null;
    private Button flipButton = null;
    CameraInfo device = null;

    private boolean audioActive = false;
    private boolean talkActive = false;
    private boolean aecDisabled = false;
    private boolean configSaveIdle = true;
    private boolean ignoreTalkMode = false;
    private String recordName = "";
    private File recordFile = null;

    private boolean recording = false;

    private boolean activeCam = true;
    private String lastRecordText = "";

    private boolean snapping = false;
    private boolean controlsReady = false;

    // A value of -1 means the camera has not reported it yet.
    private int hdsdValue = 0;
    private int streamType = -1;
    private int audioMode = -1;

    // Stays -1 until the camera reports a state; onMirrorSet also keeps mirrorState at 0 or 1.
    public int flipState = -1;
    public int mirrorState = -1;

    public int actionCode = -1;
    public int deviceMode = -1;

    private boolean irSetting = false;
    // Holds a radio button id, not a mode value; the group is checked with it directly.
    private int irMode = R.id.rb_ir_auto;

    private LiveHandler handler = new LiveHandler(this.msgHandler, this);
    public boolean isFullScreen = false;

    /**
     * Every 5 seconds checks the current recording file and starts a new one
     * once it is missing or has reached 250 MB; stops when storage runs low.
     */
    private class RecordThread extends Thread
    {
        /**
         * Must be set before start(); run() reads every field through it.
         */
        MyCameraDetailActivity activity;

        @Override
        public void run()
        {
          super.run();

          while (this.activity.recording)
          {
            // The sleep comes before the check. The first size check is therefore 5 s after start,
            // and a cleared recording flag is noticed only after the current sleep ends.
            SystemClock.sleep(5000L);
            // Keeps the current file while it exists and is under 262144000 bytes (250 * 1024 *
            // 1024, i.e. 250 MB). A missing file counts the same as a full one and triggers a
            // rollover.
            if ((this.activity.recordFile.exists()) && (this.activity.recordFile.length() < 262144000L))
              continue;
            // This is submitted before the storage check, so it runs on every rollover, whether or
            // not a new file follows.
            AppState.threadPool.submit(new RecordRunnable(this.activity.device, false, "", this.activity.handler));
            // A new file needs the same 250 MB free. Below that, recording ends instead of rolling
            // over.
            if (SystemInfo.getAvailableStorage() < 262144000L)
            {
              ToastUtil.showResId(this.activity, R.string.live_video_not_enough_sdsize);
              // Clearing recording ends the loop at its next check, so no further rollovers are
              // attempted.
              this.activity.recording = false;
              this.activity.recordThread = null;
            }
            else
            {
              this.activity.recordDir = this.activity.getVideoDir();
              this.activity.recordName = this.activity.getRecordFileName();
              this.activity.recordFile = new File(this.activity.recordDir + this.activity.recordName);
              AppState.threadPool.submit(new RecordRunnable(this.activity.device, true, this.activity.getVideoDir() + this.activity.getRecordFileName(), this.activity.handler));
            }
          }
        }
    }

    private enum OpenState
    {
        INITING, OPENING, CLOSE_SUCCESS;
    }

    // Receives the results of camera and SDK operations. Most handlers update fields and views;
    // connection errors are shown only for the camera currently playing.
    private MessageCallback msgHandler = new MessageCallback()
    {
        @Override
        public void onRecordStart(Message msg)
        {
          // 0 is View.VISIBLE; onRecordStop uses 4 (INVISIBLE) and onOpenVideoFail uses 8 (GONE).
          MyCameraDetailActivity.this.recordingLayout.setVisibility(0);
          MyCameraDetailActivity.this.flowImage.setVisibility(0);
          // The base is reset so the timer counts from zero for each recording.
          MyCameraDetailActivity.this.chronoRecord.setBase(SystemClock.elapsedRealtime());
          MyCameraDetailActivity.this.chronoRecord.start();
          // AEC stays disabled for as long as recording runs and is re-enabled in onRecordStop.
          MyCameraDetailActivity.this.aecDisabled = true;
        }

        @Override
        public void onRecordStop(Message msg)
        {
          MyCameraDetailActivity.this.recordingLayout.setVisibility(4);
          MyCameraDetailActivity.this.flowImage.setVisibility(4);
          MyCameraDetailActivity.this.chronoRecord.setBase(SystemClock.elapsedRealtime());
          MyCameraDetailActivity.this.chronoRecord.stop();
          MyCameraDetailActivity.this.aecDisabled = false;
        }

        @Override
        public void onTalkStart(Message msg)
        {
          MyCameraDetailActivity.this.talkActive = true;
          // These buttons may be null, so each one is checked before use.
          if (MyCameraDetailActivity.this.actionButton != null) {
            MyCameraDetailActivity.this.actionButton.setSelected(true);
          }
          if (MyCameraDetailActivity.this.talkAecButton != null) {
            MyCameraDetailActivity.this.talkAecButton.setSelected(true);
          }
          if (1 == MyCameraDetailActivity.this.audioMode)
            FosSdkJNI.AecOpenTalk();
        }

        @Override
        public void onTalkFail(Message msg)
        {
          ToastUtil.showCenteredResId(MyCameraDetailActivity.this, R.string.live_video_start_talk_fail);
          // A failed talk start returns the buttons to their idle look and text, and clears
          // talkActive.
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

        @Override
        public void onTalkStop(Message msg)
        {
          MyCameraDetailActivity.this.talkActive = false;
          if (MyCameraDetailActivity.this.talkAecButton != null) {
            MyCameraDetailActivity.this.talkAecButton.setSelected(false);
          }
          if (1 == MyCameraDetailActivity.this.audioMode)
            FosSdkJNI.AecCloseTalk();
        }

        @Override
        public void onTalkModeChanged(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          // Ignored unless the message is for the camera this screen is showing and it is active.
          // The null test comes first so getId() is never called on a null camera. ignoreTalkMode
          // suppresses the update entirely.
          if ((camera == null) || (!MyCameraDetailActivity.this.activeCam) || (!MyCameraDetailActivity.this.device.getId().equals(camera.getId())) || (MyCameraDetailActivity.this.ignoreTalkMode))
            return;
          int mode = msg.arg2;
          MyCameraDetailActivity.this.audioMode = mode;
          // Only mode 1 starts AEC talk. onTalkStart and onTalkStop open and close AEC under the
          // same condition, so the two stay paired.
          if (1 == mode)
            MyCameraDetailActivity.this.startAecTalk();
        }

        @Override
        public void onHdsdSet(Message msg)
        {
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + (Integer)msg.obj + "  \ufffd\ufffd\ufffd\ufffd \u02a7\ufffd\ufffd, \ufffd\ufffd\ufffd\u00fb\ufffd\u05ae\u01f0\ufffd\ufffd hdsdValue =" + MyCameraDetailActivity.this.hdsdValue);
          // Restores the bar to hdsdValue, the last value recorded by onHdsdGet, so the bar shows
          // the last accepted setting.
          MyCameraDetailActivity.this.seekHdsd.setProgress(MyCameraDetailActivity.this.hdsdValue);
        }

        @Override
        public void onHdsdGet(Message msg)
        {
          // hdsdValue is taken from the bar's current position, making it the value onHdsdSet
          // restores to.
          MyCameraDetailActivity.this.hdsdValue = MyCameraDetailActivity.this.seekHdsd.getProgress();
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + (Integer)msg.obj + "  \ufffd\ufffd\ufffd\ufffd \ufffd\u0279\ufffd, \ufffd\ufffd\u00bc\ufffd\u00b5\ufffd hdsdValue =" + MyCameraDetailActivity.this.hdsdValue);
        }

        @Override
        public void onAudioStart(Message msg)
        {
          // Audio is started before audioActive is set, so the flag is true only after startAudio2
          // returns.
          MyCameraDetailActivity.this.startAudio2();
          MyCameraDetailActivity.this.audioActive = true;
        }

        @Override
        public void onAudioFail(Message msg)
        {
          ToastUtil.showCenteredResId(MyCameraDetailActivity.this, R.string.live_video_start_audio_fail);
          // The audio controls may be null; each is deselected only if present.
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

        @Override
        public void onAudioStop(Message msg)
        {
          MyCameraDetailActivity.this.stopAudio();
          MyCameraDetailActivity.this.audioActive = false;
        }

        @Override
        public void onAudioError(Message msg)
        {
          Logger.error("MyCameraDetailActivity", "\ufffd\u0631\ufffd\ufffd\ufffd\u01b5\u02a7\ufffd\ufffd............");
        }

        @Override
        public void onActionCodeSet(Message msg)
        {
          MyCameraDetailActivity.this.actionCode = ((Integer)msg.obj).intValue();
        }

        @Override
        public void onDeviceModeSet(Message msg)
        {
          MyCameraDetailActivity.this.deviceMode = ((Integer)msg.obj).intValue();
        }

        @Override
        public void onMirrorStateSet(Message msg)
        {
          MyCameraDetailActivity.this.mirrorState = ((Integer)msg.obj).intValue();
        }

        @Override
        public void onFlipStateSet(Message msg)
        {
          MyCameraDetailActivity.this.flipState = ((Integer)msg.obj).intValue();
        }

        @Override
        public void onMusicProgressUpdate(Message msg)
        {
          if (MyCameraDetailActivity.this.musicSeekBar != null)
          {
            Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\u02a7\ufffd\ufffd:" + MyCameraDetailActivity.this.musicProgress);
            // musicProgress must already have been set by a progress or volume message; a null
            // value would fail on unboxing.
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
          }
        }

        @Override
        public void onMusicProgressSet(Message msg)
        {
          MyCameraDetailActivity.this.musicProgress = ((Integer)msg.obj);
          Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + MyCameraDetailActivity.this.musicProgress);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        @Override
        public void onVolumeFail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_set_volume_fail);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        @Override
        public void onVolumeSet(Message msg)
        {
          MyCameraDetailActivity.this.musicProgress = ((Integer)msg.obj);
          Logger.debug("MyCameraDetailActivity", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\u0279\ufffd:" + MyCameraDetailActivity.this.musicProgress);
          if (MyCameraDetailActivity.this.musicSeekBar != null)
            MyCameraDetailActivity.this.musicSeekBar.setProgress(MyCameraDetailActivity.this.musicProgress.intValue());
        }

        @Override
        public void onIrModeResult(Message msg)
        {
          // Result 0 falls back to Auto and reads the id back from the group. Any other result
          // re-reads device state on the thread pool, so the SDK call, which takes a 1500 timeout,
          // does not run inside this handler.
          if (((Integer)msg.obj).intValue() == 0) {
            MyCameraDetailActivity.this.irModeGroup.check(R.id.rb_ir_auto);
            MyCameraDetailActivity.this.irMode = MyCameraDetailActivity.this.irModeGroup.getCheckedRadioButtonId();
          }
          else
          {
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
        public void onIrAutoFallback(Message msg)
        {
          MyCameraDetailActivity.this.irModeGroup.check(R.id.rb_ir_auto);
        }

        @Override
        public void onMusicStart(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(1);
        }

        @Override
        public void onMusicStop(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(0);
        }

        @Override
        public void onMusicPlay(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(1);
        }

        @Override
        public void onMusicStateChanged(Message msg)
        {
          MyCameraDetailActivity.this.musicState = ((MusicPlayStateInfo)msg.obj);
          MyCameraDetailActivity.this.setMusicPlaying(MyCameraDetailActivity.this.musicState.isPlaying);
        }

        @Override
        public void onMusicStopped(Message msg)
        {
          MyCameraDetailActivity.this.setMusicPlaying(0);
        }

        @Override
        public void onPresetNamesLoaded(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        @Override
        public void onPresetDeleteResult(Message msg)
        {
          ResetPointList status = (ResetPointList)msg.obj;
          if (status != null) {
            // Result 3 and result 4 each get their own message. Any other result, or a null
            // status, shows the generic delete failure.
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

        @Override
        public void onPresetListLoaded(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        @Override
        public void onPresetAddFail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_add_preset_point_fail);
        }

        @Override
        public void onCruiseLoaded(Message msg)
        {
          MyCameraDetailActivity.this.applyPresetPoints(msg);
        }

        @Override
        public void onCruiseStart(Message msg)
        {
          // Starting a cruise reloads the preset points.
          MyCameraDetailActivity.this.fetchPresetPoints();
        }

        @Override
        public void onCruiseMapLoaded(Message msg)
        {
          MyCameraDetailActivity.this.applyCruiseMaps(msg);
        }

        @Override
        public void onCruiseReset(Message msg)
        {
          MyCameraDetailActivity.this.resetCruise();
        }

        @Override
        public void onIrAutoSet(Message msg)
        {
          // Only an AUTO confirmation updates irMode and clears irSetting; any other arg2 leaves
          // both unchanged.
          if (msg.arg2 == InfraLedMode.AUTO.ordinal())
          {
            MyCameraDetailActivity.this.irMode = R.id.rb_ir_auto;
            MyCameraDetailActivity.this.irSetting = false;
          }
        }

        @Override
        public void onIrRestore(Message msg)
        {
          // irMode holds the radio button id of the last confirmed IR mode. Failure handlers roll
          // the group back to it, and every outcome clears irSetting so the next change is
          // accepted.
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onIrOnSet(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_on;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onIrOpenFail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_infraed_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onIrScheduleSet(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_schedule;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onNightVisionOpenFail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.night_vision_setting_open_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onIrOffSet(Message msg)
        {
          MyCameraDetailActivity.this.irMode = R.id.rb_ir_off;
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onIrCloseFail(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_infraed_fail);
          MyCameraDetailActivity.this.irModeGroup.check(MyCameraDetailActivity.this.irMode);
          MyCameraDetailActivity.this.irSetting = false;
        }

        @Override
        public void onSnapSuccess(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
          // Clears snapping so another snapshot can start. onSnapSaved shows the same toast but
          // leaves snapping unchanged.
          MyCameraDetailActivity.this.snapping = false;
        }

        @Override
        public void onSnapFinished(Message msg)
        {
          MyCameraDetailActivity.this.snapping = false;
        }

        @Override
        public void onSnapSaved(Message msg)
        {
          ToastUtil.showResId(MyCameraDetailActivity.this, R.string.live_video_snap_succ);
        }

        @Override
        public void onProductInfo(Message msg)
        {
          ProductAllInfo info = (ProductAllInfo)msg.obj;
          if (info != null) {
            Logger.info("MyCameraDetailActivity", "onGetProductAllInfoSucc , playCam.getName() = " + MyCameraDetailActivity.this.device.getName() + " , playCam.getUID() = " + MyCameraDetailActivity.this.device.getUID() + " , playCam.getHandlerNO() = " + MyCameraDetailActivity.this.device.getHandlerNO() + " ,  ptFlag =  " + info.ptFlag);

            MyCameraDetailActivity.this.device.setProductAllInfo(info);
            CommonUtils.updateCamera(MyCameraDetailActivity.this.device);
            // A firmware update task is queued only when the device already carries upgrade info.
            if (MyCameraDetailActivity.this.device.getUpgradeInfo() != null) {
              AppState.threadPool.execute(new FirmwareUpdateRunnable(MyCameraDetailActivity.this, MyCameraDetailActivity.this.device, MyCameraDetailActivity.this.handler));
            }
          }
          // Runs even when info is null, so control state is refreshed on every product-info
          // result.
          MyCameraDetailActivity.this.updateControlsEnabled();
        }

        @Override
        public void onDevStateUpdate(Message msg)
        {
          DevState state = (DevState)msg.obj;
          if (state != null)
            MyCameraDetailActivity.this.device.setDevState(state);
        }

        @Override
        public void onDevInfoUpdate(Message msg)
        {
          DevInfo info = (DevInfo)msg.obj;
          if (info != null)
            MyCameraDetailActivity.this.device.setDevInfo(info);
        }

        @Override
        public void onDeviceOnline(Message msg)
        {
          Logger.info("MyCameraDetailActivity", "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\u0635\ufffd handle = " + msg.arg2 + " \ufffd\ufffd" + MyCameraDetailActivity.this.device.getName() + " \ufffd\ufffd handle = " + MyCameraDetailActivity.this.device.getHandlerNO());

          CameraInfo camera = (CameraInfo)msg.obj;
          // msg.obj must be non-null here. Any camera reported online is marked online and logged
          // in, but the permission check runs only for the active, matching one.
          camera.setOnline(true);
          camera.setLoggedIn(true);

          if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
          {
            MyCameraDetailActivity.this.checkSetupPermission();
          }
        }

        @Override
        public void onUserOrPwdError(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            // The connection is reset for whichever camera reported the error, before the filter
            // below. The error toast and account screen appear only for the active, matching
            // camera.
            camera.resetConnection();

            if ((!MyCameraDetailActivity.this.activeCam) || (!MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              return;
            MyCameraDetailActivity.this.showErrorAndReset(R.string.s_err_userorpwd);
            Intent it = new Intent(MyCameraDetailActivity.this, MyCameraAccountConfirmActivity.class);
            MyCameraDetailActivity.this.startActivity(it);
          }
        }

        @Override
        public void onExceedMaxUser(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.s_exceed_max_user);
            camera.resetConnection();
          }
        }

        @Override
        public void onNoPermission(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            // Unlike the other login errors, this one does not check activeCam.
            if (MyCameraDetailActivity.this.device.getId().equals(camera.getId()))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.bdc_no_permission);
            camera.resetConnection();
          }
        }

        @Override
        public void onCameraOutline(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.s_camera_outline);
            camera.resetConnection();
          }
        }

        @Override
        public void onLoginRefused(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.s_err_login_refused);
            camera.resetConnection();
          }
        }

        @Override
        public void onLoginTimeout(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.s_login_timeout);
            camera.resetConnection();
          }
        }

        @Override
        public void onConnectFail(Message msg)
        {
          CameraInfo camera = (CameraInfo)msg.obj;
          if (camera != null) {
            if ((MyCameraDetailActivity.this.activeCam) && (MyCameraDetailActivity.this.device.getId().equals(camera.getId())))
              MyCameraDetailActivity.this.showErrorAndReset(R.string.s_login_fail);
            camera.resetConnection();
          }
        }

        @Override
        public void onOpenVideoFail(Message msg)
        {
          MyCameraDetailActivity.this.loadingLayout.setVisibility(8);
          MyCameraDetailActivity.this.layoutStatus.setVisibility(8);
          MyCameraDetailActivity.this.showErrorAndReset(R.string.live_video_open_video_fail);
          if (MyCameraDetailActivity.this.device != null) {
            // The video is closed, with a 3000 timeout, before the connection is reset; this runs
            // only when a device is set.
            FosSdkJNI.CloseVideo(MyCameraDetailActivity.this.device.getHandlerNO(), 3000);
            MyCameraDetailActivity.this.device.resetConnection();
          }
        }

        @Override
        public void onVideoReady(Message msg)
        {
          MyCameraDetailActivity.this.videoSurface.refresh();
          // Once video is ready, configSaveIdle is set true again.
          MyCameraDetailActivity.this.configSaveIdle = true;
        }

        @Override
        public void onMirrorSet(Message msg)
        {
          // Only 1 means mirrored; every other value is treated as off, so mirrorState is always 0
          // or 1 after this.
          if (((Integer)msg.obj).intValue() == 1)
          {
            MyCameraDetailActivity.this.mirrorButton.setSelected(true);
            MyCameraDetailActivity.this.mirrorState = 1;
          } else {
            MyCameraDetailActivity.this.mirrorButton.setSelected(false);
            MyCameraDetailActivity.this.mirrorState = 0;
          }
        }

        @Override
        public void onMirrorFail(Message msg)
        {
          // obj is the requested state; on failure the button returns to the opposite state.
          // Requested 1 leaves it unselected.
          if (((Integer)msg.obj).intValue() == 1) {
            MyCameraDetailActivity.this.mirrorButton.setSelected(false);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_mirror_fail);
          } else {
            MyCameraDetailActivity.this.mirrorButton.setSelected(true);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_mirror_fail);
          }
        }

        @Override
        public void onFlipSet(Message msg)
        {
          // Unlike onMirrorSet, this updates only the button; flipState changes only through
          // onFlipStateSet.
          if (((Integer)msg.obj).intValue() == 1)
            MyCameraDetailActivity.this.flipButton.setSelected(true);
          else
            MyCameraDetailActivity.this.flipButton.setSelected(false);
        }

        @Override
        public void onFlipFail(Message msg)
        {
          if (((Integer)msg.obj).intValue() == 1) {
            MyCameraDetailActivity.this.flipButton.setSelected(false);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_open_flip_fail);
          } else {
            MyCameraDetailActivity.this.flipButton.setSelected(true);
            ToastUtil.showResId(MyCameraDetailActivity.this.getApplicationContext(), R.string.live_video_close_flip_fail);
          }
        }

        @Override
        public void onResolutionLoaded(Message msg)
        {
          // Nothing is parsed until lastRecordText holds text; an empty string skips the whole
          // update, including the seek bar.
          if (!MyCameraDetailActivity.this.lastRecordText.equals(""))
            try
            {
              // streamType is stored before any parsing, so it stays updated even when the parse
              // below fails and no resolution is selected.
              MyCameraDetailActivity.this.streamType = ((Integer)msg.obj).intValue();

              // The offsets 12, 9 and 11 are the lengths of "<resolution>", "<bitRate>" and
              // "<frameRate>", so each substring starts just after its opening tag. If a tag is
              // absent, indexOf gives -1 and substring throws, which the empty catch below
              // swallows.
              String strResolutions = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<resolution>") + 12, MyCameraDetailActivity.this.lastRecordText.indexOf("</resolution>"));
              String strBitRates = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<bitRate>") + 9, MyCameraDetailActivity.this.lastRecordText.indexOf("</bitRate>"));
              String strFrameRates = MyCameraDetailActivity.this.lastRecordText.substring(MyCameraDetailActivity.this.lastRecordText.indexOf("<frameRate>") + 11, MyCameraDetailActivity.this.lastRecordText.indexOf("</frameRate>"));

              String[] resolutions = strResolutions.split("&");
              String[] bitRates = strBitRates.split("&");
              String[] frameRates = strFrameRates.split("&");

              // Each tag holds an '&'-separated list indexed by stream type. For example, with
              // "<resolution>a&b</resolution>" and streamType 1, "b" is selected. An index past
              // the end of the list throws and is swallowed too.
              MyCameraDetailActivity.this.selectResolution(resolutions[MyCameraDetailActivity.this.streamType], bitRates[MyCameraDetailActivity.this.streamType], frameRates[MyCameraDetailActivity.this.streamType]);

              Logger.info("MyCameraDetailActivity", "SDK \ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = " + MyCameraDetailActivity.this.hdsdValue);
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
        public void onTalkUnused(Message msg)
        {
        }

        @Override
        public void onPresetSaved(Message msg)
        {
        }

        @Override
        public void onPresetDeleted(Message msg)
        {
        }

        @Override
        public void onCruiseSaved(Message msg)
        {
        }

        @Override
        public void onCruiseDeleted(Message msg)
        {
        }

        @Override
        public void onMusicUnused(Message msg)
        {
        }

        @Override
        public void onSnapStart(Message msg)
        {
        }
    };

}
