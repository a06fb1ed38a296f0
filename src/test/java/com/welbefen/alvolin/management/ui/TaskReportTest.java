/*
 * Opens the first task from the task list and reports it upward, then checks that the server
 * record moved to the new handler and kept the typed text. The processid of row 0 is read before
 * opening and is the key of the record checked at the end. Each screen waits until its control is
 * shown before that control is tapped.
 */
package com.welbefen.alvolin.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alvolin.mx.jbws.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.management.adapter.TaskListAdapter;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A grid chief opens a task from the list and reports it to the leader above. */
@RunWith(RobolectricTestRunner.class)
public class TaskReportTest {

    @Test
    public void reportingATaskHandsItToTheLeader() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("任务清单");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
        // Taken before opening the task, so the server record of the same task can be read
        // afterwards.
        String processId = adapter.getItem(0).getProcessid();
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.frameLayout).performClick();

        Activity detail = AppRunner.next();
        assertEquals(TaskDetailActivity.class, detail.getClass());
        // The detail screen shows tv_first only once its data has loaded, so clicking earlier
        // could find nothing to act on.
        assertTrue(AppRunner.await(() -> detail.findViewById(R.id.tv_first).isShown()));
        detail.findViewById(R.id.tv_first).performClick();

        Activity report = AppRunner.next();
        assertEquals(EventUploadLeaderActivity.class, report.getClass());
        ((EditText) report.findViewById(R.id.edt_suggest_content)).setText("  摊位已劝离，需执法队跟进  ");
        report.findViewById(R.id.btn_event_upload).performClick();
        assertTrue(AppRunner.await(report::isFinishing));

        JSONObject task = StubServer.record(processId);
        // After the report the task's handler is the leader's id, and the first step's description
        // is the trimmed text.
        assertEquals("1003", task.getString("handler"));
        assertEquals("摊位已劝离，需执法队跟进", task.getJSONArray("steps").getJSONObject(0).getString("eventdesc"));
    }
}
