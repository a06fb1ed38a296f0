/*
 * InspectionPresenter passes only locusid from this object to the view after a start request
 * succeeds.
 */
package com.welbefen.alvolin.management.model;

/**
 * 开始巡查返回的轨迹id
 */
public class LocusEntity {
    private String locusid;

    public String getLocusid() {
        return locusid;
    }

    public void setLocusid(String locusid) {
        this.locusid = locusid;
    }
}
