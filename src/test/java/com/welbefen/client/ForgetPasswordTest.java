/*
 * Drives "forgot password" for 10001: the link on the password screen, SMS verification, a new
 * password typed twice, then the main tab screen.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welbefen.client.login.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Forgot password": the SMS code, then a new password, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginSteps.start();
        Activity password = LoginSteps.passwordScreen("10001");
        // No password is typed; the link alone leads to the verification screen for the same
        // number.
        password.findViewById(R.id.tv_password_auth_forget).performClick();
        Activity reset = LoginSteps.verify(AppRunner.next(), "10001");
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        LoginSteps.type(reset, R.id.et_password_auth_new_input, "New@2024");
        LoginSteps.type(reset, R.id.et_password_auth_new_repeat, "New@2024");
        reset.findViewById(R.id.btn_password_auth_login).performClick();
        // The main screen opens without a further login step.
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
    }
}
