/*
 * Shows short toasts from any thread by posting them to the main looper, using the context saved
 * by init, which must run first.
 */
package alvolin.it.com.baselib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * <r>Toast 工具</r><br>
 */
public class ToastUtils {

    private static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // The application context is kept so the static field does not hold on to an activity.
        ToastUtils.context = context.getApplicationContext();
    }

    public static void custom(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
