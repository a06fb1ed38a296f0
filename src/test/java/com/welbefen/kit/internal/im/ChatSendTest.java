package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static com.welbefen.kit.internal.im.ChatSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.filepicker.FilePickerParcelObject;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendTextViewHolder;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Sending from the chat: typed texts reach the server (a blank one is not sent), a file that a
 * document viewer handed to the share picker is sent by the chat the picker opens, and so is an
 * emoji of the group put to use; offline, the file's send fails and lets its worker go.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void sendsTypedTextsAHandedOverFileAndAnEmojiOfTheGroupInUse() throws Exception {
        ClientTabActivity main = loginWithChat(7001, "false");
        Activity chat = openFromChatList(main, "巡查一组");
        EditText input = chat.findViewById(R.id.et_message_input);
        // Each send runs on its own worker, so the next text is typed once the last one has arrived.
        int sent = 0;
        for (String text : new String[]{"东街井盖缺失", "  ", "已通知维修"}) {
            input.setText(text);
            chat.findViewById(R.id.btn_message_send).performClick();
            int arrived = text.trim().isEmpty() ? sent : ++sent;
            assertTrue(AppRunner.await(() -> StubServer.messagesIn(7001).size() == arrived));
        }
        assertTrue(AppRunner.await(() -> StubServer.messagesIn(7001).size() == 2));
        assertEquals("已通知维修", StubServer.messagesIn(7001).get(1));
        ListView list = chat.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1) instanceof DefaultSendTextViewHolder);
        assertTrue(AppRunner.await(() -> DBStoreHelper.getInstance(chat).queryMessageList(7001, ChatSteps.identity)
                .get(1).getMessageSendState() == 0));

        File report = new File(Files.createTempDirectory("docs").toFile(), "巡查报告.pdf");
        Files.write(report.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        FilePickerParcelObject picked = new FilePickerParcelObject();
        picked.paths.add(report.getPath());
        Intent share = new Intent(main, ConversationSelecterActivity.class);
        share.putExtra("from_docview", true);
        share.putExtra(FilePickerParcelObject.class.getCanonicalName(), picked);
        main.startActivity(share);
        Activity picker = AppRunner.next();
        ListView conversations = picker.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> conversations.getAdapter().getCount() == 2));
        conversations.performItemClick(conversations.getAdapter().getView(1, null, conversations), 1, 1);
        // The picker shows its sending dialog for half a second before it opens the chat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity fileChat = AppRunner.next();
        assertEquals(ConversationActivity.class, fileChat.getClass());
        ListView fileList = fileChat.findViewById(R.id.list);
        assertTrue(row(fileList, 2) instanceof DefaultSendFileViewHolder);
        assertEquals("巡查报告.pdf", DBStoreHelper.getInstance(chat).queryMessageList(7001, ChatSteps.identity)
                .get(2).getName());

        // An emoji group in use (the web store's "use" action) is offered in the picked chat.
        Emoji thumbsUp = new Emoji();
        thumbsUp.setUuid("e1");
        thumbsUp.setPackUuid("g1");
        thumbsUp.setPath("https://server.example:8185/emoji/e1.png");
        DBStoreHelper.getInstance(chat).insertEmoji(thumbsUp, EmojiHelper.getAccountUserId());
        Intent useEmoji = new Intent(main, ConversationSelecterActivity.class);
        useEmoji.putExtra("app2app_data_type", 11);
        useEmoji.putExtra("conversation_use_emoji", "g1");
        main.startActivity(useEmoji);
        ListView emojiTargets = AppRunner.next().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> emojiTargets.getAdapter().getCount() == 2));
        emojiTargets.performItemClick(emojiTargets.getAdapter().getView(1, null, emojiTargets), 1, 1);
        AppRunner.next();
        AppRunner.idle(100);
        ViewGroup offered = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0)).getChildAt(0);
        offered.getChildAt(0).performClick();
        // The two texts, the uploaded file and the emoji.
        assertTrue(AppRunner.await(() -> StubServer.messagesIn(7001).size() == 4));
        assertTrue(StubServer.messagesIn(7001).stream().anyMatch(body -> body != null && body.startsWith("{")
                && "e1".equals(JSON.parseObject(body).getString("uuid"))));

        // Offline, the file's upload fails on the sender's worker itself, which then ends instead of
        // waiting for a release that has already come.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.startActivity(share);
        ListView offlineTargets = AppRunner.next().findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> offlineTargets.getAdapter().getCount() == 2));
        offlineTargets.performItemClick(offlineTargets.getAdapter().getView(1, null, offlineTargets), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRunner.next();
        assertTrue(AppRunner.await(() -> DBStoreHelper.getInstance(chat).queryMessageList(7001, ChatSteps.identity)
                .stream().filter(m -> "巡查报告.pdf".equals(m.getName())).anyMatch(m -> m.getMessageSendState() == 2)));
        assertTrue(AppRunner.await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getMethodName().equals("lockThread"))));
    }
}
