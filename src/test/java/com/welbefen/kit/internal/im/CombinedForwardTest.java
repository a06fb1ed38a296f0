package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.bean.im.CorporateChat;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Messages of a single chat forwarded as one chat record to a group: the confirm dialog names the
 * two people of the record (from the person cache), and the record is sent to the group, where the
 * sender's row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinedForwardTest {

    private static ConversationMessage message(int id, int sender, String text) {
        ConversationMessage m = new ConversationMessage();
        m.setMessage_id(id);
        m.setConversation_id(7002);
        m.setCurrent_user_id(ChatSteps.identity);
        m.setSender_id(sender);
        m.setMessage_type("text_message");
        m.setBody_text(text);
        m.setCreated_at(String.valueOf(System.currentTimeMillis()));
        return m;
    }

    @Test
    public void forwardsASingleChatsRecordToAGroup() throws Exception {
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false");
        Conversation single = new Conversation();
        single.setConversation_id(7002);
        single.setCurrent_user_id(ChatSteps.identity);
        single.setMulti_user("false");
        single.setInterlocutor_user_ids("1002");
        single.setInterlocutor_user_name("李娜");
        DBStoreHelper.getInstance(main).updateConversation(single, true);
        ArrayList<ConversationMessage> record = new ArrayList<ConversationMessage>();
        record.add(message(8001, 1002, "东街井盖缺失"));
        record.add(message(8002, ChatSteps.identity, "收到，马上处理"));

        main.startActivity(new Intent(main, ConversationSelecterActivity.class).putExtra("app2app_data_type", 10)
                .putExtra("forward_messages", record));
        Activity picker = AppRunner.next();
        ListView list = picker.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getCount() == 3));
        int group = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            group = item instanceof CorporateChat && ((CorporateChat) item).mConversation.getConversation_id() == 7001 ? i : group;
        }
        list.performItemClick(list.getAdapter().getView(group, null, list), group, group);
        AppRunner.idle(100);
        DialogFragment dialog = (DialogFragment) ((ConversationSelecterActivity) picker).getSupportFragmentManager()
                .findFragmentByTag("MessageCombineForwardDialog");
        assertTrue(AppRunner.visibleTexts(dialog.getView()).stream().anyMatch(t -> t.contains("张伟") && t.contains("李娜")));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 1));
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(0);
        assertEquals(7001, sent.getIntValue("conversation_id"));
        assertEquals("forward_message", sent.getString("message_type"));

        // The sender's own record row is sent, so it opens its records.
        assertTrue(AppRunner.await(picker::isFinishing));
        ListView rows = ChatSteps.openFromChatList(main, "巡查一组\n[聊天记录]").findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.mxClickArea).performClick();
        assertEquals(MessageForwardDetailActivity.class, AppRunner.next().getClass());
    }
}
