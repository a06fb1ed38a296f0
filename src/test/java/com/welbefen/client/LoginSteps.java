/*
 * Shared steps for the login tests. start prepares StubServer and runs the started services,
 * passwordScreen goes from the launcher's employee-number entry to the password screen, verify
 * completes the SMS step, login chains these for 10001 into the main screen, and openApp taps an
 * app in its list. Each step asserts the screen it expects, so a changed flow fails at the step
 * that diverged. start has to come first in a test.
 */
package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.login.VerificationCodeActivity;
import com.welbefen.stubserver.StubServer;

/** The login screens driven as a user would, against the stand-in servers. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** The stand-in servers with their seed, and the services the app started. */
    public static void start() throws Exception {
        StubServer.start();
        // reset follows start so that data from an earlier test in the same JVM, such as saved
        // codes or backlogs, is gone.
        StubServer.reset();
        AppRunner.runStartedServices();
    }

    /**
     * Sets the text directly, without key events; an id that is missing or not an EditText throws.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Launches from scratch on each call, so it has to be the first screen step of a flow.
     */
    public static Activity passwordScreen(String number) throws Exception {
        Activity entry = AppRunner.launch();
        type(entry, R.id.et_employee_number_input, number);
        entry.findViewById(R.id.btn_employee_number_next).performClick();
        Activity password = AppRunner.next();
        assertEquals(PasswordAuthActivity.class, password.getClass());
        return password;
    }

    /** Sends the code on the verification screen, types what the server sent and goes on. */
    public static Activity verify(Activity verification, String number) throws Exception {
        assertEquals(VerificationCodeActivity.class, verification.getClass());
        verification.findViewById(R.id.btn_verification_sms_code_send).performClick();
        // The code exists only once the send request reaches the server; waiting for it avoids
        // typing null.
        assertTrue(AppRunner.await(() -> StubServer.lastAuthCode(number) != null));
        type(verification, R.id.et_verification_sms_code_input, StubServer.lastAuthCode(number));
        verification.findViewById(R.id.btn_verification_code_next).performClick();
        return AppRunner.next();
    }

    /**
     * Logs in as 10001 with its seeded password; this account passes verification and lands on the
     * main screen.
     */
    public static ClientTabActivity login() throws Exception {
        Activity password = passwordScreen("10001");
        type(password, R.id.et_password_auth_login_input, "Grid@2024");
        password.findViewById(R.id.btn_password_auth_login).performClick();
        Activity main = verify(AppRunner.next(), "10001");
        assertEquals(ClientTabActivity.class, main.getClass());
        return (ClientTabActivity) main;
    }

    /** Logs in, then taps the app of that name on the main screen; returns the screen it opens. */
    public static Activity openApp(String name) throws Exception {
        ClientTabActivity main = login();
        ListView apps = main.findViewById(R.id.lv_client_tab_apps);
        // Waits for the list to fill and for the business login flag, so the tap is neither lost
        // on an empty list nor made before the session exists.
        assertTrue(AppRunner.await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0));
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Matches the item's string form exactly, so the name must equal what the adapter
            // item's toString gives.
            if (name.equals(String.valueOf(apps.getAdapter().getItem(i)))) {
                // A freshly built row view and the position as id are passed, as a real tap would
                // deliver them.
                apps.performItemClick(apps.getAdapter().getView(i, null, apps), i, i);
                return AppRunner.next();
            }
        }
        // Reached only when no list item matches the name.
        throw new AssertionError("no app " + name);
    }
}
