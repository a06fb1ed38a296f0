package com.welbefen.kit.internal.im.assist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

/**
 * Emoji helpers of the chat.
 */
public class EmojiHelper {

    private static EmojiHelper instance;

    private EmojiHelper() {
    }

    public static synchronized EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    /**
     * The text as a Spannable to show in a TextView of the given text size (null gives empty
     * text). Smileys are plain Unicode characters, so they need no image spans.
     */
    public static Spannable toSpannable(Context context, String text, float textSize) {
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * True when the emoji of this emoji message belongs to a group sold for points (its body's
     * "integral" is above 0), so it cannot be passed on.
     */
    public boolean isEmojiGroupNeedPayfor(Context context, ConversationMessage message) {
        try {
            JSONObject body = JSON.parseObject(message.getBody_text());
            return body != null && body.getIntValue("integral") > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
