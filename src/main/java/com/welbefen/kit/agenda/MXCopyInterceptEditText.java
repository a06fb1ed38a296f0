/*
 * Edit text that takes over the paste action. It reads the text of the first clipboard item,
 * converts smiley codes with EmojiHelper, replaces the whole content with the result and places
 * the cursor, capped at any length filter. Every other context-menu action goes to the superclass.
 */
package com.welbefen.kit.agenda;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.appcompat.R;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.ui.widget.MXVariableEditText;

public class MXCopyInterceptEditText extends MXVariableEditText {
    public MXCopyInterceptEditText(Context context) {
        this(context, null);
    }

    public MXCopyInterceptEditText(Context context, AttributeSet attrs) {
        // Uses the appcompat editTextStyle attribute as the default style, like a standard edit
        // text.
        this(context, attrs, R.attr.editTextStyle);
    }

    public MXCopyInterceptEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A paste is consumed (returns true) whenever the clipboard has at least one item, even
        // when that item has no text and nothing changes. An empty or missing clip falls through
        // to the normal paste.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence clipText = clipData.getItemAt(0).getText();
                    String text = clipText != null ? clipText.toString() : null;
                    handleTextContent(text);
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @SuppressLint("NewApi")
    private void handleTextContent(String text) {
        if (text != null) {
            String parseText = EmojiHelper.replaceSmileyCodeWithText(text);
            // Replaces the existing content completely instead of inserting at the cursor.
            setText(parseText);
            InputFilter[] filters = getFilters();
            int filterMax = -1;
            // If several LengthFilters are set, the last one in the array decides the cap.
            for (InputFilter inputFilter : filters) {
                if (inputFilter instanceof InputFilter.LengthFilter) {
                    InputFilter.LengthFilter filter = (InputFilter.LengthFilter) inputFilter;
                    filterMax = filter.getMax();
                }
            }
            // Example: with a LengthFilter of 10 and 15 pasted characters the cursor goes to 10.
            // With 6 characters it goes to 6.
            int length = parseText.length();
            // filterMax stays -1 when no length limit is set
            setSelection(filterMax >= 0 && length > filterMax ? filterMax : length);
        }
    }
}
