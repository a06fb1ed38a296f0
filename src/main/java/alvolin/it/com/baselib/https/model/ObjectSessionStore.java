/*
 * Keeps objects in one process-wide static map so code can pass them along by String key. The map
 * is created on the first store, and readers check for null, so lookups before any store return
 * null. insertObject generates a key for the caller, and popObject reads and removes an entry in
 * one call. The HashMap has no locking.
 */
package alvolin.it.com.baselib.https.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ObjectSessionStore {

    private static Map<String, Object> session = null;

    /**
     * <r>临时对数据暂存</r><br>
     */
    public static void setObject(String key, Object value) {
        // Null keys or values are ignored; storing under an existing key replaces its value.
        if (key == null || value == null)
            return;

        if (session == null) {
            session = new HashMap<String, Object>();
        }

        session.put(key, value);
    }

    /**
     * <r>临时对数据暂存</r><br>
     */
    public static String insertObject(Object value) {
        // A null value gives an empty-string key and stores nothing.
        if (value == null)
            return "";

        UUID randomId = UUID.randomUUID();
        // Keys take the form "<class hash>$<random UUID>", so repeated calls yield distinct keys.
        String uuid = ObjectSessionStore.class.hashCode() + "$" + randomId.toString();
        setObject(uuid, value);
        return uuid;
    }

    /**
     * <r>获取数据</r><br>
     */
    public static Object getObject(String key) {
        if (session == null || key == null || !session.containsKey(key))
            return null;

        return session.get(key);
    }

    /**
     * <r>弹出数据</r><br>
     */
    public static Object popObject(String key) {
        if (session == null || key == null || !session.containsKey(key))
            return null;

        Object ret = session.get(key);
        session.remove(key);
        return ret;
    }

    /**
     * <r>移除数据</r><br>
     */
    public static void removeObject(String key) {
        if (session == null || key == null || !session.containsKey(key))
            return;

        session.remove(key);
    }

    /**
     * <r>清空所有数据</r><br>
     */
    public static void clearAllObjects() {
        if (session == null)
            return;

        session.clear();
    }
}
