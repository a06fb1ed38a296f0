package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.login.VerificationCodeActivity;
import com.welbefen.stubserver.StubServer;

/** The login screens driven as a user would, against the stand-in servers. */
final class LoginSteps {

    private LoginSteps() {
    }

    /** The stand-in servers with their seed, and the services the app started. */
    static void start() throws Exception {
        StubServer.start();
        StubServer.reset();
        AppRunner.runStartedServices();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static Activity passwordScreen(String number) throws Exception {
        Activity entry = AppRunner.launch();
        type(entry, R.id.et_employee_number_input, number);
        entry.findViewById(R.id.btn_employee_number_next).performClick();
        Activity password = AppRunner.next();
        assertEquals(PasswordAuthActivity.class, password.getClass());
        return password;
    }

    /** Sends the code on the verification screen, types what the server sent and goes on. */
    static Activity verify(Activity verification, String number) throws Exception {
        assertEquals(VerificationCodeActivity.class, verification.getClass());
        verification.findViewById(R.id.btn_verification_sms_code_send).performClick();
        assertTrue(AppRunner.await(() -> StubServer.lastAuthCode(number) != null));
        type(verification, R.id.et_verification_sms_code_input, StubServer.lastAuthCode(number));
        verification.findViewById(R.id.btn_verification_code_next).performClick();
        return AppRunner.next();
    }

    static ClientTabActivity login() throws Exception {
        Activity password = passwordScreen("10001");
        type(password, R.id.et_password_auth_login_input, "Grid@2024");
        password.findViewById(R.id.btn_password_auth_login).performClick();
        Activity main = verify(AppRunner.next(), "10001");
        assertEquals(ClientTabActivity.class, main.getClass());
        return (ClientTabActivity) main;
    }
}
