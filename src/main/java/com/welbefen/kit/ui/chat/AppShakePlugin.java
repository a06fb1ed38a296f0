package com.welbefen.kit.ui.chat;

/**
 * Chat panel plug-in: Shakes an app to the other side.
 */
public class AppShakePlugin extends MXChatPlugin {
}
