/*
 * Starts screens with extras. Every starter builds an explicit Intent for the target class and
 * adds the extras. It then either goes through start, which can launch from any Context, or calls
 * startActivityForResult on the given Activity so the request code comes back to it.
 */
package alvolin.it.com.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

/**
 * <r>页面跳转</r><br>
 * Integer parameters go in as int extras (read with getInt), every other value as a String.
 */
public class IntentUtils {

    public static void startAtyWithSingleParam(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    public static void startAtyWithSerialObj(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    public static void startAtyWithParams(Context context, Class<?> cls, List<ParamUtils.NameValue> params) {
        Intent intent = new Intent(context, cls);
        putParams(intent, params);
        start(context, intent);
    }

    public static void startAtyForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startAtyForResult(Activity activity, Class<?> cls, int requestCode, String key, String value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAtyForResult(Activity activity, Class<?> cls, int requestCode, List<ParamUtils.NameValue> params) {
        Intent intent = new Intent(activity, cls);
        putParams(intent, params);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putParams(Intent intent, List<ParamUtils.NameValue> params) {
        // A repeated name overwrites the earlier extra, so the last pair wins.
        for (ParamUtils.NameValue param : params) {
            // Example: a value 5 is read with getInt, while 2.5 or a Long 5 arrive as the Strings
            // "2.5" and "5".
            if (param.value instanceof Integer) {
                intent.putExtra(param.name, (int) (Integer) param.value);
            } else {
                // A null value is stored as a null String extra, so the key exists but getString
                // returns null.
                intent.putExtra(param.name, param.value == null ? null : param.value.toString());
            }
        }
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
