/*
 * Logs in and opens the process timeline screen directly with a process id under the progressid
 * extra, then waits for its list to show at least one step.
 */
package com.welbefen.alvolin.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process timeline of a task, opened with its process id as the task detail opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProgressListActivityTest {

    @Test
    public void listsTheStepsOfTheProcess() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        // The timeline is fetched for a logged-in user, so the test waits for the login flag
        // before building the screen.
        assertTrue(AppRunner.await(UserPageConstant::getIslogin));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressListActivity.class)
                .putExtra("progressid", "P1001");
        // setup takes the activity through create, start and resume, so its loading starts as soon
        // as it is built.
        ProgressListActivity timeline = Robolectric.buildActivity(ProgressListActivity.class, intent).setup().get();
        RecyclerView steps = timeline.findViewById(R.id.progressLst);
        assertTrue(AppRunner.await(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() > 0));
    }
}
