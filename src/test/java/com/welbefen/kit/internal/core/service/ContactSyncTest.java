/*
 * Checks that a synced contact's name appears in a group chat. After login the test waits until
 * the person cache holds user 1004. It then writes a group conversation and one received text from
 * that user straight into the local database under the current identity. Finally it opens the chat
 * through the chat manager and waits until the chat's views show the cached name. The conversation
 * and the message share id 7001 and the identity, which ties the message to the chat that is
 * opened.
 */
package com.welbefen.kit.internal.core.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After login the kit syncs the network's people from the server into the person cache, so a
 * group chat shows who sent each message by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @Test
    public void theChatNamesTheSenderAfterLogin() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        // The cache fills asynchronously after login, so it is polled before any data that relies
        // on it is built.
        assertTrue(AppRunner.await(() -> MXPersonCacheHolder.getInstance().getCachePersonByID(main, 1004) != null));

        int identity = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        DBStoreHelper db = DBStoreHelper.getInstance(main);
        Conversation group = new Conversation();
        group.setConversation_id(7001);
        group.setCurrent_user_id(identity);
        group.setConversation_name("巡查一组");
        group.setMulti_user("true");
        // The member list holds the current identity and sender 1004, the person awaited above.
        group.setInterlocutor_user_ids(identity + ",1002,1004");
        db.updateConversation(group, true);
        ConversationMessage received = new ConversationMessage();
        received.setMessage_id(9001);
        received.setConversation_id(7001);
        received.setCurrent_user_id(identity);
        received.setSender_id(1004);
        received.setMessage_type("text_message");
        received.setBody_text("东街井盖已修复");
        received.setCreated_at(String.valueOf(System.currentTimeMillis()));
        db.insertLocalMessage(received);

        // Only conversation id 7001 is passed, so the chat must load both the conversation and its
        // message from the rows written above.
        MXUIEngine.getInstance().getChatManager().autoEnterChat(main, 7001);
        Activity chat = AppRunner.next();
        assertTrue(AppRunner.await(() -> AppRunner.visibleTexts(chat.getWindow().getDecorView()).contains("赵敏")));
    }
}
