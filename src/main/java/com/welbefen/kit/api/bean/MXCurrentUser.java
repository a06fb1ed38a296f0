package com.welbefen.kit.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the public API shows it: the id of the current identity, the account id,
 * the login name, the network name and the domains.
 */
public class MXCurrentUser implements Serializable {

    private int            id;
    private String         accountId;
    private String         loginName;
    private String         networkName;
    private List<MXDomain> domains = new ArrayList<MXDomain>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public List<MXDomain> getDomains() {
        return domains;
    }
}
