package com.welbefen.kit.internal.core;

/** HTTP methods of the kit's requests. */
public enum MXMethod {
    GET, POST, PUT, DELETE
}
