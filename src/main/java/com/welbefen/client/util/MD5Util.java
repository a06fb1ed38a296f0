package com.welbefen.client.util;

/**
 * The client's name for the kit's MD5Util (getFileMD5String: the file's MD5 as 32 lowercase hex
 * digits).
 */
public class MD5Util extends com.welbefen.kit.internal.common.util.MD5Util {
}
