package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * A work-circle group, cached by MXCacheManager under its id.
 */
public class GroupPO implements Serializable {
}
