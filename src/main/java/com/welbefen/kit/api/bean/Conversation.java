package com.welbefen.kit.api.bean;

/**
 * A conversation as the kit hands it to the app or a web page (as JSON): its id, title and
 * avatar.
 */
public class Conversation {

    private int    id;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
