/*
 * Gives an EditText an extra input filter that walks each typed or pasted range code point by code
 * point and drops emoji-like characters, keeping the rest in order.
 */
package com.welbefen.client.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

public class EdtUtil {

    /**
     * Adds a filter (beside the field's existing ones) that drops emoji as they are typed or
     * pasted: characters outside the basic plane and other symbols (dingbats, pictographs).
     */
    public static void setEditEMO(EditText editText) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean removed = false;
                int i = start;
                while (i < end) {
                    int codePoint = Character.codePointAt(source, i);
                    // For a surrogate pair charCount is 2, so the loop steps over both halves at
                    // once.
                    int length = Character.charCount(codePoint);
                    // For example "😀" (U+1F600) is supplementary and "❤" (U+2764) is OTHER_SYMBOL;
                    // U+FE0F and U+200D, which join emoji sequences, go with them.
                    if (Character.isSupplementaryCodePoint(codePoint)
                            || Character.getType(codePoint) == Character.OTHER_SYMBOL
                            || codePoint == 0xFE0F || codePoint == 0x200D) {
                        removed = true;
                    } else {
                        kept.append(source, i, i + length);
                    }
                    i += length;
                }
                // A null result keeps the source unchanged, spans included; a plain string is
                // built and returned only when something was dropped.
                return removed ? kept.toString() : null;
            }
        };
        InputFilter[] filters = editText.getFilters();
        // Copying keeps earlier filters such as a length limit; each call appends another emoji
        // filter.
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = emojiFilter;
        editText.setFilters(all);
    }
}
