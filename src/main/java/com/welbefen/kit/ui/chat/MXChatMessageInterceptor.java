/*
 * Acts as a factory of chat row holders: each getter builds a fresh holder on every call, so no
 * holder object is shared between rows. Most content kinds have a pair of getters, one for sent
 * and one for received messages: text, voice, image, video, share link, file, plugin, NoFile,
 * combined forward and unknown. System, article, notification, revoked and alone-plugin rows have
 * a single getter each. Their return types are the public holder types in ui.chat.vh, which lets a
 * subclass hand back its own implementation for one kind while the rest keep the kit's defaults.
 */
package com.welbefen.kit.ui.chat;

import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultAlonePluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultArticleMultiViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultArticleSingleViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultNotificationMessageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveImageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveNoFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceivePluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveShareLinkViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveTextViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveUnKnowViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveVideoViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveVoiceViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultRevokedMessageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendImageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendNoFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendPluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendShareLinkViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendTextViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendUnknownViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendVideoViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendVoiceViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSystemMessageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.ReceiveCombineForwardHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.SendCombineForwardHolder;
import com.welbefen.kit.ui.chat.vh.AlonePluginViewHolder;
import com.welbefen.kit.ui.chat.vh.ArticleMultiViewHolder;
import com.welbefen.kit.ui.chat.vh.ArticleSingleViewHolder;
import com.welbefen.kit.ui.chat.vh.NotificationMessageViewHolder;
import com.welbefen.kit.ui.chat.vh.RevokedMessageViewHolder;
import com.welbefen.kit.ui.chat.vh.SystemMessageViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveFileViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveImageViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveNoFileViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceivePluginViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveShareLinkViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveTextViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveUnknownViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveVideoViewHolder;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveVoiceViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendFileViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendImageViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendNoFileViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendPluginViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendShareLinkViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendTextViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendUnknownViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendVideoViewHolder;
import com.welbefen.kit.ui.chat.vh.send.SendVoiceViewHolder;

/**
 * Supplies a new row holder for each kind of chat message. The host app may subclass it to show
 * some kinds its own way; the message list expects the kit's Default* holders for the bubble
 * kinds that can be selected for forwarding.
 */
public class MXChatMessageInterceptor {

    /**
     * Only one getter exists for system rows, unlike text or voice, which have separate send and
     * receive getters.
     */
    public SystemMessageViewHolder getSystemMessageViewHolder() {
        return new DefaultSystemMessageViewHolder();
    }

    /**
     * Single-article and multi-article rows are separate kinds; overriding one leaves the other on
     * its default holder.
     */
    public ArticleSingleViewHolder getArticleSingleViewHolder() {
        return new DefaultArticleSingleViewHolder();
    }

    public ArticleMultiViewHolder getArticleMultiViewHolder() {
        return new DefaultArticleMultiViewHolder();
    }

    public ReceiveTextViewHolder getReceiveTextViewHolder() {
        return new DefaultReceiveTextViewHolder();
    }

    /**
     * Text is split by direction: overriding only the receive getter keeps the default look for
     * sent text, and the other way round.
     */
    public SendTextViewHolder getSendTextViewHolder() {
        return new DefaultSendTextViewHolder();
    }

    public ReceiveVoiceViewHolder getReceiveVoiceViewHolder() {
        return new DefaultReceiveVoiceViewHolder();
    }

    public SendVoiceViewHolder getSendVoiceViewHolder() {
        return new DefaultSendVoiceViewHolder();
    }

    /**
     * Image and video each have their own pair of getters, so restyling one media kind leaves the
     * other untouched.
     */
    public ReceiveImageViewHolder getReceiveImageViewHolder() {
        return new DefaultReceiveImageViewHolder();
    }

    public SendImageViewHolder getSendImageViewHolder() {
        return new DefaultSendImageViewHolder();
    }

    public ReceiveVideoViewHolder getReceiveVideoViewHolder() {
        return new DefaultReceiveVideoViewHolder();
    }

    public SendVideoViewHolder getSendVideoViewHolder() {
        return new DefaultSendVideoViewHolder();
    }

    public ReceiveShareLinkViewHolder getReceiveShareLinkViewHolder() {
        return new DefaultReceiveShareLinkViewHolder();
    }

    public SendShareLinkViewHolder getSendShareLinkViewHolder() {
        return new DefaultSendShareLinkViewHolder();
    }

    /**
     * File rows are distinct from the NoFile rows further down, which have their own pair of
     * getters.
     */
    public ReceiveFileViewHolder getReceiveFileViewHolder() {
        return new DefaultReceiveFileViewHolder();
    }

    public SendFileViewHolder getSendFileViewHolder() {
        return new DefaultSendFileViewHolder();
    }

    /**
     * Plugin rows use three getters: received, sent and the alone variant below, each of which can
     * be overridden on its own.
     */
    public ReceivePluginViewHolder getReceivePluginViewHolder() {
        return new DefaultReceivePluginViewHolder();
    }

    public SendPluginViewHolder getSendPluginViewHolder() {
        return new DefaultSendPluginViewHolder();
    }

    public AlonePluginViewHolder getAlonePluginViewHolder() {
        return new DefaultAlonePluginViewHolder();
    }

    /**
     * Notification and revoked rows, like system rows, have one getter each with no send or
     * receive split.
     */
    public NotificationMessageViewHolder getNotificationMessageViewHolder() {
        return new DefaultNotificationMessageViewHolder();
    }

    public RevokedMessageViewHolder getRevokedMessageViewHolder() {
        return new DefaultRevokedMessageViewHolder();
    }

    public ReceiveNoFileViewHolder getReceiveNoFileViewHolder() {
        return new DefaultReceiveNoFileViewHolder();
    }

    public SendNoFileViewHolder getSendNoFileViewHolder() {
        return new DefaultSendNoFileViewHolder();
    }

    /**
     * Unlike the other getters, these two return the concrete internal holder classes rather than
     * a public ui.chat.vh type. An override must therefore return that class or a subclass of it.
     */
    public SendCombineForwardHolder getSendCombineForwardHolder() {
        return new SendCombineForwardHolder();
    }

    public ReceiveCombineForwardHolder getReceiveCombineForwardHolder() {
        return new ReceiveCombineForwardHolder();
    }

    /**
     * These method names keep their spellings getReceiveUnknowViewHolder and
     * getSendUnKnowViewHolder. An override must match them exactly, or it declares a new method
     * and the default stays in use.
     */
    public ReceiveUnknownViewHolder getReceiveUnknowViewHolder() {
        return new DefaultReceiveUnKnowViewHolder();
    }

    public SendUnknownViewHolder getSendUnKnowViewHolder() {
        return new DefaultSendUnknownViewHolder();
    }
}
