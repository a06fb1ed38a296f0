/*
 * Logs a user in, then opens the points detail screen directly and waits until it shows a total of
 * 8 and four point records.
 */
package com.welbefen.alvolin.core;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points detail shows the user's total and the point records the grid server holds. */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    @Test
    public void showsTheTotalAndEachRecord() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        // Waits for the login flag before building the activity, so the screen starts with the
        // user already logged in.
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        CoreActivity points = Robolectric.buildActivity(CoreActivity.class).setup().get();
        TextView total = points.findViewById(R.id.tv_syjf);
        RecyclerView records = points.findViewById(R.id.recyclerView);
        // Both conditions are checked in one poll, because the total and the records may arrive at
        // different times.
        assertTrue(AppRunner.await(() -> "8".equals(total.getText().toString())
                && records.getAdapter() != null && records.getAdapter().getItemCount() == 4));
    }
}
