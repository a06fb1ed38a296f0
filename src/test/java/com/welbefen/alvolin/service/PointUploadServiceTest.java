/*
 * Logs in, starts the position service and feeds it one GPS fix, then checks that the stub server
 * received those coordinates. Permissions and the enabled provider are set before the service
 * starts, and the fix is simulated only after the start command. That order lets the service's
 * location request exist when the fix arrives.
 */
package com.welbefen.alvolin.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The position service uploads the user's location fix to the grid server. */
@RunWith(RobolectricTestRunner.class)
public class PointUploadServiceTest {

    @Test
    public void uploadsTheLocationFix() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        // The upload needs a logged-in user, so the test waits for the login flag first.
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would after startService.
        Robolectric.buildService(PointUploadService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4352);
        fix.setTime(System.currentTimeMillis());
        // Sets both the wall-clock time and the elapsed-realtime stamp to now, so the fix is
        // current by either clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);

        // The held positions must include the fix as longitude,latitude, that is 116.4352,39.9087.
        assertTrue(AppRunner.await(() -> StubServer.held("positions").toJSONString().contains("116.4352,39.9087")));
    }
}
