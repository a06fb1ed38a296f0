package com.welbefen.kit.api;

/** Factory of the MDM operation managers an app hands to MXKit.setMDMOperationManagerFactory. */
public interface MXOperationManagerFactory {
}
