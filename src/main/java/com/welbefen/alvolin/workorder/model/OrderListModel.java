/*
 * Holds one row of the work-order list, with the order id, title, address, deadline and a single
 * picture, all kept as strings.
 */
package com.welbefen.alvolin.workorder.model;

/**
 * One row of the work-order list (workOrder/workOrderList). endtime is "yyyy-MM-dd HH:mm:ss"; imgUrl is one picture URL.
 */
public class OrderListModel {
    private String orderid;
    private String clatitle;
    private String address;
    /**
     * Not parsed here; the stated format is what the server sends.
     */
    private String endtime;
    /**
     * A single URL, unlike OrderDetailModel, whose imgUrl is a list.
     */
    private String imgUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
