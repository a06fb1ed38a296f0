/*
 * Opens the create-schedule screen with a chat text, picks "tomorrow" in the date dialog and
 * checks the shown day, then confirms. It expects exactly one backlog on StubServer with that
 * title, date and login name, the screen finishing and the success toast.
 */
package com.welbefen.kit.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A schedule made from a chat text, dated "tomorrow" in the date dialog, lands on the kit server. */
@RunWith(RobolectricTestRunner.class)
public class CreateScheduleTest {

    @Test
    public void savesTheScheduleForTheChosenDay() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        // The chat text is passed in as the schedule's title.
        MXCreateScheduleActivity.startActivity(main, "周五交巡查报告");
        Activity screen = AppRunner.next();
        assertEquals(MXCreateScheduleActivity.class, screen.getClass());

        screen.findViewById(R.id.tv_schedule_time).performClick();
        // ShadowDialog returns the last dialog shown, which the time field's click is expected to
        // have opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MXDateChooseDialog);
        dialog.findViewById(R.id.ll_tomorrow).performClick();
        // Choosing a day closes the dialog at once.
        assertFalse(dialog.isShowing());
        // Computed the same way as on the screen; for example, on the 31st of a month the screen
        // must show "01".
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertTrue(AppRunner.visibleTexts(screen.getWindow().getDecorView())
                .contains(new SimpleDateFormat("dd").format(tomorrow.getTime())));

        screen.findViewById(R.id.ib_confirm).performClick();
        // Exactly one backlog is expected, since the reset in LoginSteps.start removes earlier
        // tests' entries.
        assertTrue(AppRunner.await(() -> StubServer.backlogs().size() == 1));
        JSONObject saved = StubServer.backlogs().get(0);
        assertEquals("周五交巡查报告", saved.getString("title"));
        // The date is stored zero-padded, year first, as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), saved.getString("taskDate"));
        assertEquals("10001", saved.getString("login_name"));
        // The screen finishes after the save, and the success toast is the latest one.
        assertTrue(AppRunner.await(screen::isFinishing));
        assertEquals(screen.getString(R.string.mx_create_schedule_success), ShadowToast.getTextOfLatestToast());
    }
}
