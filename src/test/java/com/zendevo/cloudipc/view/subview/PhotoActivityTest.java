/*
 * Walks the photo and recording screen from start to finish on files written into the folders kept
 * per camera uid under AppState.homeViewDirectory. The test writes two images and one recording,
 * builds PhotoActivity, and lays the list out so that the tagged thumbnail views exist. It then
 * opens the browser, shares, selects, deletes and switches tabs, reading each result from the
 * intents the screens start and from the files on disk. Share and play hand out FileProvider URIs,
 * and FileProvider's cache of roots is cleared before each test.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.view.subview.photo.PhotoBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Before
	public void forgetFileProviderRoots() {
		// FileProvider keeps the roots it read first; each test has its own storage folders.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	@Test
	public void photosAndRecordingsOfTheCameraOpenShareAndDelete() throws IOException {
		// The folders are keyed by the current camera's uid, so the camera must be set before the
		// files are written and the screen is built.
		AppState.currentCamera = HallCamera.create();
		// Where the live view keeps its snapshots and recordings.
		File morning = file(AppState.homeViewDirectory + "Image/" + HallCamera.UID, "2024-05-01-09-00-00.jpg");
		File noon = file(AppState.homeViewDirectory + "Image/" + HallCamera.UID, "2024-05-01-12-00-00.jpg");
		// The recording has no extension; the player intent is only checked by how its URI ends.
		File recording = file(AppState.homeViewDirectory + "Video/" + HallCamera.UID, "2024-05-01-12-30-00");

		PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// Grants whatever permission the screen requested during setup, so it can go on to list
		// the files.
		AppTestSupport.grantRequestedPermission(screen);
		ListView photos = (ListView) screen.findViewById(R.id.lv_photo);
		assertEquals(2, photos.getAdapter().getCount()); // the month's header and a row of two
		// Without measure and layout the ListView has no children, and findViewWithTag would find
		// nothing.
		layOut(photos);

		// A tap opens the browser at that photo.
		photos.findViewWithTag("iv_" + noon.getAbsolutePath()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(screen).getNextStartedActivity();
		// Robolectric records the started intent without running it, so the browser is built from
		// that intent to follow the flow.
		PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) browser.findViewById(R.id.vp_photo_album);
		// The pager holds both photos, not only the one tapped.
		assertEquals(2, pager.getAdapter().getCount());
		browser.findViewById(R.id.photo_menu_btn).performClick();
		// The menu button shares the photo on display, which is the tapped noon photo.
		assertEquals(noon.getName(), sharedStream(shadowOf(browser).getNextStartedActivity()).getLastPathSegment());

		// A long press selects that photo; share sends it.
		photos.findViewWithTag("iv_" + morning.getAbsolutePath()).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The file operation bar rl_operfile appears once selection has started.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_operfile).getVisibility());
		screen.findViewById(R.id.btn_share).performClick();
		assertEquals(morning.getName(), sharedStream(shadowOf(screen).getNextStartedActivity()).getLastPathSegment());

		// Select all, delete, confirm.
		photos.findViewWithTag("iv_" + morning.getAbsolutePath()).performLongClick();
		screen.findViewById(R.id.btn_allchoose).performClick();
		screen.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
		// Delete removes the files from storage, not only from the list.
		assertFalse(morning.exists() || noon.exists());
		// With no photo left, the empty-state text tv_photo is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_photo).getVisibility());

		// The recordings tab plays a recording in a video player.
		screen.findViewById(R.id.imgbtn_video).performClick();
		// The recordings list needs its own layout pass after the tab switch before its rows
		// exist.
		ListView videos = (ListView) screen.findViewById(R.id.lv_video);
		layOut(videos);
		videos.findViewWithTag("iv_" + recording.getAbsolutePath()).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().toString().endsWith(recording.getName()));
	}

	/**
	 * Share goes through a chooser: the ACTION_SEND intent rides in EXTRA_INTENT, and its stream
	 * URI ends with the file's name.
	 */
	private static Uri sharedStream(Intent chooser) {
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private static File file(String dir, String name) throws IOException {
		// Creates the folder tree when missing, then writes 1024 zero bytes so the file exists and
		// is not empty.
		new File(dir).mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[1024]);
		}
		return file;
	}

	/** Lays the list out on a phone-sized screen, so that its rows exist. */
	private static void layOut(ListView list) {
		// EXACTLY specs fix the list at 480 by 800 pixels, whatever its layout parameters ask for.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
