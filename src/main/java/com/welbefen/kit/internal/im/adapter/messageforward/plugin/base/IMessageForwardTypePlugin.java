package com.welbefen.kit.internal.im.adapter.messageforward.plugin.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one kind of plugin message (by its body "key") in the chat-record detail list.
 */
public interface IMessageForwardTypePlugin {

    View inflatePluginLayout(LayoutInflater inflater, ViewGroup container, DefaultPluginDataWrapper data);
}
