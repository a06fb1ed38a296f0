package com.welbefen.kit.ui.widget.safeKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A password field meant for the kit's safe keyboard. The platform soft keyboard stands in for
 * the safe keyboard: dismiss() hides it, and getSafeText() gives the text as typed.
 */
public class SafeKeyBoardEditText extends EditText {

    /**
     * Told when the field gains or loses focus.
     */
    public interface SafeKeyBoardFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    private KeyboardRandomKey mKeyboardRandomKey;
    private boolean mUserDisorderOnce;
    private boolean mDisplayPlainText;

    public SafeKeyBoardEditText(Context context) {
        super(context);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the keys are shuffled once when the keyboard first opens.
     */
    public void initIsUserDisorderOnce(boolean disorderOnce) {
        mUserDisorderOnce = disorderOnce;
    }

    public void setKeyboardRandomKey(KeyboardRandomKey keyboardRandomKey) {
        mKeyboardRandomKey = keyboardRandomKey;
    }

    public void setSafeKeyBoardFocusChangeListener(final SafeKeyBoardFocusChangeListener listener) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * Whether the typed characters are kept as they are in the field's text (the caller chooses
     * masking through the input type).
     */
    public void setIsDisplayPlainText(boolean displayPlainText) {
        mDisplayPlainText = displayPlainText;
    }

    /**
     * Closes the keyboard of this field.
     */
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The text as typed.
     */
    public String getSafeText() {
        return getText().toString();
    }
}
