/*
 * Holds a work order's detail as the server returns it. Apart from the nested attachment type,
 * every field is a string or a list of strings and is kept as received. The screens that handle
 * the order reuse several of these values, such as the ids of the task, the process and the
 * leader.
 */
package com.welbefen.alvolin.workorder.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A work order's detail (workOrder/getWorkOrder). buttonPer "1" lets the user act on it; channel "1" to "4"
 * picks the handling screen; directlyleader(id) is the section head who receives the handled order.
 */
public class OrderDetailModel {
    private String orderid;
    private String clatitle;
    private String address;
    /**
     * Kept as text; any date parsing is up to the screens that show it.
     */
    private String endtime;
    private String desperson;
    private String describle;
    /**
     * A string flag rather than a boolean, so callers have to compare it with "1".
     */
    private String buttonPer;
    private String channel;
    /**
     * Same-named fields exist on OrderOptForActModel, which WorkOrderDealWithActivity fills from
     * its taskid and processid extras.
     */
    private String taskid;
    private String processid;
    /**
     * Name and id form a pair; WorkOrderDealWithActivity sends the same pair as directlyleader and
     * directlyleaderid, taken from its zsldName and zsldId extras.
     */
    private String directlyleader;
    private String directlyleaderid;
    /**
     * Declared as ArrayList rather than List, so it can be passed to APIs that require an
     * ArrayList, such as string-list extras, without copying.
     */
    private ArrayList<String> imgUrl;
    /**
     * Each entry carries the url and file name pair that DownLoadFileUtil.showDownloadDialog
     * expects.
     */
    private List<AttachBean> attach;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getClatitle() {
        return clatitle;
    }

    public void setClatitle(String clatitle) {
        this.clatitle = clatitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDesperson() {
        return desperson;
    }

    public void setDesperson(String desperson) {
        this.desperson = desperson;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public String getButtonPer() {
        return buttonPer;
    }

    public void setButtonPer(String buttonPer) {
        this.buttonPer = buttonPer;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public ArrayList<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(ArrayList<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<AttachBean> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachBean> attach) {
        this.attach = attach;
    }

    /**
     * One attachment of the order: its file name and its download URL.
     */
    public static class AttachBean {
        private String attachName;
        private String attachUrl;

        public String getAttachName() {
            return attachName;
        }

        public void setAttachName(String attachName) {
            this.attachName = attachName;
        }

        public String getAttachUrl() {
            return attachUrl;
        }

        public void setAttachUrl(String attachUrl) {
            this.attachUrl = attachUrl;
        }
    }
}
