package com.welbefen.kit.internal.core.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.api.bean.EmojiProduction;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji calls of the kit server: emoji store packs (detail, order) and the account's own
 * stickers (upload, sort, delete). Replies of the form {emoji, group, production, emojis} reach
 * the callback as a WrappedEmoji.
 */
public class WBEmojiService {

    /** The store entry of a pack (type 1 = emoji pack) with the pack and its emojis. */
    public void getEmojiProductionDetail(int type, String groupUuid, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        String url = String.format(MXInterface.EMOJI_PRODUCTION_DETAIL.getFormatFace(), groupUuid);
        ServiceRequests.send(MXMethod.GET, MXInterface.EMOJI_PRODUCTION_DETAIL, url, params, callBack, wrapped(callBack));
    }

    /** Buys the pack with the account's points. */
    public void orderEmojiGroup(String groupUuid, WBViewCallBack callBack) {
        String url = String.format(MXInterface.EMOJI_GROUP_ORDER.getFormatFace(), groupUuid);
        ServiceRequests.send(MXMethod.POST, MXInterface.EMOJI_GROUP_ORDER, url, new ArrayList<NameValuePair>(),
                callBack, null);
    }

    /** The pack with its emojis. */
    public void getEmojiGroupDetail(String groupUuid, WBViewCallBack callBack) {
        String url = String.format(MXInterface.EMOJI_GROUP_DETAIL.getFormatFace(), groupUuid);
        ServiceRequests.send(MXMethod.GET, MXInterface.EMOJI_GROUP_DETAIL, url, new ArrayList<NameValuePair>(),
                callBack, wrapped(callBack));
    }

    /** Moves the stickers (uuids joined by commas) to the front of the account's sticker group. */
    public void sortEmoji(String uuids, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuids", uuids));
        ServiceRequests.send(MXMethod.POST, MXInterface.EMOJI_CUSTOM_SORT, null, params, callBack, null);
    }

    /** Removes the stickers (uuids joined by commas) from the account's sticker group. */
    public void deleteEmoji(String uuids, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuids", uuids));
        ServiceRequests.send(MXMethod.DELETE, MXInterface.EMOJI_CUSTOM, null, params, callBack, null);
    }

    /**
     * Adds a sticker to the account's sticker group: with isFile, id is an uploaded file's id;
     * otherwise it is the uuid of an existing emoji. Success receives the new emoji and the group.
     */
    public void uploadEmoji(String id, boolean isFile, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(isFile ? "file_id" : "emoji_uuid", id));
        ServiceRequests.send(MXMethod.POST, MXInterface.EMOJI_CUSTOM, null, params, callBack, wrapped(callBack));
    }

    private static MXHttpCallBack wrapped(final WBViewCallBack callBack) {
        return new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                callBack.success(data instanceof JSONObject ? toWrappedEmoji((JSONObject) data) : data);
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        };
    }

    private static WrappedEmoji toWrappedEmoji(JSONObject json) {
        WrappedEmoji wrapped = new WrappedEmoji();
        JSONObject emoji = json.getJSONObject("emoji");
        if (emoji != null) {
            wrapped.mEmoji = emoji.toJavaObject(Emoji.class);
        }
        JSONObject group = json.getJSONObject("group");
        if (group != null) {
            wrapped.mGroup = group.toJavaObject(EmojiGroup.class);
        }
        JSONObject production = json.getJSONObject("production");
        if (production != null) {
            wrapped.mProduction = production.toJavaObject(EmojiProduction.class);
        }
        JSONArray emojis = json.getJSONArray("emojis");
        if (emojis != null) {
            wrapped.mEmojiList = emojis.toJavaList(Emoji.class);
        }
        return wrapped;
    }
}
