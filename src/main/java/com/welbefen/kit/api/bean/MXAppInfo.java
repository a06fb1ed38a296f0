package com.welbefen.kit.api.bean;

import java.io.Serializable;

/** An app of the app center, as the kit hands it to the plug-in that opens it. */
public class MXAppInfo implements Serializable {
}
