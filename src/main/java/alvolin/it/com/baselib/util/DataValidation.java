/*
 * Decides emptiness by type: text, collections and maps by their size; any other non-null object
 * is never empty.
 */
package alvolin.it.com.baselib.util;

import java.util.Collection;
import java.util.Map;

/**
 * <r>数据校验</r><br>
 */
public class DataValidation {

    /**
     * null, "", an empty collection or an empty map count as empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            // Whitespace is not trimmed: " " has length 1 and is not empty.
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        // Arrays and numbers, even 0, reach this point and count as non-empty.
        return false;
    }
}
