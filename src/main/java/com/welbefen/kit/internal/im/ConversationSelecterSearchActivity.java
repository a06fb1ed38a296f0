/*
 * Loads the current identity's recent conversations from the database once in onCreate. It drops
 * secret chats and any that ImHelper.isValidConversation rejects, and wraps the rest as
 * CorporateChat items in mAll. Each edit of the search box rebuilds mShown, the list the adapter
 * holds, from mAll by substring match on the conversation name or the interlocutor user names. A
 * tap returns the row's Conversation as "search_result" with RESULT_OK, while the title's left
 * button finishes without a result.
 */
package com.welbefen.kit.internal.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.CorporateChat;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.contact.adapter.GroupContactAdapter;
import com.welbefen.kit.internal.im.assist.ImHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the recent conversations by name (or member names) and returns the picked one as
 * "search_result".
 */
public class ConversationSelecterSearchActivity extends BaseActivity {

    /**
     * Every searchable conversation, filled once in onCreate and not changed after that.
     */
    private final List<CorporateChat> mAll = new ArrayList<CorporateChat>();
    /**
     * The rows on screen. The adapter holds this same list, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<CorporateChat> mShown = new ArrayList<CorporateChat>();
    private GroupContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_conversation_selecter_search);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int userId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        for (Conversation conversation : DBStoreHelper.getInstance(this).queryRecentConversationList(userId)) {
            if (!conversation.isSecretChat() && ImHelper.isValidConversation(this, conversation)) {
                mAll.add(CorporateChat.mergeConversation(this, conversation));
            }
        }
        ListView list = (ListView) findViewById(R.id.list);
        mAdapter = new GroupContactAdapter(this, mShown);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes mShown, the filtered list the adapter shows, not mAll.
                data.putExtra("search_result", mShown.get(position).mConversation);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a key of only spaces count as empty, so such a key clears the
                // list.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * An empty key leaves the list empty rather than showing every conversation. Matching uses
     * case-sensitive String.contains, so "ann" does not find "Ann".
     */
    private void filter(String key) {
        mShown.clear();
        if (!TextUtils.isEmpty(key)) {
            for (CorporateChat chat : mAll) {
                String name = chat.mConversation.getConversation_name();
                String members = chat.mConversation.getInterlocutor_user_name();
                if ((name != null && name.contains(key)) || (members != null && members.contains(key))) {
                    mShown.add(chat);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
