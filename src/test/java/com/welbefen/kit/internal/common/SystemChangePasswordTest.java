/*
 * Drives the change-password flow from start to end. LoginSteps starts the app and logs in, and
 * the test opens the change screen from the main activity, fills the old, new and confirm fields,
 * and saves. It then checks the password held by the stub server, the activities that follow, the
 * toast text and the cleared session, and finally logs in with the new password. Each check
 * depends on the screen the previous step reached, so the assertions must stay in this order.
 */
package com.welbefen.kit.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password from the main screen: the server keeps the new password, and the app
 * logs out to the password screen saying the password was changed; the new password logs in
 * there without an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemChangePasswordTest {

    @Test
    public void savedPasswordReachesTheServerAndReturnsToLogin() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        main.startActivity(new Intent(main, SystemChangePasswordActivity.class));
        Activity screen = AppRunner.next();
        assertEquals(SystemChangePasswordActivity.class, screen.getClass());

        LoginSteps.type(screen, R.id.oldPwd, "Grid@2024");
        LoginSteps.type(screen, R.id.newPwd, "Grid@2025");
        LoginSteps.type(screen, R.id.newPwdConfirm, "Grid@2025");
        screen.findViewById(R.id.title_right_save_button).performClick();

        // The save reaches the server asynchronously, so the stored password is polled rather than
        // read once.
        assertTrue(AppRunner.await(() -> "Grid@2025".equals(StubServer.password("10001"))));
        // Logging out passes through the main tab activity before the password screen opens, so
        // the two are taken in that order.
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
        Activity password = AppRunner.next();
        assertEquals(PasswordAuthActivity.class, password.getClass());
        assertTrue(AppRunner.await(() -> screen.getString(R.string.mx_psd_has_changed_noti)
                .equals(ShadowToast.getTextOfLatestToast())));
        // Queued work is run first, so the asserts below see the settled state. The session must
        // be empty, and the password screen must not have started anything on its own, which
        // leaves the manual login as the only way forward.
        AppRunner.idle(500);
        assertNull(MXAPI.getInstance(password).currentUser());
        assertNull(Shadows.shadowOf(password).getNextStartedActivity());

        LoginSteps.type(password, R.id.et_password_auth_login_input, "Grid@2025");
        password.findViewById(R.id.btn_password_auth_login).performClick();
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
    }
}
