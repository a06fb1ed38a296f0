/*
 * Plain data holder for one task's detail: each getter and setter reads or writes its field
 * unchanged, with no parsing of the gps, time or URL strings. It and its nested ButtonperBean both
 * implement Serializable, so the whole object, list included, can be written out in one piece, for
 * example into a Bundle.
 */
package com.welbefen.alvolin.management.model;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one task, the data of getTaskDetail. eventgps is "lng,lat"; eventvideo and the three
 * images are URLs or "".
 */
public class TaskDetailModel implements Serializable {

    /**
     * All fields are kept as the strings received, times included.
     */
    private String eventtype;
    private String eventaddr;
    private String eventdesc;
    private String eventtime;
    private String eventuser;
    /**
     * Longitude comes first, e.g. "120.1,30.2" splits to longitude 120.1 and latitude 30.2.
     */
    private String eventgps;
    private String eventvideo;
    private String eventimg1;
    private String eventimg2;
    private String eventimg3;
    /**
     * Stays null until set; the getter returns this same list, so a caller's changes to it show in
     * this object.
     */
    private List<ButtonperBean> buttonper;

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getEventaddr() {
        return eventaddr;
    }

    public void setEventaddr(String eventaddr) {
        this.eventaddr = eventaddr;
    }

    public String getEventdesc() {
        return eventdesc;
    }

    public void setEventdesc(String eventdesc) {
        this.eventdesc = eventdesc;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public String getEventuser() {
        return eventuser;
    }

    public void setEventuser(String eventuser) {
        this.eventuser = eventuser;
    }

    public String getEventgps() {
        return eventgps;
    }

    public void setEventgps(String eventgps) {
        this.eventgps = eventgps;
    }

    public String getEventvideo() {
        return eventvideo;
    }

    public void setEventvideo(String eventvideo) {
        this.eventvideo = eventvideo;
    }

    public String getEventimg1() {
        return eventimg1;
    }

    public void setEventimg1(String eventimg1) {
        this.eventimg1 = eventimg1;
    }

    public String getEventimg2() {
        return eventimg2;
    }

    public void setEventimg2(String eventimg2) {
        this.eventimg2 = eventimg2;
    }

    public String getEventimg3() {
        return eventimg3;
    }

    public void setEventimg3(String eventimg3) {
        this.eventimg3 = eventimg3;
    }

    public List<ButtonperBean> getButtonper() {
        return buttonper;
    }

    public void setButtonper(List<ButtonperBean> buttonper) {
        this.buttonper = buttonper;
    }

    /**
     * One entry of buttonper: the role that decides which action buttons the detail shows.
     */
    public static class ButtonperBean implements Serializable {

        /**
         * Kept as a string; no role values are checked in this class.
         */
        private String roleid;

        public String getRoleid() {
            return roleid;
        }

        public void setRoleid(String roleid) {
            this.roleid = roleid;
        }
    }
}
