package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.kit.MXKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The kit's master clear reaches AppInitService's listener: it warns, wipes the client's
 * preferences and the main screen closes to the login entry, which no longer knows the login name.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterClearTest {

    @Test
    public void masterClearWipesPreferencesAndReturnsToTheEmployeeNumberEntry() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("10001", PreferenceUtils.getLoginName(app));

        MXKit.getInstance().callbackKitMasterClear();

        assertEquals(app.getString(R.string.master_clear_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
        assertEquals(EmployeeNumberActivity.class, AppRunner.next().getClass());
        assertTrue(TextUtils.isEmpty(PreferenceUtils.getLoginName(app)));
    }
}
