/*
 * Plays back one camera's cloud recordings for a chosen day. Work is submitted to the shared
 * thread pool, and the replies come back as PlayHandler messages whose codes drive list loading,
 * URL delivery, errors and token retries. A list reply is indexed by start minute into
 * cloudVideoMap and the static cloudVideoList. A time picked on the TimeLineView is resolved by
 * playAtTime to a segment start second, which is stored in finalPlayTime before the URL is
 * requested, and a delivered URL is played only if it contains that value. Progress callbacks move
 * the timeline, and running past a segment's end chains to the next one through savedPlayTime.
 * Network loss stops the stream and reconnection replays resumeTime; an orientation listener and
 * the full-screen button switch the landscape layout.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CloudVideoRecord;
import com.zendevo.cloudipc.task.RecordDateTask;
import com.zendevo.cloudipc.task.CloudVideoTask;
import com.zendevo.cloudipc.task.CloudServerInfoTask;
import com.zendevo.cloudipc.task.CloudServerOpenTask;
import com.zendevo.cloudipc.task.GetCloudVideoUrlRunnable;
import com.zendevo.cloudipc.task.GetPushTokenRunnable;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.DateTimeUtils;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.selfdefineview.SliderRelativeLayoutCloud;
import com.zendevo.cloudipc.view.selfdefineview.TimeLineView;
import com.zendevo.cloudipc.view.selfdefineview.VideoPlaybackController;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 云回放
 */
public class CloudVideoPlayActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, TimeLineView.TimelineListener {
	private TextView startTimeView, endTimeView, cloudTypeView, cloudTipView, connectingView;
	private Button playPauseButton, fullScreenButton, backButton, hiddenBackButton, dateButton;
	private ImageView errorImage,loadingImage,loadingVideoImage;
	private SeekBar seekBar;
	private View playerView,middleView,refreshLayout,loadingLayout,videoBar,videoBarLine,buttonLayout,helpView;
	private VideoPlaybackController videoPlayer;
	private VideoView videoView;
	private Handler handler = null;
	private TimeLineView timeLineView;
    private SliderRelativeLayoutCloud sliderLayout = null;
	/**
	 * True while the timeline is being dragged. Meanwhile onPlayProgress stops moving the
	 * timeline, and playAtTime cancels instead of requesting a URL.
	 */
	private boolean isSeeking;

