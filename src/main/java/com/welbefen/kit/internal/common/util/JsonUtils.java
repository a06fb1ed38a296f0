package com.welbefen.kit.internal.common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers.
 */
public class JsonUtils {

    /**
     * The object as JSON text, its bean properties as fields.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
