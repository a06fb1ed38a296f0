package com.welbefen.kit.api;

/** The device-management API the kit can hold for an MDM build. */
public interface MXMDMAPI {
}
