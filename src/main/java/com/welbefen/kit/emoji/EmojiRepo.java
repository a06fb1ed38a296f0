package com.welbefen.kit.emoji;

import android.content.Context;

import com.welbefen.kit.api.bean.EmojiGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji groups known to the chat's emoji panel, by uuid, in the order they became known.
 */
public class EmojiRepo {

    private static final Map<String, EmojiGroup> groups = new LinkedHashMap<>();

    /**
     * Starts the repository empty at app start; groups are added as they are downloaded or edited.
     */
    public static void staticInit(Context context) {
        synchronized (groups) {
            groups.clear();
        }
    }

    /**
     * Records a downloaded or edited group. With replace, a group already known under the same
     * uuid is replaced; otherwise it is kept.
     */
    public static void notifyDataChanged(EmojiGroup group, boolean replace) {
        if (group == null) {
            return;
        }
        synchronized (groups) {
            if (replace || !groups.containsKey(group.getUuid())) {
                groups.put(group.getUuid(), group);
            }
        }
    }
}
