/*
 * Drives a first login for employee 10002 through password, SMS verification and a new password
 * typed twice, ending on the main tab screen.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welbefen.client.login.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first login verifies the SMS code, sets a new password and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    @Test
    public void firstLoginVerifiesAndSetsANewPassword() throws Exception {
        LoginSteps.start();
        Activity password = LoginSteps.passwordScreen("10002");
        LoginSteps.type(password, R.id.et_password_auth_login_input, "123456");
        password.findViewById(R.id.btn_password_auth_login).performClick();
        // After verification this account goes to the reset screen, while 10001 in
        // LoginSteps.login goes straight to the main screen.
        Activity reset = LoginSteps.verify(AppRunner.next(), "10002");
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        // Both fields get the same value; the click is expected to open the main screen.
        LoginSteps.type(reset, R.id.et_password_auth_new_input, "New@2024");
        LoginSteps.type(reset, R.id.et_password_auth_new_repeat, "New@2024");
        reset.findViewById(R.id.btn_password_auth_login).performClick();
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
    }
}
