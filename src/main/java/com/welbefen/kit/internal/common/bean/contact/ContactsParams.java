package com.welbefen.kit.internal.common.bean.contact;

import android.content.Context;

import java.io.Serializable;

/**
 * Options of one contact-chooser request; callbackIndex tells the web page which callback to answer.
 * mode picks the chooser kind; the flags allow choosing departments, check the chat permission
 * and include sub-departments.
 */
public class ContactsParams implements Serializable {

    private String callbackIndex;
    private int mode;
    private boolean deptSelectAble;
    private boolean judgeImPermission;
    private boolean selectDeptContainChild;

    public String getCallbackIndex() {
        return callbackIndex;
    }

    public int getMode() {
        return mode;
    }

    public boolean isDeptSelectAble() {
        return deptSelectAble;
    }

    public boolean isJudgeImPermission() {
        return judgeImPermission;
    }

    public boolean isSelectDeptContainChild() {
        return selectDeptContainChild;
    }

    /**
     * Collects the chooser options; build() makes the params.
     */
    public static class Builder {

        private final ContactsParams params = new ContactsParams();

        public Builder setCallbackIndex(String callbackIndex) {
            params.callbackIndex = callbackIndex;
            return this;
        }

        public Builder setMode(int mode) {
            params.mode = mode;
            return this;
        }

        public Builder setDeptSelectAble(boolean deptSelectAble) {
            params.deptSelectAble = deptSelectAble;
            return this;
        }

        public Builder setJudgeImPermission(boolean judgeImPermission) {
            params.judgeImPermission = judgeImPermission;
            return this;
        }

        public Builder setSelectDeptContainChild(boolean selectDeptContainChild) {
            params.selectDeptContainChild = selectDeptContainChild;
            return this;
        }

        public ContactsParams build(Context context) {
            return params;
        }
    }
}
