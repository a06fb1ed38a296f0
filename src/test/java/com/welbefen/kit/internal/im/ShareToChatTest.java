package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.filepicker.FilePickerParcelObject;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;


/**
 * Text another app shares to chat, through the launcher: the user picks a stored group chat,
 * confirms in the forward dialog, and the send engine posts the text to that conversation on the
 * server and keeps it as sent; a later send that fails marks that message, which a tap on its
 * state icon sends again, a handed file with its upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {

    @Test
    public void sendsTheSharedTextToThePickedConversation() throws Exception {
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false");

        // Shared by another app: with the login stored, the launcher opens the picker.
        Activity picker = ChatSteps.shareFromApp(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "东街井盖缺失"));
        assertEquals(ConversationSelecterActivity.class, picker.getClass());
        ListView list = picker.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getCount() == 2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppRunner.idle(100);
        DialogFragment dialog = (DialogFragment) ((ConversationSelecterActivity) picker).getSupportFragmentManager()
                .findFragmentByTag("MessageCombineForwardDialog");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // Shared text goes out as a share link whose description is the text.
        assertTrue(AppRunner.await(() -> StubServer.messagesIn(7001).size() == 1));
        assertEquals("东街井盖缺失", JSON.parseObject(StubServer.messagesIn(7001).get(0)).getString("desc"));

        // The shared message shows as sent; a text the server does not take (it is down) is the row shown failed.
        Activity chat = ChatSteps.openFromChatList(main, "巡查一组\n[链接]");
        ListView rows = chat.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> ((ConversationMessage) rows.getAdapter().getItem(0)).getMessageSendState() == 0));
        StubServer.stop();
        ((EditText) rows.getRootView().findViewById(R.id.et_message_input)).setText("已通知维修");
        rows.getRootView().findViewById(R.id.btn_message_send).performClick();
        // The server is back: a tap on the failed row's state icon sends it again, and it shows sent.
        ChatSteps.resendWhenServerIsBack(rows, 2);
        assertEquals(0, ((ConversationMessage) rows.getAdapter().getItem(0)).getMessageSendState());
        assertEquals("已通知维修", StubServer.messagesIn(7001).get(1));

        // A file handed to the chat while the server is down fails; its state icon uploads it once and sends it with it.
        StubServer.stop();
        File report = new File(Files.createTempDirectory("docs").toFile(), "巡查报告.txt");
        Files.write(report.toPath(), "井盖".getBytes("UTF-8"));
        FilePickerParcelObject picked = new FilePickerParcelObject();
        picked.paths.add(report.getPath());
        Intent handed = new Intent(main, ConversationActivity.class).putExtra("from_docview", true)
                .putExtra("conversation_object", chat.getIntent().getSerializableExtra("conversation_object"))
                .putExtra(FilePickerParcelObject.class.getCanonicalName(), picked);
        main.startActivity(handed);
        ListView fileRows = AppRunner.next().findViewById(R.id.list);
        ChatSteps.resendWhenServerIsBack(fileRows, 3);
        assertEquals(1, StubServer.kitHeld("uploads").size());
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(2);
        assertEquals("file", sent.getString("message_type"));
        assertEquals("巡查报告.txt", sent.getJSONArray("attachments").getJSONObject(0).getString("name"));
    }
}
