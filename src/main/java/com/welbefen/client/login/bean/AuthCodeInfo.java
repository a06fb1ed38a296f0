package com.welbefen.client.login.bean;

import java.io.Serializable;

/**
 * What the account check returns for a login name: the bound mobile number and whether the
 * account has never logged in. Stored with MXAPI under "check_acccount" + login name.
 */
public class AuthCodeInfo implements Serializable {

    private String phone;
    private boolean first_login_in_sys;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFirst_login_in_sys() {
        return first_login_in_sys;
    }

    public void setFirst_login_in_sys(boolean first_login_in_sys) {
        this.first_login_in_sys = first_login_in_sys;
    }
}
