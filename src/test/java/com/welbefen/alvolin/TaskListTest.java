package com.welbefen.alvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.management.ui.TaskListActivity;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task list app lists the tasks waiting on the user. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Test
    public void listsTheTasksWaitingOnTheUser() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("任务清单");
        assertEquals(TaskListActivity.class, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
    }
}
