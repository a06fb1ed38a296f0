/*
 * Runs a search over the current identity's conversations, using the label, mode and condition
 * passed in the launching Intent, on a worker thread each time the screen resumes. The worker
 * fills a shared id-to-conversation map from the org conversation list. It queries stored messages
 * that match the condition and turns each hit into a conversation row. In mode 1 it also asks
 * ChatService for name matches and puts those first. Results are swapped into the adapter's
 * backing list on the main thread, and tapping a row either routes a custom conversation by its
 * key or opens ConversationActivity.
 */
package com.welbefen.kit.internal.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.StringUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.adapter.ConversationSearchListAdapter;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.mail.AppLoadingActivity;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.chat.ChatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows conversation search results in one of two modes: type 1 matches conversation and member
 * names and then message text, and type 2 matches message text only. The list is reloaded on every
 * resume.
 */
public class ConversationSearchListActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: the label becomes the title, the type picks the search
     * mode and the condition is the search text.
     */
    public static final String CONVERSATION_SEARCH_LABEL_KEY = "conversation_search_label";
    public static final String CONVERSATION_SEARCH_TYPE_KEY = "conversation_search_type";
    public static final String CONVERSATION_SEARCH_CONDITION_KEY = "conversation_search_condition";
    /**
     * Values for the type extra; a missing extra falls back to 1.
     */
    public static final int CONVERSATION_SEARCH_TYPE_CONVERSATION_USER = 1;
    public static final int CONVERSATION_SEARCH_TYPE_CONVERSATION_MESSAGE = 2;
    ConversationSearchListAdapter adapter;
    ProgressBar loadingView;
    private ImageButton leftBtn = null;
    private TextView title = null;
    /**
     * The adapter is built on this instance, so results are only ever swapped in place with
     * clear/addAll on the main thread, never by assigning a new list.
     */
    List<Conversation> conversationList = new ArrayList<Conversation>();
    private ListView list;
    private UserAccount currentUserInfo;
    private int currentSearchType = CONVERSATION_SEARCH_TYPE_CONVERSATION_USER;
    String currentSearchCondition = null;
    /**
     * Keyed by String.valueOf(conversation_id) so message hits can find their conversation; it is
     * filled on each load but never cleared, so entries from earlier loads stay.
     */
    private Map<String, Conversation> conversationMap = new HashMap<String, Conversation>();// Conversations

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; loadConversationList takes the identity id from it on every reload.
        currentUserInfo = MXCacheManager.getInstance().getCurrentUser();
        setContentView(R.layout.mx_conversation_search_list);

        title = (TextView) this.findViewById(R.id.title_name);
        title.setText(getIntent().getStringExtra(CONVERSATION_SEARCH_LABEL_KEY));

        currentSearchType = getIntent().getIntExtra(CONVERSATION_SEARCH_TYPE_KEY, CONVERSATION_SEARCH_TYPE_CONVERSATION_USER);
        currentSearchCondition = getIntent().getStringExtra(CONVERSATION_SEARCH_CONDITION_KEY);

        leftBtn = (ImageButton) this.findViewById(R.id.title_left_button);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (ListView) findViewById(R.id.list);

        loadingView = (ProgressBar) findViewById(R.id.mx_loading_view);
        adapter = new ConversationSearchListAdapter(this, conversationList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the size lies past the data rows, so there is no
                // conversation to open.
                if (position == conversationList.size()) {
                    return;
                }
                Conversation con = conversationList.get(position);
                if ("custom_conversation".equals(con.getType())) {
                    String customKey = con.getCustom_key();
                    if (customKey == null || "".equals(customKey)) {
                        return;
                    }
                    if (customKey.startsWith("mxmail://")) {
                        Uri routerUri = Uri.parse(customKey);
                        AppLoadingActivity.loadApp(ConversationSearchListActivity.this, null, routerUri.getAuthority());
                    } else {
                        ChatManager.CustomConversationClickListener listener = MXUIEngine.getInstance().getChatManager().getCustomConversationClickListener();
                        if (listener != null) {
                            listener.onClick(ConversationSearchListActivity.this, con.getCustom_key());
                        }
                    }
                    return;
                }
                Intent i = new Intent(ConversationSearchListActivity.this, ConversationActivity.class);
                WBSysUtils.handleUnreadMessage(ConversationSearchListActivity.this, con, i);
                // Only message-mode rows are flagged as search results, and the flag is set before
                // the conversation is put into the Intent so the opened chat receives it.
                if (currentSearchType == CONVERSATION_SEARCH_TYPE_CONVERSATION_MESSAGE) {
                    con.setSearchResult(true);
                }
                i.putExtra("conversation_object", con);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the results after returning from an opened chat.
        loadConversationList();
    }

    private void loadConversationList() {
        // Hidden again only inside the main-thread blocks that publish results.
        loadingView.setVisibility(View.VISIBLE);
        ThreadHelper.runOnWorker(() ->
        {
            // The map built here is what fixSearchHitForMessage uses to turn message hits into
            // conversation rows.
            List<Conversation> list = MXUIEngine.getInstance().getChatManager().getOrgConversationList(ConversationSearchListActivity.this);
            if (list != null) {
                for (Conversation c : list) {
                    conversationMap.put(String.valueOf(c.getConversation_id()), c);
                }
            }
            List<ConversationMessage> messageList = DBStoreHelper.getInstance(ConversationSearchListActivity.this).queryMessageListByCondition(currentUserInfo.getCurrentIdentity().getId(), currentSearchCondition, 99999);
            // Message hits are computed in both modes: mode 2 shows only them, while mode 1
            // appends them after the name hits.
            List<Conversation> messageHits = fixSearchHitForMessage(currentSearchCondition, messageList, conversationMap);
            if (currentSearchType == CONVERSATION_SEARCH_TYPE_CONVERSATION_MESSAGE) {
                List<Conversation> searchList = messageHits;
                ThreadHelper.runOnMain(() ->
                {
                    loadingView.setVisibility(View.GONE);
                    // A null or empty result still clears the list and notifies, so stale rows
                    // from a previous search disappear.
                    if (searchList != null && !searchList.isEmpty()) {
                        conversationList.clear();
                        conversationList.addAll(searchList);
                        adapter.notifyDataSetChanged();
                    } else {
                        conversationList.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                ChatService cs = new ChatService();
                // The callback mutates the returned list, appends the message hits, and only then
                // posts the UI update to the main thread.
                cs.searchConversation(ConversationSearchListActivity.this, currentUserInfo.getCurrentIdentity().getId(), currentSearchCondition, 99999, new WBViewCallBack(ConversationSearchListActivity.this) {
                    @Override
                    public void success(Object result) {
                        super.success(result);
                        List<Conversation> searchList = (List<Conversation>) result;
                        // Sets each result's highlighted hit name and member-label line, and
                        // resets notify and update_at.
                        fixSearchHitForConversation(currentSearchCondition, searchList);
                        // The chat records' hits follow the name hits.
                        searchList.addAll(messageHits);
                        ThreadHelper.runOnMain(() ->
                        {
                            loadingView.setVisibility(View.GONE);
                            if (searchList != null && !searchList.isEmpty()) {
                                conversationList.clear();
                                conversationList.addAll(searchList);
                                adapter.notifyDataSetChanged();
                            } else {
                                conversationList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back finishes the screen, but every key, back included, returns false, reporting the
        // event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Highlights the search condition in the names of the found conversations.
     */
    final void fixSearchHitForConversation(final String conditions, final List<Conversation> list) {
        // Null or empty lists, null entries and a null condition are skipped without change.
        if (list != null && !list.isEmpty()) {
            for (Conversation conversation : list) {
                if (conversation != null && conditions != null) {
                    boolean isFound = false;
                    String text = conversation.getConversation_name();
                    if (text != null && !"".equals(text)) {
                        String key = conditions;
                        // The match is found case-insensitively, so a differently cased name still
                        // gets trimmed at the right place.
                        int start = indexOf(text, key);
                        // Text running more than two characters past the match is cut there and
                        // "..." is added: for "Project Alpha Team" and key "alpha", start is 8 and
                        // 8+5+2=15 < 18, giving "Project Alpha T...".
                        if (start != -1 && (start + key.length() + 2) < text.length()) {
                            text = text.substring(0, start + key.length() + 2) + "...";
                        }
                        // The hit name becomes the highlighted text when the helper returns
                        // something, otherwise the plain, possibly trimmed, name.
                        String messageTemp = StringUtils.buildConditionHighlight(this, new StringBuilder(text), key, 0);
                        if (!TextUtils.isEmpty(messageTemp)) {
                            text = messageTemp;
                        }
                        if (TextUtils.isEmpty(messageTemp)) {
                            conversation.setSearchHitName(text);
                        } else {
                            conversation.setSearchHitName(messageTemp);
                        }
                    } else {
                        // Without a conversation name, the interlocutor user name is trimmed the
                        // same way; here the highlight result is stored even if empty, and an
                        // empty user name leaves the hit name unchanged.
                        text = conversation.getInterlocutor_user_name();
                        if (!TextUtils.isEmpty(text)) {
                            String key = conditions;
                            int start = indexOf(text, key);
                            if (start != -1 && (start + key.length() + 2) < text.length()) {
                                text = text.substring(0, start + key.length() + 2) + "...";
                            }
                            conversation.setSearchHitName(StringUtils.buildConditionHighlight(this, new StringBuilder(text), key, 0));
                        }
                    }
                    // Group conversations get a member count from their comma-separated id list,
                    // for example ids "4,7,9" append "(3)".
                    if (conversation.isMultiUser()) {
                        String ids = conversation.getInterlocutor_user_ids();
                        String[] idList = ids.split(",");
                        if (idList != null && idList.length > 0) {
                            conversation.setSearchHitName(conversation.getSearchHitName() + "(" + idList.length + ")");
                        }
                    }
                    // Builds a line from every comma-separated member name containing the
                    // condition, matched case-sensitively here: the first gets the
                    // mx_label_contain prefix and later ones are joined with commas.
                    StringBuilder sb = new StringBuilder();
                    String labelName = conversation.getInterlocutor_user_name();
                    if (labelName != null && !"".equals(labelName)) {
                        String[] labels = labelName.split(",");
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i].indexOf(conditions) != -1) {
                                if (!isFound) {
                                    sb.append(getString(R.string.mx_label_contain));
                                    sb.append(StringUtils.buildConditionHighlight(this, new StringBuilder(labels[i]), conditions, 0));
                                    isFound = true;
                                } else {
                                    sb.append(",");
                                    sb.append(StringUtils.buildConditionHighlight(this, new StringBuilder(labels[i]), conditions, 0));
                                }
                            }
                        }
                    }
                    // The member line takes the place of the last message text; with no member
                    // match that text is cleared to null.
                    if (isFound) {
                        conversation.setLast_msg_text(sb.toString());
                    } else {
                        conversation.setLast_msg_text(null);
                    }
                    // Set on every name result, whatever matched.
                    conversation.setNotify("true");
                    conversation.setUpdate_at(null);
                }
            }
        }
    }

    /**
     * Builds a conversation copy for every found message, with the message as its last message.
     */
    private List<Conversation> fixSearchHitForMessage(String conditions, List<ConversationMessage> messageList, Map<String, Conversation> conversationMap2) {
        // Returns an empty list, never null, when nothing qualifies.
        List<Conversation> conversationList2 = new ArrayList<Conversation>();
        if (messageList != null && !messageList.isEmpty()) {
            for (ConversationMessage message : messageList) {
                if (message != null && conditions != null) {
                    // A message whose HTML body contains a smiley is skipped entirely.
                    if (EmojiHelper.isContainSmiley(Html.fromHtml(message.getBody_text()))) {
                        continue;
                    }
                    String body = StringUtils.html2Text(message.getBody_text());
                    // The body is turned into plain text and highlighted, and the message's own
                    // body_text is overwritten so the row below shows the highlight; this happens
                    // before the map check, so dropped messages are changed too.
                    if (body != null && !"".equals(body)) {
                        String messageTemp = StringUtils.buildConditionHighlight(this, new StringBuilder(body), conditions, 0);
                        if (!TextUtils.isEmpty(messageTemp)) {
                            body = messageTemp;
                            message.setBody_text(body);
                        }
                    }
                    // Messages from conversations missing from the org map are dropped.
                    if (conversationMap2.get(String.valueOf(message.getConversation_id())) == null) {
                        continue;
                    }
                    // Each matching message adds its own row, so two hits in one conversation give
                    // two rows, each with its own message fields set below.
                    Conversation cloneCon = (Conversation) conversationMap2.get(String.valueOf(message.getConversation_id())).clone();
                    if (cloneCon == null) {
                        continue;
                    }
                    // The last-message fields are replaced with the hit's id, row id, highlighted
                    // text, type, creation time and send state, so the row shows the matched
                    // message.
                    cloneCon.setLast_msg_id(message.getMessage_id());
                    cloneCon.setLast_msg_row_id(message.getId());
                    cloneCon.setLast_msg_text(message.getBody_text());
                    cloneCon.setLast_msg_type(message.getMessage_type());
                    cloneCon.setUpdate_at(message.getCreated_at());
                    cloneCon.setLast_msg_state(message.getMessageSendState());
                    conversationList2.add(cloneCon);
                }
            }
        }
        return conversationList2;
    }

    /**
     * Finds the index of the search key in the source, ignoring upper/lower case.
     */
    protected static int indexOf(String sourceStr, String keyStr) {
        // Both strings are lowercased with the default locale, so the returned index is into the
        // lowercased source.
        sourceStr = sourceStr.toLowerCase();
        keyStr = keyStr.toLowerCase();
        return sourceStr.indexOf(keyStr, 0);
    }

}
