/*
 * Holds one person's entry in a message's read-receipt list as plain bean fields, with no logic
 * beyond accessors and a debugging string.
 */
package com.welbefen.kit.internal.common.bean.im;

import java.io.Serializable;

/**
 * One row of the read-receipt lists: a person and when the message reached them ("SENT") or was
 * read by them ("READ").
 */
public class ConversationMessageReadDetailInfo implements Serializable {

    private int personId;
    private String userName;
    private String avatarUrl;
    private String keyword;
    private String time;

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The text lists the id, name, keyword and time, but not avatarUrl.
        return "ConversationMessageReadDetailInfo{personId=" + personId + ", userName=" + userName
                + ", keyword=" + keyword + ", time=" + time + "}";
    }
}
