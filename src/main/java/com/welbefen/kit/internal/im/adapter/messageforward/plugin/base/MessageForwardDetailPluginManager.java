/*
 * Maps a plugin message's body key to the object that draws its row in the chat-record detail
 * list. The three known keys share one plugin instance, built once with the manager and reused for
 * every row. That plugin reads the key and data from the item's JSON body, picks the name field
 * that fits the key, and sets the row text to the plugin label from ImHelper.pluginName followed
 * by that name.
 */
package com.welbefen.kit.internal.im.adapter.messageforward.plugin.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.im.adapter.messageforward.MessageForwardMultipleItem;
import com.welbefen.kit.internal.im.assist.ImHelper;

/**
 * Finds the plugin that draws a plugin message of the chat-record detail list. Cards and
 * locations get a row with the sender, the plugin's label and the card's or place's name;
 * other keys have no plugin.
 */
public class MessageForwardDetailPluginManager {

    private final IMessageForwardTypePlugin labelPlugin = new IMessageForwardTypePlugin() {
        @Override
        public View inflatePluginLayout(LayoutInflater inflater, ViewGroup container, DefaultPluginDataWrapper data) {
            View view = inflater.inflate(R.layout.combine_forward_plugin_label_item, container, false);
            MessageForwardMultipleItem item = data.item;
            JSONObject body = item.getMessageBodyText();
            String key = body.getString("key");
            JSONObject pluginData = body.getJSONObject("data");
            String name = null;
            String cardType = null;
            // A body without a data object leaves both name and cardType null, so the row shows
            // the label alone.
            if (pluginData != null) {
                // Locations keep their display name under MXLocationName, while cards keep it
                // under name.
                name = "mx_location".equals(key) ? pluginData.getString("MXLocationName") : pluginData.getString("name");
                // Any non-empty businessCardType marks the card as "biz", and ImHelper.pluginName
                // then picks a label for that card type.
                if (!TextUtils.isEmpty(pluginData.getString("businessCardType"))) {
                    cardType = "biz";
                }
            }
            ((TextView) view.findViewById(R.id.userName)).setText(item.getUserName());
            ((TextView) view.findViewById(R.id.tv_text_content))
                    .setText(ImHelper.pluginName(key, cardType) + (name == null ? "" : name));
            return view;
        }
    };

    public IMessageForwardTypePlugin getItemPluginByPluginType(String key) {
        // A switch on a String throws NullPointerException for a null key, so callers must pass a
        // key; any other key returns null, meaning no plugin draws it.
        switch (key) {
            case "contact_card":
            case "ocu_card":
            case "mx_location":
                return labelPlugin;
            default:
                return null;
        }
    }
}
