package com.welbefen.kit.internal.im.adapter;

/**
 * How long a read secret message stays before it is destroyed.
 */
public class SecretChatTimerQueue {

    /** Every secret message stays at least this long (ms) after it is read. */
    private static final long MIN_DESTROY_TIME = 10 * 1000;
    /** Each character of the text adds this reading time (ms). */
    private static final long TIME_PER_CHAR = 500;

    /**
     * The time (ms) a read message with this text is kept: 10 s, or half a second per
     * character for longer texts.
     */
    public static long getDestroyTime(String body) {
        int length = body == null ? 0 : body.length();
        return Math.max(MIN_DESTROY_TIME, length * TIME_PER_CHAR);
    }
}
