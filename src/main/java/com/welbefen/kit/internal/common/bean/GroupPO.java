package com.welbefen.kit.internal.common.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A work-circle group, cached by MXCacheManager under its id.
 */
public class GroupPO implements Serializable {

    private int id;
    private String has_joined;
    private Boolean limit_post;
    private Boolean limit_post_reply;
    private List<String> can_post_user_ids;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** "true" when the user has joined the group. */
    public void setHas_joined(String has_joined) {
        this.has_joined = has_joined;
    }

    /** Whether only some members may post. */
    public void setLimit_post(Boolean limit_post) {
        this.limit_post = limit_post;
    }

    /** Whether only some members may reply. */
    public void setLimit_post_reply(Boolean limit_post_reply) {
        this.limit_post_reply = limit_post_reply;
    }

    /** The members who may post when posting is limited. */
    public void setCan_post_user_ids(List<String> can_post_user_ids) {
        this.can_post_user_ids = can_post_user_ids;
    }

    /**
     * A copy of this group with the fields present in the JSON replaced by the JSON's values.
     */
    public Object mapToBean(JSONObject json) {
        JSONObject merged = new JSONObject();
        merged.put("id", id);
        merged.put("has_joined", has_joined);
        merged.put("limit_post", limit_post);
        merged.put("limit_post_reply", limit_post_reply);
        merged.put("can_post_user_ids", can_post_user_ids);
        merged.putAll(json);
        GroupPO group = new GroupPO();
        group.id = merged.getIntValue("id");
        group.has_joined = merged.getString("has_joined");
        group.limit_post = merged.getBoolean("limit_post");
        group.limit_post_reply = merged.getBoolean("limit_post_reply");
        group.can_post_user_ids = merged.getJSONArray("can_post_user_ids") == null ? null
                : merged.getJSONArray("can_post_user_ids").toJavaList(String.class);
        return group;
    }
}
