/*
 * Logs in, waits for the business session, taps logout in the main screen's menu, and checks that
 * the password screen opens and both sessions are cleared.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Logout from the main screen returns to login and ends the kit and business sessions. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToLoginAndEndsTheSessions() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        // The options-menu item with id 1 is the one that logs out here.
        Shadows.shadowOf(main).clickMenuItem(1);
        assertEquals(PasswordAuthActivity.class, AppRunner.next().getClass());
        assertFalse(UserPageConstant.getIslogin());
        // The token is cleared to an empty string, not to null.
        assertEquals("", UserPageConstant.getToken());
        // The kit's stored token is gone as well, not only the business flag.
        assertNull(MXPreferenceEngine.getInstance(RuntimeEnvironment.getApplication()).getUserToken());
    }
}
