/*
 * Serializable row of the person cache: id, name, pinyin and short pinyin, avatar URL, login name,
 * active flag and role code. It carries the same person fields as WBPersonPO, but names the id
 * personID and adds role_code.
 */
package com.welbefen.kit.internal.common.bean.cache;

import java.io.Serializable;

/**
 * One row of the person cache (table cache_person_list).
 */
public class CachePerson implements Serializable {

    /**
     * Zero until setPersonID is called.
     */
    private int personID;
    private String name;
    private String pinyin;
    private String short_pinyin;
    private String avatar_url;
    private String login_name;
    /**
     * Defaults to true, so a row filled without a call to setActived reads as active.
     */
    private boolean actived = true;
    /**
     * Zero until setRole_code is called; this class gives the numeric codes no meaning of its own.
     */
    private int role_code;

    public int getPersonID() {
        return personID;
    }

    public void setPersonID(int personID) {
        this.personID = personID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShort_pinyin() {
        return short_pinyin;
    }

    public void setShort_pinyin(String short_pinyin) {
        this.short_pinyin = short_pinyin;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * The avatar URL as it is stored in the database.
     */
    public String getAvatarUrlForDB() {
        // Returns the same avatar_url field as getAvatar_url, without change.
        return avatar_url;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public int getRole_code() {
        return role_code;
    }

    public void setRole_code(int role_code) {
        this.role_code = role_code;
    }
}
