/*
 * Walks one day's patrol through DailyInspectionActivity and InspectionService under Robolectric.
 * A first tap starts the service and a server patrol record. A second service start with the same
 * intent stands for a restart and must reuse that record and track. A GPS fix is then fed in, a
 * second tap ends the patrol, and a third tap is refused. The loci held by the stub server show
 * the record each step leaves.
 */
package com.welbefen.alvolin.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import alvolin.it.com.baselib.util.PreferUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.management.service.InspectionService;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily inspection: the button starts a patrol (track and server record), which a restarted service
 * resumes on the same track, ends it, and refuses a second one that day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyInspectionTest {

    @Test
    public void startsAndEndsOnePatrolADay() throws Exception {
        LoginSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission and enables the GPS provider so the patrol can start and
        // receive fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every media source reports a 500 ms duration with no preparation delay, so any sound the
        // app plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        Activity screen = LoginSteps.openApp("日常巡查");
        assertEquals(DailyInspectionActivity.class, screen.getClass());
        // Drains the services already started before this screen, so the next one taken is the
        // patrol's.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app started before this screen
        }
        screen.findViewById(R.id.iv_end).performClick();
        assertTrue(AppRunner.await(() -> shadowOf(app).peekNextStartedService() != null));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(InspectionService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and started by hand.
        Robolectric.buildService(InspectionService.class, start).create().startCommand(0, 1);
        // A non-empty saved locusid shows the start went through.
        assertTrue(AppRunner.await(() -> !PreferUtils.getString("locusid", "").isEmpty()));
        // the process is killed during the patrol; reopened, the service resumes the saved track
        ServiceController<InspectionService> service = Robolectric.buildService(InspectionService.class, start)
                .create().startCommand(0, 1);
        // Gives the restarted service time to resume before the held record is read.
        AppRunner.idle(500);
        // There must still be exactly one record, for user 1001, on the saved track and without an
        // end time.
        JSONObject patrol = patrol();
        assertEquals("1001", patrol.getString("userid"));
        assertEquals(PreferUtils.getString("TRACK_ID", ""), patrol.getString("trid"));
        assertEquals("", patrol.getString("end"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4352);
        fix.setTime(System.currentTimeMillis());
        // Feeds one GPS fix to the running service before the patrol ends.
        shadowOf(gps).simulateLocation(fix);

        AppRunner.idle(50); // ButterKnife takes one tap per frame
        screen.findViewById(R.id.iv_end).performClick();
        AppRunner.idle(500);
        // The service is destroyed after the end tap. The cleared sfxjz preference and a non-empty
        // end on the held record show that the patrol closed.
        service.destroy();
        assertTrue(AppRunner.await(() -> PreferUtils.getString("sfxjz", "").isEmpty()));
        assertNotEquals("", patrol().getString("end"));

        AppRunner.idle(50);
        screen.findViewById(R.id.iv_end).performClick();
        assertTrue(AppRunner.await(() -> "今天已经巡检过了，明天再来吧~".equals(ShadowToast.getTextOfLatestToast())));
        // The refused third tap must start no service.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /**
     * Reads the loci held by the stub server and asserts there is exactly one.
     */
    private static JSONObject patrol() {
        JSONArray loci = StubServer.held("loci");
        assertEquals(1, loci.size());
        return loci.getJSONObject(0);
    }
}
