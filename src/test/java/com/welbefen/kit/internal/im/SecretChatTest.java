package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.MXCreateScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A secret chat in the main screen's chat list (shown with its last message) opens the secret
 * screen, whose long-press menu adds a text to the schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretChatTest {

    @Test
    public void opensTheSecretScreenWhoseMenuAddsTheTextToTheSchedule() throws Exception {
        ClientTabActivity main = loginWithChat(7002, "true", new String[]{"1002", "text_message", "明早九点复查"});
        Activity chat = openFromChatList(main, "巡查一组\n明早九点复查");
        assertEquals(ConversationSecretActivity.class, chat.getClass());
        ListView list = chat.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.message_text).performLongClick();
        AppRunner.idle(100);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String addToSchedule = chat.getString(R.string.mx_add_into_schedule);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (addToSchedule.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
            }
        }
        Intent schedule = shadowOf(chat).getNextStartedActivity();
        assertEquals(MXCreateScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("明早九点复查", schedule.getStringExtra("CONVERSATION_TEXT_MESSAGE_KEY"));
    }
}
