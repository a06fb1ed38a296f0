package com.welbefen.client.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.alvolin.workorder.model.OrderOptForActModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters for a work-order action: every set field of the model by its name (lists
 * as JSON arrays) plus the session token as "token".
 */
public class JsonUtilForActOpt {

    public static Map<String, String> createRequestParams(OrderOptForActModel model, String token) {
        Map<String, String> params = new HashMap<>();
        JSONObject fields = (JSONObject) JSON.toJSON(model);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof String) {
                params.put(field.getKey(), (String) value);
            } else if (value != null) {
                params.put(field.getKey(), JSON.toJSONString(value));
            }
        }
        params.put("token", token);
        return params;
    }
}
