/*
 * Opens a dispatch command from the list and turns it over to a person picked on the chooser
 * screen, then checks the server record. The chooser is driven by real touch events sent through
 * the window, so each control must be drawn where it is tapped. The chooser's finished result is
 * forwarded to the detail screen by hand. A second visit checks that confirming with nothing
 * picked shows a toast and keeps the chooser open. The processid read from the first row is the
 * key used to look up the command's record on the stub server.
 */
package com.welbefen.alvolin.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvolin.mx.jbws.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.management.adapter.ScheduCommandAdapter;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A dispatch command is opened and turned over to a grid chief chosen on the chooser screen by tapping it on screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduCommandTurnOverTest {

    @Test
    public void turningACommandOverHandsItToTheChosenPerson() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("调度指挥");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list holds exactly two commands from the stub server before the first one is opened.
        assertTrue(AppRunner.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        ScheduCommandAdapter adapter = (ScheduCommandAdapter) list.getAdapter();
        // Read before opening, so the server record of this same command can be fetched at the
        // end.
        String processId = adapter.getItem(0).getProcessid();
        // Binds a holder for row 0 directly, so the row's click handler is attached to a view the
        // test can click.
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.frameLayout).performClick();

        Activity detail = AppRunner.next();
        assertEquals(ScheduCommandDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.rel_choose_zb).performClick();
        Activity chooser = AppRunner.next();
        assertEquals(ScheCommandChooseActivity.class, chooser.getClass());
        ListView people = chooser.findViewById(R.id.lst_search);
        // With nothing filtered the chooser first lists one person; the persons-in-charge tab then
        // lists two.
        assertTrue(AppRunner.await(() -> people.getAdapter().getCount() == 1));
        tap(chooser, chooser.findViewById(R.id.rel_fzr)); // persons in charge
        assertTrue(AppRunner.await(() -> people.getAdapter().getCount() == 2));
        ((EditText) chooser.findViewById(R.id.edt_query)).setText("孙");
        tap(chooser, chooser.findViewById(R.id.tv_search));
        assertTrue(AppRunner.await(() -> people.getAdapter().getCount() == 1));
        tap(chooser, chooser.findViewById(R.id.rel_wgz)); // grid chiefs, the search cleared
        // The person row must be laid out as a child view, since tap needs its drawn position on
        // screen.
        assertTrue(AppRunner.await(() -> people.getAdapter().getCount() == 1 && people.getChildCount() == 1));
        tap(chooser, people.getChildAt(0).findViewById(R.id.rel_choo));
        tap(chooser, chooser.findViewById(R.id.btn_choose_sure));
        assertTrue(chooser.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes taps again once the looper has run
        // The chooser's result code and intent are delivered to the detail screen by hand, as the
        // finished chooser does not reach it by itself.
        shadowOf(detail).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        assertEquals("刘洋", ((TextView) detail.findViewById(R.id.tv_sxzbr)).getText().toString());
        detail.findViewById(R.id.rel_choose_zb).performClick(); // the chooser again: confirming without a pick is refused
        Activity again = AppRunner.next();
        ListView loaded = again.findViewById(R.id.lst_search);
        assertTrue(AppRunner.await(() -> loaded.getAdapter().getCount() == 1));
        tap(again, again.findViewById(R.id.btn_choose_sure));
        // Confirming with no pick shows the toast, and the next assertion checks that the chooser
        // stays open.
        assertTrue(AppRunner.await(() -> "请选择指派人员".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
        // Backing out leaves the chooser without a result, so the pick already shown on the detail
        // screen is kept.
        again.onBackPressed();

        ((EditText) detail.findViewById(R.id.et_zbsm_des)).setText("请第二网格协助处置");
        detail.findViewById(R.id.tv_zb).performClick();
        // Submitting the turnover closes the detail screen.
        assertTrue(AppRunner.await(detail::isFinishing));
        JSONObject command = StubServer.record(processId);
        // The handler becomes the chosen person's id, and the first step records the turnover text
        // naming that person.
        assertEquals("1006", command.getString("handler"));
        assertEquals("转办给刘洋", command.getJSONArray("steps").getJSONObject(0).getString("state"));
    }

    /** Taps the middle of the view where the screen shows it; the view must be drawn there, with a height. */
    private static void tap(Activity screen, View view) throws InterruptedException {
        // getGlobalVisibleRect returns false when no part of the view is on screen, so a hidden or
        // unlaid view fails here instead of silently missing the tap.
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() > 0);
        long now = SystemClock.uptimeMillis();
        View decor = screen.getWindow().getDecorView();
        // Sending the events through the decor view makes the window find the target by position,
        // as a finger would, rather than calling the view's click directly.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        // The up event comes 50 ms after the down at the same point, which the view treats as a
        // tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        AppRunner.idle(50); // ButterKnife takes one tap per frame
    }
}
