package com.welbefen.kit.api.bean;

import java.io.Serializable;
import java.util.List;

/** An emoji with its pack, the pack's store entry and the pack's emojis; any part may be missing. */
public class WrappedEmoji implements Serializable {

    public Emoji           mEmoji;
    public EmojiGroup      mGroup;
    public EmojiProduction mProduction;
    public List<Emoji>     mEmojiList;
}
