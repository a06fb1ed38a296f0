/*
 * Logs in with a group chat seeded with six received messages of different types, opens it from
 * the chat list and checks the view holder of each row. It clicks each click area in turn, then
 * opens the forward detail, the image viewer and the web page. Through the long-press menu it
 * selects the first text and forwards it one by one. On the voice row it switches between earpiece
 * and speaker and reads each new player's stream. It deletes every row, checking the chat list's
 * summary, and ends by sending a text and recalling it.
 */
package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.menu;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static com.welbefen.kit.internal.im.ChatSteps.pick;
import static com.welbefen.kit.internal.im.ChatSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.ImageDetailsActivity;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultRevokedMessageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveShareLinkViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveTextViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveImageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.ReceiveCombineForwardHolder;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat opened from the main screen's chat list shows its messages in the kit's rows; a
 * chat record opens its detail, a picture full size, a share link its page, and long press → 更多 selects
 * messages to forward through the chat picker; the menu switches the speaker a voice plays through,
 * recalls one's own text and deletes (the chat list shows the new last message, none once all are gone).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * Body of the chat-record row: one inner text, the list of its senders and a flag for a
     * multi-user origin.
     */
    private static final String FORWARD = "{\"body_text\":[{\"id\":11,\"sender_id\":1002,\"message_type\":"
            + "\"text_message\",\"body\":\"井盖已修复\"}],\"forward_senders\":[{\"id\":1002,\"name\":\"李娜\"}],"
            + "\"forward_from_conv_info\":{\"multi\":true}}";

    /**
     * Body of the share link row; its url is the value the web screen must receive.
     */
    private static final String LINK = "{\"title\":\"东街巡查通报\",\"url\":\"https://app.example:8185/news/1.html\"}";

    @Test
    public void showsTheKitsRowsAndOpensRecordsPicturesAndTheForwardPicker() throws Exception {
        // Each array gives sender id, message type and body, which become rows 0 to 5 in this
        // order. The voice entry comes last, so its summary is what the chat list shows.
        ClientTabActivity main = loginWithChat(7001, "false", new String[]{"1002", "text_message", "东街井盖缺失"},
                new String[]{"1002", "image", "现场.jpg"}, new String[]{"1002", "file", "巡查报告.pdf"},
                new String[]{"1002", "share_link", LINK}, new String[]{"1002", "forward_message", FORWARD},
                new String[]{"1002", "voice_file", "语音"});
        // A chat list entry is the group name with the last message's summary on the next line,
        // here the summary of the voice message.
        Activity chat = openFromChatList(main, "巡查一组\n[语音]");
        assertEquals(ConversationActivity.class, chat.getClass());
        ListView list = chat.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(row(list, 0) instanceof DefaultReceiveTextViewHolder);
        assertTrue(row(list, 1) instanceof DefaultReceiveImageViewHolder);
        assertTrue(row(list, 2) instanceof DefaultReceiveFileViewHolder);
        assertTrue(row(list, 3) instanceof DefaultReceiveShareLinkViewHolder);
        assertTrue(row(list, 4) instanceof ReceiveCombineForwardHolder);

        // A fresh view is built for the row and its click area pressed; the activity this starts
        // is then checked by class.
        list.getAdapter().getView(4, null, list).findViewById(R.id.mxClickArea).performClick();
        assertEquals(MessageForwardDetailActivity.class, AppRunner.next().getClass());
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_click_area).performClick();
        assertEquals(ImageDetailsActivity.class, AppRunner.next().getClass());
        list.getAdapter().getView(3, null, list).findViewById(R.id.graph_click_area).performClick();
        assertEquals("https://app.example:8185/news/1.html", AppRunner.next().getIntent().getStringExtra("MXKIT_WEB_LAUNCH_URL"));

        menu(list, 0, "更多");
        chat.findViewById(R.id.btn_message_forward).performClick();
        // Forwarding one by one sends each selected message separately, so the picker's intent
        // must carry exactly the single text selected.
        pick("逐条转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ConversationSelecterActivity.class.getName(), forward.getComponent().getClassName());
        List<?> selected = (List<?>) forward.getSerializableExtra("forward_messages");
        assertEquals(1, selected.size());
        assertEquals("东街井盖缺失", ((ConversationMessage) selected.get(0)).getBody_text());

        // Registering media info for the voice file's URL lets the shadow player prepare it. The
        // create listener records every player, so players.get(0) and players.get(1) are the two
        // playbacks in order.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://server.example:8185/files/5"), new MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        menu(list, 5, "使用听筒播放");
        // Choosing the earpiece marks the speaker as closed, and the next playback then uses the
        // voice-call stream.
        assertTrue(ChatController.getInstance().isSpeakerClosed(chat, "10001"));
        list.getAdapter().getView(5, null, list).findViewById(R.id.message_text).performClick();
        assertEquals(AudioManager.STREAM_VOICE_CALL, players.get(0).getTheAudioStreamType());
        // Switching back opens the speaker again, and the second player uses the music stream.
        menu(list, 5, "使用扬声器播放");
        list.getAdapter().getView(5, null, list).findViewById(R.id.message_text).performClick();
        assertEquals(AudioManager.STREAM_MUSIC, players.get(1).getTheAudioStreamType());
        // Once the voice row is deleted, the chat record becomes the last message and the chat
        // list shows its summary.
        menu(list, 5, "删除");
        main.findViewById(R.id.btn_client_tab_chats).performClick();
        assertEquals("巡查一组\n[聊天记录]", ((ListView) main.findViewById(R.id.lv_client_tab_chats)).getAdapter().getItem(0));
        // The click-area ids of rows 0 to 4 in order; the menu for each row is opened on that
        // row's own area.
        int[] areas = {R.id.message_text, R.id.image_click_area, R.id.file_click_area, R.id.graph_click_area, R.id.mxClickArea};
        // Deleting from the last row down keeps each lower index on the same row. Going upward
        // from 0 would shift every later row up by one.
        for (int i = areas.length - 1; i >= 0; i--) {
            menu(list, i, areas[i], "删除");
        }
        main.findViewById(R.id.btn_client_tab_chats).performClick();
        // With no messages left, the chat list entry is the group name alone.
        assertEquals("巡查一组", ((ListView) main.findViewById(R.id.lv_client_tab_chats)).getAdapter().getItem(0));

        ((EditText) chat.findViewById(R.id.et_message_input)).setText("收到");
        chat.findViewById(R.id.btn_message_send).performClick();
        // The recall is attempted only after the new text, now row 0, reaches send state 0, the
        // state reached after a completed send.
        assertTrue(AppRunner.await(() -> ((ConversationMessage) list.getAdapter().getItem(0)).getMessageSendState() == 0));
        menu(list, 0, "撤回");
        // The recalled row is redrawn as a revoked row, and the message the server holds becomes a
        // revoked_message.
        assertTrue(AppRunner.await(() -> row(list, 0) instanceof DefaultRevokedMessageViewHolder));
        assertEquals("revoked_message", StubServer.kitHeld("messages").getJSONObject(0).getString("message_type"));
    }
}
