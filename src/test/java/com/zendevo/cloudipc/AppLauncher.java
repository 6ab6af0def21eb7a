/*
 * Each run registers the account when one is given and starts the app. It then walks from screen
 * to screen with AppTestSupport.follow: the guide is swiped through and left, the login screen
 * gets the account typed in, and each class name is printed until a screen starts no other. The
 * second run passes no account, so it shows where the app goes with what the first run stored.
 */
package com.zendevo.cloudipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zendevo.cloudipc.view.GuideActivity;
import com.zendevo.cloudipc.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from its launcher and prints each screen it shows (README).
 * With -Dlaunch.account=user:password it logs in with that account at the login screen, then
 * starts the app a second time, now with the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		String account = System.getProperty("launch.account", "");
		run(account);
		if (!account.isEmpty()) {
			System.out.println("-- started again --");
			run("");
		}
	}

	private void run(String account) {
		if (!account.isEmpty()) {
			// split with a limit of 2 keeps any further colons in the password.
			String[] parts = account.split(":", 2);
			AppTestSupport.register(parts[0], parts[1]);
		}
		Activity screen = AppTestSupport.startApp();
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			if (screen instanceof GuideActivity) {
				AppTestSupport.leaveGuide(screen);
			} else if (screen instanceof LoginActivity && !account.isEmpty()) {
				String[] parts = account.split(":", 2);
				AppTestSupport.typeLogin(screen, parts[0], parts[1]);
				final Activity login = screen;
				// Waits up to 15 s for the login to start a screen that has a component, since
				// permission requests start intents without one.
				AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
						&& shadowOf(login).peekNextStartedActivity().getComponent() != null, 15000);
			}
			Activity next = AppTestSupport.follow(screen);
			if (next == null) {
				System.out.println("showing: " + screen.getClass().getName());
			}
			screen = next;
		}
	}
}
