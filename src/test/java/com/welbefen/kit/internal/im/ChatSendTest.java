package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static com.welbefen.kit.internal.im.ChatSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.filepicker.FilePickerParcelObject;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendTextViewHolder;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Sending from the chat: typed texts reach the server (a blank one is not sent), and a file that a
 * document viewer handed to the share picker is sent by the chat the picker opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void sendsTypedTextsAndTheFileHandedOverByThePicker() throws Exception {
        ClientTabActivity main = loginWithChat(7001, "false");
        Activity chat = openFromChatList(main, "巡查一组");
        EditText input = chat.findViewById(R.id.et_message_input);
        for (String text : new String[]{"东街井盖缺失", "  ", "已通知维修"}) {
            input.setText(text);
            chat.findViewById(R.id.btn_message_send).performClick();
        }
        assertTrue(AppRunner.await(() -> StubServer.messagesIn(7001).size() == 2));
        assertEquals("已通知维修", StubServer.messagesIn(7001).get(1));
        ListView list = chat.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1) instanceof DefaultSendTextViewHolder);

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
        Activity fileChat = AppRunner.next();
        assertEquals(ConversationActivity.class, fileChat.getClass());
        ListView fileList = fileChat.findViewById(R.id.list);
        assertTrue(row(fileList, 2) instanceof DefaultSendFileViewHolder);
        assertEquals("巡查报告.pdf", DBStoreHelper.getInstance(chat).queryMessageList(7001, ChatSteps.identity)
                .get(2).getName());
    }
}
