/*
 * Reads a camera's clock and shows it in the camera's own date order and 12/24-hour format, and
 * can push the phone's current time, daylight saving and zone offset to the camera. Entering the
 * screen and tapping sync both set syncMode and call checkLogin. On a pool thread, checkLogin
 * either calls requestTime directly for a connected camera or starts a ConnectTask whose login
 * result comes back through handler. requestTime makes the blocking SDK get or set call and posts
 * the result code to handler, whose listener callbacks close the loading dialog, update the text
 * and toggle the sync button. syncMode picks read or write and which fields the formatter prints,
 * and deviceTime holds the last time read or the time to push.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltavia.sdk.DevSystemTime;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.DateTimeUtils;
import com.yale.homeview.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** 时间设置 */
public class TimeSettingFragment extends BaseFragment implements View.OnClickListener {

	private TextView timeText;
	/** 同步按钮 */
	private Button syncButton;

	/**
	 * 0 means read the camera's clock and 1 means push the phone's clock; requestTime picks the
	 * SDK call by it, and formatTime and appendClock pick between the camera's fields and the
	 * captured phone fields by it.
	 */
	private int syncMode = 0;

	/**
	 * Holds the last time read from the camera or the time built for a push; the write branch of
	 * requestTime sends this object, so onClick sets it before calling checkLogin.
	 */
	private DevSystemTime deviceTime;

	private LoadingDialog loadingDialog;

	/** 摄像头登陆线程 */
	private ConnectTask loginThread;

	/**
	 * year through second hold the phone's clock as captured by captureNow after a successful
	 * push; in sync mode the formatter prints these instead of the values in the camera's reply.
	 */
	private int year;

	private int month;

	private int day;

	private int hour;

	private int minute;

	private int second;

	/**
	 * Copied from the camera on each successful read and sent back in buildDeviceTime, so a push
	 * keeps the camera's date order; it stays 0 (year-month-day in formatTime) if no read has
	 * succeeded.
	 */
	private int dateFormat = 0; // 时间格式 （日期的）

	private int timeFormat = 1; // 时间格式 （时间的 12/24小时制）

	private int dst = 0;

	private int isDst = 0;

