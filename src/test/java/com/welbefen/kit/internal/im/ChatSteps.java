package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user with a stored group chat, opened from the main screen's chat list. */
public final class ChatSteps {

    private ChatSteps() {
    }

    static int identity;

    /** Logs in and stores a chat with the given messages: {sender, type, body or file name}. */
    static ClientTabActivity loginWithChat(int cid, String secret, String[]... messages) throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        identity = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        Conversation chat = new Conversation();
        chat.setConversation_id(cid);
        chat.setCurrent_user_id(identity);
        chat.setConversation_name("巡查一组");
        chat.setMulti_user("true");
        chat.setIs_secret_chat(secret);
        chat.setInterlocutor_user_ids(identity + ",1002");
        DBStoreHelper db = DBStoreHelper.getInstance(main);
        db.updateConversation(chat, true);
        for (int i = 0; i < messages.length; i++) {
            ConversationMessage m = new ConversationMessage();
            m.setMessage_id(cid * 10 + i);
            m.setConversation_id(cid);
            m.setCurrent_user_id(identity);
            m.setSender_id(messages[i][0].equals("me") ? identity : 1002);
            m.setMessage_type(messages[i][1]);
            m.setBody_text(messages[i][2]);
            m.setName(messages[i][2]);
            m.setDownload_url("https://server.example:8185/files/" + i);
            m.setOpen_preview_url(m.getDownload_url());
            m.setCreated_at(String.valueOf(System.currentTimeMillis()));
            m.setId(db.insertLocalMessage(m));
            db.updateConversationLastMessage(m, cid, identity);
        }
        return main;
    }

    /** Another app's share, started in the activity the manifest offers for it; returns the screen it opens. */
    @SuppressWarnings("unchecked")
    static Activity shareFromApp(Intent share) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name;
        Robolectric.buildActivity((Class<Activity>) Class.forName(name), share).setup();
        return AppRunner.next();
    }

    /** Taps the main screen's chats tab, then the chat shown as given; returns the screen it opens. */
    static Activity openFromChatList(ClientTabActivity main, String shown) throws Exception {
        main.findViewById(R.id.btn_client_tab_chats).performClick();
        AppRunner.idle(100);
        ListView chats = main.findViewById(R.id.lv_client_tab_chats);
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (shown.equals(chats.getAdapter().getItem(i))) {
                chats.performItemClick(chats.getAdapter().getView(i, null, chats), i, i);
                return AppRunner.next();
            }
        }
        throw new AssertionError("no chat " + shown);
    }

    static Object row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).getTag();
    }

    /** Long-presses the row's message_text and picks the entry of the menu shown. */
    static void menu(ListView list, int position, String entry) throws Exception {
        menu(list, position, R.id.message_text, entry);
    }

    /** Long-presses the row's view of the given id and picks the entry of the menu shown. */
    static void menu(ListView list, int position, int area, String entry) throws Exception {
        list.getAdapter().getView(position, null, list).findViewById(area).performLongClick();
        AppRunner.idle(100);
        pick(entry);
    }

    /** Picks the entry of the list dialog shown last. */
    static void pick(String entry) throws Exception {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                AppRunner.idle(100);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    /**
     * Waits for the chat to show the given count of rows, the last failed; then starts the server
     * again and taps that row's state icon, and waits for the row to show sent.
     */
    static void resendWhenServerIsBack(ListView rows, int count) throws Exception {
        assertTrue(AppRunner.await(() -> rows.getAdapter().getCount() == count
                && ((ConversationMessage) rows.getAdapter().getItem(count - 1)).getMessageSendState() == 2));
        StubServer.start();
        rows.getAdapter().getView(count - 1, null, rows).findViewById(R.id.message_state).performClick();
        assertTrue(AppRunner.await(
                () -> ((ConversationMessage) rows.getAdapter().getItem(count - 1)).getMessageSendState() == 0));
    }
}
