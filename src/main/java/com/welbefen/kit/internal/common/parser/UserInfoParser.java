package com.welbefen.kit.internal.common.parser;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.common.bean.UserIdentity;

/**
 * Reads the account's data as the server sends it.
 */
public class UserInfoParser {

    /** One identity (network membership) of the account. */
    public UserIdentity parseUserIdentity(Context context, JSONObject json) {
        return json.toJavaObject(UserIdentity.class);
    }
}
