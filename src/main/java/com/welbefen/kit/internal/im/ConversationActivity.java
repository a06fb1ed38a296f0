package com.welbefen.kit.internal.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import java.lang.ref.WeakReference;

/**
 * A chat: the conversation ("conversation_object") named in the title and its stored messages,
 * oldest first.
 */
public class ConversationActivity extends BaseActivity {

    private static WeakReference<ConversationActivity> sShown;

    protected Conversation mConversation;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_im_message_list);
        mConversation = (Conversation) getIntent().getSerializableExtra("conversation_object");
        TextView title = (TextView) findViewById(R.id.title_name);
        if (mConversation != null) {
            String name = mConversation.getConversation_name();
            title.setText(TextUtils.isEmpty(name) ? mConversation.getInterlocutor_user_name() : name);
        }
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        mList.setAdapter(ItemByItemPreviewUi.messageRows(this,
                DBStoreHelper.getInstance(this).queryMessageList(mConversation.getConversation_id(), userId)));
        if (scrollToLast && mList.getCount() > 0) {
            mList.setSelection(mList.getCount() - 1);
        }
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
