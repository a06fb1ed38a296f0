package com.welbefen.kit.api.callback;

/** Marks the app's source of locations, which it hands to the kit with MXKit.setLocationProvider. */
public interface MXLocationProvider {
}
