package alvolin.it.com.baselib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <r>请求参数</r><br>
 */
public class JsonUtils {

    /**
     * Pairs each key with the value at the same index and adds the session token as "token".
     */
    public static Map<String, String> createRequestParams(String[] keys, String[] values, String token) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        params.put("token", token);
        return params;
    }
}
