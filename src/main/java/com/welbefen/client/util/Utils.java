package com.welbefen.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class Utils {

    /**
     * Shows the toast on the main thread, so callers on worker threads (the init service,
     * login callbacks) may use it too.
     */
    public static void toast(final Context context, final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void toast(Context context, int resId, int duration) {
        toast(context, context.getString(resId), duration);
    }

    /**
     * Keeps the first two and the last two characters and stars the rest, e.g. "10086123" ->
     * "10****23". Names of four characters or fewer are returned as they are.
     */
    public static String hideMiddleEmployee(String employee) {
        if (TextUtils.isEmpty(employee) || employee.length() <= 4) {
            return employee;
        }
        return starMiddle(employee, 2, 2);
    }

    /**
     * "13812345678" -> "138****5678": the first three and the last four digits stay.
     */
    public static String replaceMobileMiddleWithStar(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() <= 7) {
            return mobile;
        }
        return starMiddle(mobile, 3, 4);
    }

    private static String starMiddle(String text, int head, int tail) {
        StringBuilder builder = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - tail)).toString();
    }

    public static PackageInfo getCurrentPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
