/*
 * Opens the task list app after login and checks that it shows the two waiting tasks. It then
 * checks that a refresh requested over EventBus shows the error placeholder while offline, and
 * restores the list once back online.
 */
package com.welbefen.alvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.management.ui.TaskListActivity;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The task list app lists the tasks waiting on the user. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Test
    public void listsTheTasksWaitingOnTheUser() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("任务清单");
        assertEquals(TaskListActivity.class, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and holds exactly two tasks, since loading is
        // asynchronous.
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));

        // Offline, the refresh that a dealt task asks for shows the error placeholder; back online, the next one
        // shows the list again.
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the original connected network can be restored for the second refresh.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Reports a disconnected Wi-Fi network as the active one, so the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        View ful = screen.findViewById(R.id.tv_ful);
        // A plain string event that makes the screen reload its list.
        EventBus.getDefault().post("event_task_deal");
        assertTrue(AppRunner.await(() -> ful.getVisibility() == View.VISIBLE));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        EventBus.getDefault().post("event_task_deal");
        // The online refresh must show the list again with both tasks and hide both placeholder
        // views, tv_ful and iv_ful.
        assertTrue(AppRunner.await(() -> list.getVisibility() == View.VISIBLE));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, ful.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_ful).getVisibility());
    }
}
