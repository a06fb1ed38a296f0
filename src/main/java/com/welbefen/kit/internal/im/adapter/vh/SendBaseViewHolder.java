package com.welbefen.kit.internal.im.adapter.vh;

/**
 * Base of the rows of messages the current user sent: they show the user's own avatar.
 */
public abstract class SendBaseViewHolder extends BaseViewHolder {

    public SendBaseViewHolder() {
        reLoadAvatarUrl();
    }
}
