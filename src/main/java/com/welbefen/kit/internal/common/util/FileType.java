package com.welbefen.kit.internal.common.util;

/**
 * The kind of an attachment that decides how it is shown.
 */
public enum FileType {
    IMAGE,
    VIDEO
}
