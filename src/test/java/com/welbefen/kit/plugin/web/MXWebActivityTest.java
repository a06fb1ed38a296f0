/*
 * Logs in, opens the web container, and waits until its Cordova view has loaded the portal URL. It
 * then calls the MXCustom plug-in's jumpScheduleManager action with a currentDate in milliseconds.
 * The schedule activity that opens is checked for that date's day of month, filled in and
 * confirmed. Its result is then delivered back to the web activity by hand through the Robolectric
 * shadow, and the test waits for the page's MXCustom1 callback to carry the typed text.
 */
package com.welbefen.kit.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.MXWebCreateScheduleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page in the web container asks the MXCustom plug-in for the schedule pop-up; what the user
 * types there comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MXWebActivityTest {

    /**
     * Depth-first search through the view tree. It returns the first CordovaWebView in child
     * order, or null when the tree holds none, and MXExpressionTest uses it too.
     */
    static CordovaWebView cordovaView(View view) {
        if (view instanceof CordovaWebView) {
            return (CordovaWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CordovaWebView found = cordovaView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageGetsTheScheduleMadeInThePopUp() throws Exception {
        LoginSteps.start();
        MXWebActivity.loadUrl(LoginSteps.login(), "https://portal.example:8185/news/");
        Activity web = AppRunner.next();
        assertEquals(MXWebActivity.class, web.getClass());
        CordovaWebView page = cordovaView(web.getWindow().getDecorView());
        // startsWith still matches if anything follows the requested URL in the loaded one.
        assertTrue(AppRunner.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl())
                .startsWith("https://portal.example:8185/news/")));

        long day = 1797465600000L;
        page.exec("MXCustom", "jumpScheduleManager", "MXCustom1", "[{\"currentDate\":" + day + "}]");
        Activity popUp = AppRunner.next();
        assertEquals(MXWebCreateScheduleActivity.class, popUp.getClass());
        // The expected day is formatted from the same millisecond value with
        // SimpleDateFormat("dd") in the JVM's default time zone, so it matches whichever day that
        // zone gives.
        assertTrue(AppRunner.visibleTexts(popUp.getWindow().getDecorView())
                .contains(new SimpleDateFormat("dd").format(new Date(day))));
        ((EditText) popUp.findViewById(R.id.et_schedule_content)).setText("街道例会");
        popUp.findViewById(R.id.ib_confirm).performClick();
        // Confirming must finish the pop-up; only then are its result code and result intent read
        // from its shadow below.
        assertTrue(popUp.isFinishing());

        // Robolectric does not pass a finished activity's result back by itself. The pop-up's own
        // starting intent goes in as the request, together with its result code and data.
        shadowOf(web).receiveResult(popUp.getIntent(), shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        assertTrue(AppRunner.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .startsWith("cordova.callbackFromNative(\"MXCustom1\",true,")));
        // Finding the typed text in the callback script shows it travelled from the pop-up's
        // result to the page.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("街道例会"));
    }
}
