/*
 * Asks MXAPI for a chat with login name 10002 after logging in as 10001. It expects a conversation
 * screen to start, one conversation stored on StubServer with both user ids, and the other
 * person's name among the chat's visible texts.
 */
package com.welbefen.kit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXApiCallback;
import com.welbefen.kit.internal.im.ConversationActivity;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MXAPI.chat (another app asking for a chat with login names): the people are looked up, the
 * conversation is created on the server and the chat opens with the other person's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithLoginNamesTest {

    @Test
    public void createsTheChatOnTheServerAndOpensIt() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        // Loading and success need no action, because the effect is checked through the started
        // screen and the server's records.
        MXAPI.getInstance(main).chat(new String[]{"10002"}, new MXApiCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(MXError error) {
                // A failure is turned into an AssertionError that carries the server's message.
                throw new AssertionError(error.getMessage());
            }
        });
        Activity chat = AppRunner.next();
        assertEquals(ConversationActivity.class, chat.getClass());
        // kitHeld returns what the server stored under that key; exactly one conversation must
        // have been created.
        JSONArray created = StubServer.kitHeld("conversations");
        assertEquals(1, created.size());
        // The current user's id 1001 comes first, then 1002 looked up from login name 10002,
        // joined by a comma.
        assertEquals("1001,1002", created.getJSONObject(0).getString("interlocutor_user_ids"));
        // The name only has to appear inside some visible text, for example a title.
        assertTrue(AppRunner.visibleTexts(chat.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("李娜")));
    }
}
