/*
 * Logs in with password and SMS code, then checks the main screen's app list and the business
 * session values.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.welbefen.alvolin.constants.UserPageConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Employee number, password and SMS code reach the main screen listing the apps. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordAndSmsCodeReachTheMainScreenWithAppsAndBusinessSession() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        ListView apps = main.findViewById(R.id.lv_client_tab_apps);
        // Exactly nine apps come from the seed; the wait is needed because the list fills after
        // login.
        assertTrue(AppRunner.await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 9));
        assertTrue(AppRunner.visibleTexts(apps).contains("日常巡查"));
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        // Login name 10001 maps to user id 1001 in the business session.
        assertEquals("1001", UserPageConstant.getUserId());
        assertFalse(UserPageConstant.getToken().isEmpty());
    }
}
