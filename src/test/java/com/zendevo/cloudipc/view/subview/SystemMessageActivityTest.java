/*
 * Covers the system message screen. A message is put on the cloud, the user logs in and opens the
 * screen from the main one, and the list is checked, refreshed by a simulated finger drag, and one
 * message tapped. Rows are built straight from the adapter with getView, so they need no layout
 * and always show the adapter's current data. Every count leaves out the pull list's header and
 * footer views.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cloudstub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

	/** A finger pulls the list down from its top and lets go. */
	private static void pullDown(View pull) {
		// Idles first so the list is laid out and at rest before the gesture begins.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long time = SystemClock.uptimeMillis();
		// The press starts at x 50, 5 px from the top of the view.
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// The move goes down in 25 px steps to y 600, one step per 25 ms of event time, so the
		// widget sees a steady downward drag rather than a jump.
		for (int y = 25; y <= 600; y += 25) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	private static View row(ListView list, int position) {
		// With no view to recycle, getView builds a fresh row from the adapter's current data, so
		// later calls show state changed since.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheCloudMessagesRefreshesAndMarksOneRead() {
		CloudServer cloud = AppTestSupport.cloud();
		// Messages for two camera names, "hall" here and "garage" after the refresh, let the read
		// flag of one be checked against the other.
		cloud.addSystemMessage("Maintenance", "Tonight 2:00", "", "hall");
		Activity main = AppTestSupport.logIn("sysmsg@example.com", "secret12");
		main.findViewById(R.id.btn_system_massage).performClick();
		Activity messages = AppTestSupport.follow(main);
		assertTrue(messages instanceof SystemMessageActivity);
		// The closing of the load's dialog marks the list as filled.
		assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.lv_sys_msglist);
		ListView list = pull.getRefreshableView();
		// count covers message rows only: adapter entries minus header and footer views.
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// The added message is read from the last message row; after the refresh the new one lands
		// one row below it.
		View first = row(list, list.getHeaderViewsCount() + count - 1);
		assertEquals("Maintenance", ((TextView) first.findViewById(R.id.tv_msgtitle)).getText().toString());
		assertEquals("Tonight 2:00", ((TextView) first.findViewById(R.id.tv_msgcontent)).getText().toString());
		// tv_msgWread is shown while the message is unread.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_msgWread).getVisibility());

		// Pull to refresh fetches the list again.
		cloud.addSystemMessage("New plans", "Cloud recording", "", "garage");
		pullDown(pull);
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount()
				- list.getHeaderViewsCount() - list.getFooterViewsCount() == count + 1, 15000));

		// A tap marks the message read. The key of the message id stands emptied, so the flag is
		// kept per camera name: the message of the other camera stays unread.
		int position = list.getHeaderViewsCount() + count;
		list.performItemClick(row(list, position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Both rows are rebuilt from the adapter after the click, so they show the stored flag and
		// not leftover view state.
		assertEquals(View.GONE, row(list, position).findViewById(R.id.tv_msgWread).getVisibility());
		assertEquals(View.VISIBLE, row(list, position - 1).findViewById(R.id.tv_msgWread).getVisibility());
	}
}
