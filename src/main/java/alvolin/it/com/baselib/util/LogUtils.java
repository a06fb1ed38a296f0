/*
 * Holds a static switch that enableLog sets; the flag starts as false.
 */
package alvolin.it.com.baselib.util;

/**
 * <r>日志开关</r><br>
 */
public class LogUtils {

    private static boolean enable;

    public static void enableLog(boolean enable) {
        LogUtils.enable = enable;
    }
}
