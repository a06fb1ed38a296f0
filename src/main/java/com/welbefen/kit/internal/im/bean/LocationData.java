package com.welbefen.kit.internal.im.bean;

import java.io.Serializable;

/**
 * A shared location: coordinates, place name and address, and a map snapshot as base64.
 * hasExtraOperate offers the actions on it (navigation, forwarding).
 */
public class LocationData implements Serializable {

    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String base64Img;
    public boolean hasExtraOperate;
}
