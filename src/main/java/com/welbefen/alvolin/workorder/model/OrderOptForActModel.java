/*
 * Carries the request for one action on a work order. The handling screens fill every field before
 * sending it: fields that a given action does not use are set to "" rather than left null, and the
 * two lists are built fresh for each submission.
 */
package com.welbefen.alvolin.workorder.model;

import java.util.List;

/**
 * One action on a work order (worder/activitiWorderHandler): type "3" transfer, "4" back, "1"/"2" handle.
 * key is the one-time secret from worder/getSecretKey; operdetail holds the texts typed by the user and
 * attachfilelist the server references of the uploaded attachments.
 */
public class OrderOptForActModel {
    private String orderid;
    /**
     * The channel-"1" screen sends "1" and its leader subclass overrides it with "2".
     */
    private String type;
    /**
     * Filled only after the key request succeeds, so a fresh key goes with each submission.
     */
    private String key;
    private String taskid;
    private String processid;
    /**
     * The handling screen sets both userid and handlerid to the signed-in user's id.
     */
    private String userid;
    private String handlerid;
    private String handlername;
    /**
     * Empty in a channel-"1" handling; the leader screen sends the trimmed phone text, which may
     * also be empty.
     */
    private String phone;
    /**
     * The handling screens set the end handler name and id to "".
     */
    private String endhandler;
    private String endhandlerid;
    /**
     * Only the leader screen fills the branch leader; the base screen sends "".
     */
    private String branchleader;
    private String branchleaderid;
    private String directlyleader;
    private String directlyleaderid;
    /**
     * Order is significant: basic handling, result, then next step, as typed on the handling
     * screen.
     */
    private List<String> operdetail;
    /**
     * A snapshot of the uploaded references at submit time, in the same order as the attachment
     * grid.
     */
    private List<String> attachfilelist;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getProcessid() {
        return processid;
    }

    public void setProcessid(String processid) {
        this.processid = processid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHandlerid() {
        return handlerid;
    }

    public void setHandlerid(String handlerid) {
        this.handlerid = handlerid;
    }

    public String getHandlername() {
        return handlername;
    }

    public void setHandlername(String handlername) {
        this.handlername = handlername;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEndhandler() {
        return endhandler;
    }

    public void setEndhandler(String endhandler) {
        this.endhandler = endhandler;
    }

    public String getEndhandlerid() {
        return endhandlerid;
    }

    public void setEndhandlerid(String endhandlerid) {
        this.endhandlerid = endhandlerid;
    }

    public String getBranchleader() {
        return branchleader;
    }

    public void setBranchleader(String branchleader) {
        this.branchleader = branchleader;
    }

    public String getBranchleaderid() {
        return branchleaderid;
    }

    public void setBranchleaderid(String branchleaderid) {
        this.branchleaderid = branchleaderid;
    }

    public String getDirectlyleader() {
        return directlyleader;
    }

    public void setDirectlyleader(String directlyleader) {
        this.directlyleader = directlyleader;
    }

    public String getDirectlyleaderid() {
        return directlyleaderid;
    }

    public void setDirectlyleaderid(String directlyleaderid) {
        this.directlyleaderid = directlyleaderid;
    }

    public List<String> getOperdetail() {
        return operdetail;
    }

    public void setOperdetail(List<String> operdetail) {
        this.operdetail = operdetail;
    }

    public List<String> getAttachfilelist() {
        return attachfilelist;
    }

    public void setAttachfilelist(List<String> attachfilelist) {
        this.attachfilelist = attachfilelist;
    }
}
