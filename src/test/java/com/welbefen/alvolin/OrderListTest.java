package com.welbefen.alvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.workorder.ui.OrderListActivity;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work-order app lists the user's open work orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void listsTheUsersOpenWorkOrders() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("工单列表");
        assertEquals(OrderListActivity.class, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // The second order's end time is a plain date: its row shows it as sent, and both rows show.
        assertTrue(AppRunner.await(() -> AppRunner.visibleTexts(list).containsAll(
                Arrays.asList("GD202612150001", "2026-12-20 18:00:00", "GD202612160002", "2026-12-22"))));
    }
}
