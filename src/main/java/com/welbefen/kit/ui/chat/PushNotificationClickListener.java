/*
 * Handles a click on a third-party push notification by reading the payload saved in shared
 * preferences under CUSTOM_NOTIFICATION_MSG_KEY and routing the user either to an app URL or to a
 * chat conversation. The payload is a JSON array of objects, and an app_url found in it takes
 * precedence over an mId. When the gesture or password check is active, the target is handed to
 * the password entry screen instead of being opened directly. Each routed path clears the stored
 * payload, while the early returns and any exception leave it in place. All of this runs under one
 * lock, so calls on the same instance are serialized.
 */
package com.welbefen.kit.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXConstants;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.internal.screenlock.PasswordEntryHelper;
import com.welbefen.kit.mail.MXMail;
import com.welbefen.kit.mail.k9.controller.MessagingListener;
import com.welbefen.kit.utils.logutils.MXLog;

public class PushNotificationClickListener implements MXKit.MXCustomPushNotificationClickListener {
    /**
     * Lock object that serializes handleNotificationClick calls on this listener instance.
     */
    private Object object = new Object();

    @Override
    public void handleNotificationClick(Context mContext) {
        synchronized (object){
            MXLog.e("MXTabActivity", "[PushNotificationClickListener] start handle third push notification");
            MXSharePreferenceUtils preferenceUtils = new MXSharePreferenceUtils(mContext);

            String CUSTOM_NOTIFICATION_MSG = preferenceUtils.getString("CUSTOM_NOTIFICATION_MSG_KEY");
            MXLog.e("MXTabActivity", "[PushNotificationClickListener] from local store message is " + CUSTOM_NOTIFICATION_MSG);
            // This stored value marks a payload with nothing to route, so nothing is done and the
            // value is kept.
            if (TextUtils.equals(CUSTOM_NOTIFICATION_MSG, "NO_UNIQUE_IDENTIFIER")) {
                return;
            }
            // Without the client tab activity nothing is opened, and the payload stays stored.
            if (!MXKit.getInstance().isClientTabIsExist()) {
                MXLog.e("MXTabActivity", "[PushNotificationClickListener] ClientTabActivity is not exist, so return");
                return;
            }
            try {
                JSONArray jsonArray = null;
                jsonArray = JSONArray.parseArray(CUSTOM_NOTIFICATION_MSG);
                // A payload that parses to null or to an empty array is ignored.
                if (jsonArray == null || jsonArray.size() == 0) {
                    return;
                }
                MXCurrentUser mxCurrentUser = MXAPI.getInstance(mContext).currentUser();
                if (mxCurrentUser == null) {
                    return;
                }
                String appUrl = null;
                String mId = null;
                // Every object is scanned, and a later object overrides an earlier one: with two
                // objects that both have app_url, the second URL is used.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.containsKey("mId")) {
                        mId = jsonObject.getString("mId");
                    }
                    if (jsonObject.containsKey("app_url")) {
                        appUrl = jsonObject.getString("app_url");
                    }
                }
                // A non-empty app_url wins even if an mId was also found.
                if (!TextUtils.isEmpty(appUrl)) {
                    if (MXKit.getInstance().isGesturePwdViewEnabled(mContext) || MXKit.getInstance().isPasswordCheckActive()) {
                        MXLog.e("MXTabActivity", "[PushNotificationClickListener] pass check page is show, return this handler");
                        // The app URL is passed so the password screen can continue to it once the
                        // check is passed.
                        PasswordEntryHelper.getInstance().showPasswordEntry(mContext, mxCurrentUser.getLoginName(), MXConstants.MXScreenlock.PWD_SCREEN_MODE_BACKGROUND, -1, true, -999, appUrl);
                        // Cleared before returning so the same notification is not routed again.
                        preferenceUtils.saveString("CUSTOM_NOTIFICATION_MSG_KEY", "");

                        return;
                    }
                    MXUIEngine.getInstance().getAppCenterManager().launchAppByUrl(mContext, appUrl);
                    // When the URL contains the mail app's id, a new-mail check is also started
                    // after launching.
                    if(appUrl.contains(MXMail.getInstance().getMailAppID(mContext))){
                        // if this is a new mail, sync mail according mxAPP
                        MXMail.getInstance().checkNewMail(mContext,new MessagingListener());
                    }
                } else {
                    if (TextUtils.isEmpty(mId)) {
                        MXLog.e("MXTabActivity", "[PushNotificationClickListener] mId is null, return this handler");
                        return;

                    }

                    // Looks up the cached message for the current user; without it there is no
                    // conversation to open.
                    ConversationMessage mCachedMessage = MXUIEngine.getInstance().getChatManager().getConversationMessageById(
                            mContext, mId, mxCurrentUser.getId());
                    if (mCachedMessage == null) {
                        MXLog.e("MXTabActivity", "[PushNotificationClickListener] message is null, return this handler");
                        return;
                    }

                    if (MXKit.getInstance().isGesturePwdViewEnabled(mContext) || MXKit.getInstance().isPasswordCheckActive()) {
                        MXLog.e("MXTabActivity", "[PushNotificationClickListener] pass check page is show, return this handler");
                        // The conversation id is passed instead of a URL, so the password screen
                        // continues into that chat.
                        PasswordEntryHelper.getInstance().showPasswordEntry(mContext, mxCurrentUser.getLoginName(), MXConstants.MXScreenlock.PWD_SCREEN_MODE_BACKGROUND, -1, true, mCachedMessage.getConversation_id(), null);
                        preferenceUtils.saveString("CUSTOM_NOTIFICATION_MSG_KEY", "");
                        return;
                    }
                    // Opens the conversation that contains the message.
                    MXUIEngine.getInstance().getChatManager().autoEnterChat(mContext, mCachedMessage.getConversation_id());
                }

                // Reached only after a successful route; it clears the payload so a later click
                // does not replay it.
                preferenceUtils.saveString("CUSTOM_NOTIFICATION_MSG_KEY", "");

            } catch (Exception e) {
                // Any failure, such as malformed JSON, is printed, and the stored payload is not
                // cleared.
                e.printStackTrace();
            }

        }
    }
}