	/**
	 * Sent in a push only until a read succeeds, after which the camera's own server value
	 * replaces it.
	 */
	private String ntpServer = "time.nist.gov"; // 时间服务器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root
			= inflater.inflate(R.layout.timesetting, container, false);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		getTimeZoneOffset();
		// The loading dialog goes up before checkLogin starts background work, and syncMode is
		// reset to read, so coming back to this screen re-reads the camera's clock rather than
		// repeating a push.
		initViews();
		showLoading(R.string.fs_getting_time_from_cam);
		syncMode = 0;
		checkLogin();
		// The root view takes focus so that the key listener below receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one press navigates once; returning true stops the
				// default back handling, and CameraSettingFragment is shown in its place.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					FragmentManager fm = getActivity()
						.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					replaceFragmentFromLeft(ft, R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 从摄像头获取时间，或同步时间到摄像头
	 */
	private void requestTime() {
		// Both branches run a blocking SDK call with a 1500 timeout on the shared pool and put its
		// result code in what; arg1 carries 10130 for a read or 10129 for a write, the numbers
		// that the listener callback names carry.
		if (syncMode == 0) {

			AppState.threadPool.submit(new Runnable() {

				@Override
				public void run() {
					// A fresh object is filled by the SDK and sent as obj; deviceTime is replaced
					// only when the read callback succeeds.
					DevSystemTime tmp = new DevSystemTime();
					int result = FosSdkJNI.GetSystemTime(AppState.currentCamera.getHandlerNO(), 1500, tmp);
					Message message = Message.obtain();
					message.what = result;
					Logger.debug("TimeSetting",
						"TimeSetting  \ufffd\ufffd\u0221\u02b1\ufffd\ufffdresult state-->" + result + "  currentCamera.getHandlerNO()-->"
								+ AppState.currentCamera.getHandlerNO());
					message.arg1 = 10130;
					message.obj = tmp;
					handler.sendMessage(message);
				}
			});

		}
		else {

			AppState.threadPool.submit(new Runnable() {

				@Override
				public void run() {
					int tmp_handle = AppState.currentCamera.getHandlerNO();
					Logger.info("TimeSetting",
						"TimeSetting  \ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd hour-->" + deviceTime.hour + " timesource:" + deviceTime.timeSource
								+ " handle:" + tmp_handle + "  devSystemTime isnull: " + (deviceTime == null));
					// deviceTime is read here on the worker thread; onClick built it before
					// checkLogin queued this work.
					int result = FosSdkJNI.SetSystemTime(tmp_handle, 1500, deviceTime);
					Message message = Message.obtain();
					message.what = result;
					message.arg1 = 10129;
					// The pushed object comes back in obj so that the success callback can show
					// it.
					message.obj = deviceTime;
					Logger.info("TimeSetting", "TimeSetting  \ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffdresult state-->" + result);
					handler.sendMessage(message);
				}
			});

		}
	}

	private void showTime(DevSystemTime time) {
		String dateTime = formatTime(time);
		Logger.info("TimeSetting", " showTime  dateTime = " + dateTime);
		// formatTime returns null for a null time and an empty string for a dateFormat outside 0
		// to 2; both cases show the failure text.
		if (TextUtils.isEmpty(dateTime)) {
			timeText.setText(R.string.fs_get_time_fail);
		}
		else {
			String getTimeFormat = getResources().getString(R.string.s_modify_time) + "   " + dateTime;
			timeText.setText(getTimeFormat);
		}
	}

	/**
	 * Builds the date in the order given by the time's dateFormat: 0 gives year-month-day with
	 * dashes, 1 gives day/month/year and 2 gives month/day/year, with no zero padding, so month 3
	 * prints as 3. In sync mode the numbers come from the captured phone fields. Any other
	 * dateFormat leaves the buffer empty and skips the clock.
	 */
	protected String formatTime(DevSystemTime time) {
		if (null != time) {
			StringBuffer timeBuffer = new StringBuffer();
			switch (time.dateFormat) {
			case 0:
				if (syncMode == 1) {
					timeBuffer.append(year);
					timeBuffer.append("-");
					timeBuffer.append(month);
					timeBuffer.append("-");
					timeBuffer.append(day);
					timeBuffer.append("  ");
				}
				else {
					timeBuffer.append(time.year);
					timeBuffer.append("-");
					timeBuffer.append(time.mon);
					timeBuffer.append("-");
					timeBuffer.append(time.day);
					timeBuffer.append("  ");
				}
				appendClock(time, timeBuffer);
				break;
			case 1:
				if (syncMode == 1) {
					timeBuffer.append(day);
					timeBuffer.append("/");
					timeBuffer.append(month);
					timeBuffer.append("/");
					timeBuffer.append(year);
					timeBuffer.append("  ");
				}
				else {
					timeBuffer.append(time.day);
					timeBuffer.append("/");
					timeBuffer.append(time.mon);
					timeBuffer.append("/");
					timeBuffer.append(time.year);
					timeBuffer.append("  ");
				}
				appendClock(time, timeBuffer);
				break;
			case 2:
				if (syncMode == 1) {
					timeBuffer.append(month);
					timeBuffer.append("/");
					timeBuffer.append(day);
					timeBuffer.append("/");
					timeBuffer.append(year);
					timeBuffer.append("  ");
				}
				else {
					timeBuffer.append(time.mon);
					timeBuffer.append("/");
					timeBuffer.append(time.day);
					timeBuffer.append("/");
					timeBuffer.append(time.year);
					timeBuffer.append("  ");
				}
				appendClock(time, timeBuffer);
				break;
			default:
				break;
			}
			return timeBuffer.toString();
		}
		else {
			return null;
		}
	}

	/**
	 * Appends hh:mm:ss and two spaces, then AM or PM when the time's timeFormat is 0 (12-hour);
	 * any other value prints 24-hour. The format flag comes from the given time even in sync mode,
	 * where the digits come from the captured fields.
	 */
	private void appendClock(DevSystemTime time, StringBuffer timeBuffer) {
		boolean timeFormat12 = false;
		int hour = 0;
		if (null != time) {
			int status = time.timeFormat;
			if (status == 0) {
				// 12小时制
				timeFormat12 = true;
			}
			else {
				timeFormat12 = false;
			}
		}
		if (timeFormat12) {
			if (syncMode == 1) {
				// Keeps 12 as 12 and reduces other hours modulo 12, with the check below turning 0
				// into 12: hour 0 gives 12 and hour 13 gives 1, which the padding prints as 01.
				hour = this.hour != 12 ? this.hour % 12 : this.hour;
				if (hour == 0) {
					hour += 12; // 12小时制
				}
			}
			else {
				hour = time.hour != 12 ? time.hour % 12 : time.hour;
				if (hour == 0) {
					hour += 12; // 12小时制
				}
			}
			// Pads single digits to two places, so 9 prints as 09.
			if (hour < 10) {
				timeBuffer.append("0");
			}
			timeBuffer.append(hour); // 12小时制
			timeBuffer.append(":");
		}
		else {
			if (syncMode == 1) {
				hour = this.hour;
			}
			else {
				hour = time.hour;
			}
			if (hour < 10) {
				timeBuffer.append("0");
			}
			timeBuffer.append(hour);
			timeBuffer.append(":");
		}

		// Minute and second start from the given time and are replaced by the captured phone
		// values in sync mode.
		int minute = time.minute;
		if (syncMode == 1) {
			minute = this.minute;
		}
		if (minute < 10) {
			timeBuffer.append("0");
		}
		timeBuffer.append(minute);
		timeBuffer.append(":");

		int sec = time.sec;
		if (syncMode == 1) {
			sec = this.second;
		}
		if (sec < 10) {
			timeBuffer.append("0");
		}
		timeBuffer.append(sec);
		timeBuffer.append("  ");
		if (null != time) {
			int status = time.timeFormat;
			// The suffix tests the unconverted 24-hour value, so hour 12 prints as 12 PM and hour
			// 0 as 12 AM.
			if (status == 0) {
				if (syncMode == 1) {
					if (this.hour >= 12) {
						timeBuffer.append("PM");
					}
					else {
						timeBuffer.append("AM");
					}
				}
				else {
					if (time.hour >= 12) {
						timeBuffer.append("PM");
					}
					else {
						timeBuffer.append("AM");
					}
				}
			}
		}
	}

	/**
	 * 判断是否是登陆过的，如果是，则直接读取时间，没有则重新登陆
	 */
	private void checkLogin() {
		Logger.info("TimeSetting", "\ufffd\ufffd\ufffdipc\ufffd\u01f7\ufffd\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd--->");

		// With no current camera nothing is requested, and the loading dialog is only closed.
		if (null != AppState.currentCamera) {

			AppState.threadPool.execute(new Runnable() {
				@Override
				public void run() {

					// This runs off the UI thread; in the connected case requestTime is called
					// from here and queues its own task, so the SDK call runs in a second pool
					// task.
					int connectState = AppState.currentCamera.getConnectState();
					int type;

					String validCode = AppState.currentCamera.getValidCode();
					// An empty valid code selects login type 1 and any other value selects type 0,
					// including null, since "".equals(null) is false; the type is passed only to
					// ConnectTask.
					if ("".equals(validCode))
					{
						type = 1;
					}
					else {
						type = 0;
					}

					// State 2 is taken as already connected: the camera is marked logged in and
					// the request goes out at once, with no login round trip.
					if (connectState == 2) {
						Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd--->");

						if (null != AppState.currentCamera) {
							AppState.currentCamera.setLoggedIn(true);
							requestTime();
						}

					}
					else {
						Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\u8c78\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--->");
						// 先登陆后再重写加载数据
						if (null == loginThread) {
							loginThread = new ConnectTask(AppState.currentCamera, type, handler);
							loginThread.start();
						}

					}
				}
			});

		}
		else {
			dismissLoading();
		}
	}

	/**
	 * 初始化UI组件
	 */
	private void initViews() {
		// 设置标题
		TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
		title.setText(R.string.time_setting);
		// The left navigation button and the sync button both route to this fragment's onClick;
		// the views are found through the activity, not the inflated root.
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		// 设置时间显示text
		timeText = (TextView) getActivity().findViewById(R.id.tv_cam_time);
		// 同步时间
		syncButton = (Button) getActivity().findViewById(R.id.btn_sync_time);
		syncButton.setOnClickListener(this);
		// Only the background is reset here: the enabled state comes back solely through a
		// successful read in onCode10130Succ, so a button disabled by an earlier failure stays
		// disabled until a read succeeds.
		syncButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
	}

	/**
	 * 点击事件
	 * 
	 * @param v 控件
	 */
	@Override
	@SuppressLint("CommitTransaction")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			replaceFragmentFromLeft(ft, R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
			break;
		case R.id.btn_sync_time:
			showLoading(R.string.fs_sync_time_to_cam);
			// syncMode must be 1 before checkLogin, because requestTime and the formatting both
			// read it; the time to push is taken from the phone's clock at the moment of the tap.
			syncMode = 1;
			this.deviceTime = buildDeviceTime();
			checkLogin();
			break;
		default:
			break;
		}

	}

