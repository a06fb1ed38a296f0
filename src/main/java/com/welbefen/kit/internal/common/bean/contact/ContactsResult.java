/*
 * Serializable result of the contact chooser: the chosen persons, user ids and department ids as
 * StringBuffers, and department ids as an Integer list. All four start null and are stored by
 * reference.
 */
package com.welbefen.kit.internal.common.bean.contact;

import com.welbefen.kit.internal.common.bean.WBPersonPO;

import java.io.Serializable;
import java.util.List;

/**
 * What the contact chooser hands back: the chosen persons and comma lists of user and department ids.
 */
public class ContactsResult implements Serializable {

    private List<WBPersonPO> personResult;
    /**
     * Kept as a StringBuffer, so a caller can keep appending after setting it; getUseridSB returns
     * that same buffer, not a copy.
     */
    private StringBuffer useridSB;
    private StringBuffer deptidSB;
    /**
     * Set separately from deptidSB; nothing here keeps this list and that buffer in step.
     */
    private List<Integer> departmentResult;

    public List<WBPersonPO> getPersonResult() {
        return personResult;
    }

    public void setPersonResult(List<WBPersonPO> personResult) {
        this.personResult = personResult;
    }

    public StringBuffer getUseridSB() {
        return useridSB;
    }

    public void setUseridSB(StringBuffer useridSB) {
        this.useridSB = useridSB;
    }

    public StringBuffer getDeptidSB() {
        return deptidSB;
    }

    public void setDeptidSB(StringBuffer deptidSB) {
        this.deptidSB = deptidSB;
    }

    /** The ids of the chosen departments. */
    public List<Integer> getDepartmentResult() {
        return departmentResult;
    }

    public void setDepartmentResult(List<Integer> departmentResult) {
        this.departmentResult = departmentResult;
    }
}
