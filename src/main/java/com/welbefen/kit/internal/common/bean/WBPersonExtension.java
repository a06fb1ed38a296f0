package com.welbefen.kit.internal.common.bean;

/**
 * A person with the extended attributes the server sends for a user.
 */
public class WBPersonExtension extends WBPersonPO {
}
