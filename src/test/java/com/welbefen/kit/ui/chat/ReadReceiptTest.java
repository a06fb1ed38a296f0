package com.welbefen.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXApiCallback;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.internal.core.push.MqttPushTest;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The user's message sent from a group chat: once the server takes it, its row shows it unread and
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
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("今晚九点巡查集合");
        chat.findViewById(R.id.btn_message_send).performClick();
        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 1));
        int id = StubServer.kitHeld("messages").getJSONObject(0).getIntValue("id");
        // The sent row takes the server's id and loads who has read it, with no push of the message.
        assertTrue(AppRunner.await(() -> MessageReadMarker.getInstance().getReadInfo(id) != null));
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
