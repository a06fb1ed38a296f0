package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.internal.core.push.MqttPushTest;
import com.welbefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat messages pushed over MQTT: one for the open chat shows in it at once (one row, if pushed
 * again or if it is the user's own sent message); one for another chat posts a notification with
 * the sender and the text, and tapping it opens that chat, which clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    private Process broker;

    @After
    public void stopBroker() throws Exception {
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
        }
    }

    private static String message(int id, int cid, String text) {
        return "{\"type\":\"sync\",\"data\":{\"object\":\"message\",\"data\":{\"id\":" + id + ",\"conversation_id\":"
                + cid + ",\"sender_id\":1002,\"message_type\":\"text_message\",\"body\":\"" + text
                + "\",\"unread\":true,\"created_at\":\"" + System.currentTimeMillis() + "\"}}}";
    }

    @Test
    public void showsAPushInTheOpenChatAndNotifiesOneForAnother() throws Exception {
        broker = MqttPushTest.startBroker();
        ClientTabActivity main = loginWithChat(7001, "false");
        assertTrue(AppRunner.await(() -> MXMQTTClient.getInstance().isConnected()));
        // The sender as the contacts sync caches people.
        CachePerson sender = new CachePerson();
        sender.setPersonID(1002);
        sender.setName("李娜");
        sender.setActived(true);
        sender.setRole_code(-1);
        MXCacheEngine.getInstance(main).saveCachePerson(sender);
        // A single chat with 李娜 comes by push (sent until the app's subscription takes it).
        String single = "{\"type\":\"sync\",\"data\":{\"object\":\"conversation\",\"data\":{\"id\":7003,"
                + "\"multi_user\":\"false\",\"interlocutor_user_ids\":\"1001,1002\",\"interlocutor_user_name\":\"李娜\"}}}";
        DBStoreHelper db = DBStoreHelper.getInstance(main);
        assertTrue(AppRunner.await(() -> {
            MqttPushTest.publish(single);
            AppRunner.idle(300);
            return db.queryConversationByID(7003, ChatSteps.identity) != null;
        }));
        Activity chat = openFromChatList(main, "巡查一组");
        ListView list = chat.findViewById(R.id.list);

        String push = message(501, 7001, "井盖已更换");
        MqttPushTest.publish(push);
        assertTrue(AppRunner.await(() -> list.getAdapter().getCount() == 1));
        assertEquals("井盖已更换", ((ConversationMessage) list.getAdapter().getItem(0)).getBody_text());
        // The broker delivers it again: its row is updated, no second one is added.
        MqttPushTest.publish(push);
        // So is the server's push of the user's own text sent from the chat, which took the server's id.
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("收到");
        chat.findViewById(R.id.btn_message_send).performClick();
        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 1));
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(0);
        assertTrue(AppRunner.await(() -> db.queryMessageByID(sent.getString("id"), ChatSteps.identity) != null));
        MqttPushTest.publish("{\"type\":\"sync\",\"data\":{\"object\":\"message\",\"data\":" + sent.toJSONString() + "}}");
        MqttPushTest.publish(message(503, 7001, "马上到"));
        assertTrue(AppRunner.await(() -> db.queryMessageByID("503", ChatSteps.identity) != null));
        assertEquals(3, db.queryMessageList(7001, ChatSteps.identity).size());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        MqttPushTest.publish(message(502, 7003, "请到西街看看"));
        assertTrue(AppRunner.await(() -> shadowOf(notifications).size() == 1));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李娜", shadowOf(posted).getContentTitle());
        assertEquals("请到西街看看", shadowOf(posted).getContentText());
        posted.contentIntent.send();
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
        Activity opened = AppRunner.next();
        assertEquals(ConversationActivity.class, opened.getClass());
        assertEquals(7003, ((Conversation) opened.getIntent().getSerializableExtra("conversation_object"))
                .getConversation_id());
        assertEquals(0, shadowOf(notifications).size());
    }
}
