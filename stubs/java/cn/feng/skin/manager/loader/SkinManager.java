// Stand-in for the Android-Skin-Loader library's cn.feng.skin SkinManager, which no registry serves: it remembers the chosen skin package but does not re-theme views.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.SharedPreferences;

import cn.feng.skin.manager.listener.ILoaderListener;

import java.io.File;

/**
 * Keeps the path of the skin package in use (a preference, so load() finds it again after a
 * restart). Views keep the app's own resources: the skin's resources are not applied.
 */
public class SkinManager {
    private static final String PREFS = "cn_feng_skin";
    private static final String KEY_SKIN_PATH = "skin_path";

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Loads the skin package saved by the last successful load, if any. */
    public void load() {
        String path = prefs().getString(KEY_SKIN_PATH, null);
        if (path != null) {
            load(path, null);
        }
    }

    /** A package that is a readable file becomes the current skin; anything else fails. */
    public void load(String skinPackagePath, ILoaderListener callback) {
        if (callback != null) {
            callback.onStart();
        }
        File file = new File(skinPackagePath);
        if (file.isFile() && file.canRead()) {
            prefs().edit().putString(KEY_SKIN_PATH, skinPackagePath).apply();
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailed();
        }
    }

    public void restoreDefaultTheme() {
        prefs().edit().remove(KEY_SKIN_PATH).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
