/*
 * Types a wrong password for 10001 and expects the password-check toast with no new screen.
 */
package com.welbefen.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A wrong password is refused with the check's message and the password screen stays. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        LoginSteps.start();
        Activity password = LoginSteps.passwordScreen("10001");
        LoginSteps.type(password, R.id.et_password_auth_login_input, "Wrong@2024");
        password.findViewById(R.id.btn_password_auth_login).performClick();
        String failed = password.getString(R.string.login_check_password_failed);
        // The toast text comes from the same string resource the app uses, so it matches in any
        // locale.
        assertTrue(AppRunner.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        // next() returns null only after its full 15 s wait, showing that no screen was started.
        assertNull(AppRunner.next());
    }
}