	/** 构建设备端的时间 */
	private DevSystemTime buildDeviceTime() {
		DevSystemTime devSystemTime = new DevSystemTime();
		// timeSource 1 is sent on every push. dateFormat and ntpServer come from the last
		// successful read, while the 12/24-hour flag follows the phone's setting (0 for 12-hour)
		// and not the camera's.
		devSystemTime.timeSource = 1;
		devSystemTime.dateFormat = dateFormat;
		devSystemTime.timeFormat = CommonUtils.uses12HourClock() ? 0 : 1;
		devSystemTime.ntpServer = ntpServer;

		String datetime = DateTimeUtils.getCurrentDateTime();
		// Expects six dash-separated numbers: fewer parts throw ArrayIndexOutOfBoundsException and
		// a non-numeric part throws NumberFormatException, in both cases on the UI thread inside
		// onClick.
		String[] tmp = datetime.split("-"); // YYYY-MM-DD-HH-MM-SS
		devSystemTime.year = Integer.parseInt(tmp[0]);
		devSystemTime.mon = Integer.parseInt(tmp[1]);
		devSystemTime.day = Integer.parseInt(tmp[2]);
		devSystemTime.hour = Integer.parseInt(tmp[3]);
		devSystemTime.minute = Integer.parseInt(tmp[4]);
		devSystemTime.sec = Integer.parseInt(tmp[5]);

		TimeZone tz = TimeZone.getDefault();

		// 当前时区此刻是否处于夏令时
		boolean inDaylightTime = tz.inDaylightTime(new Date(System.currentTimeMillis()));
		int rawOffset = tz.getRawOffset() / 1000; // 当前时区的偏移恒定值(秒)

		if (inDaylightTime) {
			// dst is in minutes, so a one-hour saving of 3600000 ms gives 60; isDst is 1 only
			// while the default zone is in daylight time right now.
			devSystemTime.dst = tz.getDSTSavings() / 1000 / 60; // 夏令时偏移
			devSystemTime.isDst = 1;
		}
		else {
			devSystemTime.dst = 0; // 夏令时偏移
			devSystemTime.isDst = 0;
		}

		// timeZone is the raw offset in seconds with its sign flipped and without daylight saving:
		// UTC+8 has a raw offset of 28800000 ms, which is 28800 s and is sent as -28800; a zone
		// west of UTC gives a positive value.
		devSystemTime.timeZone = -rawOffset;

		Logger.debug("TimeSetting", "\ufffd\ufffd\ufffd\u00f5\ufffd\u01f0\ufffd\u05bb\ufffd\u02b1\ufffd\ufffd   \n" + "year: " + devSystemTime.year + " \n" + "mon: "
				+ devSystemTime.mon + " \n" + "day: " + devSystemTime.day + " \n" + "hour: " + devSystemTime.hour
				+ " \n" + "minute: " + devSystemTime.minute + " \n" + "sec: " + devSystemTime.sec + " \n"
				+ "dateFormat: " + devSystemTime.dateFormat + " \n" + "dst: " + devSystemTime.dst + " \n" + "isDst: "
				+ devSystemTime.isDst + " \n" + "timeFormat: " + devSystemTime.timeFormat + " \n" + "timeSource: "
				+ devSystemTime.timeSource + " \n" + "timezone:" + devSystemTime.timeZone + " \n" + "ntpserver: "
				+ devSystemTime.ntpServer);

		return devSystemTime;
	}

