/*
 * Lists the recordings on a camera's SD card for one chosen day and plays a selected one, with
 * pause, mute and seek controls. A search calls the getRecordList2 CGI page by page on the shared
 * thread pool and passes each page to the main-thread handler, which owns recordFiles and swaps or
 * refreshes the list adapter. Tapping a row closes and reopens SD playback through FosSdkJNI, and
 * the handler then restarts the surface view and a once-a-second progress runnable. Frame and time
 * totals arrive through the event listener registered in onResume, and they set the seek bar scale
 * and the seek offset.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.AudioPlayThread;
import com.zendevo.cloudipc.extend.SDVideoSurfaceView;
import com.zendevo.cloudipc.extend.SdcardVideoAdapter;
import com.zendevo.cloudipc.handler.FosEventListener;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CGIUtils;
import com.zendevo.cloudipc.util2.DateTimeUtils;
import com.zendevo.cloudipc.view.subview.CalendarSetActivity;
import com.yale.homeview.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class SdPlaybackSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		SeekBar.OnSeekBarChangeListener {

	private SDVideoSurfaceView videoView;

	private ProgressBar loadingProgressBar;

	private ListView recordListView;
	private SdcardVideoAdapter recordAdapter;
	private TextView messageView;
	private ImageView loadingImageView;

	private String[] videoTypeNames;
	private Spinner videoTypeSpinner;

	private Button searchButton;
	private Button dateButton;

	private ImageButton pauseButton;
	private ImageButton audioButton;

	private SeekBar progressSeekBar;
	private TextView timeInfoView;

	/**
	 * Set true in onResume and false in onStop, so a failed open only shows a toast while the
	 * fragment is started.
	 */
	private boolean isStarted = true;

	/**
	 * Frame count added to the view's frame PTS to account for seeks; onItemClick resets it to
	 * zero for each newly opened file.
	 */
	private int seekOffset = 0;
	/**
	 * totalFrame and totalTime come from event 781; while totalFrame is zero, progress and seek
	 * math are skipped to avoid dividing by zero.
	 */
	private int totalFrame = 0;
	private int totalTime = 0;

	/**
	 * Only touched on the main thread: worker threads hand pages over through handler.post instead
	 * of writing it directly.
	 */
	ArrayList<String> recordFiles = new ArrayList<String>();
	/**
	 * Start of the searched day in seconds, later shifted by the raw time zone offset when the
	 * search request is built.
	 */
	private int dateStart = 0;

	private boolean isPaused = false;
	private boolean isAudioMuted = false;

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the fragment, the
	 * main thread, and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First page arrived: a new adapter is built because recordFiles was replaced by a new
			// list just before this message.
			case 1000000:
				{
					if (recordFiles.size() > 0) {
						messageView.setVisibility(View.GONE);
						recordListView.setVisibility(View.VISIBLE);
						recordAdapter = new SdcardVideoAdapter(getActivity(), recordFiles);
						recordListView.setAdapter(recordAdapter);
					} else {
						messageView.setVisibility(View.VISIBLE);
						recordListView.setVisibility(View.GONE);
					}
				}
				break;

			// Later pages were appended to the same list object, so notifying the existing adapter
			// is enough.
			case 10000001:
				{
					if (recordAdapter != null) {
						recordAdapter.notifyDataSetChanged();
					}
				}
				break;

			// Sent at every end of a search, including empty or failed responses, so the search
			// button is always re-enabled and the spinner hidden.
			case 10000002:
				{
					searchButton.setEnabled(true);
					hideLoading();
					if (recordFiles.size() > 0) {
						messageView.setVisibility(View.GONE);
						recordListView.setVisibility(View.VISIBLE);
					} else {
						messageView.setVisibility(View.VISIBLE);
						recordListView.setVisibility(View.GONE);
					}
				}
				break;

			/**
			 * The selected playback file was opened: restart the video and
			 * the progress updates
			 */
			case 1920:
				videoView.stop();
				// Removing the pending runnable first keeps a single progress loop running after
				// repeated opens.
				handler.removeCallbacks(progressUpdater);

				progressSeekBar.setProgress(0);
				videoView.start();
				handler.postDelayed(progressUpdater, DateUtils.SECOND_IN_MILLIS);
				// Re-applied on every successful open so the mute toggle's state also covers the
				// new file.
				AudioPlayThread.muted = isAudioMuted;
				break;

			case 1921:
				videoView.stop();
				if (isStarted) {
					Toast.makeText(getActivity(), R.string.s_operation_fail, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Registered in GlobalApp in onResume; only event 781 does anything, and every other callback
	 * is empty.
	 */
	private MessageHandler eventListener = new MessageHandler(new FosEventListener() {
		@Override
		public void onEvent512(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent513(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent514(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent515(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent516(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent1(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent256(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent0(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent3(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent10(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent11(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent5(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent9(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent12(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent4(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent7(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent8(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent2(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent258(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent259(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent14(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent15(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent6(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent257(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent769(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent260(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent13(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent16(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent517(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent779(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent782(FosEvet_Data paramFosEvet_Data) {
		}

		@Override
		public void onEvent781(FosEvet_Data paramFosEvet_Data) {
			// The event payload is parsed as JSON text; a payload that does not parse is ignored
			// and the previous totals stay.
			JSONObject json = CGIUtils.toJson(new String(paramFosEvet_Data.data));
			if (json == null) {
				return;
			}

			try {
				totalFrame = json.getInt("totalFrame");
				totalTime = json.getInt("totalTime");
				if (totalFrame != 0) {
					// Gives the view an approximate per-frame delay from the average frame length,
					// e.g. totalTime 60000 and totalFrame 1500 give 40 - 8 = 32.
					videoView.frameDelayMs = totalTime / totalFrame - 8;
					// The seek bar is scaled in the same time unit that formatTime prints as
					// milliseconds.
					progressSeekBar.setMax(totalTime);
				}
			} catch (JSONException e) {
			}

		}
	});

	/**
	 * Progress values at the start and end of a drag; their difference becomes a frame count in
	 * onStopTrackingTouch.
	 */
	private int dragStartProgress = 0;
	private int dragEndProgress = 0;

	private Runnable progressUpdater = new Runnable() {
		public void run() {

			// A PTS of -1 ends the loop without rescheduling; it only starts again after a new
			// open or a finished seek.
			if (videoView.getFramePTS() == -1) {
				return;
			}

			int pos = (int) (videoView.getFramePTS() + seekOffset);

			int progress2 = 0;
			if (totalFrame != 0) {
				// The integer step is truncated first: with step 40, PTS 250 and offset 0 the
				// progress is 10000, shown as 00:00:10.
				progress2 = (totalTime / totalFrame) * pos;
			}
			progressSeekBar.setProgress(progress2);
			timeInfoView.setText(formatTime(progress2));
			handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdplaybacksetting_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-armed on each resume so failure toasts show again after onStop cleared it.
		isStarted = true;

		videoView.setHandler(handler);
		// The listener and camera are placed in GlobalApp before the event service starts, and the
		// service is stopped again in onPause.
		GlobalApp.getInstance().putObject(AppConstants.eventHandlerKey, eventListener);
		GlobalApp.getInstance().putObject(AppConstants.eventCameraKey, AppState.currentCamera);

		getActivity().startService(new Intent(getActivity(), EventMessageService.class));

		// The root view must be focusable and focused, or the key listener below never receives
		// the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on ACTION_UP only and returns true, so one back press replaces the fragment
				// once and goes no further.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
							R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing playback can block for up to the 1500 timeout, so it runs on the pool while the
		// view and progress loop stop at once.
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				int result = FosSdkJNI.ClosePBVideo(AppState.currentCamera.getHandle(), 1500);
				Logger.debug("SDPlayBackSetting", "ClosePBVideo result=" + result);
			}
		});
		videoView.stop();
		handler.removeCallbacks(progressUpdater);

		getActivity().stopService(new Intent(getActivity(), EventMessageService.class));
	}

	@Override
	public void onStop() {
		super.onStop();
		isStarted = false;
	}

	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.sd_playback_setting);

		videoView = (SDVideoSurfaceView) getActivity().findViewById(R.id.sd_sfv);
		{
			int width = AppState.screenWidth;
			// Keeps a 16:9 frame at full screen width, e.g. 1080 wide gives 1080 * 9 / 16 = 607
			// high.
			int height = width * 9 / 16;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			videoView.setLayoutParams(params);
		}

		// The view reads frames for this handle, so it must be set before any playback is opened.
		videoView.cameraHandle = AppState.currentCamera.getHandle();

		pauseButton = (ImageButton) getActivity().findViewById(R.id.imgbtn_pause);
		pauseButton.setOnClickListener(this);

		audioButton = (ImageButton) getActivity().findViewById(R.id.imgbtn_audio);
		if (isAudioMuted) {
			audioButton.setBackgroundResource(R.drawable.a_sel_audio_mute);
		} else {
			audioButton.setBackgroundResource(R.drawable.a_sel_audio_open);
		}
		audioButton.setOnClickListener(this);

		progressSeekBar = (SeekBar) getActivity().findViewById(R.id.sb_progress);
		progressSeekBar.setOnSeekBarChangeListener(this);

		timeInfoView = (TextView) getActivity().findViewById(R.id.tv_timeinfo);

		dateButton = (Button) getActivity().findViewById(R.id.btn_date);
		dateButton.setText(DateTimeUtils.formatDate(System.currentTimeMillis()));
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is passed as is, zero-based, and the result is cast down to int seconds.
		dateStart = (int) DateTimeUtils.getDateSeconds(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dateButton.setOnClickListener(this);

		searchButton = (Button) getActivity().findViewById(R.id.btn_search_sdplayback);
		searchButton.setOnClickListener(this);

		videoTypeNames = new String[] { getString(R.string.video_type_plan), getString(R.string.video_type_alarm),
				getString(R.string.video_type_all) };
		videoTypeSpinner = (Spinner) getActivity().findViewById(R.id.sp_videotype);
		initVideoTypeSpinner();
		// Position 2 is the third name, all videos; its index is sent as recordType when
		// searching.
		videoTypeSpinner.setSelection(2);

		/**
		 * find some video file which can play
		 */
		recordListView = (ListView) getActivity().findViewById(R.id.lv_sdvideo);
		recordListView.setOnItemClickListener(this);

		messageView = (TextView) getActivity().findViewById(R.id.tv_message);
		DevState state = AppState.currentCamera.getDevState();
		// A null state counts as a present card, so the no-videos text is set but stays hidden
		// until a search finds nothing.
		if (state != null && state.sdState == 0) {
			messageView.setText(R.string.live_video_not_find_sdcard);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setText(R.string.no_video_files);
			messageView.setVisibility(View.GONE);
		}

		loadingImageView = (ImageView) getActivity().findViewById(R.id.imgv_loading);

		/**
		 * camera setting
		 */
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		loadingProgressBar = (ProgressBar) getActivity().findViewById(R.id.pb_loading);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_pause:
			{
				// The icon shows the action now available: pause while playing, play while paused.
				isPaused = !isPaused;
				if (!isPaused) {
					videoView.resume();
					pauseButton.setBackgroundResource(R.drawable.a_sel_video_pause);
				} else {
					videoView.pause();
					pauseButton.setBackgroundResource(R.drawable.a_sel_video_paly);
				}
			}
			break;

		case R.id.imgbtn_audio:
			{
				isAudioMuted = !isAudioMuted;
				// The shared muted flag is changed at once, so audio that is already playing
				// follows the toggle.
				AudioPlayThread.muted = isAudioMuted;
				if (isAudioMuted) {
					audioButton.setBackgroundResource(R.drawable.a_sel_audio_mute);
				} else {
					audioButton.setBackgroundResource(R.drawable.a_sel_audio_open);
				}
			}
			break;
		case R.id.btn_date:
			// The chosen day comes back through onActivityResult, which updates dateStart and the
			// button text.
			startActivityForResult(new Intent(getActivity(), CalendarSetActivity.class), 1);
			break;

		case R.id.btn_navigate_left:
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
					R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
			break;

		case R.id.btn_search_sdplayback:
			{
				// Disabled until the worker sends the final completion message, so two searches
				// cannot run at once.
				searchButton.setEnabled(false);
				showLoading();
				AppState.threadPool.submit(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("recordPath", "0");
						params.put("startTime",
								"" + (dateStart + TimeZone.getDefault().getRawOffset() / 1000));
						// The window covers a whole day inclusively: start plus 86399 seconds.
						params.put("endTime", "" + (dateStart + TimeZone.getDefault().getRawOffset() / 1000 + 24 * 3600 - 1));
						params.put("recordType", "" + videoTypeSpinner.getSelectedItemPosition());
						params.put("startNo", "0");

						// 先发一次
						int nStartNo = 0;
						JSONObject reqJson = CGIUtils.callCgi(AppState.currentCamera.getHandle(), "getRecordList2", params);
						if (reqJson == null) {
							handler.sendEmptyMessage(10000002);
							return;
						}

						try {
							// A response without totalCnt ends the search with an empty list
							// display.
							if (reqJson.isNull("totalCnt")) {
								// 没有记录
								handler.sendEmptyMessage(10000002);
								return;
							}

							int totalCount = reqJson.getInt("totalCnt");
							int curCount = reqJson.getInt("curCnt");

							nStartNo += curCount;
							final ArrayList<String> recordFiles2 = new ArrayList<String>();
							for (int i = 0; i < curCount; i++) {
								String key = "record" + i;
								String value = reqJson.getString(key);
								recordFiles2.add(value);

								// Wait one second after each record of the first page
								SystemClock.sleep(1000);
							}
							// The list swap is queued before message 1000000 on the same handler,
							// so it has already run when the adapter is rebuilt.
							handler.post(new Runnable() {
								@Override
								public void run() {
									recordFiles = recordFiles2;
								}
							});
							handler.sendEmptyMessage(1000000);

							// Paging continues from nStartNo, e.g. totalCnt 25 in pages of 10 asks
							// for startNo 10 and 20, then stops at 25; an empty or null page stops
							// it early.
							do {
								params.put("startNo", "" + nStartNo);
								reqJson = CGIUtils.callCgi(AppState.currentCamera.getHandle(), "getRecordList2", params);
								if (reqJson == null) {
									break;
								}

								curCount = reqJson.getInt("curCnt");
								if (curCount <= 0) {
									break;
								}
								nStartNo += curCount;
								final ArrayList<String> page = new ArrayList<String>();
								for (int i = 0; i < curCount; i++) {
									String key = "record" + i;
									String value = reqJson.getString(key);
									page.add(value);
								}
								// The append is queued ahead of the refresh message, so the
								// adapter sees the new rows when notified.
								handler.post(new Runnable() {
									@Override
									public void run() {
										recordFiles.addAll(page);
									}
								});
								handler.sendEmptyMessage(10000001);
							} while (nStartNo < totalCount);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after normal paging or a JSON error and finishes the search in
						// the UI.
						handler.sendEmptyMessage(10000002);
					}
				});
			}
			break;

		default:
			{
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		seekOffset = 0;
		// The file path is read from the tag of the TextView that the row keeps as its own tag.
		final String filePath = ((TextView) convertView.getTag()).getTag().toString();
		convertView.setSelected(true);
		videoView.stop();
		loadingProgressBar.setVisibility(View.VISIBLE);

		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Any earlier playback is closed before the new file is opened; the open result
				// picks message 1920 or 1921.
				int result = FosSdkJNI.ClosePBVideo(AppState.currentCamera.getHandle(), 1500);
				Logger.debug("SDPlayBackSetting", "ClosePBVideo result=" + result);
				result = FosSdkJNI.OpenPBVideo(AppState.currentCamera.getHandle(), 0, filePath, 1500);
				Logger.debug("SDPlayBackSetting", "OpenPBVideo result=" + result);
				if (result == 0) {
					handler.sendEmptyMessage(1920);
				} else {
					handler.sendEmptyMessage(1921);
				}
				// This local handler shadows the field and posts to the main looper, so the
				// progress bar is hidden whatever the open result was.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Logger.debug("SDPlayBackSetting", "onProgressChanged progress=" + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.debug("SDPlayBackSetting", "onStartTrackingTouch");
		// Recorded so the seek offset can be worked out from how far the thumb moved.
		dragStartProgress = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		Logger.debug("SDPlayBackSetting", "onStopTrackingTouch");
		dragEndProgress = seekBar.getProgress();

		// Progress updates pause during the seek and restart one second after it, whatever the
		// seek result.
		handler.removeCallbacks(progressUpdater);

		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The seek target is the thumb position in the seek bar's time scale.
				int result = FosSdkJNI.SeekPBVideo(AppState.currentCamera.getHandle(), seekBar.getProgress(),
						1500);
				if (result == 0) {
					int seeks = 0;
					if (totalFrame != 0) {
						int step = totalTime / totalFrame;
						if (step != 0) {
							// Time moved is turned into frames, e.g. dragging from 10000 to 22000
							// with step 40 adds 300 to seekOffset.
							seeks = (dragEndProgress - dragStartProgress) / step;
						}
					}
					seekOffset += seeks;
				}

				Logger.debug("SDPlayBackSetting", "SeekPBVideo result=" + result);
				handler.postDelayed(progressUpdater, DateUtils.SECOND_IN_MILLIS);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is accepted; if the date extra is missing, the current time
		// is used.
		if (resultCode == 1 && data != null) {
			long date = data.getLongExtra(AppConstants.calendarClickDateKey, System.currentTimeMillis());
			String datestring = (DateTimeUtils.formatDate(date));
			dateButton.setText(datestring);
			// Milliseconds become whole seconds to match the values built in initViews and used by
			// the search.
			dateStart = (int) (date / 1000L);
		}
	};

	private void showLoading() {
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a steady speed instead of easing at each
		// turn.
		operatingAnim.setInterpolator(lin);
		loadingImageView.startAnimation(operatingAnim);
		loadingImageView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingImageView.clearAnimation();
		loadingImageView.setVisibility(View.GONE);
	}

	private void initVideoTypeSpinner() {
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sample_spinner_item_2,
				videoTypeNames) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down_item, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.drop_down_text);
				ImageView checkedImageView = (ImageView) convertView.findViewById(R.id.drop_down_checked_image);
				textView.setText(videoTypeNames[position]);
				// The check mark follows the selected spinner item, matched by string equality
				// with the row's name.
				if (videoTypeSpinner.getSelectedItem().equals(videoTypeNames[position])) {
					checkedImageView.setVisibility(View.VISIBLE);
				} else {
					checkedImageView.setVisibility(View.GONE);
				}
				return convertView;
			}
		};

		videoTypeSpinner.setAdapter(listAdapter);
	}

	private String formatTime(int millis) {
		// HH wraps after 24 hours, so 90000000 ms prints 01:00:00.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
		// Formatted in UTC, so 65000 ms prints 00:01:05 in any time zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date(millis);
		return format.format(date);
	}
}
