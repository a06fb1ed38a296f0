/*
 * Carries the tokens returned by a verification-code login; every field is a String with a plain
 * getter and setter, and nothing is checked or converted.
 */
package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** The token fields a verification-code login hands back (the oauth2 reply, as strings). */
public class MXLoginRelatedInfo implements Serializable {

    /**
     * Field and accessor names keep the reply's underscore form, so the accessors read
     * getAccess_token and so on rather than camel case.
     */
    private String access_token;
    private String token_type;
    /**
     * Held as text: a caller that needs a number of seconds must parse it and cope with null or
     * non-numeric text itself.
     */
    private String expires_in;
    private String refresh_token;
    private String mqtt_password;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getMqtt_password() {
        return mqtt_password;
    }

    public void setMqtt_password(String mqtt_password) {
        this.mqtt_password = mqtt_password;
    }
}
