/*
 * Lets the user choose up to two daily time ranges for one kind of camera alarm, choose the
 * weekdays they apply to, and then send the result to the camera. onCreate reads the alarm kind
 * from the intent. initViews copies that kind's seven per-day schedule values out of the shared
 * AppState configs into the weekday adapter and shows the adapter's labels. A popup with hour and
 * minute wheels edits the four time labels. On confirm, saveSettings parses the labels, encodes
 * both ranges as one half-hour bitmask, gives it to each enabled day and 0 to the others, and
 * saveSchedules stores the array in the shared config and sends it to the device on AppState's
 * thread pool, with ActivityHandler showing the outcome as a toast.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.HumidityAlarmConfig;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.task.SetAudioAlarmConfigRunnable;
import com.zendevo.cloudipc.userwidget.pickview.NumericWheelAdapter;
import com.zendevo.cloudipc.userwidget.pickview.OnWheelChangedListener;
import com.zendevo.cloudipc.userwidget.pickview.WheelView;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlertCycleActivity extends Activity implements View.OnClickListener, TimePicker.OnTimeChangedListener {
	/**
	 * Outgoing per-day values, index 0 to 6, filled by saveSettings and copied into the shared
	 * config by saveSchedules.
	 */
	private long[] pendingSchedules = new long[7];
	/**
	 * Per-day values loaded from the shared config; they stay all zero when that kind's config is
	 * null or the motion model is neither Amba nor Hisi.
	 */
	private long[] schedules = new long[7];

	private RelativeLayout rightOkButton;

	/**
	 * Minutes since midnight for the first range's start; the popup sets it, but saveSettings
	 * re-reads it from startText, so the label text is what counts.
	 */
	private int startTime;
	private TextView startText;

	private int endTime;
	private TextView endText;

	private int startTime1;
	private TextView startText1;

	private int endTime1;
	private TextView endText1;

	private TableRow startRow, endRow;
	private TableRow startRow1, endRow1;

	public PopupWindow popupWindow;
	private LayoutInflater layoutInflater;
	public View scheduleView;
	private WheelView hourWheel, minuteWheel;

	/**
	 * Which of the four rows the open popup edits; it is set before the popup shows and read when
	 * its OK button is pressed.
	 */
	private TimePoint currentPoint;

	private ListView weekdayList;
	private CycleDayAdapter weekdayAdapter;

	private ActivityHandler handler;

	/**
	 * Chooses which shared config initViews reads and saveSchedules writes.
	 */
	private int alertType = AlertType.TYPE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getShortExtra falls back to TYPE_NONE when the extra is missing or is not a short, and
		// TYPE_NONE selects motion detection.
		alertType = getIntent().getShortExtra("alertType", AlertType.TYPE_NONE);

		setContentView(R.layout.alert_cycle_activity);

		handler = new ActivityHandler(this);

		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title))
				.setText(R.string.sound_detection_schedule);
		findViewById(R.id.btn_navigate_left)
				.setOnClickListener(this);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		rightOkButton = (RelativeLayout) findViewById(R.id.btn_navigate_rightok);
		rightOkButton.setVisibility(View.VISIBLE);
		rightOkButton.setOnClickListener(this);

		startText = (TextView) findViewById(R.id.tv_alert_cycle_start);
		endText = (TextView) findViewById(R.id.tv_alert_cycle_end);
		startText1 = (TextView) findViewById(R.id.tv_alert_cycle_start1);
		endText1 = (TextView) findViewById(R.id.tv_alert_cycle_end1);

		weekdayList = (ListView) findViewById(R.id.lv_cycle_weekday);
		// Each branch clones the stored array, so edits here leave the shared config untouched
		// until saveSchedules replaces it.
		if (alertType == AlertType.TYPE_NONE) {
			if (AppState.currentCamera != null) {
				// Motion detection keeps its schedules in a different config for each model
				// family; any other model leaves the array at zeros.
				switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
					case Amba:
						if (AppState.cameraConfigs.motionDetectConfig1 != null) {
							schedules = AppState.cameraConfigs.motionDetectConfig1.schedules.clone();
						}
						break;
					case Hisi:
						if (AppState.cameraConfigs.motionDetectConfig != null) {
							schedules = AppState.cameraConfigs.motionDetectConfig.schedules.clone();
						}
						break;
					default:
						break;
				}
			}
		} else if (alertType == AlertType.TYPE_NOISE) {
			if (AppState.cameraConfigs.audioAlarmConfig != null) {
				schedules = AppState.cameraConfigs.audioAlarmConfig.schedules.clone();
			}
		} else if (alertType == AlertType.TYPE_TEMPERATURE) {
			if (AppState.cameraConfigs.tempAlarmConfig != null) {
				schedules = AppState.cameraConfigs.tempAlarmConfig.schedule.clone();
			}
		} else if (alertType == AlertType.TYPE_HUMIDITY) {
			if (AppState.cameraConfigs.humidityAlarmConfig != null) {
				schedules = AppState.cameraConfigs.humidityAlarmConfig.schedule.clone();
			}
		} else if (alertType == AlertType.TYPE_IO) {
			if (AppState.cameraConfigs.ioAlarmConfig != null) {
				schedules = AppState.cameraConfigs.ioAlarmConfig.schedules.clone();
			}
		}
		weekdayAdapter = new CycleDayAdapter(this, schedules);
		weekdayList.setAdapter(weekdayAdapter);
		weekdayAdapter.notifyDataSetChanged();

		fitListViewHeight(weekdayList);

		// The adapter supplies labels derived from the schedules; the first pair fills the first
		// range, and a third and fourth label fill the second range.
		if (weekdayAdapter.scheduleLabels != null && weekdayAdapter.scheduleLabels.size() >= 2) {
			startText.setText(weekdayAdapter.scheduleLabels.get(0));
			endText.setText(weekdayAdapter.scheduleLabels.get(1));
			if (weekdayAdapter.scheduleLabels.size() > 2) {
				startText1.setText(weekdayAdapter.scheduleLabels.get(2));
				endText1.setText(weekdayAdapter.scheduleLabels.get(3));
			}
		}

		startRow = (TableRow) findViewById(R.id.rl_alert_start);
		startRow.setOnClickListener(this);
		endRow = (TableRow) findViewById(R.id.rl_cycle_end);
		endRow.setOnClickListener(this);
		startRow1 = (TableRow) findViewById(R.id.rl_alert_start1);
		startRow1.setOnClickListener(this);
		endRow1 = (TableRow) findViewById(R.id.rl_cycle_end1);
		endRow1.setOnClickListener(this);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		scheduleView = layoutInflater.inflate(R.layout.alert_cycle_schedule,
				null, true);
		// The window is focusable.
		popupWindow = new PopupWindow(scheduleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.animFade);
		popupWindow.setOutsideTouchable(true);
		scheduleView.findViewById(R.id.btn_plan_day_cancel)
				.setOnClickListener(this);
		scheduleView.findViewById(R.id.btn_plan_day_ok)
				.setOnClickListener(this);

		this.hourWheel = (WheelView) this.scheduleView
				.findViewById(R.id.wv_hour);
		// Hours run from 0 to 24 so that an end of 24:00 can be picked.
		this.hourWheel.setAdapter(new NumericWheelAdapter(0, 24, 1));
		this.hourWheel.setLabel("");
		this.hourWheel.setCyclic(false);

		this.minuteWheel = (WheelView) this.scheduleView
				.findViewById(R.id.wv_mins);
		// The OK handler multiplies this wheel's item index by 30 to get the minutes.
		this.minuteWheel.setAdapter(new NumericWheelAdapter(0, 1, 30, "%02d"));
		this.minuteWheel.setLabel("");
		this.minuteWheel.setCyclic(false);

		// 24 is the last hour, so only 24:00 may be chosen there
		this.hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue == 24) {
					AlertCycleActivity.this.minuteWheel.setCurrentItem(0);
				}
			}
		});

		this.minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any minute change while hour 24 is selected snaps back to 00.
				if (AlertCycleActivity.this.hourWheel.getCurrentItem() == 24) {
					AlertCycleActivity.this.minuteWheel.setCurrentItem(0);
				}
			}
		});
	}

	/**
	 * Sizes the list to show every row at once: each row is built and measured with an unspecified
	 * size (spec 0), the heights are summed, and one divider is added between each pair of rows.
	 * Example: 7 rows of 48 px with 1 px dividers give 7*48 + 6 = 342 px.
	 */
	public void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int items = adapter.getCount();

		for (int index = 0; index < items; index++) {
			View listItem = adapter.getView(index, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_navigate_left:
				finish();
				break;
			case R.id.btn_navigate_rightok:
				saveSettings();
				break;
			case R.id.btn_plan_day_cancel:
				if (this.popupWindow != null) {
					this.popupWindow.dismiss();
				}
				break;
			case R.id.btn_plan_day_ok:
				// Opening any of the four rows sets currentPoint first, so it is not null here. The
				// minute wheel's items are 00 and 30, so its index counts half hours.
				switch (this.currentPoint) {
					case start:
						// Example: hour 8 and minute item 1 give 8*60 + 1*30 = 510 minutes and the
						// label 08:30.
						this.startTime = (this.hourWheel.getCurrentItem() * 60 + this.minuteWheel
								.getCurrentItem() * 30);
						this.startText.setText(formatTwoDigits(this.hourWheel
								.getCurrentItem())
								+ ":"
								+ formatTwoDigits(this.minuteWheel
								.getCurrentItem() * 30));
						break;
					case end:
						this.endTime = (this.hourWheel.getCurrentItem() * 60 + this.minuteWheel
								.getCurrentItem() * 30);
						this.endText.setText(formatTwoDigits(this.hourWheel
								.getCurrentItem())
								+ ":"
								+ formatTwoDigits(this.minuteWheel
								.getCurrentItem() * 30));
						break;
					case start_1:
						this.startTime1 = (this.hourWheel.getCurrentItem() * 60 + this.minuteWheel
								.getCurrentItem() * 30);
						this.startText1.setText(formatTwoDigits(this.hourWheel
								.getCurrentItem())
								+ ":"
								+ formatTwoDigits(this.minuteWheel
								.getCurrentItem() * 30));
						break;
					case end_1:
						this.endTime1 = (this.hourWheel.getCurrentItem() * 60 + this.minuteWheel
								.getCurrentItem() * 30);
						this.endText1.setText(formatTwoDigits(this.hourWheel
								.getCurrentItem())
								+ ":"
								+ formatTwoDigits(this.minuteWheel
								.getCurrentItem() * 30));
						break;
				}

				if (this.popupWindow != null) {
					this.popupWindow.dismiss();
				}
				break;
			case R.id.rl_alert_start:
				// Each row records its target and then shows the popup centred over the whole
				// window; the wheels are not moved to the row's current time, so they open at the
				// last picked value.
				currentPoint = TimePoint.start;
				this.popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.rl_alert_start1:
				currentPoint = TimePoint.start_1;
				this.popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.rl_cycle_end:
				currentPoint = TimePoint.end;
				this.popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.rl_cycle_end1:
				currentPoint = TimePoint.end_1;
				this.popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
		}
	}

	/**
	 * Times are taken from the labels, not from the fields the popup set, so a label loaded from
	 * the adapter counts the same as a picked one; a blank label parses to 0.
	 */
	private void saveSettings() {
		startTime = parseTimeToMinutes(startText.getText().toString());
		endTime = parseTimeToMinutes(endText.getText().toString());
		startTime1 = parseTimeToMinutes(startText1.getText().toString());
		endTime1 = parseTimeToMinutes(endText1.getText().toString());

		// A range is checked only when both of its ends are above zero, so a 00:00 start or a
		// blank end skips the check; a failed check returns before anything is stored or sent.
		if (startTime > 0 && endTime > 0) {
			if (startTime >= endTime) {
				ToastUtil.showResId(this, R.string.time_is_illegal);
				return;
			}
		}
		if (startTime1 > 0 && endTime1 > 0) {
			if (startTime1 >= endTime1) {
				ToastUtil.showResId(this, R.string.time_is_illegal);
				return;
			}
		}

		// Example: 08:00 to 09:30 with an empty second range sets bits 16 to 18, giving 458752.
		long schedule = encodeTimeRanges(startTime, endTime, startTime1, endTime1);

		// Every enabled day gets the same mask, and each disabled day gets 0.
		for (int indexDay = 0; indexDay < 7; indexDay ++) {
			if (weekdayAdapter.enabledDays[indexDay]) {
				pendingSchedules[indexDay] = schedule;
			} else {
				pendingSchedules[indexDay] = 0;
			}
		}

		saveSchedules();
	}

	// Builds a 48-slot (half-hour) bitmask, bit 0 being the first half hour of the day
	private long encodeTimeRanges(int startTime, int endTime, int startTime1, int endTime1) {
		// The string is built most significant bit first, so string index i becomes bit 47 - i;
		// these bounds therefore cover bits startTime/30 through endTime/30 - 1. Example: 480 and
		// 570 give indices 29 to 31, which are bits 16 to 18. An end of 0 makes the lower bound
		// 48, so an unset range adds no bits, and 24:00 (1440) reaches index 0, which is bit 47.
		int start = 47 - (((endTime / 30) - 1));
		int end = 47 - (startTime / 30);
		int start1 = 47 - (((endTime1 / 30) - 1));
		int end1 = 47 - (startTime1 / 30);

		String schedule = "";
		// An index inside both ranges is set once, so overlapping ranges merge.
		for (int index = 0; index < 48; index++) {
			if ((index >= start) && (index <= end)) {
				schedule += "1";
			} else if ((index >= start1) && (index <= end1)) {
				schedule += "1";
			} else {
				schedule += "0";
			}
		}

		return binaryStringToLong(schedule);
	}

	/**
	 * Reads the string as unsigned binary, most significant character first: each '1' at index i
	 * adds 2 to the power (length - 1 - i), built by repeated doubling. Example: "101" gives 4 + 1
	 * = 5. The 48 characters used here stay below the long's sign bit.
	 */
	private long binaryStringToLong(String binary) {
		long sum = 0;
		for (int index = binary.length() - 1; index >= 0; index--) {
			if (binary.charAt(index) == '1') {
				long base = 1;
				long temp = binary.length() - index - 1;
				for (int i = 0; i < temp; i++) {
					base *= 2;
				}
				sum += base;
			}
		}

		return sum;
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 5 gives "05" and 30 stays "30", which matches the HH:mm
	 * form that parseTimeToMinutes reads back.
	 */
	private String formatTwoDigits(int n) {
		String str = String.valueOf(n);
		if (str.length() == 1) {
			return "0" + n;
		}
		return str;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
	}

	/**
	 * Returns the minutes since midnight for an HH:mm label, or 0 for an empty one.
	 */
	private int parseTimeToMinutes(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		// 24:00 is handled before parsing because lenient HH:mm parsing rolls hour 24 over to hour
		// 0 of the next day; 1440 lets an end range reach the last half hour.
		if (time.equals("24:00")) {
			return 24 * 60;
		}

		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Hours and minutes are read in the default time zone, the same one the formatter parsed
		// in, so 08:30 gives 510.
		return (date.getHours() * 60 + date.getMinutes());
	}

	/**
	 * Replaces the shared config's schedules with a copy of pendingSchedules before the device
	 * call, then sends the config off the main thread; a null config only shows the failure toast.
	 * Most paths report a return of 0 as message 100 and any other return as 101.
	 */
	private void saveSchedules() {
		if (alertType == AlertType.TYPE_NONE) {
			if (AppState.currentCamera != null) {
				switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
					case Hisi:
						if (AppState.cameraConfigs.motionDetectConfig == null) {
							ToastUtil.showResId(this, R.string.s_set_all_read_fail);
						} else {
							AppState.cameraConfigs.motionDetectConfig.schedules = this.pendingSchedules
									.clone();

							AppState.threadPool.submit(new Runnable() {
								@Override
								public void run() {
									int ret = FosSdkJNI.SetMotionDetectConfig(
											AppState.currentCamera.getHandle(),
											5000,
											AppState.cameraConfigs.motionDetectConfig
									);

									if (ret == 0)
										AlertCycleActivity.this.handler
												.sendEmptyMessage(100);
									else {
										AlertCycleActivity.this.handler
												.sendEmptyMessage(101);
									}
								}
							});
						}
						break;
					case Amba:
						if (AppState.cameraConfigs.motionDetectConfig1 == null) {
							ToastUtil.showResId(this, R.string.s_set_all_read_fail);
						} else {
							AppState.cameraConfigs.motionDetectConfig1.schedules = this.pendingSchedules
									.clone();

							AppState.threadPool.submit(new Runnable() {
								@Override
								public void run() {
									int ret = FosSdkJNI.SetMotionDetectConfig1(
											AppState.currentCamera.getHandle(),
											5000,
											AppState.cameraConfigs.motionDetectConfig1
									);

									if (ret == 0)
										AlertCycleActivity.this.handler
												.sendEmptyMessage(100);
									else {
										AlertCycleActivity.this.handler
												.sendEmptyMessage(101);
									}
								}
							});
						}
						break;
					default:
						break;
				}
			}
		} else if (alertType == AlertType.TYPE_NOISE) {
			if (AppState.cameraConfigs.audioAlarmConfig == null) {
				ToastUtil.showResId(this, R.string.s_set_all_read_fail);
			} else {
				AppState.cameraConfigs.audioAlarmConfig.schedules = this.pendingSchedules.clone();
				// The noise path gives this handler to a separate runnable instead of sending 100
				// or 101 from here.
				AppState.threadPool.submit(new SetAudioAlarmConfigRunnable(
						AppState.currentCamera.getHandle(), this.handler,
						AppState.cameraConfigs.audioAlarmConfig));
			}
		} else if (alertType == AlertType.TYPE_TEMPERATURE) {
			if (AppState.cameraConfigs.tempAlarmConfig == null) {
				ToastUtil.showResId(this, R.string.s_set_all_read_fail);
			} else {
				AppState.cameraConfigs.tempAlarmConfig.schedule = this.pendingSchedules
						.clone();

				AppState.threadPool.submit(new Runnable() {
					@Override
					public void run() {
						int ret = FosSdkJNI.SetTemperatureAlarmConfig(
								AppState.currentCamera.getHandle(),
								1500,
								AppState.cameraConfigs.tempAlarmConfig
						);

						if (ret == 0)
							AlertCycleActivity.this.handler
									.sendEmptyMessage(100);
						else {
							AlertCycleActivity.this.handler
									.sendEmptyMessage(101);
						}
					}
				});
			}
		} else if (alertType == AlertType.TYPE_HUMIDITY) {
			if (AppState.cameraConfigs.humidityAlarmConfig == null) {
				ToastUtil.showResId(this, R.string.s_set_all_read_fail);
			} else {
				AppState.cameraConfigs.humidityAlarmConfig.schedule = this.pendingSchedules
						.clone();

				// The config is captured when the task is submitted, so the query is built from
				// that object.
				final HumidityAlarmConfig config = AppState.cameraConfigs.humidityAlarmConfig;
				AppState.threadPool.submit(new Runnable() {
					@Override
					public void run() {
						// The humidity setting is sent as a raw CGI command built from the
						// config's fields, with one schedule parameter per weekday in index order.
						String cmd = "cmd=setHumidityAlarmConfig" + "&isEnable=" + config.isEnable
								+ "&linkage=" + config.linkage + "&topLimit="
								+ config.topLimit + "&lowerLimit=" + config.lowerLimit
								+ "&snapInterval=" + config.snapInterval + "&triggerInterval="
								+ config.triggerInterval + "&schedule0=" + config.schedule[0]
								+ "&schedule1=" + config.schedule[1] + "&schedule2="
								+ config.schedule[2] + "&schedule3=" + config.schedule[3]
								+ "&schedule4=" + config.schedule[4] + "&schedule5="
								+ config.schedule[5] + "&schedule6=" + config.schedule[6];
						StrData strData = new StrData();
						Integer ret = -1;
						int ret2 = FosSdkJNI.CallCGIRaw(
								AppState.currentCamera.getHandle(),
								cmd,
								strData,
								ret,
								1500
						);

						// Only the call's return value decides the message; the output data and
						// the boxed ret are not inspected.
						if (ret2 == 0)
							AlertCycleActivity.this.handler
									.sendEmptyMessage(100);
						else {
							AlertCycleActivity.this.handler
									.sendEmptyMessage(101);
						}
					}
				});
			}
		} else if (alertType == AlertType.TYPE_IO) {
			if (AppState.cameraConfigs.ioAlarmConfig == null) {
				ToastUtil.showResId(this, R.string.s_set_all_read_fail);
			} else {
				AppState.cameraConfigs.ioAlarmConfig.schedules = this.pendingSchedules
						.clone();

				AppState.threadPool.submit(new Runnable() {
					@Override
					public void run() {
						int ret = FosSdkJNI.SetIOAlarmConfig(
								AppState.currentCamera.getHandle(),
								AppState.cameraConfigs.ioAlarmConfig,
								1500
						);

						if (ret == 0)
							AlertCycleActivity.this.handler
									.sendEmptyMessage(100);
						else {
							AlertCycleActivity.this.handler
									.sendEmptyMessage(101);
						}
					}
				});
			}
		}
	}

	/**
	 * Static with a weak reference, so queued results do not keep a finished activity alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private WeakReference<AlertCycleActivity> activityRef;

		ActivityHandler(AlertCycleActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertCycleActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 100:
					ToastUtil.showResId(activity, R.string.s_set_all_read_suss);
					break;
				case 101:
					ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
					// After a failure the list is redrawn from the adapter's data.
					activity.weekdayAdapter.notifyDataSetChanged();
					break;
			}
			// Messages tagged with arg1 10077 report their outcome in what, with 0 meaning
			// success, separately from the 100 and 101 codes above.
			if (msg.arg1 == 10077) {
				if (msg.what == 0) {
					ToastUtil.showResId(activity, R.string.s_set_all_read_suss);
				} else {
					ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
					activity.weekdayAdapter.notifyDataSetChanged();
				}
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * start and end belong to the first range, and start_1 and end_1 to the second.
	 */
	private enum TimePoint {
		start, end, start_1, end_1
	}
}
