package com.welbefen.kit.ui.chat;

/**
 * Plays the voice messages of a chat's message list, one at a time.
 */
public interface PlayVoiceEngine {

    boolean isPlaying();

    /** false stops the voice playing now. */
    void setPlaying(boolean isPlaying);

    /** Whether the next new received voice message follows when this one ends. */
    boolean isNeedLoop();

    int getPlayingVoicePosition();

    void playVoice(int position);

    void setPlayingVoiceMessageId(int messageId);
}
