package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.plugin.web.MXWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen as the kit asks for it after a screen-lock check: on the chats tab and with the
 * app to open; the chats tab's search lists the chats matching by name or by a message.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenChatsTest {

    @Test
    public void showsTheChatsOpensTheAppAndSearchesTheChats() throws Exception {
        ClientTabActivity main = loginWithChat(7001, "false", new String[]{"1002", "text_message", "巡查东街井盖缺失"});
        MXKit.getInstance().getScreenLockSrarusChagneListener().onStartMainView(main, false, true, -1,
                "https://app.example:8185/news/index.html");
        Activity shown = AppRunner.next();
        assertEquals(ClientTabActivity.class, shown.getClass());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_client_tab_chats).getVisibility());
        ListView chats = shown.findViewById(R.id.lv_client_tab_chats);
        assertEquals("巡查一组\n巡查东街井盖缺失", chats.getAdapter().getItem(0));
        Activity app = AppRunner.next();
        assertEquals(MXWebActivity.class, app.getClass());
        assertEquals("https://app.example:8185/news/index.html", app.getIntent().getStringExtra("MXKIT_WEB_LAUNCH_URL"));

        ((EditText) shown.findViewById(R.id.et_client_tab_chat_search)).setText("巡查");
        shown.findViewById(R.id.btn_client_tab_chat_search).performClick();
        Activity search = AppRunner.next();
        assertEquals(ConversationSearchListActivity.class, search.getClass());
        ListView results = search.findViewById(R.id.list);
        // The chat by its name, then by its record.
        assertTrue(AppRunner.await(() -> results.getAdapter().getCount() == 2));
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        assertEquals(ConversationActivity.class, AppRunner.next().getClass());
    }
}
