package com.welbefen.kit.internal.im.adapter;

import android.widget.TextView;

/**
 * The count-down view that currently shows one secret message, and whether it may be updated.
 */
public class SecretChatTimerVO {

    public boolean isUpdate;
    public TextView timeDownView;

    public SecretChatTimerVO(boolean isUpdate, TextView timeDownView) {
        this.isUpdate = isUpdate;
        this.timeDownView = timeDownView;
    }
}
