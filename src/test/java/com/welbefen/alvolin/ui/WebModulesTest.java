/*
 * Covers the web modules other than the person page, opened from a logged-in main screen. The
 * headlines item opens its screen, and its title control starts the main screen again. The number
 * sense and statistics screens are started through their plugin classes. Their bridges open the
 * camera and dial, and the helper functions simulate the camera's result. The helpers then read
 * the JavaScript the app evaluates in the page after uploading. The files handed back hold their
 * own names as bytes, so the stub server's stored bytes show which file was uploaded under which
 * key.
 */
package com.welbefen.alvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.alvolin.plugin.android.NumberSense;
import com.welbefen.alvolin.plugin.android.StatisticalAnalysis;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The other web modules: street headlines opens from the main screen and its title leads back there;
 * the number sense and statistics pages' bridges dial and open the camera as the person page's do,
 * and what the camera hands back is uploaded and handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebModulesTest {

    /**
     * Returns the bridge registered as android on the first WebView found in the screen.
     */
    private static AndroidInterfaceWeb bridge(Activity screen) {
        return (AndroidInterfaceWeb) shadowOf(KeyPersonTest.webView(screen.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    /**
     * The bridge must start the camera screen for result with request code 823 and the from_tag
     * extra 5.
     */
    private static ShadowActivity.IntentForResult assertCameraOpened(Activity screen) {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(823, camera.requestCode);
        assertEquals(CameHomeActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("5", camera.intent.getStringExtra("from_tag"));
        // Consumes the same start recorded on the application, so a later application-level check
        // finds the next intent, such as the dial.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return camera;
    }

    /**
     * Writes a file whose content is its own name, for example a.jpg holds the bytes of a.jpg, so
     * an upload can be matched back to its file.
     */
    private static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    /** The camera hands back photos or a video as CameHomeActivity does; returns what the page is handed. */
    private static JSONObject handBack(Activity screen, String img1, String img2, String video) throws Exception {
        bridge(screen).camera();
        shadowOf(screen).receiveResult(assertCameraOpened(screen).intent, Activity.RESULT_OK, new Intent()
                .putExtra("img1", img1).putExtra("img2", img2).putExtra("img3", "").putExtra("video_url", video));
        WebView page = KeyPersonTest.webView(screen.getWindow().getDecorView());
        assertTrue(AppRunner.await(() -> shadowOf(page).getLastEvaluatedJavascript() != null));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Strips the call wrapper from the evaluated script: getAndroidPhoto({...}) becomes {...},
        // the JSON the page is handed.
        return new JSONObject(js.substring("getAndroidPhoto(".length(), js.length() - 1));
    }

    @Test
    public void headlinesOpenAndBridgesDialAndUploadPhotos() throws Exception {
        LoginSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        ClientTabActivity main = LoginSteps.login();

        // Menu item 2 of the main screen opens street headlines.
        shadowOf(main).clickMenuItem(2);
        Activity headlines = AppRunner.next();
        assertEquals(StreetHeadlinesActivity.class, headlines.getClass());
        assertTrue(AppRunner.visibleTexts(headlines.getWindow().getDecorView()).contains("网格化管理平台"));
        headlines.findViewById(R.id.system_handle).performClick();
        // Tapping the headlines title starts the main screen again.
        assertEquals(ClientTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new NumberSense().start(main, null, "", "");
        Activity numbers = AppRunner.next();
        assertEquals(NumberSenseActivity.class, numbers.getClass());
        bridge(numbers).camera();
        // A cancelled camera with no data must hand nothing to the page; after 500 ms of running,
        // no script has been evaluated.
        shadowOf(numbers).receiveResult(assertCameraOpened(numbers).intent, Activity.RESULT_CANCELED, null);
        AppRunner.idle(500);
        assertNull(shadowOf(KeyPersonTest.webView(numbers.getWindow().getDecorView())).getLastEvaluatedJavascript());
        // A video with both photo slots empty: the server stores the video file's bytes under the
        // key handed to the page.
        JSONObject video = handBack(numbers, "", "", file("v.mp4"));
        assertEquals("v.mp4", new String(StubServer.file(video.getString("video"))));
        // Even with no photo passed in, the page is handed an img1 key that the stub server holds
        // a file for.
        assertTrue(StubServer.file(video.getString("img1")) != null);

        new StatisticalAnalysis().start(main, null, "", "");
        Activity statistics = AppRunner.next();
        assertEquals(StatisticalAnalyActivity.class, statistics.getClass());
        bridge(statistics).callPhone("12345");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        // Two photos and no video: each photo's key leads to its own file's bytes on the server.
        JSONObject photos = handBack(statistics, file("a.jpg"), file("b.jpg"), "");
        assertEquals("a.jpg", new String(StubServer.file(photos.getString("img1"))));
        assertEquals("b.jpg", new String(StubServer.file(photos.getString("img2"))));
        // Both img3 and video are handed as empty strings, so their concatenation is empty.
        assertEquals("", photos.getString("img3") + photos.getString("video"));
    }
}
