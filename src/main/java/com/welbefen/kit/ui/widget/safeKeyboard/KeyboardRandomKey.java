package com.welbefen.kit.ui.widget.safeKeyboard;

import android.content.Context;

/**
 * The key order shared by the safe-keyboard fields it is given to, so fields asked to shuffle
 * their keys show the same shuffled keyboard. The platform soft keyboard stands in for the
 * drawn keyboard, which keeps its own key order.
 */
public class KeyboardRandomKey {

    public KeyboardRandomKey(Context context) {
    }
}
