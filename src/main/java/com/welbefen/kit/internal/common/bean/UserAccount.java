/*
 * Keeps the signed-in account with the identity it currently acts as, plus its identities and
 * networks. Each map is keyed by a network id turned into text, so network 42 is stored under
 * "42". getIdentityMap adds the current identity on read, and getNetworkIdentifyMap builds on it,
 * so both include that identity even if it was never added.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account and the identity (network membership) it currently acts as.
 */
public class UserAccount implements Serializable {

    private int account_id;
    private String login_name;
    private UserIdentity currentIdentity;
    private String email;
    private String avatar_url;
    private HashMap<String, UserIdentity> identityMap = new HashMap<String, UserIdentity>();
    private HashMap<String, WBNetworkPO> networkInfoMap = new HashMap<String, WBNetworkPO>();

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public UserIdentity getCurrentIdentity() {
        return currentIdentity;
    }

    public void setCurrentIdentity(UserIdentity currentIdentity) {
        this.currentIdentity = currentIdentity;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The account's identities keyed by their network id (as text); it always holds the current
     * identity.
     */
    public Map<String, UserIdentity> getIdentityMap() {
        // Inserts only when the key is missing, so an older identity already stored under the same
        // network id is kept and returned instead of currentIdentity.
        if (currentIdentity != null && !identityMap.containsKey(String.valueOf(currentIdentity.getNetwork_id()))) {
            identityMap.put(String.valueOf(currentIdentity.getNetwork_id()), currentIdentity);
        }
        // The live map is returned, so changes the caller makes to it change the account.
        return identityMap;
    }

    /**
     * Network id to the id of the account's identity in that network, both as text.
     */
    public Map<String, String> getNetworkIdentifyMap() {
        // A new map is built on each call; an identity with id 7 in network 42 yields "42" mapped
        // to "7".
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, UserIdentity> entry : getIdentityMap().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue().getId()));
        }
        return map;
    }

    public void addUserIdentify(UserIdentity identity) {
        identityMap.put(String.valueOf(identity.getNetwork_id()), identity);
    }

    public void removeUserIdentify(int networkId) {
        // If networkId is the current identity's network, the next getIdentityMap call puts that
        // identity back.
        identityMap.remove(String.valueOf(networkId));
    }

    public void addNetworkInfo(WBNetworkPO network) {
        networkInfoMap.put(String.valueOf(network.getId()), network);
    }

    public void removeNetworkInfo(int networkId) {
        networkInfoMap.remove(String.valueOf(networkId));
    }
}
