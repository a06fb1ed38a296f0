package com.welbefen.kit.internal.common.bean;

import com.welbefen.kit.internal.common.cache.MXCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's membership in one network: its person id there and the groups it joined.
 */
public class UserIdentity implements Serializable {

    private int id;
    private int network_id;
    private int default_domain_id;
    private String network_name;
    private List<String> joined_groups = new ArrayList<String>();
    private boolean external_network;
    private List<String> displayGroups = new ArrayList<String>();
    private List<UserGroupCategory> displayGroupCategories = new ArrayList<UserGroupCategory>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(int network_id) {
        this.network_id = network_id;
    }

    public String getNetwork_name() {
        return network_name;
    }

    public void setNetwork_name(String network_name) {
        this.network_name = network_name;
    }

    public int getDefault_domain_id() {
        return default_domain_id;
    }

    public void setDefault_domain_id(int default_domain_id) {
        this.default_domain_id = default_domain_id;
    }

    public void setJoined_groups(List<String> joined_groups) {
        this.joined_groups = joined_groups;
    }

    /**
     * Returns the cached group with this id when this identity has joined it, else null.
     */
    public GroupPO getCurrentGroup(int groupId) {
        String key = String.valueOf(groupId);
        if (joined_groups == null || !joined_groups.contains(key)) {
            return null;
        }
        return MXCacheManager.getInstance().cachedGroups().get(key);
    }

    /** Whether the network is an external (partner) network of the account. */
    public boolean isExternal_network() {
        return external_network;
    }

    public void setExternal_network(boolean external_network) {
        this.external_network = external_network;
    }

    public List<String> getJoined_groups() {
        return joined_groups;
    }

    /** The ids of the groups shown outside any category. */
    public List<String> getDisplayGroups() {
        return displayGroups;
    }

    public List<UserGroupCategory> getDisplayGroupCategories() {
        return displayGroupCategories;
    }
}
