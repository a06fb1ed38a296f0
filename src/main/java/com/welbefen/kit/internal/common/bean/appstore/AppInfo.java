package com.welbefen.kit.internal.common.bean.appstore;

import java.io.Serializable;

/**
 * One app of the app center list.
 */
public class AppInfo implements Serializable {
}
