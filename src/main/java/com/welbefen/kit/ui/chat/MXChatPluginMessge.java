package com.welbefen.kit.ui.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * A plug-in message handed to the chat (extra "MXKIT_PLUGIN_MESSAGE"): the key of the chat
 * plug-in that shows it and that plug-in's data. Its JSON is the body of a plugin_message,
 * {"key":..,"data":{..}}.
 */
public class MXChatPluginMessge implements Serializable {

    private String key;
    private Map<String, Object> data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String toJsonString() {
        JSONObject body = new JSONObject();
        body.put("key", key);
        body.put("data", data == null ? new JSONObject() : new JSONObject(data));
        return body.toJSONString();
    }
}