	/**
	 * The day whose recordings are listed. month is zero-based as Calendar returns it, and
	 * toEpochSeconds adds one back when it builds the date string.
	 */
	private int year, month, day;
	/**
	 * playTime is a candidate start in epoch seconds. finalPlayTime is the start second of the
	 * segment whose URL was requested or is playing, -1 when there is none, and a URL reply must
	 * contain it. selectedTime holds the chosen day in milliseconds. resumeTime is the timeline
	 * second last requested, replayed after a reconnect.
	 */
	private long playTime,finalPlayTime=-1,selectedTime=-1,resumeTime=-1;
	private String deviceId;
	private NetworkReceiver networkReceiver;
	private OrientationListener orientationListener;
	private boolean isFullScreen = false;
	private HashMap<String, List<CloudVideoRecord>> cloudVideoMap;
	/**
	 * Static, so it is shared by every instance of this screen. Each list reply replaces it and
	 * exitToMain clears it.
	 */
	private static List<CloudVideoRecord> cloudVideoList = new ArrayList<CloudVideoRecord>();
	public List<String> playedUrls = new ArrayList<String>();
	/**
	 * Copied from finalPlayTime when a URL is accepted; playNextSegment finds the current segment
	 * from it.
	 */
	private long savedPlayTime;
	/**
	 * tokenRefreshed limits a 1822 reply to one token refetch. userLandscape and userPortrait
	 * record an explicit full-screen choice so the orientation listener leaves it alone.
	 * seekPending2 makes the next progress callback move the timeline after a seek-bar move.
	 */
	private boolean tokenRefreshed=false,userLandscape=false,userPortrait=false,seekPending2=false;
	/**
	 * Set by the full-screen button; the orientation listener does nothing until it is true.
	 */
	public boolean fullScreenRequested = false;
	/**
	 * Set by an offline broadcast, so a later online broadcast resumes playback only after a real
	 * loss.
	 */
	boolean networkLost = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycameradetailcloud);
		// Keeps the display awake while this screen is shown, so playback is not interrupted by
		// the screen timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private void initViews() {
		// register network changed receiver
		IntentFilter filter = new IntentFilter();
		// Three actions are registered, but NetworkReceiver acts only on the connectivity action.
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, filter);
		
        orientationListener =  new OrientationListener(this);
        		
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnClickListener(this);
		videoPlayer = new VideoPlaybackController(this, videoView);
		

		backButton = (Button) findViewById(R.id.btn_goback);
		hiddenBackButton = (Button) findViewById(R.id.btn_goback_invisible);

		// Created before sliderLayout.setup, because the slider is handed this handler.
		handler = new PlayHandler(this);
		
		//滑动返回Layout 用于返回上级界面
        sliderLayout = (SliderRelativeLayoutCloud) findViewById(R.id.slider_layout);
        sliderLayout.setup(handler,backButton,hiddenBackButton);

		dateButton = (Button) findViewById(R.id.btn_date);
		// Starts on today, in milliseconds; the calendar result later replaces it.
		selectedTime = System.currentTimeMillis();
		dateButton.setText(DateTimeUtils.formatDate(selectedTime));
		cloudTypeView = (TextView) findViewById(R.id.tv_cloud_type);
		cloudTipView=(TextView) findViewById(R.id.tv_cloud_tip);

		loadingImage=(ImageView) findViewById(R.id.iv_loading);
		loadingVideoImage=(ImageView) findViewById(R.id.loading_video);
		connectingView=(TextView) findViewById(R.id.tv_conncting);
		loadingLayout=findViewById(R.id.ly_loading);
		videoBar=findViewById(R.id.i_cloud_video_bar);
		videoBarLine=findViewById(R.id.i_bar_cloud_video_line);
		buttonLayout=findViewById(R.id.fl_button);
		playerView = findViewById(R.id.rl_player_view);
		helpView=findViewById(R.id.view_help);
		
		middleView = findViewById(R.id.rl_middle);
		middleView.setOnClickListener(this);
		
		playPauseButton = (Button) findViewById(R.id.btn_play_pause);
		playPauseButton.setOnClickListener(this);
		startTimeView = (TextView) findViewById(R.id.tv_play_startime);
		endTimeView = (TextView) findViewById(R.id.tv_play_endtime);
		fullScreenButton = (Button) findViewById(R.id.btn_full_screen);
		fullScreenButton.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar_player);
		seekBar.setOnSeekBarChangeListener(this);
		errorImage = (ImageView) findViewById(R.id.iv_player_error);

		// error image fills the screen width with a 16:9 ratio
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppState.screenWidth, (int) (AppState.screenWidth * 9.0 / 16.0));
		// Example: a screen width of 1080 gives a height of (int) 607.5 = 607.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorImage.setLayoutParams(layoutParams);

		findViewById(R.id.im_navigate_right).setVisibility(View.GONE);
		refreshLayout =findViewById(R.id.ly_navigate_right_refresh_cloud);
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnClickListener(this);
		
		// deviceId stays null without a current camera, and every list request below is then
		// skipped.
		if (AppState.currentCamera != null) {
			((TextView) findViewById(R.id.navigate_title)).setText(AppState.currentCamera.getName());// 设置此时名称
			deviceId = AppState.currentCamera.getDeviceId();
		}
		 
		dateButton.setOnClickListener(this);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		
		timeLineView = (TimeLineView) findViewById(R.id.view_timeline);
		timeLineView.setListener(this);
		
		showLoading(false);

		// The cloud plan label comes from cached camera fields. When either field is empty it is
		// fetched instead, and the handler's 1819 case fills the label from the same fields.
		if (AppState.currentCamera != null) {
			// 显示云录制类型
			if (TextUtils.isEmpty(AppState.currentCamera.getCloudType()) || TextUtils.isEmpty(AppState.currentCamera.getCloudEndTime())) {
			      AppState.threadPool.submit(new CloudServerOpenTask(this, handler, AppState.currentCamera));
			} else {
				String text = getString(R.string.cloud_type_endtime, AppState.currentCamera.getCloudType(),
                        formatTimestamp(AppState.currentCamera.getCloudEndTime()));
				text = CommonUtils.toHalfWidth(text);
				cloudTypeView.setText(text);
			}
		}

		// 获取当天年、月、日
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH);
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// 获取录像列表
		if (TextUtils.isEmpty(AccountManager.getInstance().getCloudServerInfo().toString())) {
		      AppState.threadPool.submit(new CloudServerInfoTask(this, handler));
		} else {
			if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
					&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
				if (!TextUtils.isEmpty(deviceId)) {
				      AppState.threadPool.submit(new CloudVideoTask(this, handler, deviceId, year, month, day));
					if(AppState.currentCamera.getRecordDates() != null && AppState.currentCamera.getRecordDates().size() == 0){
					      AppState.threadPool.submit(new RecordDateTask(this, handler, deviceId));
					}			
				}
			} else {
			      AppState.threadPool.submit(new GetPushTokenRunnable(this, handler));
			}
		}

	}

	/**
	 * The end time is a numeric string; a non-numeric value makes Long.parseLong throw.
	 */
	private String formatTimestamp(String timeStamp) {
        return DateTimeUtils.formatDate(Long.parseLong(timeStamp));
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(orientationListener!=null)
			orientationListener.enable();
		// Replaces the handler field. Tasks submitted earlier keep the instance they were given,
		// and it still dispatches to this activity because PlayHandler reads the activity's own
		// fields.
		handler = new PlayHandler(this);
		if(sliderLayout!=null)
		{
		hiddenBackButton.setVisibility(View.VISIBLE);
		sliderLayout.resetDragButton();
		}
		Logger.debug("CloudVideoPlayActivity", " onResume  timeline.getValue()-->"+timeLineView.getValue());
		
	}

	// 点击按钮事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_navigate_left://返回按钮监听
			exitToMain();
			break;
		case R.id.btn_date://日历按钮监听
			// Clears the static error flag and both play times so the new day starts fresh. The
			// pending 1808 is removed so a late list reply for the old day cannot start playback.
			VideoPlaybackController.hasError=false;
			playTime=finalPlayTime = -1;
			
            if (handler.hasMessages(1808)) {
                handler.removeMessages(1808);
            }
			Intent intent = new Intent(this, CalendarSetActivity.class);
			// onActivityResult switches on the result code 1, not on this request code.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			break;
		case R.id.ly_navigate_right_refresh_cloud://刷新云按钮
			// Controls are hidden at once. The checks are cancelled and the video paused on a pool
			// thread, off the UI thread.
			playerView.setVisibility(View.GONE);
			
			AppState.threadPool.submit(new Runnable(){
	
					@Override
					public void run() {
						if(videoPlayer!=null)
						{
							videoPlayer.cancelChecks();
							if (videoView != null && videoView.isPlaying()) {
								videoView.pause();
							}
						}
					}
				});
			
			
					hideLoading(true);
					// Refresh stays disabled until a reply handled by 1805 or 1808, or a call to
					// resetToCurrentTime, enables it again.
					refreshLayout.setEnabled(false);
					timeLineView.setVisibility(View.GONE);
					showLoading(false);

					// 显示云录制类型
					if (TextUtils.isEmpty(cloudTypeView.getText()) && AppState.currentCamera != null) {
						if (TextUtils.isEmpty(AppState.currentCamera.getCloudType()) || TextUtils.isEmpty(AppState.currentCamera.getCloudEndTime())) {
						      AppState.threadPool.submit(new CloudServerOpenTask(this, handler, AppState.currentCamera));
						} 
					}

					// 获取录像列表
					if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
							&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
						  // Reloads the list for the day currently held in year, month and day.
						  AppState.threadPool.submit(new CloudVideoTask(this, handler, deviceId, year, month, day));
						if(!TextUtils.isEmpty(deviceId) 
								&& AppState.currentCamera.getRecordDates() != null && AppState.currentCamera.getRecordDates().size() == 0){
							  AppState.threadPool.submit(new RecordDateTask(this, handler, deviceId));
						}	
					} else {
						  AppState.threadPool.submit(new GetPushTokenRunnable(this, handler));
					}

			break;
		case R.id.ly_player:
		case R.id.videoView:
		case R.id.rl_middle:
			// While the segment spinner is shown, a tap only hides the controls. During playback
			// with a position above zero, it toggles them.
			if(loadingVideoImage.isShown())
			{
				setPlayerVisible(false);
			}else if(videoPlayer!=null&&videoView!=null&&videoView.isPlaying())
			{   	
	     if (videoView.getCurrentPosition()>0) 
				playerView.setVisibility(playerView.isShown()?View.GONE:View.VISIBLE);
				
			}

			break;
		case R.id.btn_play_pause:
			if (videoView != null) {

				// Pausing stops progress updates and shows the controls. Resuming restarts them
				// and pushes the current position at once, so the labels and timeline update
				// before the next tick.
				if (videoView.isPlaying()) {
					playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_start));
					videoView.pause();
					videoPlayer.stopProgress();
					hideLoading(true);
					setPlayerVisible(true);
				} else {
					playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_pause));
					videoPlayer.startProgress();
					playerView.setVisibility(View.VISIBLE);
					videoView.start();
					int duration=videoView.getCurrentPosition(), max=videoView.getDuration();
					updatePlayProgress(duration, max);
					onPlayProgress(duration, max);
				}

			}
			break;

		case R.id.btn_full_screen:
			
			// The button arms the orientation listener. The user flags stop the listener from
			// undoing this explicit choice until the device is turned to match it.
			fullScreenRequested = true;
			if (isFullScreen) {
				setFullScreen(false);
				userPortrait=true;
				userLandscape=false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setFullScreen(true);
				userLandscape=true;
				userPortrait=false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向
			}

			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The calendar screen reports result code 1, with the picked day in milliseconds under
		// calendarClickDateKey; the default is now.
		switch (resultCode) {
		case 1:
			if (videoView != null)
				videoView.setVisibility(View.INVISIBLE);
			hideLoading(true);
			playTime = -1;
			playerView.setVisibility(View.GONE);
			selectedTime = data.getLongExtra(AppConstants.calendarClickDateKey, System.currentTimeMillis());
			dateButton.setText(DateTimeUtils.formatDate(selectedTime));
			if (timeLineView != null) {
				timeLineView.setValue(0);// 设置进度条
				timeLineView.setVisibility(View.INVISIBLE);
			}
			showLoading(false);
			// Dropping the old map stops playAtTime from resolving against the previous day before
			// the new list arrives.
			cloudVideoMap = null;
			// 显示云录制类型
			if (TextUtils.isEmpty(cloudTypeView.getText()) && AppState.currentCamera != null) {
				if (TextUtils.isEmpty(AppState.currentCamera.getCloudType()) || TextUtils.isEmpty(AppState.currentCamera.getCloudEndTime())) {
				      AppState.threadPool.submit(new CloudServerOpenTask(this, handler, AppState.currentCamera));
				} 
			}
			// 获取录像列表
			String dateStr = DateTimeUtils.formatDateTime("" + selectedTime);

			year = Integer.parseInt(dateStr.substring(0, 4));
			month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
			day = Integer.parseInt(dateStr.substring(8, 10));

			if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
					&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
				  AppState.threadPool.submit(new CloudVideoTask(this, handler, deviceId, year, month, day));
			} else {
				  AppState.threadPool.submit(new GetPushTokenRunnable(this, handler));
			}

			break;
		}
	}

	
	@Override
	public void onTimelineClear() {
	}

	@Override
	public void onTimelineDragStart(long value) {
		// Setting finalPlayTime to -1 stops onPlayProgress and makes any URL reply fail the 1813
		// check. A 1813 already queued is also removed.
		isSeeking=true;
		finalPlayTime = -1;
		resumeTime=-1;
		
        if (handler.hasMessages(1813)) {
        	handler.removeMessages(1813);
        }
    
	}

	@Override
	public void onTimelineDragEnd(long value) {

		if (videoView != null)
			videoView.pause();

		// The flag is cleared just before the check, so the block below always runs at the end of
		// a drag.
		isSeeking = false;


		if (!isSeeking) {

			errorImage.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			startTimeView.setText("00:00");

			// 播放新的位置的录像
			if (cloudVideoList != null && cloudVideoList.size() > 0) {

				showLoading(true);
				// value is seconds since midnight, the unit used by the timeline and
				// parseHourMinute.
				playAtTime(value);
			} else {
				hideLoading(true);
			}

		}
	}

	

	/**
	 * Resolves seconds-of-day minOfDay to a segment start in epoch seconds. It first takes a
	 * recording starting in that minute, then accepts the minute itself if a recording covers it,
	 * and otherwise falls back to a neighbouring recording. Only then does it request a URL.
	 */
	@SuppressLint("DefaultLocale")
	private void playAtTime(long minOfDay) {

		playerView.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		if(videoPlayer!=null)
		videoPlayer.cancelChecks();

		boolean hasTime = false;
		// Default candidate: the selected day at that minute. For example, 37800 formats as
		// "10:30" and becomes that day's 10:30 in epoch seconds, or 0 if parsing fails.
		playTime = toEpochSeconds(formatHourMinute(minOfDay));

		if (cloudVideoMap != null && cloudVideoList != null) {
			String timeStr = formatHourMinute(minOfDay);

			// On an exact minute match, playback starts at the first record added under that key,
			// not at the picked second.
			if (cloudVideoMap.containsKey(timeStr)) {
				List<CloudVideoRecord> videoList = cloudVideoMap.get(timeStr);
				if (videoList != null && videoList.size() > 0) {
					CloudVideoRecord cloudVideo = videoList.get(0);
					playTime = cloudVideo.getStartTime();
				}
				hasTime = true;
			} else {
				// With no exact key, the minute counts as covered when a record starting at or
				// before it ends at or after it. playTime then keeps the picked minute.
				Iterator<Map.Entry<String, List<CloudVideoRecord>>> iterator = cloudVideoMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<CloudVideoRecord>> entry = iterator.next();
					if (entry.getValue().size() == 1 && minOfDay >= parseHourMinute(entry.getKey())
							&& minOfDay <= parseHourMinute(formatHourMinuteOfDay(entry.getValue().get(0).getEndTime()))) {
						hasTime = true;
						break;
					}
					if (entry.getValue().size() > 1 && minOfDay >= parseHourMinute(entry.getKey())) {
						for (CloudVideoRecord cloudVideoRecord : entry.getValue()) {
							if (minOfDay <= parseHourMinute(formatHourMinuteOfDay(cloudVideoRecord.getEndTime()))) {
								hasTime = true;
								break;
							}
						}

					}
				}
			}

			// no recording covers the selected time: fall back to a neighbouring recording
			if (cloudVideoList.size() > 0 && !hasTime) {
				// Example: with recordings at 09:00 and 11:00, picking 12:00 gives the 11:00
				// start, and picking 08:00 gives 09:00. Picking an uncovered 10:00 gives the first
				// start whose minute is later, 11:00. The first and last list entries are treated
				// as the earliest and latest starts.
				if (cloudVideoList.get(cloudVideoList.size() - 1).getStartTime() < playTime) {

					playTime = cloudVideoList.get(cloudVideoList.size() - 1).getStartTime();
					hasTime = true;

				} else if (cloudVideoList.get(0).getStartTime() > playTime) {
					playTime = cloudVideoList.get(0).getStartTime();
					hasTime = true;
				} else {

					for (int i = 0; i < cloudVideoList.size(); i++) {
						if (parseHourMinute(formatHourMinuteOfDay(cloudVideoList.get(i).getStartTime())) > minOfDay) {
							hasTime = true;
							playTime = cloudVideoList.get(i).getStartTime();
							break;
						}

					}
				}

			}

			Logger.debug("CloudVideoPlayActivity", "getVideoURL  playTime----------> " + playTime);
			Logger.debug("CloudVideoPlayActivity", "getVideoURL  playTime----format------> " + DateTimeUtils.formatDateTime(playTime + ""));
			Logger.debug("CloudVideoPlayActivity", "getVideoURL  playTime----hasTime------> " + hasTime);
			
			// A playTime of 0 means toEpochSeconds failed to parse, so no URL is requested for it.
			if (hasTime && playTime != 0 && !TextUtils.isEmpty(deviceId)
					&& !TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
					&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
				
				timeLineView.updateTime((int) parseHourMinute(formatHourMinuteOfDay(playTime)));
				
				// Only when not dragging does the resolved start become finalPlayTime, the value
				// the URL reply must contain. resumeTime keeps the picked second for reconnection.
				if (!isSeeking) {
					finalPlayTime = playTime;
					resumeTime=minOfDay;
					Logger.debug("CloudVideoPlayActivity", "-----\ufffd\ufffd\u0221\u00bc\ufffd\ufffdURL------ ");
					// Message 3 shows the segment spinner and hides the error image on the UI
					// thread before the fetch starts.
					handler.sendMessage(handler.obtainMessage(3));
					  AppState.threadPool.submit(new GetCloudVideoUrlRunnable(this, handler, deviceId, playTime));
				} else {
					finalPlayTime = -1;
					resumeTime=-1;
					handler.sendEmptyMessage(2);
				}
			} else {
				hideLoading(true);
			}

		} else {
			hideLoading(true);
		}
	}

	/**
	 * Assigns the field as well as returning it. Records starting in the same HH:mm minute are
	 * appended under one key in list order.
	 */
	private HashMap<String, List<CloudVideoRecord>> buildCloudVideoMap(List<CloudVideoRecord> cloudVideoList) {
		cloudVideoMap = new HashMap<String, List<CloudVideoRecord>>();
		for (CloudVideoRecord cloudVideoRecord : cloudVideoList) {

			
            String keyString = formatHourMinuteOfDay(cloudVideoRecord.getStartTime());
			
            if (TextUtils.isEmpty(keyString)) {
				continue;
			}

			if (cloudVideoMap.containsKey(keyString)) {
				if (cloudVideoMap.get(keyString) != null) {
					cloudVideoMap.get(keyString).add(cloudVideoRecord);
				}
			} else {
				ArrayList<CloudVideoRecord> videoList = new ArrayList<CloudVideoRecord>();
				videoList.add(cloudVideoRecord);
				cloudVideoMap.put(keyString, videoList);
			}
		}
		return cloudVideoMap;
	}

	/**
	 * Converts a player position in milliseconds into wall time and moves the timeline only at
	 * whole minutes, or once after a seek. This keeps redraws to one per minute of playback.
	 */
	public void onPlayProgress(int position, int duration) {
		if (!isSeeking && (finalPlayTime != -1)) {
		
			
			if (position < duration) {
				
				// Example: a segment starting at 10:30:00 at position 120000 ms gives 10:32:00.
				// That ends in "00", so the timeline moves to 37920; at 90500 ms it gives 10:31:30
				// and nothing moves.
				long dateSec = finalPlayTime + position / 1000;
				String time = formatFullDateTime(dateSec);

				if(time.endsWith("00")||seekPending2){
					final int minute = (int)parseHourMinute(formatHourMinuteOfDay(dateSec));
					// Posted to the UI thread so callers on any thread can report progress.
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							timeLineView.updateTime(minute);
							seekPending2=false;
						}
						
					});
				}
				
			}
		}
	}

	
	/**
	 * Example: 37800 gives hours 10 and minutes 30, so "10:30". Leftover seconds are dropped.
	 */
	private String formatHourMinute(long minOfDay) {
		int hour = (int) (minOfDay / 3600);
		int minute = (int) ((minOfDay / 60) % 60);

		return String.format(Locale.US, "%02d:%02d", hour, minute).toString();
	}

	/**
	 * Takes epoch seconds, multiplies by 1000 for Date, and formats in the default time zone as
	 * "HH:mm".
	 */
	private String formatHourMinuteOfDay(long timeSec) {
		 SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.US);
		  Date date = new Date(timeSec*1000);
		  return formatter.format(date);
	}
	private String formatFullDateTime(long timeSec) {
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		  Date date = new Date(timeSec*1000);
		  return formatter.format(date);
	}
	/**
	 * Example: "10:30" gives 10*3600 + 30*60 = 37800. Anything that is not five characters with a
	 * colon gives 0, the same as midnight.
	 */
	private long parseHourMinute(String hourMinuteValue) {
		long minOfDay = 0;

		if (hourMinuteValue.contains(":") && hourMinuteValue.length() == 5) {
			minOfDay = Integer.parseInt(hourMinuteValue.substring(0, 2)) * 60 * 60
					+ Integer.parseInt(hourMinuteValue.substring(3)) * 60;
		}
		return minOfDay;
	}

	/**
	 * Builds "year-MM-dd HH:mm" from the stored day; month 0 and day 5 produce "-01-05". The
	 * string is parsed in the default time zone and returned as epoch seconds.
	 */
	private long toEpochSeconds(String hourMinute) {
		StringBuffer buff = new StringBuffer();
		buff.append(year + "-");
		if (month + 1 < 10) {
			buff.append("0");
		}
		buff.append((month + 1) + "-");
		if (day < 10) {
			buff.append("0");
		}
		buff.append(day + " ").append(hourMinute);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

		Date date = null;
		try {
			date = formatter.parse(buff.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null)
			return date.getTime() / 1000;
		// 0 signals a parse failure; playAtTime and playNextSegment refuse a zero start.
		return 0;
	}

	/**
	 * Stops playback and clears both play times. It then enables refresh, hides the full-screen
	 * loading layout, shows the timeline at the current minute, and shows the tip for five
	 * seconds.
	 */
	private void resetToCurrentTime() {
		if(videoPlayer!=null)
		videoPlayer.cancelChecks();
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		playTime = finalPlayTime = -1;
		refreshLayout.setEnabled(true);
		hideLoading(false);

		 // 按当前时间 获取小时、分钟
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
		timeLineView.scrollToTime(hour*60*60+minute*60);
		timeLineView.setVisibility(View.VISIBLE);
		hideTipAfterDelay();
	}

	@SuppressLint("NewApi")
	public void showLoading(final boolean hasLast) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				if (hasLast) {
					if (loadingVideoImage != null && connectingView != null && !loadingVideoImage.isShown()) {
						
						if(cloudVideoList!=null&&cloudVideoList.size()>0){
							showPlayError(false);
							connectingView.setVisibility(View.VISIBLE);
							loadingVideoImage.setVisibility(View.VISIBLE);
							LinearInterpolator linearInterpolator = new LinearInterpolator();
							Animation mAnimation = AnimationUtils.loadAnimation(CloudVideoPlayActivity.this,R.anim.dialog_rotate);
							mAnimation.setInterpolator(linearInterpolator);
							loadingVideoImage.startAnimation(mAnimation);
						}
						
						
					}

					
				} else {
					if (loadingImage != null && !loadingLayout.isShown()) {
						loadingLayout.setVisibility(View.VISIBLE);
						Animation mAnimation = AnimationUtils.loadAnimation(CloudVideoPlayActivity.this,
								R.anim.dialog_rotate);
						mAnimation.setInterpolator(new LinearInterpolator());
						loadingImage.startAnimation(mAnimation);

						// Hides the segment spinner so the two spinners never show together.
						hideLoading(true);
					}
				}
			}
			
		});
	}

	/**
	 * Each branch acts only when its spinner is shown, so repeated calls do nothing.
	 */
	public void hideLoading(final boolean hasLast) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (hasLast) {
					if (loadingVideoImage != null && connectingView != null && loadingVideoImage.isShown()) {
						
						connectingView.setVisibility(View.INVISIBLE);
						loadingVideoImage.setVisibility(View.INVISIBLE);
						loadingVideoImage.clearAnimation();
					}
				} else {
					if (loadingImage != null && loadingLayout.isShown()) {
						loadingLayout.setVisibility(View.GONE);
						loadingImage.clearAnimation();
					}
				}
			}
			
		});
		
	}

	private void hideTipAfterDelay(){
		// A background thread posts 1801 to show the tip, sleeps five seconds, then posts 1802 to
		// hide it.
		new Thread(new Runnable(){

			@Override
			public void run() {
				handler.sendEmptyMessage(1801);
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(1802);
			}}).start();
	}

	/**
	 * Advances to the segment after the one holding savedPlayTime. Example: with segments
	 * 10:00–10:05 and 10:05–10:10, a savedPlayTime of 10:00 matches index 0, so currentIndex is 1
	 * and the 10:05 segment's URL is requested.
	 */
	public void playNextSegment() {
		videoPlayer.cancelChecks();

		playTime = savedPlayTime;
		if (playTime != 0 && cloudVideoMap != null && cloudVideoList != null) {
			int currentIndex = 0;
			for (int i = 0; i < cloudVideoList.size(); i++) {
				// A match is an exact start or any second within the segment's start and end; the
				// first match wins.
				if (cloudVideoList.get(i).getStartTime() == playTime
						|| (playTime >= cloudVideoList.get(i).getStartTime() && playTime <= cloudVideoList.get(i).getEndTime())) {
					currentIndex = i + 1;
					break;
				}
			}

			// currentIndex 0 means nothing matched, and an index equal to the size means the last
			// segment ended. Both go to the else branch.
			if (currentIndex > 0 && currentIndex < cloudVideoList.size()) {
				CloudVideoRecord nextVideo = cloudVideoList.get(currentIndex);
				if (nextVideo != null) {
					playTime = nextVideo.getStartTime();

					if (playTime != 0 && !TextUtils.isEmpty(deviceId)
							&& !TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
							&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {

						showLoading(true);
						Logger.debug("CloudVideoPlayActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\u00bc\ufffd\ufffd--" + formatFullDateTime(playTime));
						finalPlayTime = playTime;
						// 设置进度条
						
						timeLineView.updateTime((int) parseHourMinute(formatHourMinuteOfDay(finalPlayTime)));

						
						
						  AppState.threadPool.submit(new GetCloudVideoUrlRunnable(CloudVideoPlayActivity.this, handler, deviceId, finalPlayTime));
					}
				}
			} else {
				finalPlayTime = -1;
				
				hideLoading(true);
			}
		}

	}
	
	/**
	 * Posts to the UI thread; does nothing if the view is not bound.
	 */
	public void setPlayerVisible(final boolean visible) {
		if (playerView != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playerView.setVisibility(visible?View.VISIBLE:View.GONE);
				}
			});
	}
	
	/**
	 * An error forces portrait and hides the video view behind the error image. Clearing it only
	 * hides the image.
	 */
	public void showPlayError(final boolean error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(error)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				errorImage.setVisibility(error ? View.VISIBLE : View.GONE);
				if(error)
				videoView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fills the bar to the full duration and copies the end label into the start label.
	 */
	public void resetProgress() {
		if(seekBar!=null){
			seekBar.setProgress(videoView.getDuration());
			
		  startTimeView.setText(endTimeView.getText());
		}

	}
   
	/**
	 * Positions and durations are in milliseconds. Overrunning the duration by more than two
	 * seconds is treated as an error, and any smaller overrun as the segment ending.
	 */
	public void updatePlayProgress(final int currentPosition, final int maxDuration) {
		
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(seekBar!=null){
		        if (currentPosition <= maxDuration) {
					startTimeView.setText(formatPlayTime(currentPosition));
					endTimeView.setText(formatPlayTime(maxDuration));
					seekBar.setMax(maxDuration);
					seekBar.setProgress(currentPosition);

				} else {
					// Example: with a duration of 60000, position 63000 exceeds it by 3000 and
					// shows the error. Position 61000 plays the next segment.
					if(currentPosition-maxDuration>2000)
					{ 
						
							if(videoPlayer!=null)
								videoPlayer.cancelChecks();
							
					     if(videoView!=null&&videoView.isPlaying()){
					    	 videoView.setVisibility(View.INVISIBLE);
							 videoView.stopPlayback();
					     }
					     
					     finalPlayTime=playTime=-1;
						 hideLoading(true);
					     
						 setPlayerVisible(false);
						 showPlayError(true);
					}else {
						startTimeView.setText(endTimeView.getText());
						setPlayerVisible(false);
						playNextSegment();
					}

				}
			
						}
			}
		});

		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.seekbar_player) {

			if (videoView != null) {
				seekPending2=true;
				videoView.seekTo(seekBar.getProgress());
			}

		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.seekbar_player) {

			if (videoView != null) {
				videoView.seekTo(seekBar.getProgress());
				seekPending2 = true;
			}

		}

	}

	@SuppressLint("DefaultLocale")
	private String formatPlayTime(long timeMs) {

		// Example: 3725000 ms is 3725 s, formatted "1:02:05"; 125000 ms is formatted "02:05".
		int totalSeconds = (int) timeMs / 1000;
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds / 60) % 60;
		int seconds = totalSeconds % 60;

		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds).toString();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The controller writes its own playback state into the bundle.
		if(videoPlayer!=null)
			videoPlayer.saveState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		
		// The controller is paused on a new thread so onPause returns without waiting for it.
		if(videoPlayer!=null)
			new Thread(new Runnable() {
				@Override
				public void run() {
					videoPlayer.pausePlayback();
				}
			}).start();
	}

	@Override
	protected void onStop() {
		// Clears the candidate start, hides the controls and stops the controller's checks while
		// the screen is not visible.
		playTime=0;
		playerView.setVisibility(View.GONE);

		if(videoPlayer!=null)
			videoPlayer.cancelChecks();

		AudioManager mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Releases the focus requested with a null listener when a URL starts playing in the 1813
		// case.
		mAudioManager.abandonAudioFocus(null);
		
		if(orientationListener!=null)
			orientationListener.disable();
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The stop runs on its own thread after super.onDestroy.
		new Thread(new Runnable(){
  	    	
			@Override
			public void run() {
				if (videoView != null && videoView.isPlaying()) {
					videoView.stopPlayback();
				}
			}
		}).start();
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and logged.
		try {
			unregisterReceiver(networkReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
		networkReceiver = null;
		orientationListener = null;
	}

	private void exitToMain() {
		// Clears the shared static list before leaving, so the next entry to this screen starts
		// without the old recordings.
		if (cloudVideoList != null)
			cloudVideoList.clear();
		startActivity(new Intent(CloudVideoPlayActivity.this, MainActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)// 捕获返回按钮的动作
		{
			// In full screen, back returns to portrait instead of leaving the screen.
			if (isFullScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				isFullScreen = false;
				return true;
			}
			exitToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Keeps the layout in step with the orientation actually applied, whichever path requested
		// it.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        }
        
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Full screen hides the title bar, divider, slider, button row and help view and sets the
	 * window's full-screen flag; leaving it reverses each of these. The flag is stored last.
	 */
	public void setFullScreen(boolean isFullScreen) {

		Window window = getWindow();
		
		if(sliderLayout!=null)
		{sliderLayout.resetDragButton();}
		
		
		if (isFullScreen) {
			

			fullScreenButton.setBackgroundResource(R.drawable.a_sel_full_screen_exist);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			videoBar.setVisibility(View.GONE);
			videoBarLine.setVisibility(View.GONE);
			sliderLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			helpView.setVisibility(View.GONE);

		} else {
			
			fullScreenButton.setBackgroundResource(R.drawable.a_sel_full_screen);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(sliderLayout!=null)
			{sliderLayout.resetDragButton();}
			
			videoBar.setVisibility(View.VISIBLE);
			videoBarLine.setVisibility(View.VISIBLE);
			sliderLayout.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			helpView.setVisibility(View.VISIBLE);
			
		}

		this.isFullScreen = isFullScreen;

	}


	class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the connectivity action is handled. It returns early unless both the mobile and
			// wifi infos exist.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connectionManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo gprs = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifi == null || gprs == null) {
					return;
				}

				Logger.info("CloudVideoPlayActivity", "\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\u0131\ufffd:" + wifi.isConnected() + " 3g:" + gprs.isConnected());
				// Back online after a recorded loss: replay the last requested second if the
				// segment spinner was up or a request was in progress.
				if (networkLost && (wifi.isConnected() || gprs.isConnected() )) {//onLine
					networkLost = false;
					
					if (loadingVideoImage.isShown()||resumeTime!=-1) {
						Logger.info("CloudVideoPlayActivity", "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd\ufffd  \ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
						playAtTime(resumeTime);
						
						} 
					
				} else if (!wifi.isConnected() && !gprs.isConnected()) {//offLine
					// An offline event cancels the player checks and stops a running
					// stream.
					networkLost = true;
					if (videoPlayer != null ) {
						Logger.info("CloudVideoPlayActivity", "\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd  \u0363\u05b9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						videoPlayer.cancelChecks();

						if (videoView != null && videoView.isPlaying()) {
							videoView.stopPlayback();
						}
						
						
					}

				}

			}

		}
	}
	class OrientationListener extends OrientationEventListener {


		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
		
			// The device auto-rotate setting; 1 means enabled. With it off, the listener never
			// changes orientation.
			int rotationState=Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
		
			
			if(fullScreenRequested&&rotationState==1)
			{
				
		        // 设置竖屏
				if (((orientation >= 0) && (orientation <= 15)) || (orientation >= 345)) { 
					if(!userPortrait&&isFullScreen&&!userLandscape){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
		            // The user flag is one-shot. It clears on the first reading in the matching
		            // band, so the sensor takes over once the device is physically turned.
		            userPortrait=false;
		        } else if (((orientation >= 70) && (orientation <= 290))) { // 设置横屏
		        	if(!userLandscape&&!isFullScreen&&!userPortrait){
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		        	}
		        	userLandscape=false;
		        }
		
	
		 
			}
		    
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class PlayHandler extends Handler {
		/**
		 * The weak reference lets a finished activity be collected while messages are still
		 * queued.
		 */
		private WeakReference<CloudVideoPlayActivity> mWeakReference;

		private PlayHandler(CloudVideoPlayActivity activity) {
			mWeakReference = new WeakReference<CloudVideoPlayActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			CloudVideoPlayActivity activity = mWeakReference.get();
			if (activity == null)
				return;

			switch (msg.what) {

			// Finishes the screen and stops the controller's checks.
			case 1:
				activity.finish();
				if(activity.videoPlayer!=null)
					activity.videoPlayer.cancelChecks();
				break;

			case 2:
				activity.hideLoading(true);
				break;

			case 3: // 获取URL
				activity.showLoading(true);
				activity.errorImage.setVisibility(View.GONE);
				break;

			case 1801:
				activity.cloudTipView.setVisibility(View.VISIBLE);
				break;

			case 1802:
				activity.cloudTipView.setVisibility(View.GONE);
				break;

			// Each of these codes resets to the current time and leaves the timeline's map as it
			// is.
			case 1804:
			case 1806:
			case 1810:
			case 1812:
				activity.resetToCurrentTime();
				break;

			// Enables refresh, then fetches the list again, or fetches a token first if either
			// token is missing.
			case 1805:
				activity.refreshLayout.setEnabled(true);
				if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
						&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
					  AppState.threadPool.submit(new CloudVideoTask(activity, handler, deviceId, year, month, day));
				} else {
					  AppState.threadPool.submit(new GetPushTokenRunnable(activity, handler));
				}
				break;

			// Resets and also empties the timeline's recording map.
			case 1807:
			case 1809:
				activity.resetToCurrentTime();
				activity.timeLineView.setCloudVideoMap(null);
				break;

			case 1808://获取录像列表成功
				activity.refreshLayout.setEnabled(true);
				activity.loadingLayout.setVisibility(View.INVISIBLE);
				activity.timeLineView.setVisibility(View.VISIBLE);
				
				// 按当前时间 获取小时、分钟
	            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	            int minute = Calendar.getInstance().get(Calendar.MINUTE);
				activity.timeLineView.scrollToTime(hour*60*60+minute*60);
				
				 // The old list is cleared and the timeline scrolled to now before the reply is
				 // checked. A null reply leaves the timeline empty.
				 if (cloudVideoList != null){
					 cloudVideoList.clear();
				 }
				 
				if ((List<CloudVideoRecord>) msg.obj == null) {
					
					activity.timeLineView.setCloudVideoMap(null);
					break;
				}
				
				cloudVideoList = (List<CloudVideoRecord>) msg.obj;
				
				if (cloudVideoList != null && cloudVideoList.size() > 0) {
					HashMap<String, List<CloudVideoRecord>> map = buildCloudVideoMap(cloudVideoList);
					// The map is built before sorting, so records under one minute keep reply
					// order. The sorted list is used for the fallbacks and for next-segment
					// lookup.
					Collections.sort(cloudVideoList, new CloudVideoRecord()); 
					if (map != null) {
						activity.timeLineView.setCloudVideoMap(map);
						
						showLoading(true);
						errorImage.setVisibility(View.GONE);
						playerView.setVisibility(View.GONE);
						startTimeView.setText("00:00");
						isSeeking = false;
						
						// Playback starts at the timeline's value, which was just scrolled to the
						// current minute.
						activity.playAtTime(activity.timeLineView.getValue());
					}
				}
				break;

			// Reloads the list and record dates when both tokens exist; otherwise resets to the
			// current time.
			case 1811:
				if (!TextUtils.isEmpty(AccountManager.getInstance().getAccessToken())
						&& !TextUtils.isEmpty(AccountManager.getInstance().getRefreshToken())) {
				      AppState.threadPool.submit(new CloudVideoTask(activity, handler, deviceId, year,
							month, day));
	
					if(!TextUtils.isEmpty(deviceId)
							&& AppState.currentCamera.getRecordDates() != null
							&& AppState.currentCamera.getRecordDates().size() == 0){
						  AppState.threadPool.submit(new RecordDateTask(activity, handler, deviceId));
					}
				} else {
					activity.resetToCurrentTime();
				}
				break;

			case 1813:

				String url = (String) msg.obj;

				Logger.debug("CloudVideoPlayActivity", "\ufffd\ufffd\u01b5url--> " + url);
				Logger.debug("CloudVideoPlayActivity", "\ufffd\ufffd\u01b5url-finalPlayTime-> " + finalPlayTime);
				// A URL is accepted only if its text contains the current finalPlayTime. A reply
				// to an earlier request, or one arriving after a drag reset the value to -1, is
				// dropped.
				if (videoPlayer != null && url.contains(finalPlayTime + "") && finalPlayTime != 0 && finalPlayTime != -1) {

					savedPlayTime = finalPlayTime;

					playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_video_pause));
					seekBar.setProgress(0);
					startTimeView.setText("00:00");
					endTimeView.setText("00:00");
					activity.errorImage.setVisibility(View.GONE);
					// 播放
					if((activity.timeLineView.isShown()||isFullScreen)){
						activity.videoView.setVisibility(View.INVISIBLE);
						activity.videoPlayer.playVideo(url);
					}
						
					AudioManager mAudioManager = (AudioManager) CloudVideoPlayActivity.this
							.getSystemService(AUDIO_SERVICE);
					// Takes transient focus with no listener; onStop abandons it.
					mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

				}

				break;

			// Both codes clear the play times and show the error image, which also forces
			// portrait.
			case 1814:
			case 1815:
				finalPlayTime = playTime = -1;
				hideLoading(true);
				activity.showPlayError(true);
				break;

			// Stores the reported list on the current camera.
			case 1816:
				if (msg.obj != null) {
					playedUrls = (List<String>) msg.obj;
					if (playedUrls != null && playedUrls.size() > 0) {
						for (int i = 0; i < playedUrls.size(); i++) {
							String str = playedUrls.get(i);
							Logger.debug("CloudVideoPlayActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00f5\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\u03aa:  " + str);
							if (!playedUrls.contains(str)) {
								playedUrls.add(str);
							}
							AppState.currentCamera.setPlayedUrls(playedUrls);
						}
					}
				}
				break;
				
			// Both codes empty the list and store it on the camera.
			case 1817:
			case 1818:
				playedUrls.clear();
				AppState.currentCamera.setPlayedUrls(playedUrls);
				break;

			// Fills the plan label from the camera's cached fields, or blanks it when either field
			// is empty.
			case 1819:
				if(AppState.currentCamera!=null && 
				        !TextUtils.isEmpty(AppState.currentCamera.getCloudType()) && !TextUtils.isEmpty( AppState.currentCamera.getCloudEndTime()) ){
					
					String text = getString(R.string.cloud_type_endtime, AppState.currentCamera.getCloudType(), formatTimestamp(AppState.currentCamera.getCloudEndTime())); 
					text = CommonUtils.toHalfWidth(text);
					activity.cloudTypeView.setText(text);
					
			     } else {
			    	 activity.cloudTypeView.setText("");
			     }
				break;

			case 1820:
			case 1821:
				activity.cloudTypeView.setText("");
				break;
			
			// The first 1822 reply fetches a new token. A later one resets the screen and empties
			// the timeline, so the token refetch happens at most once.
			case 1822:
				
				 Logger.debug("CloudVideoPlayActivity","token\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bb\ufffd\u0221token  50109");
			      if (!tokenRefreshed) {
			        tokenRefreshed = true;
			        AppState.threadPool.submit(new GetPushTokenRunnable(CloudVideoPlayActivity.this, handler));
			      } else {
			        activity.resetToCurrentTime();
			        activity.timeLineView.setCloudVideoMap(null);
			        
			      }
			
				break;

			default:
				break;
		}
	}

}
}
