/*
 * Checks start-up as the manifest defines it: the Application class, the kit host taken from the
 * resources and both notification channels, then the two kit listeners once the started services
 * have run, and finally the screen the launcher chain ends on.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.kit.MXKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app from its manifest: AppApplication's start-up, AppInitService's listeners, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndReachesTheLoginEntry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        // Start-up must already have configured the kit from this string resource before any test
        // code runs.
        assertEquals(app.getString(R.string.client_conf_http_host),
                MXKit.getInstance().getKitConfiguration().getServerHost());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("notification_channel_id_message"));
        assertNotNull(notifications.getNotificationChannel("notification_channel_id_other"));

        // The listener checks come only after this call, since the class comment attributes them
        // to the started service.
        AppRunner.runStartedServices();
        assertNotNull(MXKit.getInstance().getScreenLockSrarusChagneListener());
        assertNotNull(MXKit.getInstance().getCustomPushNotificationClickListener());

        Activity screen = AppRunner.launch();
        // With no stored login, the launcher chain is expected to end at the employee-number
        // entry.
        assertEquals(EmployeeNumberActivity.class, screen.getClass());
    }
}
