/*
 * One entry of a task's processing history: ProgressPresenter receives a list of these from the
 * task-process request and passes it unchanged to the view's loadingTaskProcess. Every field is a
 * String with a plain getter and setter, so times, types and states arrive as text and nothing
 * here converts or validates them. Implementing Serializable lets an entry be put into an Intent
 * extra or a Bundle.
 */
package com.welbefen.alvolin.management.model;

import java.io.Serializable;

public class ProgressModule implements Serializable {

    /**
     * The three image fields and opervideo are separate slots rather than a list, so a consumer
     * has to check each one for a value on its own.
     */
    private String opercode;       //处理人员
    private String operimg1;       //照片
    private String operimg2;       //照片
    private String operimg3;       //照片
    private String eventtype;     //事件类型
    private String eventdesc;       //事件描述
    /**
     * state, eventtype and opertype are plain text, so compare them with equals rather than ==.
     */
    private String state;       //事件状态
    private String eventaddr;       //事件发生地点
    /**
     * handletime is not parsed here; sorting or formatting it is left to the code that reads it.
     */
    private String handletime;      //处理时间
    private String opervideo;      //处理视频
    private String opertype;      //处理类型
    private String sponsor;     //发起人
    private String fujian;       //附件

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getFujian() {
        return fujian;
    }

    public void setFujian(String fujian) {
        this.fujian = fujian;
    }

    public String getEventdesc() {
        return eventdesc;
    }

    public void setEventdesc(String eventdesc) {
        this.eventdesc = eventdesc;
    }

    public String getEventaddr() {
        return eventaddr;
    }

    public void setEventaddr(String eventaddr) {
        this.eventaddr = eventaddr;
    }

    public String getHandletime() {
        return handletime;
    }

    public void setHandletime(String handletime) {
        this.handletime = handletime;
    }

    public String getOperimg2() {
        return operimg2;
    }

    public void setOperimg2(String operimg2) {
        this.operimg2 = operimg2;
    }

    public String getOpervideo() {
        return opervideo;
    }

    public void setOpervideo(String opervideo) {
        this.opervideo = opervideo;
    }

    public String getOperimg1() {
        return operimg1;
    }

    public void setOperimg1(String operimg1) {
        this.operimg1 = operimg1;
    }

    public String getOpercode() {
        return opercode;
    }

    public void setOpercode(String opercode) {
        this.opercode = opercode;
    }

    public String getOperimg3() {
        return operimg3;
    }

    public void setOperimg3(String operimg3) {
        this.operimg3 = operimg3;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getOpertype() {
        return opertype;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
