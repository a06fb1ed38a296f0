package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Messages of a single chat forwarded as one chat record to a group: the confirm dialog names the
 * two people of the record (from the person cache), and the record is sent to the group, where the
 * sender's row opens it. Messages selected in a chat are forwarded one by one or as one record. A
 * record whose sender is not in the person cache still gets its confirm dialog.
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

    /** Stores a single chat 7002 with 1002 beside the group 7001. */
    private static void addSingleChat(ClientTabActivity main) {
        Conversation single = new Conversation();
        single.setConversation_id(7002);
        single.setCurrent_user_id(ChatSteps.identity);
        single.setMulti_user("false");
        single.setInterlocutor_user_ids("1002");
        single.setInterlocutor_user_name("李娜");
        DBStoreHelper.getInstance(main).updateConversation(single, true);
    }

    /** Picks the chat in the picker the app opens next; returns the confirm dialog shown. */
    private static DialogFragment pickChat(int cid) throws Exception {
        Activity picker = AppRunner.next();
        ListView list = picker.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getCount() == 3));
        int chat = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            chat = item instanceof CorporateChat && ((CorporateChat) item).mConversation.getConversation_id() == cid ? i : chat;
        }
        list.performItemClick(list.getAdapter().getView(chat, null, list), chat, chat);
        AppRunner.idle(100);
        return (DialogFragment) ((ConversationSelecterActivity) picker).getSupportFragmentManager()
                .findFragmentByTag("MessageCombineForwardDialog");
    }

    @Test
    public void forwardsARecordToAGroupAndSelectedMessagesOneByOneOrCombined() throws Exception {
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false", new String[]{"1002", "text_message", "东街井盖缺失"},
                new String[]{"me", "text_message", "收到"}, new String[]{"1002", "text_message", "井盖已修复"});
        Activity chat = ChatSteps.openFromChatList(main, "巡查一组\n井盖已修复");
        addSingleChat(main);
        ListView list = chat.findViewById(R.id.list);
        for (String way : new String[]{"逐条转发", "合并转发"}) {
            ChatSteps.menu(list, 0, "更多");
            list.getAdapter().getView(1, null, list).findViewById(R.id.forward_click_view).performClick();
            list.getAdapter().getView(2, null, list).findViewById(R.id.forward_click_view).performClick();
            chat.findViewById(R.id.btn_message_forward).performClick();
            ChatSteps.pick(way);
            DialogFragment confirm = pickChat(7002);
            boolean oneByOne = way.equals("逐条转发");
            assertEquals(oneByOne, AppRunner.visibleTexts(confirm.getView()).contains("[逐条转发]共3条消息"));
            confirm.getView().findViewById(R.id.tv_confirm).performClick();
            // The picker sends each next message 300 ms after the last is answered.
            assertTrue(AppRunner.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return StubServer.messagesIn(7002).size() == (oneByOne ? 3 : 4);
            }));
        }
        assertEquals(Arrays.asList("东街井盖缺失", "收到", "井盖已修复"), StubServer.messagesIn(7002).subList(0, 3));
        assertEquals(3, JSON.parseObject(StubServer.messagesIn(7002).get(3)).getJSONArray("body_text").size());

        ArrayList<ConversationMessage> record = new ArrayList<ConversationMessage>();
        record.add(message(8001, 1002, "东街井盖缺失"));
        record.add(message(8002, ChatSteps.identity, "收到，马上处理"));

        main.startActivity(new Intent(main, ConversationSelecterActivity.class).putExtra("app2app_data_type", 10)
                .putExtra("forward_messages", record));
        DialogFragment dialog = pickChat(7001);
        assertTrue(AppRunner.visibleTexts(dialog.getView()).stream().anyMatch(t -> t.contains("张伟") && t.contains("李娜")));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 5));
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(4);
        assertEquals(7001, sent.getIntValue("conversation_id"));
        assertEquals("forward_message", sent.getString("message_type"));

        // The sender's own record row is sent, so it opens its records.
        ListView rows = ChatSteps.openFromChatList(main, "巡查一组\n[聊天记录]").findViewById(R.id.list);
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.mxClickArea).performClick();
        assertEquals(MessageForwardDetailActivity.class, AppRunner.next().getClass());

        // A record whose sender is not in the person cache still gets its confirm dialog.
        ArrayList<ConversationMessage> unknown = new ArrayList<ConversationMessage>();
        unknown.add(message(8003, 1099, "西街路灯不亮"));
        main.startActivity(new Intent(main, ConversationSelecterActivity.class).putExtra("app2app_data_type", 10)
                .putExtra("forward_messages", unknown));
        assertTrue(AppRunner.visibleTexts(pickChat(7001).getView()).contains("巡查一组"));
    }
}
