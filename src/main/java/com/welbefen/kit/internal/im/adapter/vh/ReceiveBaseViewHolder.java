package com.welbefen.kit.internal.im.adapter.vh;

/**
 * Base of the rows of messages received from others.
 */
public abstract class ReceiveBaseViewHolder extends BaseViewHolder {
}
