/*
 * Holds one emoji pack's fields for passing between the kit and the app; each setter stores its
 * argument as given, with no checks.
 */
package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** An emoji pack: its uuid, name, cover image (surface) and number of emojis. */
public class EmojiGroup implements Serializable {

    private String uuid;
    private String name;
    private String surface;
    /**
     * Not tied to any list of emojis: nothing here checks it against the size of
     * WrappedEmoji.mEmojiList, so the two can differ.
     */
    private int    count;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
