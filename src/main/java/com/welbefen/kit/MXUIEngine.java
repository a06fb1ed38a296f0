/*
 * Holds one process-wide engine that creates the chat, circle, contact, app center, web and news
 * managers on first request and tracks the current network id. The id is read from the cached
 * current user's identity when the engine is first built. After that, only switchNetwork changes
 * it. switchNetwork passes the new id to whichever of the chat, circle, contact, web and news
 * managers already exist, then to the app center controller, an optional cloud-disk sync and local
 * revoked-message handling, and records the id last. Switching the view to the circle is handed to
 * a listener that the host sets.
 */
package com.welbefen.kit;

import android.content.Context;

import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserIdentity;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.assist.SyncReadMessageDetector;
import com.welbefen.kit.internal.pan.PanSyncHelp;
import com.welbefen.kit.ui.appcenter.AppCenterManager;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;
import com.welbefen.kit.ui.chat.AppShakePlugin;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.chat.ContactCardPlugin;
import com.welbefen.kit.ui.chat.ConversationTopicPlugin;
import com.welbefen.kit.ui.chat.CustomMessagePlugin;
import com.welbefen.kit.ui.chat.HealthPlugin;
import com.welbefen.kit.ui.chat.MapLocationPlugin;
import com.welbefen.kit.ui.chat.OcuCardPlugin;
import com.welbefen.kit.ui.chat.RedPacketPlugin;
import com.welbefen.kit.ui.chat.ShareDocViewPlugin;
import com.welbefen.kit.ui.chat.VideoCallStatusPlugin;
import com.welbefen.kit.ui.circle.CircleManager;
import com.welbefen.kit.ui.contacts.ContactManager;
import com.welbefen.kit.ui.news.common.NewsManager;
import com.welbefen.kit.ui.web.WebManager;

public class MXUIEngine {
    /**
     * Filled by the first getInstance call and returned unchanged by every later call.
     */
    private static MXUIEngine        instance;

    private CircleManager            circleManager;
    private ChatManager              chatManager;
    private WebManager               webManager;
    private ContactManager           contactManager;
    private AppCenterManager         appCenterManager;
    private NewsManager              newsManager;
    private ViewSwitchListener       viewSwitchListener;
    /**
     * Keeps its default of 0 when the constructor finds no current user or identity, and stays 0
     * until switchNetwork is called.
     */
    private int                      curNetworkId;

    public static MXUIEngine getInstance() {
        if (instance == null) {
            instance = new MXUIEngine();
        }
        return instance;
    }

