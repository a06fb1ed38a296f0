package com.welbefen.kit.internal.common.manager;

/**
 * Audio state of the chat: whether voice messages go on playing one after another.
 */
public class AudioMediaManager {

    private static AudioMediaManager instance;

    private boolean backgroundPlayFlag;

    public static synchronized AudioMediaManager getInstance() {
        if (instance == null) {
            instance = new AudioMediaManager();
        }
        return instance;
    }

    public boolean isBackgroundPlayFlag() {
        return backgroundPlayFlag;
    }

    public void setBackgroundPlayFlag(boolean backgroundPlayFlag) {
        this.backgroundPlayFlag = backgroundPlayFlag;
    }
}
