package alvolin.it.com.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * <r>页面跳转</r><br>
 */
public class IntentUtils {

    public static void startAtyWithSingleParam(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
