package com.welbefen.kit.api.internal;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A "native://operation?..." link split into its parts: the operation (the link up to '?'), the
 * query values (urlParamMap), the JSON array in "param" (or a first value without a name, as in
 * "native://showThread?15"), the JSON object in "ext_param" and the "message_id" the link belongs
 * to.
 */
public class NativeOperation {

    private String              operation;
    private JSONArray           param;
    private Map<String, String> extParamMap;
    private String              extParamForUrl;
    private Map<String, String> urlParamMap;
    private int                 messageId;

    public NativeOperation() {
    }

    public void construct(String url) {
        if (url == null) {
            return;
        }
        int query = url.indexOf('?');
        operation = query == -1 ? url : url.substring(0, query);
        if (query == -1) {
            return;
        }
        urlParamMap = new HashMap<String, String>();
        String bare = null;
        for (String pair : url.substring(query + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq == -1 ? pair : pair.substring(0, eq));
            String value = eq == -1 ? "" : Uri.decode(pair.substring(eq + 1));
            urlParamMap.put(key, value);
            bare = eq == -1 && bare == null ? key : bare;
        }
        String paramText = urlParamMap.containsKey("param") ? urlParamMap.get("param") : bare;
        if (paramText != null) {
            param = paramText.startsWith("[") ? JSON.parseArray(paramText) : new JSONArray();
            if (!paramText.startsWith("[")) {
                param.add(paramText);
            }
        }
        String extText = urlParamMap.get("ext_param");
        extParamForUrl = extText;
        if (extText != null && extText.startsWith("{")) {
            JSONObject ext = JSON.parseObject(extText);
            extParamMap = new HashMap<String, String>();
            for (String key : ext.keySet()) {
                extParamMap.put(key, ext.getString(key));
            }
        }
        String id = urlParamMap.get("message_id");
        if (id != null && id.matches("-?\\d+")) {
            messageId = Integer.parseInt(id);
        }
    }

    public String getOperation() {
        return operation;
    }

    public JSONArray getParam() {
        return param;
    }

    public Map<String, String> getExtParamMap() {
        return extParamMap;
    }

    /** The "ext_param" JSON as given in the link, handed on to the web screen. */
    public String getExtParamForUrl() {
        return extParamForUrl;
    }

    public Map<String, String> getUrlParamMap() {
        return urlParamMap;
    }

    public int getMessageId() {
        return messageId;
    }
}
