package com.welbefen.kit.internal.im;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A chat: the conversation ("conversation_object") named in the title and its stored messages,
 * oldest first.
 */
public class ConversationActivity extends BaseActivity {

    private static WeakReference<ConversationActivity> sShown;

    protected Conversation mConversation;
    private ListView mList;
    protected TextView conversationTitle;
    /** The member count of a group chat, after the title. */
    protected TextView conversationTitleCount;
    /** The secret-chat title, shown instead of the name. */
    protected View conversationSecret;
    protected View personDetailButton;
    protected View personMultiDetailButton;
    /** Runs work on the main thread after the current step. */
    protected Handler messageHandler = new Handler(Looper.getMainLooper());
    protected boolean isMultiChoice;
    /** The long-press menu of a message while it shows. */
    protected Dialog messageOperateDialog;
    protected String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_im_message_list);
        handleIntentData();
        initTitleBar();
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
        mList = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShown = new WeakReference<ConversationActivity>(this);
        loadMessages(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sShown != null && sShown.get() == this) {
            sShown = null;
        }
    }

    private void loadMessages(boolean scrollToLast) {
        if (mConversation == null) {
            return;
        }
        int userId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        List<ConversationMessage> messages =
                DBStoreHelper.getInstance(this).queryMessageList(mConversation.getConversation_id(), userId);
        filterMessages(messages, false);
        mList.setAdapter(ItemByItemPreviewUi.messageRows(this, messages));
        if (scrollToLast && mList.getCount() > 0) {
            mList.setSelection(mList.getCount() - 1);
        }
    }

    /**
     * Reads the chat to show ("conversation_object") and the user's login name.
     */
    protected void handleIntentData() {
        mConversation = (Conversation) getIntent().getSerializableExtra("conversation_object");
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        loginName = user == null ? null : user.getLogin_name();
    }

    /**
     * The title: the chat's name (its members' names when it has none) and, for a group, the
     * member count; the detail button of a single or a group chat.
     */
    protected void initTitleBar() {
        conversationTitle = (TextView) findViewById(R.id.title_name);
        conversationTitleCount = (TextView) findViewById(R.id.title_count);
        conversationSecret = findViewById(R.id.conversation_secret);
        personDetailButton = findViewById(R.id.person_detail_button);
        personMultiDetailButton = findViewById(R.id.person_multi_detail_button);
        if (mConversation == null) {
            return;
        }
        String name = mConversation.getConversation_name();
        conversationTitle.setText(TextUtils.isEmpty(name) ? mConversation.getInterlocutor_user_name() : name);
        boolean multi = mConversation.isMultiUser();
        conversationTitleCount.setText(multi ? "(" + mConversation.getUser_ids().length + ")" : "");
        personDetailButton.setVisibility(multi ? View.GONE : View.VISIBLE);
        personMultiDetailButton.setVisibility(multi ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the chat.
     */
    protected void finishSelf() {
        finish();
    }

    /**
     * Lets a kind of chat drop messages before they are shown; isAddHead is set for older
     * messages added above the shown ones. Plain chats show all.
     */
    protected void filterMessages(List<ConversationMessage> messages, boolean isAddHead) {
    }

    /**
     * The entries of a message's long-press menu; plain chats offer the given ones.
     */
    protected CharSequence[] createDialogItems(ConversationMessage message, String[] args) {
        return args;
    }

    /**
     * Turns multi-select (for forwarding) on or off; position is the message selected first,
     * -1 for none.
     */
    protected void setMutiChoiceView(boolean multiChoice, int position) {
        isMultiChoice = multiChoice;
    }

    /**
     * Reloads the messages of the chat on screen, if one is; scrollToLast then shows the newest.
     */
    public static void reloadMessages(Context context, boolean scrollToLast) {
        ConversationActivity shown = sShown == null ? null : sShown.get();
        if (shown != null) {
            shown.loadMessages(scrollToLast);
        }
    }
}
