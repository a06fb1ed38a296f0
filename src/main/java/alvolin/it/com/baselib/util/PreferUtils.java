/*
 * Static wrapper over one private preferences file: openFile sets the shared handle, and every put
 * and get goes through it.
 */
package alvolin.it.com.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <r>SharedPreferences 封装</r><br>
 * openFile must run first (AppApplication does it).
 */
public class PreferUtils {

    private static final String FILE = "baselib_prefer";
    private static SharedPreferences preferences;

    public static void openFile(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Booleans are stored as booleans; any other value is stored as its String.valueOf, e.g.
        // an Integer 5 becomes "5", so it must be read back with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is passed as a null string, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background, so a getter right
        // after sees the new value.
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
