package com.welbefen.alvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.alvolin.plugin.android.NumberSense;
import com.welbefen.alvolin.plugin.android.StatisticalAnalysis;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The other web modules: street headlines opens from the main screen and its title leads back there;
 * the number sense and statistics pages' bridges dial and open the camera as the person page's do.
 */
@RunWith(RobolectricTestRunner.class)
public class WebModulesTest {

    private static AndroidInterfaceWeb bridge(Activity screen) {
        return (AndroidInterfaceWeb) shadowOf(KeyPersonTest.webView(screen.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    private static void assertCameraOpened(Activity screen) {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(823, camera.requestCode);
        assertEquals(CameHomeActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("5", camera.intent.getStringExtra("from_tag"));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void headlinesOpenAndBridgesDialAndTakePhotos() throws Exception {
        LoginSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        ClientTabActivity main = LoginSteps.login();

        shadowOf(main).clickMenuItem(2);
        Activity headlines = AppRunner.next();
        assertEquals(StreetHeadlinesActivity.class, headlines.getClass());
        assertTrue(AppRunner.visibleTexts(headlines.getWindow().getDecorView()).contains("网格化管理平台"));
        headlines.findViewById(R.id.system_handle).performClick();
        assertEquals(ClientTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new NumberSense().start(main, null, "", "");
        Activity numbers = AppRunner.next();
        assertEquals(NumberSenseActivity.class, numbers.getClass());
        bridge(numbers).camera();
        assertCameraOpened(numbers);

        new StatisticalAnalysis().start(main, null, "", "");
        Activity statistics = AppRunner.next();
        assertEquals(StatisticalAnalyActivity.class, statistics.getClass());
        bridge(statistics).callPhone("12345");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        bridge(statistics).camera();
        assertCameraOpened(statistics);
    }
}
