package com.welbefen.kit.internal.common.bean.im;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;

import java.io.Serializable;

/**
 * One chat (single or group). id is the local row id (-999 while not stored), conversation_id
 * the server's. A draft is a conversation not yet created on the server.
 */
public class Conversation implements Serializable, Cloneable {

    private int id = -999;
    private int conversation_id;
    private int current_user_id;
    private int state;
    private String conversation_name;
    private String interlocutor_user_ids;
    private String interlocutor_user_name;
    private String avatar_url;
    private String message_order;
    private String multi_user;
    private String draft;
    private String is_secret_chat;
    private int creator_id;
    private int unread_messages_count;
    private String top_at;
    private String update_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getCurrent_user_id() {
        return current_user_id;
    }

    public void setCurrent_user_id(int current_user_id) {
        this.current_user_id = current_user_id;
    }

    /** 2 while a draft has no message, 3 once the first local message is added. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getConversation_name() {
        return conversation_name;
    }

    public void setConversation_name(String conversation_name) {
        this.conversation_name = conversation_name;
    }

    /** Member ids, comma separated. */
    public String getInterlocutor_user_ids() {
        return interlocutor_user_ids;
    }

    public void setInterlocutor_user_ids(String interlocutor_user_ids) {
        this.interlocutor_user_ids = interlocutor_user_ids;
    }

    /** Member names, comma separated. */
    public String getInterlocutor_user_name() {
        return interlocutor_user_name;
    }

    public void setInterlocutor_user_name(String interlocutor_user_name) {
        this.interlocutor_user_name = interlocutor_user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /** "DESC" when the newest message is shown on top, else "ASC". */
    public String getMessage_order() {
        return message_order;
    }

    public void setMessage_order(String message_order) {
        this.message_order = message_order;
    }

    /** "true" for a group chat. */
    public String getMulti_user() {
        return multi_user;
    }

    public void setMulti_user(String multi_user) {
        this.multi_user = multi_user;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getIs_secret_chat() {
        return is_secret_chat;
    }

    public void setIs_secret_chat(String is_secret_chat) {
        this.is_secret_chat = is_secret_chat;
    }

    public boolean isMultiUser() {
        return "true".equals(multi_user);
    }

    public boolean isDraft() {
        return "true".equals(draft);
    }

    public boolean isSecretChat() {
        return "true".equals(is_secret_chat);
    }

    /**
     * The member ids, empty when there are none.
     */
    public String[] getUser_ids() {
        return TextUtils.isEmpty(interlocutor_user_ids) ? new String[0] : interlocutor_user_ids.split(",");
    }

    /**
     * Builds the member names from the person cache (unknown ids are skipped), stores them in
     * interlocutor_user_name and returns them.
     */
    public String convertInterlocutor_user_name(Context context) {
        StringBuilder names = new StringBuilder();
        for (String userId : getUser_ids()) {
            CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, userId.trim());
            if (person == null || person.getName() == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(person.getName());
        }
        interlocutor_user_name = names.toString();
        return interlocutor_user_name;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public int getUnread_messages_count() {
        return unread_messages_count;
    }

    public void setUnread_messages_count(int unread_messages_count) {
        this.unread_messages_count = unread_messages_count;
    }

    /** When the conversation was pinned to the top, empty when it is not. */
    public String getTop_at() {
        return top_at;
    }

    public void setTop_at(String top_at) {
        this.top_at = top_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    private int last_msg_id;
    private int last_msg_row_id;
    private String last_msg_text;
    private String last_msg_type;
    private int last_msg_state;
    /** "custom_conversation" for an entry the host app adds to the chat list. */
    private String type;
    /** Where a custom conversation leads, e.g. "mxmail://<app id>". */
    private String custom_key;
    private String notify;
    /** The name shown for a search hit, the match highlighted (HTML). */
    private String searchHitName;
    /** Opened from a message search: the chat then goes to the found message. */
    private boolean searchResult;

    public void setLast_msg_id(int last_msg_id) {
        this.last_msg_id = last_msg_id;
    }

    public void setLast_msg_row_id(int last_msg_row_id) {
        this.last_msg_row_id = last_msg_row_id;
    }

    public String getLast_msg_text() {
        return last_msg_text;
    }

    public void setLast_msg_text(String last_msg_text) {
        this.last_msg_text = last_msg_text;
    }

    public String getLast_msg_type() {
        return last_msg_type;
    }

    public void setLast_msg_type(String last_msg_type) {
        this.last_msg_type = last_msg_type;
    }

    public void setLast_msg_state(int last_msg_state) {
        this.last_msg_state = last_msg_state;
    }

    public String getType() {
        return type;
    }

    public String getCustom_key() {
        return custom_key;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getSearchHitName() {
        return searchHitName;
    }

    public void setSearchHitName(String searchHitName) {
        this.searchHitName = searchHitName;
    }

    public void setSearchResult(boolean searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * A shallow copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * True for a conversation with an official account (OCU). Conversations of this kit are with
     * people only.
     */
    public boolean isOCUConversation() {
        return false;
    }
}
