package com.welbefen.kit.internal.im.assist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.emoji.EmojiRepo;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBEmojiService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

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
     * Whether the text holds a smiley (an emoji character or a picture span).
     */
    public static boolean isContainSmiley(Spanned text) {
        if (text == null) {
            return false;
        }
        if (text.getSpans(0, text.length(), ImageSpan.class).length > 0) {
            return true;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * The text as a Spannable to show in a TextView of the given text size (null gives empty
     * text). Smileys are plain Unicode characters, so they need no image spans.
     */
    public static Spannable toSpannable(Context context, String text, float textSize) {
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * The text with its smileys as readable text. Smileys are plain Unicode characters, so the
     * text is already readable and comes back as it is (null stays null).
     */
    public static String replaceSmileyCodeWithText(String text) {
        return text;
    }

    /**
     * Text cut to a length may end in the first half of a two-char emoji; with cut true such a
     * dangling half is dropped, so no broken character is shown. Null stays null.
     */
    public static String filterLastEmoji(String text, boolean cut) {
        if (!cut || text == null || text.isEmpty()) {
            return text;
        }
        if (Character.isHighSurrogate(text.charAt(text.length() - 1))) {
            return text.substring(0, text.length() - 1);
        }
        return text;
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

    /**
     * True when the emoji's group is sold for points (its store entry has an integral above 0).
     */
    public boolean isEmojiGroupNeedPayfor(Context context, WrappedEmoji wrappedEmoji) {
        return wrappedEmoji != null && wrappedEmoji.mProduction != null && wrappedEmoji.mProduction.getIntegral() > 0;
    }

    /** The current user's account id, -1 without a user. Emojis are stored per account. */
    public static int getAccountUserId() {
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        return user == null ? -1 : user.getAccount_id();
    }

    /** True when the group is stored (added) for the current account. */
    public static boolean hasGroup(Context context, String groupUuid) {
        return DBStoreHelper.getInstance(context).queryEmojiGroupByUuid(groupUuid, getAccountUserId()) != null;
    }

    /**
     * Whether the group has a store description to show: every group but the account's own
     * sticker group.
     */
    public static boolean showGroupDesc(EmojiGroup group) {
        if (group == null || group.getUuid() == null) {
            return false;
        }
        return !group.getUuid().equals(getInstance().getCustomEmojiGroupUuid(MXKit.getInstance().getApplicationContext()));
    }

    /** Whether the emoji store (the points store app) is offered: conf bool mx_emoji_store_enable. */
    public static boolean hasEmojiStore() {
        return ResourceUtil.getConfBoolean(MXKit.getInstance().getApplicationContext(), "mx_emoji_store_enable");
    }

    /**
     * The emoji's name for display: its image's file name without the extension, in brackets
     * when bracket is true ("[name]"); null when it has no image path.
     */
    public static String extractEmojiDesc(Emoji emoji, boolean bracket) {
        if (emoji == null || emoji.getPath() == null) {
            return null;
        }
        String name = FileUtils.getFileNameWithoutType(emoji.getPath());
        return bracket ? "[" + name + "]" : name;
    }

    /** The most stickers an account may keep: conf integer mx_custom_emoji_max_count. */
    public static int getMxCustomEmojiMaxCount(Context context) {
        return ResourceUtil.getConfInt(context, "mx_custom_emoji_max_count", 0);
    }

    /** The account's own sticker group, or null before the server named one. */
    public static EmojiGroup getCustomGroup(Context context) {
        return DBStoreHelper.getInstance(context).queryCustomEmojiGroup(getAccountUserId());
    }

    /**
     * True when an emoji with this SHA-1 is already among the account's stickers.
     */
    public static boolean hasEmoji(Context context, String sha1) {
        if (sha1 == null) {
            return false;
        }
        for (Emoji e : getInstance().getCustomEmojiList(context)) {
            if (sha1.equals(e.getSha1())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the emoji with this uuid to the account's stickers on the server, then stores it in the
     * sticker group and tells the emoji panel.
     */
    public static void addSticker(final Context context, String emojiUuid) {
        new WBEmojiService().uploadEmoji(emojiUuid, false, new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                super.success(obj);
                if (!(obj instanceof WrappedEmoji)) {
                    return;
                }
                WrappedEmoji wrapper = (WrappedEmoji) obj;
                if (wrapper.mEmoji == null || wrapper.mGroup == null) {
                    return;
                }
                int accountId = getAccountUserId();
                wrapper.mEmoji.setPackUuid(wrapper.mGroup.getUuid());
                DBStoreHelper.getInstance(context).updateEmojiGroup(wrapper.mGroup, accountId);
                DBStoreHelper.getInstance(context).insertEmoji(wrapper.mEmoji, accountId);
                EmojiRepo.notifyDataChanged(wrapper.mGroup, true);
                WBSysUtils.toast(context, R.string.mx_emoji_added, android.widget.Toast.LENGTH_SHORT);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
            }
        });
    }

    /** The account's stickers in their order (empty without a sticker group). */
    public List<Emoji> getCustomEmojiList(Context context) {
        String uuid = getCustomEmojiGroupUuid(context);
        if (uuid == null) {
            return new ArrayList<Emoji>();
        }
        return DBStoreHelper.getInstance(context).queryEmojiList(uuid, getAccountUserId());
    }

    public String getCustomEmojiGroupUuid(Context context) {
        EmojiGroup group = getCustomGroup(context);
        return group == null ? null : group.getUuid();
    }

    /**
     * Makes the stored stickers exactly the given list, in its order.
     */
    public void cleanUpAndUpdateCustomEmoji(Context context, List<Emoji> emojis) {
        storeCustomEmojis(context, getAccountUserId(), emojis);
    }

    /**
     * Moves the chosen stickers to the front, right after the add tile in slot 0 of data, keeping
     * their order, and stores the new order.
     */
    public void moveToFirst(Context context, int accountId, List<Emoji> moved, List<Emoji> data) {
        List<Emoji> stickers = new ArrayList<Emoji>(data.subList(1, data.size()));
        List<Emoji> front = new ArrayList<Emoji>();
        for (Emoji e : stickers) {
            if (containsUuid(moved, e.getUuid())) {
                front.add(e);
            }
        }
        for (Emoji e : stickers) {
            if (!containsUuid(moved, e.getUuid())) {
                front.add(e);
            }
        }
        Emoji addTile = data.get(0);
        data.clear();
        data.add(addTile);
        data.addAll(front);
        storeCustomEmojis(context, accountId, front);
    }

    /**
     * Removes the chosen stickers from data (slot 0, the add tile, stays) and from storage.
     */
    public void deleteEmojis(Context context, int accountId, List<Emoji> deleted, List<Emoji> data) {
        List<Emoji> kept = new ArrayList<Emoji>();
        for (Emoji e : data.subList(1, data.size())) {
            if (!containsUuid(deleted, e.getUuid())) {
                kept.add(e);
            }
        }
        Emoji addTile = data.get(0);
        data.clear();
        data.add(addTile);
        data.addAll(kept);
        storeCustomEmojis(context, accountId, kept);
    }

    private void storeCustomEmojis(Context context, int accountId, List<Emoji> emojis) {
        EmojiGroup group = DBStoreHelper.getInstance(context).queryCustomEmojiGroup(accountId);
        if (group == null) {
            return;
        }
        for (Emoji e : emojis) {
            e.setPackUuid(group.getUuid());
        }
        DBStoreHelper.getInstance(context).deleteEmojiList(group.getUuid(), accountId);
        DBStoreHelper.getInstance(context).insertEmojiList(emojis, accountId, false);
        group.setCount(emojis.size());
        DBStoreHelper.getInstance(context).updateEmojiGroup(group, accountId);
    }

    private static boolean containsUuid(List<Emoji> list, String uuid) {
        for (Emoji e : list) {
            if (uuid != null && uuid.equals(e.getUuid())) {
                return true;
            }
        }
        return false;
    }
}
