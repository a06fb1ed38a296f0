package com.welbefen.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXApiCallback;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.internal.core.push.MqttPushTest;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The user's message in a group chat: once the server pushes it back, its row shows it unread and
 * its marker opens the receipt screen; a reader's receipt push moves the row's read count and shows
 * the reader with today's read time there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    private Process broker;

    @After
    public void stopBroker() throws Exception {
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
        }
    }

    private static View row(ListView list, int messageId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ConversationMessage) list.getAdapter().getItem(i)).getMessage_id() == messageId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static String marker(ListView list, int messageId) {
        View row = row(list, messageId);
        return row == null ? null : ((TextView) row.findViewById(R.id.mx_message_read_marker)).getText().toString();
    }

    @Test
    public void aReceiptCountsOnTheSentRowAndItsMarkerNamesTheReader() throws Exception {
        broker = MqttPushTest.startBroker();
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        assertTrue(AppRunner.await(() -> MXMQTTClient.getInstance().isConnected()));
        MXAPI.getInstance(main).chat(new String[]{"10002", "10003"}, new MXApiCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(MXError error) {
            }
        });
        Activity chat = AppRunner.next();
        int cid = StubServer.kitHeld("conversations").getJSONObject(0).getIntValue("id");
        int identity = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        Conversation group = DBStoreHelper.getInstance(main).queryConversationByID(cid, identity);
        new ConversationService().sendReplyMessage(true, false, false, ImHelper.textMessage(main, group, "今晚九点巡查集合"),
                new WBViewCallBack(main));
        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 1));
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(0);
        int id = sent.getIntValue("id");
        // The server pushes the stored message to the user's devices (sent until the subscription takes it).
        String echo = "{\"type\":\"sync\",\"data\":{\"object\":\"message\",\"data\":" + sent.toJSONString() + "}}";
        assertTrue(AppRunner.await(() -> {
            MqttPushTest.publish(echo);
            return AppRunner.await(() -> MessageReadMarker.getInstance().getReadInfo(id) != null);
        }));
        ListView list = chat.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> "未读".equals(marker(list, id))));

        row(list, id).findViewById(R.id.mx_message_read_marker).performClick();
        Activity receipts = AppRunner.next();
        assertEquals(MessageReceiptActivity.class, receipts.getClass());
        MqttPushTest.publish(StubServer.readBy("10002", id));
        assertTrue(AppRunner.await(() -> "已读(1)".equals(marker(list, id))));
        // The read seen live shows by the reader's name with its time of today (a clock time).
        assertTrue(AppRunner.await(() -> AppRunner.visibleTexts(receipts.getWindow().getDecorView()).contains("已读(1)")));
        List<String> texts = AppRunner.visibleTexts(receipts.getWindow().getDecorView());
        assertTrue(texts.get(texts.indexOf("李娜") + 1).matches("\\d\\d:\\d\\d"));
    }
}
