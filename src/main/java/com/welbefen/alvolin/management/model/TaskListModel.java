/*
 * One row of a user's waiting-task list: TaskPresent.taskList receives a list of these and passes
 * it to loadingSuccessTaskList. Every value is a String, and Serializable lets a row travel in an
 * Intent extra or a Bundle.
 */
package com.welbefen.alvolin.management.model;

import java.io.Serializable;

public class TaskListModel implements Serializable {

    private String processid;       //流程id
    private String eventtype;       //事件类型
    private String eventaddr;       //事件发生地点
    private String eventimg;       //事件图片
    /**
     * eventtime stays as received text; nothing here parses or orders it.
     */
    private String eventtime;       //事件上报时间


    public String getProcessid() {
        return processid;
    }

    public void setProcessid(String processid) {
        this.processid = processid;
    }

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

    public String getEventimg() {
        return eventimg;
    }

    public void setEventimg(String eventimg) {
        this.eventimg = eventimg;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }
}
