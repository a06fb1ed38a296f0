/*
 * Opens the first work order, attaches a picked file on the deal-with screen, fills the two text
 * fields and submits. It then checks the server record is closed and holds the attachment and
 * texts. Control goes from the list row to the detail screen, then to the deal screen. The content
 * picker's result is returned by hand. The order id read from the first row is the key of the
 * server record checked at the end.
 */
package com.welbefen.alvolin.workorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvolin.mx.jbws.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.workorder.adapter.WorkOrderAdapter;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work order opened from the list is dealt with, with an attachment, and closed on the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderDealWithTest {

    @Test
    public void dealingWithAWorkOrderClosesIt() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("工单列表");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The stub server supplies two work orders, and the first one is the order dealt with
        // here.
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        WorkOrderAdapter adapter = (WorkOrderAdapter) list.getAdapter();
        assertEquals("GD202612150001", adapter.getItem(0).getOrderid());
        // Binds row 0 by hand so its rel_up click handler is attached to a view the test can
        // click.
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.rel_up).performClick();

        Activity detail = AppRunner.next();
        assertEquals(WorkOrderDetailActivity.class, detail.getClass());
        // The action bar lin_opt is shown only after the detail has loaded, so the deal button is
        // clicked after that.
        assertTrue(AppRunner.await(() -> detail.findViewById(R.id.lin_opt).isShown()));
        detail.findViewById(R.id.tv_opt_deal_with).performClick();

        Activity deal = AppRunner.next();
        assertEquals(WorkOrderDealWithActivity.class, deal.getClass());
        RecyclerView attach = deal.findViewById(R.id.recyclerView_deal);
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = attach.getAdapter();
        // Cell 0 of the attachment grid is bound on its own, and its fiv view opens the picker.
        RecyclerView.ViewHolder add = cells.createViewHolder(attach, cells.getItemViewType(0));
        cells.bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.fiv).performClick();
        Intent pick = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(deal.getFilesDir(), "检修记录.txt");
        Files.write(picked.toPath(), "更换镇流器两只".getBytes(StandardCharsets.UTF_8));
        // Returns a file URI as the picked content; the file holds a UTF-8 line of text.
        shadowOf(deal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TextView count = deal.findViewById(R.id.tv_suggest_photonum);
        // After one pick the counter reads 1/4.
        assertTrue(AppRunner.await(() -> count.getText().toString().equals("1/4")));
        ((EditText) deal.findViewById(R.id.edt_suggest_content_gdjbclqk)).setText("已联系物业检修线路");
        ((EditText) deal.findViewById(R.id.edt_suggest_content_gdbljg)).setText("两盏路灯已恢复照明");
        deal.findViewById(R.id.btn_work_order_deal_with).performClick();
        assertTrue(AppRunner.await(deal::isFinishing));

        JSONObject order = StubServer.record("GD202612150001");
        assertTrue(order.getBooleanValue("closed"));
        // The picked file is the third entry (index 2) in the order's attachment list, under its
        // own name.
        assertEquals("检修记录.txt", order.getJSONArray("attach").getJSONObject(2).getString("attachName"));
        // The first history entry's operdetail is three strings: the two typed texts in field
        // order, then an empty string.
        assertEquals("[\"已联系物业检修线路\",\"两盏路灯已恢复照明\",\"\"]",
                order.getJSONArray("history").getJSONObject(0).getJSONArray("operdetail").toJSONString());
    }
}
