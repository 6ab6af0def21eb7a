package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.daltavia.sdk.CruiseMapList;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ResetPointList;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.extend.AudioThread;
import com.zendevo.cloudipc.extend.LiveVideoFrame;
import com.zendevo.cloudipc.extend.VideoSurfaceView;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.task.AudioRunnable;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class MyCameraDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private View controlPanelView;
    private ViewStub musicStub;
    private View mirrorFlipLayout;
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
    private ImageView bottomMidIcon;
    private RelativeLayout bottomRightLayout;
    private ImageView bottomRightIcon;
    private RelativeLayout extraLeftLayout;
    private ImageView extraLeftIcon;
    private RelativeLayout bottomLayout;

    FrameLayout.LayoutParams frameLayoutParams;

    private RecordThread recordThread; //录像线程

    private ImageButton audioAecButton;

    private ImageButton audioButton;

    private RadioGroup streamRadioGroup;

    private MultiLineRadioGroup irModeGroup;

    private ImageButton lightButton;
    private ImageButton btnIrMode;

    private ImageButton focusAddButton;

    private ImageButton focusReduceButton;

    private LinearLayout ptzBackgroundLayout;

    private ImageButton ptzUpButton;

    private ImageButton ptzDownButton;

    private ImageButton ptzLeftButton;

    private ImageButton ledButton;

    private ImageButton ptzCenterButton;

    private Spinner cruiseSpinner;

    private ImageButton presetRunButton;

    private ImageButton presetAddButton;

    private ImageButton presetReduceButton;

    private Spinner presetSpinner;

    private ImageButton cruiseRunButton;

    private ImageButton cruiseStopButton;

    private ImageView imgMirror;

    private ArrayList<String> cruiseNames;

    private int cellSize;

    private RelativeLayout recordingLayout;
    private ImageView flowImage;
    private Chronometer chronoRecord;
    private SeekBar musicSeekBar;
    private ArrayList<String> cruiseMapNames2;

    public Integer musicProgress;

    private LiveVideoFrame liveVideoFrame;
    private VideoSurfaceView videoSurface;
    private View mainPanel;
    private View audioPanelView;
    private ViewStub irStub;
    private View bottomView;
    private ViewStub audioStub;
    private View audioView;
    private ViewStub cruisePanelStub;
    private View cruiseView;
    private ViewStub cruiseViewStub;

    private Button mirrorButton=null;
    private Button flipButton=null;
    CameraInfo device=null;

    private boolean audioActive=false;
    private boolean flagF=false;
    private boolean aecDisabled=false;
    private AudioThread audioThread=null; //声音处理线程

    private class RecordThread extends Thread{
        MyCameraDetailActivity activity;

        @Override
        public void run() {
            super.run();
            while(activity.recording){
                SystemClock.sleep(5000);

                if(!activity.recordFile.exists()||activity.recordFile.length()>=262144000L){
                    //结束当前录像
                    AppState.executor.submit(new RecordRunnable(activity.device, false, "",activity.handler));
                    //再检查sd是否充足，充足继续录像，不充足提示录像结束
                    if(SystemInfo.getAvailableStorage()<262144000L){
                        ToastUtil.showResId(activity, R.string.live_video_not_enough_sdsize);
                        activity.recording=false;
                        activity.recordThread=null;
                    }else{
                        activity.recordDir=activity.getVideoDir();
                        activity.recordName=activity.getRecordFileName();
                        activity.recordFile=new File(activity.recordDir+activity.recordName);
                        AppState.executor.submit(new RecordRunnable(activity.device, true, activity.getVideoDir()+activity.getRecordFileName(),activity.handler));
                    }
                }

            }
        }
    }

    private enum OpenState {
        INITING, OPENING, CLOSE_SUCCESS
    }

    private boolean recording=false;
    private String recordDir="";
    private String recordName="";
    private int cruiseMapIndex=0;

    private boolean flagY=false;

    private int audioMode=-1;

    private boolean connectPending=false;

    private boolean fullscreen=false;

    private int irMode=R.id.rb_ir_auto;

    private LiveHandler handler=new LiveHandler(msgHandler,this);

    public boolean autoRotateEnabled=false;


    private void stopAudio(){
        Logger.debug("MyCameraDetailActivity", "");

        ToastUtil.showText(MyCameraDetailActivity.this, getResources().getString(R.string.live_video_stop_audio));
        AppState.executor.submit(new AudioRunnable(device, false,handler));

    }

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
                audioThread.release();
                audioThread=null;
            }
        }

    }

    private void startAudioPlayback(){
        if(audioButton!=null) audioButton.setSelected(true);
        if(audioIcon!=null) audioIcon.setSelected(true);
        if(audioAecButton!=null) audioAecButton.setSelected(true);
        if(1==audioMode){
            FosSdkJNI.AecOpenAudio();
        }else{
            if(audioThread==null){
                audioThread=new AudioThread(device.getHandle());
                audioThread.running=true;
                audioThread.init();
                audioThread.start();
            }
        }
    }

    private void startTalk(boolean isLazyCall){
        if(device!=null&&device.isConnected()){
            //判断视频支持双向语音
            if(device.getAbility()==null||device.getAbility().talkFlag!=1){
                ToastUtil.showResId(this, R.string.live_video_no_support);
            }else{
                if(!isLazyCall) {
                    if (audioActive) {
                        flagF = true;
                        stopAudioPlayback();
                    } else flagF = false;
                    if (fullscreen) {
                        ToastUtil.showCenteredResId(getApplicationContext(), R.string.live_video_long_click_mic);
                    } else ToastUtil.showNearView(getApplicationContext(), videoSurface, R.string.live_video_long_click_mic);
                }
                AppState.executor.submit(new TalkRunnable(device, true,handler));
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }

    private void stopTalk(boolean fromAssist){
        if(device!=null&&device.isConnected()){
            //判断视频支持双向语音
            if(device.getAbility()==null||device.getAbility().talkFlag!=1){
                ToastUtil.showResId(this, R.string.live_video_no_support);
            }else{
                if(!fromAssist&&flagF==true){
                    startAudioPlayback();
                }
                AppState.executor.submit(new TalkRunnable(device, false, handler));
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }
    }


    private void captureSnapshot(){
        if(device.isConnected()){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                if(!flagY){
                    flagY=true;
                    videoSurface.capture();
                    liveVideoFrame.saveFrame();
                }
            }else{
                ToastUtil.showResId(this, R.string.live_video_not_find_sdcard);
            }
        }else {
            ToastUtil.showResId(this, R.string.live_video_conn_device);
        }

    }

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

        if (aecDisabled) {//结束录像
            stopRecord(false);
        } else {
            if (!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
                ToastUtil.showResId(this, R.string.live_video_not_find_sdcard);
                return;
            }

            long ava=SystemInfo.getAvailableStorage();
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

    private void startRecord(){
        liveControlLayout.setEnabled(false);
        fullscreenIcon.setEnabled(false);
        AppState.executor.submit(new Runnable() {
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
        AppState.executor.submit(new RecordRunnable(device, true, recordDir + recordName, handler));
    }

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
            AppState.executor.submit(new RecordRunnable(device, false, "", handler));
        }
        recordingLayout.setVisibility(View.INVISIBLE);
        flowImage.setVisibility(View.INVISIBLE);
        chronoRecord.setBase(SystemClock.elapsedRealtime());
        chronoRecord.stop();
    }

    private String getVideoDir(){
        String videoDir=AppState.homeViewDirectory+"Video"+File.separator+device.getDeviceId()+File.separator;
        File vf=new File(videoDir);
        if(!vf.exists()){
            vf.mkdirs();
        }
        return videoDir;
    }

    private String getRecordFileName() {
        // video save format
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss", Locale.US);
        String lastDate = sDateFormat.format(new Date());
        return lastDate;
    }

    private void resetRecordIcon() {
        fullscreenIcon.setBackgroundResource(R.drawable.a_sel_ipc_video);
        recordThread=null;
        recording=false;
    }

    private void showIrPanel() {
        if (irStub.getVisibility() != View.VISIBLE) {
            if (irStub != null) {
                irStub.setVisibility(View.VISIBLE);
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

            if (cruiseMapNames2 != null && cruiseMapNames2.size() > 0) {
                applyPresetNames(cruiseMapNames2);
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

    private void fetchCruiseMaps(){
        if(cruiseMapIndex<3){//请求点过多则不请求
            AppState.executor.submit(new Runnable() {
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
            AppState.executor.submit(new Runnable() {
                @Override
                public void run() {
                    ResetPointList array = new ResetPointList();
                    int result= FosSdkJNI.PTZGetPresetPointList(device.getHandle(), 1500, array);
                    postResultMessage(result, 10120, array);
                }
            });
        }else{
            ToastUtil.showResId(getApplicationContext(), R.string.live_video_get_preset_point_fail);
        }
    }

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
            if (!CommonUtils.hasReserveFlag(device)) {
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
}
