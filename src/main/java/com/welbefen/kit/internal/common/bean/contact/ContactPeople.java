/*
 * Serializable directory entry for one person that implements IContact and fixes its ContactType
 * at construction. Identity fields (id, name, pinyin, avatar, login name) have getters and
 * setters. Contact details (mobiles, department, email, work number, phones, extra emails, title)
 * can only be set through this class.
 */
package com.welbefen.kit.internal.common.bean.contact;

import java.io.Serializable;

/**
 * A person as listed in the contacts directory.
 */
public class ContactPeople implements IContact, Serializable {

    /**
     * Final and assigned only in the constructor, so an object keeps one ContactType for its whole
     * life; the class has no no-argument constructor.
     */
    private final ContactType contactType;

    private int person_id;
    private String person_name;
    private String pinyin;
    private String short_pinyin;
    private String avatar_url;
    private String login_name;
    private String mobile_number;
    private String preferred_mobile;
    private String dept_name;
    private String email;
    private String work_number;
    private String call_phones;
    private String email_exts;
    private String title;

    /**
     * Stores whatever type it is given without checking it, including null.
     */
    public ContactPeople(ContactType contactType) {
        this.contactType = contactType;
    }

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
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
     * Returns the same avatar_url field as getAvatar_url, unchanged.
     */
    public String getAvatar_urlForDB() {
        return avatar_url;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    /**
     * From here on the fields have setters only; this class exposes no getter for any of them.
     */
    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setPreferred_mobile(String preferred_mobile) {
        this.preferred_mobile = preferred_mobile;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    public void setCall_phones(String call_phones) {
        this.call_phones = call_phones;
    }

    public void setEmail_exts(String email_exts) {
        this.email_exts = email_exts;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
