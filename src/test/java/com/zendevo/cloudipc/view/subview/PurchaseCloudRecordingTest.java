/*
 * Checks that paying for a cloud recording plan switches recording and rich media push on in the
 * camera and in the cloud. The camera is first put in the state its live view leaves: logged in
 * through LoginRunnable, its product info read through the SDK and stored, and set as current. The
 * purchase pages are fetched over HTTP from the URLs their WebViews loaded. After the cloud grants
 * a plan, the grant link is found in the page and handed to the WebView client as if the page had
 * navigated to it. The camera's settings are then read back through raw CGI commands, and the
 * cloud's state through CloudApi.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.StrData;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.util2.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCloudRecordingTest {

	@Test
	public void paidPlanActivatesCloudRecordingAndRichMediaPushOnTheCameraAndTheCloud() throws IOException {
		Activity main = HallCamera.logInWithCamera("buyer@example.com");
		// The camera as its live view leaves it: logged in, its model known.
		CameraInfo camera = AppState.cameraList.get(0);
		// run is called on this thread, so the login has finished before the camera's handle is
		// used below.
		new LoginRunnable(camera, 1, null).run();
		ProductAllInfo model = new ProductAllInfo();
		FosSdkJNI.GetProductAllInfo(camera.getHandle(), 1500, model);
		// The model read through the handle is stored on the CameraInfo, as the live view would
		// store it.
		camera.setProductAllInfo(model);
		AppState.currentCamera = camera;

		PurchaseCloudRecording screen = Robolectric.buildActivity(PurchaseCloudRecording.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// Before the grant, both the recording page and the plans page report the camera as not
		// paid.
		assertTrue(HttpUtils.readResponse(HttpUtils.doGet(page)).contains("Not paid."));
		PurchaseView plans = Robolectric.buildActivity(PurchaseView.class).setup().get();
		String plansPage = shadowOf((WebView) plans.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(HttpUtils.readResponse(HttpUtils.doGet(plansPage)).contains("Not paid."));

		// The returned grant id is checked at the end against the plan status the cloud reports
		// for the camera.
		String grant = AppTestSupport.cloud().grant(HallCamera.UID, 30);
		// The page is fetched again after the grant; the pattern captures the href value of the
		// first link that carries a grantId parameter.
		Matcher link = Pattern.compile("href=\"([^\"]*grantId=[^\"]*)\"").matcher(HttpUtils.readResponse(HttpUtils.doGet(page)));
		assertTrue(link.find());
		// Handing the link to the WebView client is what starts the activation; the screen
		// finishes once it succeeds.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertTrue(AppTestSupport.waitFor(screen::isFinishing, 15000));
		assertEquals(screen.getString(R.string.activing_succ), ShadowToast.getTextOfLatestToast());

		// The camera publishes to the cloud under the grant's stream with the account's token, and
		// pushes rich media tagged for the account.
		String rtmp = cgi(camera, "cmd=getZendevoRtmp");
		assertTrue(rtmp.contains("<isEnable>1</isEnable>"));
		assertTrue(rtmp.contains("<szAccessToken>" + AccountManager.getInstance().getAccessToken() + "</szAccessToken>"));
		// The stream id the camera must carry is the streamId query parameter of that same link.
		assertTrue(rtmp.contains("<szStreamId>" + Uri.parse(link.group(1)).getQueryParameter("streamId") + "</szStreamId>"));
		// The push config is polled, since it may be set after the screen has already finished.
		assertTrue(AppTestSupport.waitFor(() -> cgi(camera, "cmd=getPushConfig").contains(
				"<FosTag>" + AccountManager.getInstance().getUserTag() + "</FosTag>"), 15000));
		// The cloud: the plan is active, and the camera is marked for rich media.
		assertTrue(CloudApi.getCloudServerOpen(main, HallCamera.UID).contains("\"grantId\":\"" + grant + "\",\"grantStatus\":\"2\""));
		assertTrue(AppTestSupport.waitFor(() -> CloudApi.getDevices(main).contains("\"hasusertag\":2"), 15000));
	}

	private static String cgi(CameraInfo camera, String cmd) {
		StrData out = new StrData();
		// Sends the command over the camera's open handle; the reply text is what the SDK wrote
		// into out.str.
		FosSdkJNI.CallCGIRaw(camera.getHandle(), cmd, out, new Integer(-1), 1500);
		return out.str;
	}
}
