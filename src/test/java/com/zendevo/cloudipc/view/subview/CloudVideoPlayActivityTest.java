/*
 * Checks cloud playback against the stub cloud server. A logged-in account's camera gets a 30-day
 * plan, and three recordings are placed around today's midnight. The screen must then show the
 * plan's end, play a recording of today, jump to the dragged minute of the timeline, and play
 * yesterday's recording after a calendar result. playedTime reads the start time from the URI the
 * video view was given, and drag turns seconds into finger movement. Each check polls for up to 15
 * s, because the screen loads through background work.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util2.DateTimeUtils;
import com.zendevo.cloudipc.view.selfdefineview.TimeLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudstub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudVideoPlayActivityTest {

	@Test
	public void planAndRecordingsOfADayPlayFromTheTimelineAndTheCalendar() {
		Activity main = HallCamera.logInWithCamera("cloudplay@example.com");
		CloudServer cloud = AppTestSupport.cloud();
		// A paid plan, activated as the purchase screen does.
		String grant = cloud.grant(HallCamera.UID, 30);
		CloudApi.activeCloudPermission(main, grant, HallCamera.UID);
		// The open-plan answer is JSON; the regex takes its endTime number, which builds the
		// expected plan label later.
		Matcher end = Pattern.compile("\"endTime\":(\\d+)").matcher(CloudApi.getCloudServerOpen(main, HallCamera.UID));
		assertTrue(end.find());
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		// Milliseconds are not cleared, so dividing by 1000 drops them; today is midnight in
		// seconds.
		long today = midnight.getTimeInMillis() / 1000;
		// Today from 00:01 to 00:11, as today + 60 to today + 660.
		cloud.addRecord(HallCamera.UID, today + 60, today + 660, 0);
		// Today from 23:40 to 23:50.
		cloud.addRecord(HallCamera.UID, today + 86400 - 1200, today + 86400 - 600, 1);
		// Yesterday from 05:00 to 05:10.
		cloud.addRecord(HallCamera.UID, today - 86400 + 5 * 3600, today - 86400 + 5 * 3600 + 600, 0);
		AppState.currentCamera = AppState.cameraList.get(0);

		CloudVideoPlayActivity screen = Robolectric.buildActivity(CloudVideoPlayActivity.class).setup().get();
		TextView plan = (TextView) screen.findViewById(R.id.tv_cloud_type);
		// The expected label is the plan string with 30 days and the formatted endTime filled in.
		String planText = screen.getString(R.string.cloud_type_endtime, "30", DateTimeUtils.formatDate(Long.parseLong(end.group(1))));
		assertTrue(AppTestSupport.waitFor(() -> planText.equals(plan.getText().toString()), 15000));
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		// Today's recordings: one of them plays, and the days with recordings are kept for the calendar.
		assertTrue(AppTestSupport.waitFor(() -> playedTime(video) > 0, 15000));
		// The day key in yyyyMMdd form, as getCloudVideoDates holds it.
		String day = DateTimeUtils.formatTime(today * 1000, "yyyyMMdd");
		assertTrue(AppTestSupport.waitFor(() -> AppState.currentCamera.getCloudVideoDates().contains(day), 15000));

		// Dragging the timeline to 00:06 plays the first recording from that minute.
		TimeLineView timeline = (TimeLineView) screen.findViewById(R.id.view_timeline);
		// Passes the seconds from the timeline's current value to 360 s past midnight, so a
		// positive value drags forward.
		drag(timeline, 360 - timeline.getValue(), screen.getResources().getDisplayMetrics().density);
		// 00:06 falls inside the first recording (60 to 660 s), so playback starts exactly at
		// today + 360.
		assertTrue(AppTestSupport.waitFor(() -> playedTime(video) == today + 360, 15000));

		// The calendar's day: yesterday's recording plays.
		screen.findViewById(R.id.btn_date).performClick();
		// The calendar is not run. Its start-for-result is checked, and then a result is fed back
		// with code 1 and yesterday's midnight in milliseconds, the same shape the calendar
		// returns.
		ShadowActivity.IntentForResult calendar = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CalendarSetActivity.class.getName(), calendar.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(calendar.intent, 1,
				new Intent().putExtra(AppConstants.calendarClickDateKey, (today - 86400) * 1000));
		long yesterday = today - 86400 + 5 * 3600;
		// Any start within yesterday's 600-second recording passes.
		assertTrue(AppTestSupport.waitFor(() -> playedTime(video) >= yesterday && playedTime(video) < yesterday + 600, 15000));
	}

	/** The time in the address of the recording the video view was given, or -1. */
	private static long playedTime(VideoView video) {
		String uri = shadowOf(video).getVideoURIString();
		if (uri == null || !uri.contains("deviceId=" + HallCamera.UID)) {
			return -1;
		}
		// The time query parameter, parsed as a long; it is compared with times in seconds.
		return Long.parseLong(Uri.parse(uri).getQueryParameter("time"));
	}

	/** A finger's drag that moves the timeline by the given seconds, then rests and lifts. */
	private static void drag(TimeLineView timeline, long seconds, float density) {
		// seconds / 60 is integer division, and half a minute is added away from zero, so 300 s
		// gives 5.5 and -300 s gives -5.5. The drag then ends mid-minute rather than on a minute
		// edge.
		double minutes = seconds / 60 + (seconds < 0 ? -0.5 : 0.5);
		// This takes five density-independent pixels per minute: 5.5 minutes at density 2 is 5.5 *
		// 5 * 2 = 55 px.
		int dx = (int) Math.round(minutes * 5 * density);
		long t = SystemClock.uptimeMillis();
		// The finger starts far to the right, and positive seconds move it left by dx.
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100000, 10, 0));
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100000 - dx, 10, 0));
		// A second move to the same point 1.9 s later holds the finger still before the lift at
		// 2100 ms.
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 100000 - dx, 10, 0));
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100000 - dx, 10, 0));
	}
}
