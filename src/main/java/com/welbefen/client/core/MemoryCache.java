package com.welbefen.client.core;

/**
 * In-memory login state of this process: whether an account switch is under way and the message
 * of the last user conflict (kick-out).
 */
public class MemoryCache {

    private static MemoryCache instance;
    private boolean switchAccount;
    private String userConflictMessage;

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setUserConflictMessage(String userConflictMessage) {
        this.userConflictMessage = userConflictMessage;
    }

    /**
     * Forgets the switch flag and the conflict message, e.g. after a login.
     */
    public void destroy() {
        switchAccount = false;
        userConflictMessage = null;
    }
}
