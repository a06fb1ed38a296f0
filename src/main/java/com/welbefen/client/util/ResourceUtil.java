package com.welbefen.client.util;

/**
 * The client's name for the kit's configuration reader.
 */
public class ResourceUtil extends com.welbefen.kit.utils.ResourceUtil {
}
