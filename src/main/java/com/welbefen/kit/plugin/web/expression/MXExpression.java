/*
 * Handles three Cordova emoji-package actions. "add" fetches a group's detail through
 * WBEmojiService and caches it in mWrappedEmoji. "download" reuses that cache when the uuid
 * matches, or fetches again. It then preloads each thumbnail, streams progress through a kept
 * callback and sends success once all preloads have reported. It also stores the group and its
 * emojis in the database for the current account. "use" looks the group up in that database and,
 * if found, opens the conversation picker with the group uuid. Because mWrappedEmoji persists
 * between calls, an add followed by a download of the same group needs one fetch.
 */
package com.welbefen.kit.plugin.web.expression;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.emoji.EmojiRepo;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.service.WBEmojiService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXExpression extends CordovaPlugin {
    /**
     * Detail from the last add or download. downloadEmojiGroup reuses it only when its group
     * uuid matches the requested one.
     */
    private WrappedEmoji mWrappedEmoji;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MXLog.log("emoji","[MXExpression] [execute] action:{},args:{}",action,args);
        // An empty or null action is rejected before any of the string comparisons.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if ("add".equals(action)) {
            addEmojiGroup(args, cordova.getActivity(), callbackContext);
            return true;
        } else if ("use".equals(action)) {
            useEmojiGroup(args, cordova.getActivity(), callbackContext);
            return true;
        }else if ("download".equals(action)) {
            downloadEmojiGroup(args, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Parses args[0].group with fastjson to get a non-empty uuid, then fetches the detail
     * asynchronously. Success only caches the detail and sends an empty success; nothing is
     * written to the database here. A missing group key, an empty uuid or a JSONException returns
     * without answering the callback.
     */
    private void addEmojiGroup(JSONArray args, final Activity activity, final CallbackContext callbackContext) {
        try {
            JSONObject groupJson = args.getJSONObject(0);
            if (!groupJson.has("group")) {
                return;
            }
            EmojiGroup emojiGroup = JSON.parseObject(groupJson.getJSONObject("group").toString(), EmojiGroup.class);
            if(emojiGroup == null || TextUtils.isEmpty(emojiGroup.getUuid())) return;
            String groupUuid = emojiGroup.getUuid();
            MXLog.log("emoji","[MXExpression] [addEmojiGroup] groupUuid:{}",groupUuid);
            new WBEmojiService().getEmojiGroupDetail(groupUuid,new WBViewCallBack(activity){
                @Override
                public void success(Object obj) {
                    // A success payload of any other type leaves the cache unchanged and sends no
                    // reply.
                    if (obj instanceof WrappedEmoji) {
                        mWrappedEmoji = (WrappedEmoji) obj;
                        MXLog.log("emoji","[MXExpression] [addEmojiGroup] add success!");
                        callbackContext.success();
                    }
                }

                @Override
                public void failure(MXError error) {
                    MXLog.log("emoji","[MXExpression] [addEmojiGroup] add errorMsg:{},errorCode:{}",error.getMessage(),error.getErrorCode());
                    // The error is both shown as a toast and passed back to JavaScript.
                    WBSysUtils.toast(activity, error.getMessage(), Toast.LENGTH_SHORT);
                    callbackContext.error(error.getMessage());
                }
            });
        } catch (JSONException e) {
            MXLog.log("mxdebug", "[MXExpression] [addEmojiGroup] exception is" + e);
        }
    }

    /**
     * Reads args[0].group.uuid with optString, so a missing uuid does not throw; it is simply
     * compared against the cached group's uuid.
     */
    private void downloadEmojiGroup(JSONArray args, final CallbackContext callback) {
        try {
            // The detail is fetched unless the cached group has the requested uuid. Otherwise the
            // cached group is downloaded directly.
            JSONObject groupJson = args.getJSONObject(0);
            if (!groupJson.has("group")) {
                return;
            }
            String groupUuid = groupJson.getJSONObject("group").optString("uuid");
            if(mWrappedEmoji == null || !TextUtils.equals(groupUuid, mWrappedEmoji.mGroup.getUuid())) {
                MXLog.log("emoji", "[MXExpression] [downloadEmojiGroup] groupUuid:{}", groupUuid);
                // The fresh detail replaces the cache before downloading, so a repeat download of
                // the same group skips this fetch.
                new WBEmojiService().getEmojiGroupDetail(groupUuid, new WBViewCallBack(cordova.getActivity()) {
                    @Override
                    public void success(Object obj) {
                        MXLog.log("emoji", "[MXExpression] [downloadEmojiGroup] success obj:{}", obj);
                        if (obj instanceof WrappedEmoji) {
                            mWrappedEmoji = (WrappedEmoji) obj;
                            downloadGroupData(callback, mWrappedEmoji);
                        }
                    }

                    @Override
                    public void failure(MXError error) {
                        MXLog.log("emoji", "[MXExpression] [downloadEmojiGroup] add errorMsg:{},errorCode:{}", error.getMessage(), error.getErrorCode());
                        // When there is no callback, the failure falls back to the base
                        // WBViewCallBack handling.
                        if (callback != null) {
                            callback.error(error != null ? error.getMessage() : "add emoji error");
                        } else {
                            super.failure(error);
                        }
                    }
                });
            }else{
                downloadGroupData(callback, mWrappedEmoji);
            }
        } catch (JSONException e) {
            MXLog.log("mxdebug", "[MXExpression] [useEmojiGroup] exception is" + e);
        }
    }

    /**
     * Both callers pass a non-null detail: one after an instanceof check, one after checking the
     * cache. An empty or null emoji list is answered with an error, and nothing is preloaded or
     * stored.
     */
    private void downloadGroupData(final CallbackContext callback,WrappedEmoji wrappedEmoji) {
        final EmojiGroup group = wrappedEmoji.mGroup;
        final List<Emoji> emojis = wrappedEmoji.mEmojiList;
        if (emojis == null || emojis.size() == 0) {
            MXLog.log("emoji", "[MXExpression] [downloadGroupData] emojis is empty and callback:{}",callback);
            if(callback!=null) {
                callback.error("emoji list is empty.");
            }
            return;
        }
        // Each preload result adds an equal share of 100 percent, based on the list size.
        // For example, 20 emojis give 5 per item, and the 20th callback reports 100.
        final float progressBarPerItem = 100.f / emojis.size();
        // Shared by every preload callback. incrementAndGet gives each callback a distinct value,
        // so exactly one callback sees the value equal to the list size and sends success.
        final AtomicInteger downloadProgressPieces = new AtomicInteger();
        MXLog.log("emoji","[MXExpression] [downloadGroupData] emojis.size:{}", emojis.size());
        // One preload per emoji thumbnail. Failed and successful preloads both count toward
        // progress, so a group with unreachable images still reaches success.
        for (final Emoji em : emojis) {
            String url = MXUrlUtils.inspectUrl(em.getThumbnail());
            ImageLoader.getInstance().preloadImage(cordova.getActivity(), url, new ImageLoader.PreloadCallback() {
                @Override
                public void onError(Object tag, Throwable e) {
                    MXLog.log("emoji","[MXExpression] [downloadGroupData] preloadImage.onError emojiUuid:{}",em.getUuid());
                    updateProgress();
                }

                @Override
                public void onSuccess(Object tag, Drawable drawable) {
                    MXLog.log("emoji","[MXExpression] [downloadGroupData] preloadImage.onSuccess emojiUuid:{}",em.getUuid());
                    updateProgress();
                }

                // Each call sends a progress message with keepCallback set, so the JavaScript
                // callback stays open for later messages. The last call then sends success, which
                // ends it. With 4 emojis the messages report 25, 50, 75 and 100, then success.
                private void updateProgress() {
                    float progress = progressBarPerItem * downloadProgressPieces.incrementAndGet();
                    LogHelper.debug("Preload", "progress: " + progress + "%");

                    try {
                        JSONObject p = new JSONObject();
                        p.put("status", "progress");

                        JSONObject data = new JSONObject();
                        data.put("total", 100);
                        data.put("downloaded", progress);

                        p.put("data", data);
                        PluginResult result = new PluginResult(PluginResult.Status.OK, p);
                        result.setKeepCallback(true);
                        callback.sendPluginResult(result);
                        // Success is sent once the number of finished preloads equals the list size.
                        if (downloadProgressPieces.get() == emojis.size()) {
                            JSONObject result2 = new JSONObject();
                            result2.put("status", "success");
                            callback.success(result2);
                            MXLog.log("emoji","[MXExpression] [downloadGroupData] emojiRepo notifyDataChanged!");
                            // Reached once, after every preload has reported, so listeners see the
                            // group only when its thumbnails have all been attempted.
                            EmojiRepo.notifyDataChanged(group,true);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
        // These inserts run right after the preloads are started, not inside their callbacks, so
        // the group and list are stored whatever the preload outcomes. With no cached user the id
        // is -1.
        int userId = getAccountUserId();
        DBStoreHelper.getInstance(cordova.getActivity()).insertEmojiGroup(group, userId);
        DBStoreHelper.getInstance(cordova.getActivity()).insertEmojiList(emojis, userId, false);
    }

    /**
     * Gets the uuid the same way as addEmojiGroup, but looks the group up in the local database
     * for the current account, so only a group stored by a download can be used. The callback
     * context is not answered on any path; the outcome is a toast or the opened screen.
     */
    private void useEmojiGroup(final JSONArray args, final Activity activity, CallbackContext context) {
        try {
            JSONObject groupJson = args.getJSONObject(0);
            if (!groupJson.has("group")) {
                return;
            }
            EmojiGroup emojiGroup = JSON.parseObject(groupJson.getJSONObject("group").toString(), EmojiGroup.class);
            if (emojiGroup == null || TextUtils.isEmpty(emojiGroup.getUuid()))
                return;
            String groupUuid = emojiGroup.getUuid();
            MXLog.log("emoji","[MXExpression] [useEmojiGroup] groupUuid:{}",groupUuid);
            EmojiGroup group = DBStoreHelper.getInstance(activity).queryEmojiGroupByUuid(groupUuid, getAccountUserId());
            if (group == null) {
                MXLog.log("emoji","[MXExpression] [useEmojiGroup] emojiGroup not exist!");
                WBSysUtils.toast(activity, "本地表情包不存在", Toast.LENGTH_SHORT);
                return;
            }

            Intent intent = new Intent(activity, ConversationSelecterActivity.class);
            intent.putExtra("app2app_data_type", 11);
            // ConversationSelecterActivity receives the group uuid through conversation_use_emoji.
            intent.putExtra("conversation_use_emoji", groupUuid);
            activity.startActivity(intent);
        } catch (JSONException e) {
            MXLog.log("emoji","[MXExpression] [useEmojiGroup] exception:{}" + e);
        }
    }

    /**
     * Returns -1 when no user is cached, and that value is then used as the account id for
     * database reads and writes.
     */
    public static int getAccountUserId() {
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account == null) {
            return -1;
        }
        return account.getAccount_id();
    }

    /**
     * useEmojiGroup opens its screen with startActivity, so no result from it arrives here; the
     * method returns without acting on any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }
}
