/*
 * Logs in once, then twice in a row spoils the stored tokens and fires an authenticated kit
 * request. Each time it expects the main screen to be started again, then the password screen with
 * the expected toast, and then a login with the password alone to succeed.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A 401 whose token refresh fails returns to login with the server's message, each time it
 * happens in a run; the returning user logs in again with the password alone.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Test
    public void kickOutWhenTheRefreshFailsReturnsToLoginWithTheMessageEachTime() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        // Two rounds show that the kick-out still works after a re-login in the same process.
        for (int round = 1; round <= 2; round++) {
            MXPreferenceEngine prefs = MXPreferenceEngine.getInstance(RuntimeEnvironment.getApplication());
            UserToken stale = prefs.getUserToken();
            // Both tokens are spoiled so the request is refused and the refresh fails as well; the
            // token is saved back so the next request uses it.
            stale.setAccess_token("stale");
            stale.setRefresh_token("stale");
            prefs.saveUserToken(stale);
            // Clears earlier toasts so the check below sees only this round's message.
            ShadowToast.reset();
            // The app-list load serves as the authenticated request that gets refused.
            AppCenterController.getInstance().loadAppList(RuntimeEnvironment.getApplication(),
                    MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId());
            // The main screen is started first, then the password screen, and next() takes them in
            // that order.
            assertEquals("round " + round, ClientTabActivity.class, AppRunner.next().getClass());
            Activity password = AppRunner.next();
            assertEquals(PasswordAuthActivity.class, password.getClass());
            assertTrue(AppRunner.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
            // Only the password is typed, and unlike LoginSteps.login no verification screen
            // follows.
            LoginSteps.type(password, R.id.et_password_auth_login_input, "Grid@2024");
            password.findViewById(R.id.btn_password_auth_login).performClick();
            assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
        }
    }
}