	/** 当前时区的时间偏移 */
	private int getTimeZoneOffset() {
		// Returns the total offset from UTC in seconds, negated as in buildDeviceTime but with
		// daylight saving added while it is in effect: UTC+1 with a one-hour saving gives -(3600 +
		// 3600) = -7200.
		TimeZone tz = TimeZone.getDefault();

		int offset = 0;

		// 当前时区此刻是否处于夏令时
		boolean inDaylightTime = tz.inDaylightTime(new Date(System.currentTimeMillis()));
		int rawOffset = tz.getRawOffset() / 1000; // 当前时区的偏移恒定值(秒)
		int dstOffset = tz.getDSTSavings() / 1000; // 夏令时偏移

		if (inDaylightTime) {
			offset = -(rawOffset + dstOffset);
		}
		else {
			offset = -rawOffset;
		}
		return offset;
	}

	private void captureNow() {
		// Called when a push succeeds, so the shown time is the phone's clock in the default zone
		// at that moment, not the value that was sent.
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		// Calendar counts months from 0, so the +1 stores January as 1.
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);
	}

	/**
	 * 显示loading
	 * @param msgId 提示语
	 */
	private void showLoading(int msgId) {
		// One dialog is reused across calls; each show binds a key listener that swallows the back
		// key, so the user cannot close the dialog while a request runs.
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(getActivity(), false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}

				return false;
			}
		});
		loadingDialog.setMessageId(msgId);
		loadingDialog.show();
	}

	/** 隐藏Loading界面 */
	private void dismissLoading() {
		if (null != loadingDialog) {
			// A listener that consumes no keys restores normal key handling before the dialog
			// closes.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					return false;
				}
			});
			loadingDialog.dismiss();
		}
		// Runs even when there is no dialog, so every path that dismisses also lets checkLogin
		// start a new ConnectTask.
		loginThread = null; // 使登陆线程置空
	}

	/** 回调消息 */
	private MessageCallback listener = new MessageCallback() {
		@Override
		public void onCode10129Succ(Message message) {
			Logger.info("TimeSetting", " \u036c\ufffd\ufffd\u02b1\ufffd\ufffd\u0279\ufffd->");
			// A push succeeded; syncMode is 1 here, so showTime prints the freshly captured phone
			// clock in the pushed date order.
			dismissLoading();
			captureNow();
			final DevSystemTime time = (DevSystemTime) message.obj;
			showTime(time);
			ToastUtil.showResId(getActivity(), R.string.fs_sync_time_to_cam_succ);
		}

		@Override
		public void onCode10129Fail(Message message) {
			Logger.info("TimeSetting", " \u036c\ufffd\ufffd\u02b1\ufffd\ufffd\u02a7\ufffd\ufffd->");
			dismissLoading();
			ToastUtil.showCenteredResId(getActivity(), R.string.fs_sync_time_to_cam_fail);
		}

		@Override
		public void onCode10130Succ(Message message) {
			Logger.info("TimeSetting", " \ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd->");
			// A successful read is the only place that re-enables sync after a failure.
			syncButton.setEnabled(true);
			syncButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
			dismissLoading();
			// The time read becomes deviceTime; its date format and NTP server are kept so that
			// the next push reuses them.
			TimeSettingFragment.this.deviceTime = (DevSystemTime) message.obj;
			showTime(deviceTime);
			dateFormat = deviceTime.dateFormat;
			dst = deviceTime.dst;
			isDst = deviceTime.isDst;
			timeFormat = deviceTime.timeFormat;
			ntpServer = deviceTime.ntpServer;
			Logger.debug("TimeSetting", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd   \nyear: " + deviceTime.year + " \n" + "mon: " + deviceTime.mon
					+ " \n" + "day: " + deviceTime.day + " \n" + "hour: " + deviceTime.hour + " \n" + "minute: "
					+ deviceTime.minute + " \n" + "sec: " + deviceTime.sec + " \n" + "dateFormat: "
					+ deviceTime.dateFormat + " \n" + "dst: " + deviceTime.dst + " \n" + "isDst: " + deviceTime.isDst
					+ " \n" + "timeFormat: " + deviceTime.timeFormat + " \n" + "timeSource: " + deviceTime.timeSource
					+ " \n" + "timezone:" + deviceTime.timeZone + " \n" + "ntpServer:" + deviceTime.ntpServer);
		}

		@Override
		public void onCode10130Fail(Message message) {
			Logger.info("TimeSetting", " \u03b4\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd->");
			dismissLoading();
			timeText.setText(R.string.fs_get_time_fail);
			ToastUtil.showCenteredResId(getActivity(), R.string.fs_get_time_fail);
			// With no camera time read, syncing stays blocked until a later read succeeds.
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);

		}

		@Override
		public void onCode10005Succ(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\ufffd\u0279\ufffd--->");
			// Login succeeded, so the pending read or write now runs, chosen by syncMode at this
			// moment.
			requestTime();
		}

		@Override
		public void onCode10005Error2(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginUsernamePasswordErr->");
			dismissLoading();
			// In sync mode the camera time already shown is left in place and only the toast
			// reports the login error; each error callback below repeats this pattern with its own
			// message.
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_err_userorpwd);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005Error3(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginExceedMaxUser->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_exceed_max_user);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005Error4(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginNoPermission->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.bdc_no_permission);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005Error10(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginOffLine->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_camera_outline);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005Error11(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginAccessDeny->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_err_login_refused);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005ErrorFF00000(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginTimeOut->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_login_timeout);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}

		@Override
		public void onCode10005Fail(Message message) {
			Logger.info("TimeSetting", "\ufffd\ufffd\u0221\u02b1\ufffd\ufffd \ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--onLoginFail->");
			dismissLoading();
			if (syncMode == 0) {
				timeText.setText(R.string.fs_get_time_fail);
			}
			ToastUtil.showCenteredResId(getActivity(), R.string.s_login_fail);
			syncButton.setEnabled(false);
			syncButton.setBackgroundResource(R.drawable.btn_disabled);
		}
	};

	/**
	 * Declared after listener because field initializers run in textual order; placed above it,
	 * this line would pass null to TimeHandler.
	 */
	private TimeHandler handler = new TimeHandler(listener);

	/** 处理消息（摄像机状态，摄像头返回） */
	private static class TimeHandler extends SdkMessageHandler {
		public TimeHandler(MessageListener listener) {
			super(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			// Adds no behavior of its own; it relies on SdkMessageHandler to turn each message
			// into a listener callback.
			super.handleMessage(msg);
		}
	}

}
