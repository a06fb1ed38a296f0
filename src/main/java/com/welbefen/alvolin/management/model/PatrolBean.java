/*
 * InspectionPresenter hands this object to isInspectionSuccess; isPatrol is text, so callers
 * compare strings, not booleans.
 */
package com.welbefen.alvolin.management.model;

/**
 * 判断是否正在巡查
 *
 */
public class PatrolBean {
    private String isPatrol;

    public String getIsPatrol() {
        return isPatrol;
    }

    public void setIsPatrol(String isPatrol) {
        this.isPatrol = isPatrol;
    }
}
