/*
 * Derives readable identifiers for Android views and adapter positions for RecyclerView holders,
 * and fetches the decor view of an object's window. Each helper is static; ids come from parsing
 * View.toString(), and positions fall back from the adapter to string parsing to reflection.
 */
package com.welbefen.kit.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;

public final class ViewHelper {
    public static final String NO_ID = "NO_ID";
    private static final char SPACE = ' ';

    /**
     * Throws so the utility class cannot be instantiated, even by reflection.
     */
    private ViewHelper() {
        throw new AssertionError();
    }

    public static String getDeclaredId(@NonNull View view) {
        // Unset ids and ids that look generated return NO_ID.
        if ((view.getId() == View.NO_ID) || isViewIdGenerated(view.getId())) {
            return NO_ID;
        }
        // View.toString() ends with " <package>:id/<name>}", take the last token without the closing brace
        String canonicalName = view.toString();
        if (canonicalName != null) {
            int i = canonicalName.lastIndexOf(SPACE);
            if (i != -1) {
                // Drops the trailing brace, so "... app:id/title}" yields "app:id/title".
                return canonicalName.substring(i + 1, canonicalName.length() - 1);
            }
        }
        return NO_ID;
    }

    public static int getRecycleViewHolderPos(@NonNull RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos < 0) {
            // fall back to the "position=N" token of ViewHolder.toString()
            String[] arrays = holder.toString().split(" ");
            if (arrays.length > 1) {
                arrays = arrays[1].split("=");
                if (arrays.length > 1) {
                    // A "-1" token fails this check, so pos stays negative.
                    if (TextUtils.isDigitsOnly(arrays[1])) {
                        pos = Integer.parseInt(arrays[1]);
                    }
                }
            }
        }
        // Last resort reads the private field; on failure pos keeps its negative value.
        if (pos < 0) {
            try {
                Field field = RecyclerView.ViewHolder.class.getDeclaredField("mPosition");
                field.setAccessible(true);
                pos = (Integer) field.get(holder);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        }
        return pos;
    }

    @Nullable
    public static View getDecorView(@NonNull Object object) {
        Window w = ActivityHelper.getWindow(object);
        return w == null ? null : w.getDecorView();
    }

    private static boolean isViewIdGenerated(int id) {
        // Example: 0x7f0a0012 has a nonzero top byte, so it counts as declared, while 0x00000005
        // counts as generated.
        return (id & 0xff000000) == 0 && (id & 0x00ffffff) != 0;
    }
}
