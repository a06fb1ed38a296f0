package com.welbefen.alvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.welbefen.alvolin.plugin.android.Singin;
import com.welbefen.alvolin.ui.CheckDetailActivity;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: the first of the day opens the sign-in detail; a second one shows the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInOncePerDay() throws Exception {
        LoginSteps.start();
        Activity detail = LoginSteps.openApp("签到");
        assertEquals(CheckDetailActivity.class, detail.getClass());
        assertEquals(null, ((AppCompatActivity) detail).getSupportActionBar()); // the screen draws its own title

        new Singin().start(detail, null, null, null);
        assertTrue(AppRunner.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, AppRunner.next());
    }
}
