/*
 * Drives the day-picking calendar under Robolectric. open() gives the current camera today's date
 * as its one played day and builds the screen. The static helpers work out a month's first
 * weekday, its row count and its label, and tap() sends a touch to one cell of the page in front.
 * The first test moves the pager and then taps a day. The second keeps paging forward until a
 * short month lands on a recycled page that once held six rows. Every click is followed by idling
 * the main looper, so the pager, the label and the result settle before the checks read them.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.extend.CalendarPagerAdapter;
import com.zendevo.cloudipc.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The month calendar that cloud and SD playback open to pick a day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSetActivityTest {

	private CalendarSetActivity open() {
		// AppState.currentCamera is shared static state, so it is replaced before the activity is
		// built; whatever setup reads then finds this camera.
		AppState.currentCamera = new CameraInfo();
		// Locale.US keeps the yyyyMMdd digits ASCII whatever the default locale is.
		AppState.currentCamera.setPlayedUrls(Arrays.asList(new java.text.SimpleDateFormat("yyyyMMdd", Locale.US)
				.format(Calendar.getInstance().getTime())));
		CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CalendarSetActivity.class)).setup().get();
		// Runs the work the screen posted during setup, so the pager's pages exist before a test
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return calendar;
	}

	/** The month page in front. */
	private static View page(CalendarSetActivity calendar) {
		ViewPager pager = (ViewPager) calendar.findViewById(R.id.vp_calendar);
		// The adapter recycles three views, and the current item modulo 3 picks the one in front;
		// for example, item 499 is 499 % 3 = 1, the second view.
		return ((CalendarPagerAdapter) pager.getAdapter()).getViews()[pager.getCurrentItem() % 3];
	}

	/** Taps the cell of the given row and column of the month grid. */
	private static void tap(View page, int row, int column) {
		// The grid has at most six rows of seven days, and the smaller share gives a square cell.
		// A 700 by 600 page gives min(100, 100) = 100, so row 5, column 3 is tapped at its centre
		// (350, 550).
		int cell = Math.min(page.getHeight() / 6, page.getWidth() / 7);
		float x = (column + 0.5f) * cell, y = (row + 0.5f) * cell;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, not a drag.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Calendar month(int offset) {
		Calendar month = Calendar.getInstance();
		// clear() zeroes the time fields, so the 15th of the month later compares as midnight.
		month.clear();
		Calendar today = Calendar.getInstance();
		// A month past December rolls into January of the next year, because Calendar is lenient.
		month.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + offset, 1);
		return month;
	}

	private static int rows(Calendar month) {
		// Blank cells before day 1 (Sunday first) plus the days of the month, rounded up to whole
		// weeks. A 31-day month starting on a Saturday gives (6 + 31 + 6) / 7 = 6 rows; a 28-day
		// month starting on a Sunday gives (0 + 28 + 6) / 7 = 4.
		return (month.get(Calendar.DAY_OF_WEEK) - 1 + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
	}

	private static String label(Calendar month) {
		// The year, a dash and a two-digit month; month index 2 prints as 03, matching the
		// screen's month label.
		return String.format(Locale.US, "%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
	}

	@Test
	public void aTappedDayOfAnotherMonthIsReturned() {
		CalendarSetActivity calendar = open();
		TextView label = (TextView) calendar.findViewById(R.id.tvCurrentMonth);
		assertEquals(label(month(0)), label.getText().toString());
		// Two steps forward and one back leave next month in front, so both buttons are exercised.
		calendar.findViewById(R.id.btnNextMonth).performClick();
		calendar.findViewById(R.id.btnNextMonth).performClick();
		calendar.findViewById(R.id.btnPreMonth).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar next = month(1);
		assertEquals(label(next), label.getText().toString());

		// the 15th of that month
		int position = next.get(Calendar.DAY_OF_WEEK) - 1 + 14;
		// The cell index counts from the grid's first cell. For a month starting on a Wednesday
		// (DAY_OF_WEEK 4) it is 3 + 14 = 17, which is row 2, column 3.
		tap(page(calendar), position / 7, position % 7);
		assertTrue(calendar.isFinishing());
		// 1 is the result code the screen sets for a picked day.
		assertEquals(1, shadowOf(calendar).getResultCode());
		next.set(Calendar.DAY_OF_MONTH, 15);
		// The extra is in milliseconds; dividing by 1000 and multiplying back drops the sub-second
		// part so it can equal the cleared midnight of next.
		assertEquals(next.getTimeInMillis(),
				shadowOf(calendar).getResultIntent().getLongExtra(AppConstants.calendarClickDateKey, 0) / 1000 * 1000);
	}

	@Test
	public void onlyTheRowsOfTheShownMonthCanBeTapped() {
		CalendarSetActivity calendar = open();
		// each of the three recycled pages keeps the rows of the months it showed: find a month of
		// five rows or fewer on a page that once showed a month of six
		boolean[] hadSixRows = new boolean[3];
		// Before any paging, each page is marked with whether the current month has six rows.
		Arrays.fill(hadSixRows, rows(month(0)) == 6);
		int offset = 1;
		// The loop has no bound; it ends only when a month of five rows or fewer comes onto a page
		// that once held six.
		for (;; offset++) {
			calendar.findViewById(R.id.btnNextMonth).performClick();
			// This assumes the pager starts at item 498, so after offset clicks the front page is
			// (498 + offset) % 3, as in page(); offset 1 gives 1.
			int page = (498 + offset) % 3;
			if (rows(month(offset)) < 6 && hadSixRows[page]) {
				break;
			}
			// The mark is recorded after the check, so the break sees only the months that page
			// showed earlier.
			hadSixRows[page] |= rows(month(offset)) == 6;
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(label(month(offset)), ((TextView) calendar.findViewById(R.id.tvCurrentMonth)).getText().toString());
		// Row 5 is the sixth row, which this month lacks, so the tap must not pick a day and the
		// screen stays open.
		tap(page(calendar), 5, 3);
		assertFalse(calendar.isFinishing());
	}
}
