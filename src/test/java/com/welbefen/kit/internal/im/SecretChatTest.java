/*
 * Checks that a chat stored with its secret flag "true" opens from the chats tab as
 * ConversationSecretActivity. It also checks that the long-press entry "添加到日程" on its only message
 * starts MXCreateScheduleActivity, with that message's text as an extra.
 */
package com.welbefen.kit.internal.im;

import static com.welbefen.kit.internal.im.ChatSteps.loginWithChat;
import static com.welbefen.kit.internal.im.ChatSteps.openFromChatList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.MXCreateScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A secret chat in the main screen's chat list (shown with its last message) opens the secret
 * screen, whose long-press menu adds a text to the schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretChatTest {

    @Test
    public void opensTheSecretScreenWhoseMenuAddsTheTextToTheSchedule() throws Exception {
        ClientTabActivity main = loginWithChat(7002, "true", new String[]{"1002", "text_message", "明早九点复查"});
        // The row label is the chat name, a newline, then the last stored message, which is the
        // form openFromChatList matches.
        Activity chat = openFromChatList(main, "巡查一组\n明早九点复查");
        assertEquals(ConversationSecretActivity.class, chat.getClass());
        ListView list = chat.findViewById(R.id.list);
        ChatSteps.menu(list, 0, "添加到日程");
        // The schedule screen is read from the intents the chat activity's shadow records as
        // started.
        Intent schedule = shadowOf(chat).getNextStartedActivity();
        assertEquals(MXCreateScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("明早九点复查", schedule.getStringExtra("CONVERSATION_TEXT_MESSAGE_KEY"));
    }
}
