/*
 * Holds one sender of forwarded messages as read from and written to the forward JSON. id and name
 * use their own names as keys, while avatarUrl maps to avatar_url on both accessors.
 */
package com.welbefen.kit.internal.im.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A sender of forwarded messages.
 */
public class MessageForwardUserInfo implements Serializable {

    private int id;
    private String name;
    private String avatarUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "avatar_url")
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @JSONField(name = "avatar_url")
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
