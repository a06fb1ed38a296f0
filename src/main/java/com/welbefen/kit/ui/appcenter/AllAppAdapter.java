package com.welbefen.kit.ui.appcenter;

/**
 * The app list of the app center screen, handed to its banner.
 */
public class AllAppAdapter {
}