    /**
     * Reads the network id of the current identity once. If the cached user or its current
     * identity is null, the id stays 0.
     */
    private MXUIEngine() {
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount != null) {
            UserIdentity userIdentity = userAccount.getCurrentIdentity();
            if (userIdentity != null) {
                this.curNetworkId = userIdentity.getNetwork_id();
            }
        }
    }

    /**
     * Implemented by the host, which performs the actual move to the circle view when
     * switchToCircle is forwarded to it.
     */
    public interface ViewSwitchListener {
        public void switchToCircle(Context context, int selectGroupId);
    }

    public interface NetworkSwitchListener {
        public void switchNetwork(int networkId);
    }

    /**
     * The first call builds the manager and registers ten plugins, each with a name string, key,
     * footer flag and drawable. Only the contact card and map location plugins are flagged for the
     * IM footer. Several plugins get drawable id 0. Later calls return the same manager without
     * registering anything again.
     */
    public ChatManager getChatManager() {
        if (chatManager == null) {
            chatManager = new ChatManager();
            ContactCardPlugin contactCardPlugin = new ContactCardPlugin();
            contactCardPlugin.setNameResStringID(R.string.mx_app_panel_item_contact_card);
            contactCardPlugin.setKey("contact_card");
            contactCardPlugin.setShowInIMFooter(true);
            contactCardPlugin.setDrawableResID(R.drawable.mx_icon_panel_contact_card);

            CustomMessagePlugin customMessagePlugin = new CustomMessagePlugin();
            customMessagePlugin.setNameResStringID(R.string.mx_app_panel_item_custom_message);
            customMessagePlugin.setKey("share_custom_message");
            customMessagePlugin.setShowInIMFooter(false);
            customMessagePlugin.setDrawableResID(R.drawable.mx_app_panel_item_custom_message);

            ConversationTopicPlugin conversationTopicPlugin = new ConversationTopicPlugin();
            conversationTopicPlugin.setNameResStringID(R.string.mx_app_panel_item_topic);
            conversationTopicPlugin.setKey("create_a_topic");
            conversationTopicPlugin.setShowInIMFooter(false);
            conversationTopicPlugin.setDrawableResID(R.drawable.mx_icon_panel_topic_normal);

            VideoCallStatusPlugin videoCallStatusPlugin = new VideoCallStatusPlugin();
            videoCallStatusPlugin.setNameResStringID(R.string.chat_video_status_name);
            videoCallStatusPlugin.setKey("chat_video_status");
            videoCallStatusPlugin.setShowInIMFooter(false);
            videoCallStatusPlugin.setDrawableResID(0);

            RedPacketPlugin redPacketPlugin = new RedPacketPlugin();
            redPacketPlugin.setNameResStringID(R.string.mx_app_panel_item_red_pocket);
            redPacketPlugin.setKey("red_packet");
            redPacketPlugin.setShowInIMFooter(false);
            redPacketPlugin.setDrawableResID(0);

            HealthPlugin healthPlugin = new HealthPlugin();
            healthPlugin.setNameResStringID(R.string.mx_app_panel_item_health_walking);
            healthPlugin.setKey("walking");
            healthPlugin.setShowInIMFooter(false);
            // The health plugin is the only one that also has its parent view disabled.
            healthPlugin.setParentViewEnable(false);
            healthPlugin.setDrawableResID(0);

            MapLocationPlugin mapLocationPlugin = new MapLocationPlugin();
            mapLocationPlugin.setNameResStringID(R.string.mx_map_location);
            mapLocationPlugin.setKey("mx_location");
            mapLocationPlugin.setShowInIMFooter(true);
            mapLocationPlugin.setDrawableResID(R.drawable.mx_location_icon);

            ShareDocViewPlugin shareDocViewPlugin = new ShareDocViewPlugin();
            shareDocViewPlugin.setNameResStringID(R.string.mx_app_panel_item_share_docs);
            shareDocViewPlugin.setKey("mx_doc_view");
            shareDocViewPlugin.setShowInIMFooter(false);
            shareDocViewPlugin.setDrawableResID(0);

            OcuCardPlugin ocuCardPlugin = new OcuCardPlugin();
            ocuCardPlugin.setNameResStringID(R.string.mx_service_contact);
            ocuCardPlugin.setKey("ocu_card");
            ocuCardPlugin.setShowInIMFooter(false);
            ocuCardPlugin.setDrawableResID(0);

            AppShakePlugin appShakePlugin = new AppShakePlugin();
            appShakePlugin.setNameResStringID(R.string.mx_plugin_app_shake_text);
            appShakePlugin.setKey("app_shake");
            appShakePlugin.setShowInIMFooter(false);
            appShakePlugin.setDrawableResID(0);

            // The registration order differs from the creation order: the topic plugin is created
            // third but added eighth.
            chatManager.addChatPlugin(contactCardPlugin);

            chatManager.addChatPlugin(customMessagePlugin);

            chatManager.addChatPlugin(videoCallStatusPlugin);

            chatManager.addChatPlugin(redPacketPlugin);

            chatManager.addChatPlugin(healthPlugin);

            chatManager.addChatPlugin(mapLocationPlugin);

            chatManager.addChatPlugin(shareDocViewPlugin);

            chatManager.addChatPlugin(conversationTopicPlugin);

            chatManager.addChatPlugin(ocuCardPlugin);

            chatManager.addChatPlugin(appShakePlugin);
        }
        return chatManager;
    }

    /**
     * The circle manager is created here on first request. Until then, switchNetwork and
     * switchCircleGroup skip it.
     */
    public CircleManager getCircleManager() {
        if (circleManager == null) {
            circleManager = new CircleManager();
        }
        return circleManager;
    }

    public ContactManager getContactManager() {
        if (contactManager == null) {
            contactManager = new ContactManager();
        }
        return contactManager;
    }

    /**
     * This manager is never given the new id in switchNetwork. The app center is switched through
     * AppCenterController instead.
     */
    public AppCenterManager getAppCenterManager() {
        if (appCenterManager == null) {
            appCenterManager = new AppCenterManager();
        }
        return appCenterManager;
    }

    public WebManager getWebManager() {
        if (webManager == null) {
            webManager = new WebManager();
        }
        return webManager;
    }

    public NewsManager getNewsManager() {
        if (newsManager == null) {
            newsManager = new NewsManager();
        }
        return newsManager;
    }

    public void setViewSwitchListener(ViewSwitchListener viewSwitchListener) {
        this.viewSwitchListener = viewSwitchListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void switchToCircle(Context context, int selectGroupId) {
        if (viewSwitchListener != null) {
            viewSwitchListener.switchToCircle(context, selectGroupId);
        }
    }

    public void switchNetwork(Context context, int networkID) {
        // Runs before any manager is told about the new network.
        WBSysUtils.sendDispatchUnseen(context, false);
        // A manager that has not been created yet is skipped and gets no notification here.
        if (chatManager != null) {
            chatManager.switchNetwork(networkID);
        }
        if (circleManager != null) {
            circleManager.switchNetwork(networkID);
        }
        if (contactManager != null) {
            contactManager.switchNetwork(networkID);
        }
        if (webManager != null) {
            webManager.switchNetwork(networkID);
        }
        if (newsManager != null) {
            newsManager.switchNetwork(networkID);
        }
        // Called whether or not getAppCenterManager has ever been called.
        AppCenterController.getInstance().switchNetwork(context, networkID);

        // Cloud-disk data is synced only when the save-to-cloud-disk option is displayed for this
        // context.
        if (WBSysUtils.isDisplaySaveToCloudDiskOption(context)) {
            PanSyncHelp.getInstance().syncPanData(true, true, new WBViewCallBack(context));
        }

        SyncReadMessageDetector.getIntance().handleLocalStoreRevokeMsg(context);

        // The id is stored only after every notification above, so getCurrentNetworkId still
        // returns the previous id while those calls run.
        curNetworkId = networkID;
    }

    /**
     * Ignored when the circle manager has not been created yet.
     */
    public void switchCircleGroup(int group_id) {
        if (circleManager != null)
            circleManager.switchToGroup(group_id);
    }

    /**
     * Returns the id set by the constructor or by the last switchNetwork call, or 0 if neither set
     * one.
     */
    public int getCurrentNetworkId() {
        return this.curNetworkId;
    }
}
