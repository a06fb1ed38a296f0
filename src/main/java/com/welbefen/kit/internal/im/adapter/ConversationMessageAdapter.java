/*
 * Feeds a chat conversation's messages into an Android list view, one row per ConversationMessage,
 * using 28 view types chosen by each message's mode. getItemViewType turns a mode into a type
 * number. getView uses that number to build a new view holder, through the
 * MXChatMessageInterceptor or directly for the two placeholder types, or to reuse the holder
 * stored in a recycled row's tag, and then binds the row by mode with the adapter's shared
 * settings. The message list is the caller's own list, and each message's forward flag doubles as
 * the multi-select state that getSelectedMessage collects and OnValueSelectListener is told about.
 * One voice engine serves every voice row, and onPlayingCompletion moves it on to the next new
 * received clip while looping is on.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.manager.AudioMediaManager;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.BigPlaceHolderViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultAlonePluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveImageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveNoFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceivePluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveShareLinkViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveTextViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveVideoViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultReceiveVoiceViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendImageViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendNoFileViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendPluginViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendShareLinkViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendTextViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendVideoViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendVoiceViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.PlaceHolderViewHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.ReceiveCombineForwardHolder;
import com.welbefen.kit.internal.im.adapter.vh.impl.SendCombineForwardHolder;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.ui.chat.MXChatMessageInterceptor;
import com.welbefen.kit.ui.chat.PlayVoiceEngine;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no copy of the messages, so any change the caller makes to the list needs
 * notifyDataSetChanged before the view reflects it. Call setInterceptor before the first getView,
 * because row creation for every type except 20 and 21 calls it without a null check. Call
 * setOnValueSelectListener before selection mode is used, because every selection callback calls
 * it unchecked. Most flags are read on each bind. The OCU flag and direct_to_user_id are read only
 * when a row view is first built.
 */
public class ConversationMessageAdapter extends BaseAdapter {

    /**
     * Context handed to each holder's createCurrentView when a row is built and to its init or
     * convert on every bind.
     */
    private Context mContext;
    /**
     * The caller's list, held by reference. getCount, getItem, getItemViewType, every bind and
     * getSelectedMessage read it directly, and the selection callbacks write forward flags back
     * into its elements.
     */
    private List<ConversationMessage> messageList;
    /**
     * Told true when at least one message is flagged for forwarding and false when none is. Every
     * selection callback calls it, after the flag change.
     */
    private OnValueSelectListener mOnValueSelectListener;
    /**
     * One engine for the whole adapter, handed to every received and sent voice holder on bind.
     * Voice rows therefore share a single playing position and message id, which
     * onPlayingCompletion reads and advances. It is created in the constructor and is not
     * reassigned anywhere in this class.
     */
    private PlayVoiceEngine playVoiceEngine = null;
    /**
     * Given to almost every bound holder as its view event handler, and to the voice engine by
     * setHandler. It stays null until setHandler is called, and holders bound before then receive
     * null.
     */
    private Handler handler;
    /**
     * Sent to holders as setNeedSenderName on each bind, so a change plus notifyDataSetChanged
     * reaches the visible rows.
     */
    private boolean isMultiUser = false;
    /**
     * Read only by the notification holder, which gets it as the argument after the context in its
     * init.
     */
    private int newMarkMessageID;
    /**
     * Factory for the holder of every type except the two placeholders. getView calls it only when
     * no recycled view is offered, so a holder instance lives as long as its row view.
     */
    private MXChatMessageInterceptor interceptor = null;
    /**
     * Boxed selection-mode flag, passed as is to init, convert and setImgbtnView of the selectable
     * holders. isSelectedShow() reads a null value as false.
     */
    private Boolean isSelectedShow = false;
    /**
     * Applied to a holder only in the creation branch of getView. A change after rows exist
     * therefore reaches only row views built afterwards, not recycled ones.
     */
    private boolean isOCUConversation;
    /**
     * Like the OCU flag, given to most sender-facing holders only at creation and never reapplied
     * when a view is reused.
     */
    private int direct_to_user_id;
    private int addLoadMessageSize = 0;
    /**
     * Sent on each bind to the text, voice, image, video, share-link, file, plugin, alone-plugin
     * and no-file holders. Combine-forward and unknown rows do not receive it.
     */
    private int personCountExcludeSent;
    /**
     * Sent on each bind to the same holders that receive personCountExcludeSent.
     */
    private boolean isGroupChatCreator;

    /**
     * Takes effect only at the next bind of a sent-side row. Setting it does not refresh anything,
     * so visible rows change only after notifyDataSetChanged or scrolling.
     */
    public void setReLoadAvatarUrl(boolean reLoadAvatarUrl) {
        this.reLoadAvatarUrl = reLoadAvatarUrl;
    }

    /**
     * While true, every bind of a sent-side row (text, voice, image or emoji, video, share-link,
     * file, plugin, no-file, combine-forward, unknown) calls reLoadAvatarUrl on its holder.
     * Received-side rows never do, whatever the value. The flag stays set until it is written
     * false again.
     */
    private boolean reLoadAvatarUrl = false;

    /**
     * Wires the voice engine back to this adapter before any row exists. It also builds the
     * progress handler on the main looper, so updateUploadProgress can be called from any thread.
     */
    public ConversationMessageAdapter(Context context,
                                      List<ConversationMessage> messageList) {
        this.mContext = context;
        this.messageList = messageList;
        // The field is declared as the PlayVoiceEngine type, so the cast is needed to reach
        // setAdapter on the implementation. The engine keeps a reference back to this adapter.
        playVoiceEngine = new PlayVoiceEngineImpl();
        ((PlayVoiceEngineImpl) playVoiceEngine).setAdapter(this);
        // Tied to the main looper rather than the constructing thread, so posted refreshes always
        // run on the thread allowed to touch views.
        this.progressHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stored only here. It is read when a row's holder is created, so only rows built after this
     * call see the new value.
     */
    public void setOCUConversation(boolean isOCUConversation) {
        this.isOCUConversation = isOCUConversation;
    }

    /**
     * Read in the creation branch only, for the holders whose creation case sets it.
     */
    public void setDirect_to_user_id(int direct_to_user_id) {
        this.direct_to_user_id = direct_to_user_id;
    }

    /**
     * Reports the shared engine's state, which covers whichever voice row last started or stopped
     * a clip, not any one row.
     */
    public boolean isPlaying() {
        return playVoiceEngine.isPlaying();
    }

    /**
     * Forwards straight to the shared engine, so every voice row sees the new value.
     */
    public void setPlaying(boolean isPlaying) {
        playVoiceEngine.setPlaying(isPlaying);
    }

    /**
     * Stores the handler for later binds and passes the same handler to the engine through its
     * implementation type. Rows bound before this call keep whatever handler they were given then,
     * until they are bound again.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        ((PlayVoiceEngineImpl) playVoiceEngine).setHandler(handler);
    }

    /**
     * Must be set before getView builds a row of any type other than 20 or 21. Replacing it
     * affects only rows created afterwards, since recycled views keep the holder they were built
     * with.
     */
    public void setInterceptor(MXChatMessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Used only when notification rows are bound, so visible ones show a new mark only after a
     * refresh.
     */
    public void setNewMarkMessageID(int markID) {
        this.newMarkMessageID = markID;
    }

    /**
     * Read on each bind of the selectable rows, so a refresh applies it to visible rows.
     */
    public void setMultiUser(boolean isMultiUser) {
        this.isMultiUser = isMultiUser;
    }

    @Override
    public int getCount() {
        // Read straight from the caller's list, so the count changes as soon as that list does,
        // even before any notify call.
        return messageList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the live element, not a copy, so changes made through it show up at the next
        // bind.
        return messageList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id. An insertion above a row shifts the ids of every row
        // below it, so ids are not stable across list changes.
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns, which is 27. The list view keeps
        // a separate pool of recycled views for each type number from 0 to 27.
        return 28;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a mode to a type number. The type number picks the holder class in both the
        // creation and the reuse switch of getView, so these switches must agree on every number.
        ConversationMessage message = messageList.get(position);
        // Starts at 0, so a mode with no case below gets type 0 and is given a system-message
        // holder and view.
        int type = 0;
        switch (message.getMessageMode()) {
        case SYSTEM:
            type = 0;
            break;
        case ARTICLE_SINGLE:
            type = 1;
            break;
        case ARTICLE_MULTI:
            type = 2;
            break;
        case RECEIVE_TEXT:
            type = 3;
            break;
        case SENDER_TEXT:
            type = 4;
            break;
        case RECEIVE_VOICE:
            type = 5;
            break;
        case SENDER_VOICE:
            type = 6;
            break;
        // Emoji shares the image types. SEND_EMOJI and SENDER_IMAGE both give 8, and RECEIVE_EMOJI
        // and RECEIVE_IMAGE both give 7. Emoji rows therefore recycle image row views and are
        // bound by the image holders.
        case SEND_EMOJI:
            type = 8;
            break;
        case RECEIVE_EMOJI:
            type = 7;
            break;
        case RECEIVE_IMAGE:
            type = 7;
            break;
        case SENDER_IMAGE:
            type = 8;
            break;
        case RECEIVE_VIDEO:
            type = 9;
            break;
        case SENDER_VIDEO:
            type = 10;
            break;
        // The GRAPH modes map to 11 and 12, which getView serves with the share-link holders.
        case RECEIVE_GRAPH:
            type = 11;
            break;
        case SENDER_GRAPH:
            type = 12;
            break;
        case RECEIVE_FILE:
            type = 13;
            break;
        case SENDER_FILE:
            type = 14;
            break;
        // 15 to 17 are plugin rows. ALONE_PLUGIN has its own type and holder, separate from the
        // received and sent plugin types.
        case RECEIVE_PLUGIN:
            type = 15;
            break;
        case SENDER_PLUGIN:
            type = 16;
            break;
        case ALONE_PLUGIN:
            type = 17;
            break;
        case NOTIFICATION:
            type = 18;
            break;
        case REVOKED:
            type = 19;
            break;
        // 20 and 21 are the only types whose holders getView builds directly, without the
        // interceptor.
        case PLACE_HOLDER:
            type = 20;
            break;
        case BIG_PLACE_HOLDER:
            type = 21;
            break;
        case RECEIVE_NO_FILE:
            type = 22;
            break;
        case SENDER_NO_FILE:
            type = 23;
            break;
        case SEND_COMBINE_FORWARD:
            type = 24;
            break;
        case RECEIVE_COMBINE_FORWARD:
            type = 25;
            break;
        // 26 and 27 are the highest numbers, which is why getViewTypeCount returns 28.
        case RECEIVE_UNKNOW:
            type = 26;
            break;
        case SENDER_UNKNOW:
            type = 27;
            break;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Works in three phases: look up the message and its type, get a holder, then bind by
        // mode. The list view offers a convertView only from the recycle pool of the same type,
        // which keeps the tag casts in the reuse branch consistent. For example, a type 4 row
        // always comes back holding a SendTextViewHolder.
        final ConversationMessage message = messageList.get(position);
        int viewType = getItemViewType(position);
        // Only the variable for this row's type gets a value. The others stay null, and the bind
        // switch reads only the one matching this message's mode.
        SystemMessageViewHolder systemMessageHolder = null;
        ArticleSingleViewHolder articleSingleHolder = null;
        ArticleMultiViewHolder articleMultiHolder = null;
        ReceiveTextViewHolder receiveTextHolder = null;
        SendTextViewHolder sendTextHolder = null;
        ReceiveVoiceViewHolder receiveVoiceHolder = null;
        SendVoiceViewHolder sendVoiceHolder = null;
        ReceiveImageViewHolder receiveImageHolder = null;
        SendImageViewHolder sendImageHolder = null;
        ReceiveVideoViewHolder receiveVideoHolder = null;
        SendVideoViewHolder sendVideoHolder = null;
        ReceiveShareLinkViewHolder receiveShareLinkHolder = null;
        SendShareLinkViewHolder sendShareLinkHolder = null;
        ReceiveFileViewHolder receiveFileHolder = null;
        SendFileViewHolder sendFileHolder = null;
        ReceivePluginViewHolder receivePluginHolder = null;
        SendPluginViewHolder sendPluginHolder = null;
        AlonePluginViewHolder alonePluginHolder = null;
        NotificationMessageViewHolder notificationVH = null;
        RevokedMessageViewHolder revokedMessageViewHolder = null;
        ReceiveNoFileViewHolder receiveNoFileHolder = null;
        SendNoFileViewHolder sendNoFileHolder = null;
        SendCombineForwardHolder sendCombineForwardHolder = null;
        ReceiveCombineForwardHolder receiveCombineForwardHolder = null;
        ReceiveUnknownViewHolder receiveUnknownViewHolder = null;
        SendUnknownViewHolder sendUnknownViewHolder = null;
        // No recycled view, so a holder is made and builds the view. It is stored as the view's
        // tag, which is how later calls find it again.
        if (convertView == null) {
            switch (viewType) {
            case 0:
                // The OCU flag is set before createCurrentView, so the view is built with the
                // value current at that moment.
                systemMessageHolder = interceptor.getSystemMessageViewHolder();
                systemMessageHolder.setOCUConversation(isOCUConversation);
                convertView = systemMessageHolder.createCurrentView(mContext);
                convertView.setTag(systemMessageHolder);
                break;
            case 1:
                articleSingleHolder = interceptor.getArticleSingleViewHolder();
                articleSingleHolder.setOCUConversation(isOCUConversation);
                convertView = articleSingleHolder.createCurrentView(mContext);
                convertView.setTag(articleSingleHolder);
                break;
            case 2:
                articleMultiHolder = interceptor.getArticleMultiViewHolder();
                articleMultiHolder.setOCUConversation(isOCUConversation);
                convertView = articleMultiHolder.createCurrentView(mContext);
                convertView.setTag(articleMultiHolder);
                break;
            case 3:
                // Text rows also take direct_to_user_id at creation. Like the OCU flag, it is not
                // set again when the view is reused.
                receiveTextHolder = interceptor.getReceiveTextViewHolder();
                receiveTextHolder.setOCUConversation(isOCUConversation);
                receiveTextHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveTextHolder.createCurrentView(mContext);
                convertView.setTag(receiveTextHolder);
                break;
            case 4:
                sendTextHolder = interceptor.getSendTextViewHolder();
                sendTextHolder.setOCUConversation(isOCUConversation);
                sendTextHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendTextHolder.createCurrentView(mContext);
                convertView.setTag(sendTextHolder);
                break;
            case 5:
                // Voice holders are created here without the engine. The engine is attached on
                // every bind, so even a recycled voice row gets the shared engine.
                receiveVoiceHolder = interceptor.getReceiveVoiceViewHolder();
                receiveVoiceHolder.setOCUConversation(isOCUConversation);
                receiveVoiceHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveVoiceHolder.createCurrentView(mContext);
                convertView.setTag(receiveVoiceHolder);
                break;
            case 6:
                sendVoiceHolder = interceptor.getSendVoiceViewHolder();
                sendVoiceHolder.setOCUConversation(isOCUConversation);
                sendVoiceHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendVoiceHolder.createCurrentView(mContext);
                convertView.setTag(sendVoiceHolder);
                break;
            case 7:
                // Type 7 holders serve both received images and received emoji.
                receiveImageHolder = interceptor.getReceiveImageViewHolder();
                receiveImageHolder.setOCUConversation(isOCUConversation);
                receiveImageHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveImageHolder.createCurrentView(mContext);
                convertView.setTag(receiveImageHolder);
                break;
            case 8:
                // Type 8 holders serve both sent images and sent emoji.
                sendImageHolder = interceptor.getSendImageViewHolder();
                sendImageHolder.setOCUConversation(isOCUConversation);
                sendImageHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendImageHolder.createCurrentView(mContext);
                convertView.setTag(sendImageHolder);
                break;
            case 9:
                // The received-video holder gets only the OCU flag at creation. Its sent
                // counterpart also takes direct_to_user_id.
                receiveVideoHolder = interceptor.getReceiveVideoViewHolder();
                receiveVideoHolder.setOCUConversation(isOCUConversation);
                convertView = receiveVideoHolder.createCurrentView(mContext);
                convertView.setTag(receiveVideoHolder);
                break;
            case 10:
                sendVideoHolder = interceptor.getSendVideoViewHolder();
                sendVideoHolder.setOCUConversation(isOCUConversation);
                sendVideoHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendVideoHolder.createCurrentView(mContext);
                convertView.setTag(sendVideoHolder);
                break;
            case 11:
                // Type 11 serves RECEIVE_GRAPH messages through the share-link holder.
                receiveShareLinkHolder = interceptor
                        .getReceiveShareLinkViewHolder();
                receiveShareLinkHolder.setOCUConversation(isOCUConversation);
                receiveShareLinkHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveShareLinkHolder.createCurrentView(mContext);
                convertView.setTag(receiveShareLinkHolder);
                break;
            case 12:
                sendShareLinkHolder = interceptor.getSendShareLinkViewHolder();
                sendShareLinkHolder.setOCUConversation(isOCUConversation);
                sendShareLinkHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendShareLinkHolder.createCurrentView(mContext);
                convertView.setTag(sendShareLinkHolder);
                break;
            case 13:
                receiveFileHolder = interceptor.getReceiveFileViewHolder();
                receiveFileHolder.setOCUConversation(isOCUConversation);
                receiveFileHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveFileHolder.createCurrentView(mContext);
                convertView.setTag(receiveFileHolder);
                break;
            case 14:
                sendFileHolder = interceptor.getSendFileViewHolder();
                sendFileHolder.setOCUConversation(isOCUConversation);
                sendFileHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendFileHolder.createCurrentView(mContext);
                convertView.setTag(sendFileHolder);
                break;
            case 15:
                receivePluginHolder = interceptor.getReceivePluginViewHolder();
                receivePluginHolder.setOCUConversation(isOCUConversation);
                receivePluginHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receivePluginHolder.createCurrentView(mContext);
                convertView.setTag(receivePluginHolder);
                break;
            case 16:
                sendPluginHolder = interceptor.getSendPluginViewHolder();
                sendPluginHolder.setOCUConversation(isOCUConversation);
                sendPluginHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendPluginHolder.createCurrentView(mContext);
                convertView.setTag(sendPluginHolder);
                break;
            case 17:
                alonePluginHolder = interceptor.getAlonePluginViewHolder();
                alonePluginHolder.setOCUConversation(isOCUConversation);
                alonePluginHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = alonePluginHolder.createCurrentView(mContext);
                convertView.setTag(alonePluginHolder);
                break;
            case 18:
                // Notification and revoked holders get only the OCU flag at creation.
                notificationVH = interceptor.getNotificationMessageViewHolder();
                notificationVH.setOCUConversation(isOCUConversation);
                convertView = notificationVH.createCurrentView(mContext);
                convertView.setTag(notificationVH);
                break;
            case 19:
                revokedMessageViewHolder = interceptor
                        .getRevokedMessageViewHolder();
                revokedMessageViewHolder.setOCUConversation(isOCUConversation);
                convertView = revokedMessageViewHolder.createCurrentView(mContext);
                convertView.setTag(revokedMessageViewHolder);
                break;
            case 20:
                // Placeholder holders are made with new rather than the interceptor. The bind
                // switch has no placeholder case, so a placeholder row is returned exactly as
                // createCurrentView built it.
                PlaceHolderViewHolder viewHolder = new PlaceHolderViewHolder();
                viewHolder.setOCUConversation(isOCUConversation);
                convertView = viewHolder.createCurrentView(mContext);
                convertView.setTag(viewHolder);
                break;
            case 21:
                // Like type 20, the large placeholder only builds its view and has no bind step.
                BigPlaceHolderViewHolder bigViewHolder = new BigPlaceHolderViewHolder();
                bigViewHolder.setOCUConversation(isOCUConversation);
                convertView = bigViewHolder.createCurrentView(mContext);
                convertView.setTag(bigViewHolder);
                break;
            case 22:
                receiveNoFileHolder = interceptor
                        .getReceiveNoFileViewHolder();
                receiveNoFileHolder.setOCUConversation(isOCUConversation);
                receiveNoFileHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = receiveNoFileHolder.createCurrentView(mContext);
                convertView.setTag(receiveNoFileHolder);
                break;
            case 23:
                sendNoFileHolder = interceptor.getSendNoFileViewHolder();
                sendNoFileHolder.setOCUConversation(isOCUConversation);
                sendNoFileHolder.setDirect_to_user_id(direct_to_user_id);
                convertView = sendNoFileHolder.createCurrentView(mContext);
                convertView.setTag(sendNoFileHolder);
                break;
            case 24:
                // Combine-forward holders come from the interceptor like the others, but are bound
                // later through convert instead of init.
                sendCombineForwardHolder = interceptor
                        .getSendCombineForwardHolder();
                sendCombineForwardHolder.setOCUConversation(isOCUConversation);
                sendCombineForwardHolder
                        .setDirect_to_user_id(direct_to_user_id);
                convertView = sendCombineForwardHolder.createCurrentView(mContext);
                convertView.setTag(sendCombineForwardHolder);
                break;
            case 25:
                receiveCombineForwardHolder = interceptor
                        .getReceiveCombineForwardHolder();
                receiveCombineForwardHolder
                        .setOCUConversation(isOCUConversation);
                receiveCombineForwardHolder
                        .setDirect_to_user_id(direct_to_user_id);
                convertView = receiveCombineForwardHolder.createCurrentView(mContext);
                convertView.setTag(receiveCombineForwardHolder);
                break;
            case 26:
                // The unknown-mode holders take the same creation settings as the text holders.
                receiveUnknownViewHolder = interceptor
                        .getReceiveUnknowViewHolder();
                receiveUnknownViewHolder.setOCUConversation(isOCUConversation);
                receiveUnknownViewHolder
                        .setDirect_to_user_id(direct_to_user_id);
                convertView = receiveUnknownViewHolder
                        .createCurrentView(mContext);
                convertView.setTag(receiveUnknownViewHolder);
                break;
            case 27:
                sendUnknownViewHolder = interceptor.getSendUnKnowViewHolder();
                sendUnknownViewHolder.setOCUConversation(isOCUConversation);
                sendUnknownViewHolder
                        .setDirect_to_user_id(direct_to_user_id);
                convertView = sendUnknownViewHolder
                        .createCurrentView(mContext);
                convertView.setTag(sendUnknownViewHolder);
                break;
            }
        } else {
            // Reuse path. The tag set at creation is cast back to the class of this type. Values
            // given only at creation, such as the OCU flag, keep what they were when the view was
            // first built.
            switch (viewType) {
            case 0:
                systemMessageHolder = (SystemMessageViewHolder) convertView
                        .getTag();
                break;
            case 1:
                articleSingleHolder = (ArticleSingleViewHolder) convertView
                        .getTag();
                break;
            case 2:
                articleMultiHolder = (ArticleMultiViewHolder) convertView
                        .getTag();
                break;
            case 3:
                receiveTextHolder = (ReceiveTextViewHolder) convertView
                        .getTag();
                break;
            case 4:
                sendTextHolder = (SendTextViewHolder) convertView.getTag();
                break;
            case 5:
                receiveVoiceHolder = (ReceiveVoiceViewHolder) convertView
                        .getTag();
                break;
            case 6:
                sendVoiceHolder = (SendVoiceViewHolder) convertView.getTag();
                break;
            case 7:
                receiveImageHolder = (ReceiveImageViewHolder) convertView
                        .getTag();
                break;
            case 8:
                sendImageHolder = (SendImageViewHolder) convertView.getTag();
                break;
            case 9:
                receiveVideoHolder = (ReceiveVideoViewHolder) convertView
                        .getTag();
                break;
            case 10:
                sendVideoHolder = (SendVideoViewHolder) convertView.getTag();
                break;
            case 11:
                receiveShareLinkHolder = (ReceiveShareLinkViewHolder) convertView.getTag();
                break;
            case 12:
                sendShareLinkHolder = (SendShareLinkViewHolder) convertView.getTag();
                break;
            case 13:
                receiveFileHolder = (ReceiveFileViewHolder) convertView.getTag();
                break;
            case 14:
                sendFileHolder = (SendFileViewHolder) convertView.getTag();
                break;
            case 15:
                receivePluginHolder = (ReceivePluginViewHolder) convertView
                        .getTag();
                break;
            case 16:
                sendPluginHolder = (SendPluginViewHolder) convertView.getTag();
                break;
            case 17:
                alonePluginHolder = (AlonePluginViewHolder) convertView.getTag();
                break;
            case 18:
                notificationVH = (NotificationMessageViewHolder) convertView
                        .getTag();
                break;
            case 19:
                revokedMessageViewHolder = (RevokedMessageViewHolder) convertView
                        .getTag();
                break;
            case 20:
                PlaceHolderViewHolder viewHolder = (PlaceHolderViewHolder) convertView
                        .getTag();
                break;
            case 21:
                BigPlaceHolderViewHolder bigViewHolder = (BigPlaceHolderViewHolder) convertView.getTag();
                break;
            case 22:
                receiveNoFileHolder = (ReceiveNoFileViewHolder) convertView
                        .getTag();
                break;
            case 23:
                sendNoFileHolder = (SendNoFileViewHolder) convertView.getTag();
                break;
            case 24:
                sendCombineForwardHolder = (SendCombineForwardHolder) convertView
                        .getTag();
                break;
            case 25:
                receiveCombineForwardHolder = (ReceiveCombineForwardHolder) convertView
                        .getTag();
                break;
            case 26:
                receiveUnknownViewHolder = (ReceiveUnknownViewHolder) convertView
                        .getTag();
                break;
            case 27:
                sendUnknownViewHolder = (SendUnknownViewHolder) convertView
                        .getTag();
                break;
            }
        }

        // Binds by mode rather than by type number. SEND_EMOJI and RECEIVE_EMOJI fall through to
        // their image cases, matching the image types getItemViewType gave them. Modes with no
        // case here, such as the placeholders, are left as built.
        switch (message.getMessageMode()) {
        case SYSTEM:
            // System, article, notification and revoked rows use the init form without
            // isSelectedShow and get no selection listener or check button.
            systemMessageHolder.init(mContext, position, messageList);
            break;
        case ARTICLE_SINGLE:
            // Article rows receive the event handler but none of the sender, group or selection
            // settings.
            articleSingleHolder.setViewEventHandler(handler);
            articleSingleHolder.init(mContext, position, messageList);
            break;
        case ARTICLE_MULTI:
            articleMultiHolder.setViewEventHandler(handler);
            articleMultiHolder.init(mContext, position, messageList);
            break;
        case RECEIVE_TEXT:
            // These settings are applied on every bind, before init. A reused holder therefore
            // carries the adapter's current values, not those from the message it showed before.
            receiveTextHolder.setViewEventHandler(handler);
            receiveTextHolder.setNeedSenderName(isMultiUser);
            receiveTextHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveTextHolder.setGroupCreator(isGroupChatCreator);
            // The extra isSelectedShow argument tells the holder whether selection mode is on.
            receiveTextHolder.init(mContext, position, messageList, isSelectedShow);
            // This cast requires the interceptor's received-text holder to be a
            // DefaultReceiveTextViewHolder or a subclass. Any other class throws
            // ClassCastException here.
            final DefaultReceiveTextViewHolder rth = (DefaultReceiveTextViewHolder) receiveTextHolder;
            // A new listener replaces the one set on this holder's previous bind. It captures this
            // call's position and looks up the message at that index when the row is tapped.
            rth.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    // The forward flag is the selection state. Selecting the row at position 3
                    // sets messageList.get(3).setForward(true), and deselecting sets it false.
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    // Rebinding the visible rows redraws every check button from the updated
                    // flags.
                    notifyDataSetChanged();
                    // Each getSelectedMessage call walks the whole list. With two messages flagged
                    // it returns size 2 and the listener is told true. With none flagged it
                    // returns an empty list and the listener is told false.
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            // Redraws the check button from the stored flag on each bind, so a recycled view shows
            // this message's state and not that of the row it last displayed.
            if (messageList.get(position).isForward()) {
                rth.setImgbtnView(isSelectedShow, true);
            } else {
                rth.setImgbtnView(isSelectedShow, false);
            }
            break;
        case SENDER_TEXT:
            sendTextHolder.setViewEventHandler(handler);
            sendTextHolder.setNeedSenderName(isMultiUser);
            // Sent-side rows reload the avatar only while reLoadAvatarUrl is on. The received-text
            // case has no such step.
            if (reLoadAvatarUrl) {
                sendTextHolder.reLoadAvatarUrl();
            }
            sendTextHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendTextHolder.setGroupCreator(isGroupChatCreator);
            sendTextHolder.init(mContext, position, messageList, isSelectedShow);
            // Requires the interceptor's sent-text holder to be a DefaultSendTextViewHolder or a
            // subclass, or the cast throws.
            final DefaultSendTextViewHolder sth = (DefaultSendTextViewHolder) sendTextHolder;
            sth.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                sth.setImgbtnView(isSelectedShow, true);
            } else {
                sth.setImgbtnView(isSelectedShow, false);
            }
            break;
        case RECEIVE_VOICE:
            receiveVoiceHolder.setViewEventHandler(handler);
            receiveVoiceHolder.setNeedSenderName(isMultiUser);
            // The shared engine is handed over on each bind. That is how a clip started in one row
            // and onPlayingCompletion's search refer to the same playing position.
            receiveVoiceHolder.setPlayVoiceEngine(playVoiceEngine);
            receiveVoiceHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveVoiceHolder.setGroupCreator(isGroupChatCreator);
            receiveVoiceHolder.init(mContext, position, messageList, isSelectedShow);
            // Requires a DefaultReceiveVoiceViewHolder from the interceptor, or the cast throws.
            final DefaultReceiveVoiceViewHolder rvh = (DefaultReceiveVoiceViewHolder) receiveVoiceHolder;
            rvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rvh.setImgbtnView(isSelectedShow, true);
            } else {
                rvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        case SENDER_VOICE:
            sendVoiceHolder.setViewEventHandler(handler);
            // Sent voice rows get the same engine instance as received ones, so playing either
            // kind updates one shared state.
            sendVoiceHolder.setPlayVoiceEngine(playVoiceEngine);
            sendVoiceHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendVoiceHolder.reLoadAvatarUrl();
            }
            sendVoiceHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendVoiceHolder.setGroupCreator(isGroupChatCreator);
            sendVoiceHolder.init(mContext, position, messageList, isSelectedShow);
            // Requires a DefaultSendVoiceViewHolder from the interceptor, or the cast throws.
            final DefaultSendVoiceViewHolder svh = (DefaultSendVoiceViewHolder) sendVoiceHolder;
            svh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                svh.setImgbtnView(isSelectedShow, true);
            } else {
                svh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent emoji and sent images share this holder and code, consistent with both having type
        // 8.
        case SEND_EMOJI:
        case SENDER_IMAGE:
            sendImageHolder.setViewEventHandler(handler);
            sendImageHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendImageHolder.reLoadAvatarUrl();
            }
            sendImageHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendImageHolder.setGroupCreator(isGroupChatCreator);
            sendImageHolder.init(mContext, position, messageList, isSelectedShow);
            // Requires a DefaultSendImageViewHolder from the interceptor, for emoji and image rows
            // alike.
            final DefaultSendImageViewHolder sivh = (DefaultSendImageViewHolder) sendImageHolder;
            sivh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                sivh.setImgbtnView(isSelectedShow, true);
            } else {
                sivh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Received emoji share the received-image holder, as both have type 7.
        case RECEIVE_EMOJI:
        case RECEIVE_IMAGE:
            receiveImageHolder.setViewEventHandler(handler);
            receiveImageHolder.setNeedSenderName(isMultiUser);
            receiveImageHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveImageHolder.setGroupCreator(isGroupChatCreator);
            receiveImageHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceiveImageViewHolder rivh = (DefaultReceiveImageViewHolder) receiveImageHolder;
            rivh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rivh.setImgbtnView(isSelectedShow, true);
            } else {
                rivh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent video follows the sent-row pattern: an optional avatar reload, then the group
        // settings, then init with selection mode.
        case SENDER_VIDEO:
            sendVideoHolder.setViewEventHandler(handler);
            sendVideoHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendVideoHolder.reLoadAvatarUrl();
            }
            sendVideoHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendVideoHolder.setGroupCreator(isGroupChatCreator);
            sendVideoHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultSendVideoViewHolder svvh = (DefaultSendVideoViewHolder) sendVideoHolder;
            svvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                svvh.setImgbtnView(isSelectedShow, true);
            } else {
                svvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Received video follows the received-row pattern, with no avatar reload step.
        case RECEIVE_VIDEO:
            receiveVideoHolder.setViewEventHandler(handler);
            receiveVideoHolder.setNeedSenderName(isMultiUser);
            receiveVideoHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveVideoHolder.setGroupCreator(isGroupChatCreator);
            receiveVideoHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceiveVideoViewHolder rvvh = (DefaultReceiveVideoViewHolder) receiveVideoHolder;
            rvvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rvvh.setImgbtnView(isSelectedShow, true);
            } else {
                rvvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // GRAPH messages bind through the share-link holders created for types 11 and 12.
        case RECEIVE_GRAPH:
            receiveShareLinkHolder.setViewEventHandler(handler);
            receiveShareLinkHolder.setNeedSenderName(isMultiUser);
            receiveShareLinkHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveShareLinkHolder.setGroupCreator(isGroupChatCreator);
            receiveShareLinkHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceiveShareLinkViewHolder rslh = (DefaultReceiveShareLinkViewHolder) receiveShareLinkHolder;
            rslh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rslh.setImgbtnView(isSelectedShow, true);
            } else {
                rslh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent share-link rows also honour the avatar reload flag before init.
        case SENDER_GRAPH:
            sendShareLinkHolder.setViewEventHandler(handler);
            sendShareLinkHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendShareLinkHolder.reLoadAvatarUrl();
            }
            sendShareLinkHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendShareLinkHolder.setGroupCreator(isGroupChatCreator);
            sendShareLinkHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultSendShareLinkViewHolder sslh = (DefaultSendShareLinkViewHolder) sendShareLinkHolder;
            sslh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                sslh.setImgbtnView(isSelectedShow, true);
            } else {
                sslh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Received files follow the same received pattern. The cast requires a
        // DefaultReceiveFileViewHolder.
        case RECEIVE_FILE:
            receiveFileHolder.setViewEventHandler(handler);
            receiveFileHolder.setNeedSenderName(isMultiUser);
            receiveFileHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveFileHolder.setGroupCreator(isGroupChatCreator);
            receiveFileHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceiveFileViewHolder rfvh = (DefaultReceiveFileViewHolder) receiveFileHolder;
            rfvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rfvh.setImgbtnView(isSelectedShow, true);
            } else {
                rfvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent files add the avatar reload step. The cast requires a DefaultSendFileViewHolder.
        case SENDER_FILE:
            sendFileHolder.setViewEventHandler(handler);
            sendFileHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendFileHolder.reLoadAvatarUrl();
            }
            sendFileHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendFileHolder.setGroupCreator(isGroupChatCreator);
            sendFileHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultSendFileViewHolder sfvh = (DefaultSendFileViewHolder) sendFileHolder;
            sfvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                sfvh.setImgbtnView(isSelectedShow, true);
            } else {
                sfvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Received plugin rows follow the received pattern with their own Default holder cast.
        case RECEIVE_PLUGIN:
            receivePluginHolder.setViewEventHandler(handler);
            receivePluginHolder.setNeedSenderName(isMultiUser);
            receivePluginHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receivePluginHolder.setGroupCreator(isGroupChatCreator);
            receivePluginHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceivePluginViewHolder rpvh = (DefaultReceivePluginViewHolder) receivePluginHolder;
            rpvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rpvh.setImgbtnView(isSelectedShow, true);
            } else {
                rpvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent plugin rows include the avatar reload step like the other sent rows.
        case SENDER_PLUGIN:
            sendPluginHolder.setViewEventHandler(handler);
            sendPluginHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendPluginHolder.reLoadAvatarUrl();
            }
            sendPluginHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendPluginHolder.setGroupCreator(isGroupChatCreator);
            sendPluginHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultSendPluginViewHolder spvh = (DefaultSendPluginViewHolder) sendPluginHolder;
            spvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                spvh.setImgbtnView(isSelectedShow, true);
            } else {
                spvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Alone-plugin rows are bound like received rows: no avatar reload, whatever the flag's
        // value.
        case ALONE_PLUGIN:
            alonePluginHolder.setViewEventHandler(handler);
            alonePluginHolder.setNeedSenderName(isMultiUser);
            alonePluginHolder.setPersonCountExcludeSent(personCountExcludeSent);
            alonePluginHolder.setGroupCreator(isGroupChatCreator);
            alonePluginHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultAlonePluginViewHolder apvh = (DefaultAlonePluginViewHolder) alonePluginHolder;
            apvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                apvh.setImgbtnView(isSelectedShow, true);
            } else {
                apvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        case NOTIFICATION:
            notificationVH.setViewEventHandler(handler);
            // Notification rows get newMarkMessageID in init and have no selection support.
            notificationVH.init(mContext, newMarkMessageID, position, messageList);
            break;
        case REVOKED:
            // Revoked rows receive no event handler, only init.
            revokedMessageViewHolder.init(mContext, position, messageList);
            break;
        // Received no-file rows follow the received pattern, with the cast requiring
        // DefaultReceiveNoFileViewHolder.
        case RECEIVE_NO_FILE:
            receiveNoFileHolder.setViewEventHandler(handler);
            receiveNoFileHolder.setNeedSenderName(isMultiUser);
            receiveNoFileHolder.setPersonCountExcludeSent(personCountExcludeSent);
            receiveNoFileHolder.setGroupCreator(isGroupChatCreator);
            receiveNoFileHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultReceiveNoFileViewHolder rnfvh = (DefaultReceiveNoFileViewHolder) receiveNoFileHolder;
            rnfvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                rnfvh.setImgbtnView(isSelectedShow, true);
            } else {
                rnfvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Sent no-file rows follow the sent pattern, including the avatar reload step.
        case SENDER_NO_FILE:
            sendNoFileHolder.setViewEventHandler(handler);
            sendNoFileHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendNoFileHolder.reLoadAvatarUrl();
            }
            sendNoFileHolder.setPersonCountExcludeSent(personCountExcludeSent);
            sendNoFileHolder.setGroupCreator(isGroupChatCreator);
            sendNoFileHolder.init(mContext, position, messageList, isSelectedShow);
            final DefaultSendNoFileViewHolder snfvh = (DefaultSendNoFileViewHolder) sendNoFileHolder;
            snfvh.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected) {
                        messageList.get(position).setForward(true);
                    } else {
                        messageList.get(position).setForward(false);
                    }
                    notifyDataSetChanged();
                    if (getSelectedMessage() != null
                            && getSelectedMessage().size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            if (messageList.get(position).isForward()) {
                snfvh.setImgbtnView(isSelectedShow, true);
            } else {
                snfvh.setImgbtnView(isSelectedShow, false);
            }
            break;
        // Combine-forward rows are bound through convert, and no person count or group-creator
        // setting is applied. Their holders are used through their own type, with no Default cast.
        case SEND_COMBINE_FORWARD:
            sendCombineForwardHolder.setViewEventHandler(handler);
            sendCombineForwardHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendCombineForwardHolder.reLoadAvatarUrl();
            }
            sendCombineForwardHolder.convert(mContext, position, messageList, isSelectedShow);
            // Unlike the listeners above, this one writes to the message captured at bind time. A
            // null isSelected skips both the flag change and the refresh, but the listener is
            // still told the current selection.
            sendCombineForwardHolder.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected != null) {
                        message.setForward(isSelected);
                        notifyDataSetChanged();
                    }
                    // The selected list is built once and used for both the null and the size
                    // checks.
                    List<ConversationMessage> list = getSelectedMessage();
                    if (list != null
                            && list.size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            // The check button state comes straight from the captured message's forward flag.
            sendCombineForwardHolder.setImgbtnView(isSelectedShow, message.isForward());
            break;
        case RECEIVE_COMBINE_FORWARD:
            receiveCombineForwardHolder.setViewEventHandler(handler);
            receiveCombineForwardHolder.setNeedSenderName(isMultiUser);
            // The received combine-forward row has no avatar reload step, but is otherwise bound
            // like the sent one.
            receiveCombineForwardHolder.convert(mContext, position, messageList, isSelectedShow);
            receiveCombineForwardHolder.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected != null) {
                        message.setForward(isSelected);
                        notifyDataSetChanged();
                    }
                    List<ConversationMessage> list = getSelectedMessage();
                    if (list != null
                            && list.size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            receiveCombineForwardHolder.setImgbtnView(isSelectedShow, message.isForward());
            break;
        // Unknown-mode rows use init with selection mode and the same captured-message listener
        // style as the combine-forward rows.
        case RECEIVE_UNKNOW:
            receiveUnknownViewHolder.setViewEventHandler(handler);
            receiveUnknownViewHolder.setNeedSenderName(isMultiUser);
            receiveUnknownViewHolder.init(mContext, position, messageList, isSelectedShow);
            receiveUnknownViewHolder.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected != null) {
                        message.setForward(isSelected);
                        notifyDataSetChanged();
                    }
                    List<ConversationMessage> list = getSelectedMessage();
                    if (list != null && list.size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            receiveUnknownViewHolder.setImgbtnView(isSelectedShow, message.isForward());
            break;
        // The sent unknown row adds the avatar reload step, like the other sent rows.
        case SENDER_UNKNOW:
            sendUnknownViewHolder.setViewEventHandler(handler);
            sendUnknownViewHolder.setNeedSenderName(isMultiUser);
            if (reLoadAvatarUrl) {
                sendUnknownViewHolder.reLoadAvatarUrl();
            }
            sendUnknownViewHolder.init(mContext, position, messageList, isSelectedShow);
            sendUnknownViewHolder.setOnSelectedListener(new BaseViewHolder.OnSelectedListener() {
                @Override
                public void onSelect(Boolean isSelected) {
                    if (isSelected != null) {
                        message.setForward(isSelected);
                        notifyDataSetChanged();
                    }
                    List<ConversationMessage> list = getSelectedMessage();
                    if (list != null
                            && list.size() != 0) {
                        mOnValueSelectListener.isValueSelected(true);
                    } else {
                        mOnValueSelectListener.isValueSelected(false);
                    }
                }
            });
            sendUnknownViewHolder.setImgbtnView(isSelectedShow, message.isForward());
            break;
        }
        // Placeholder rows, and any mode without a bind case, are returned with only the state
        // they got at creation.
        return convertView;
    }

    // When looping, plays the next new received voice message after the one that finished.
    public void onPlayingCompletion() {
        // Worked example: a list of 5, with the finished clip at position 1. Index 2 is text and
        // is passed over. Index 3 is a new received voice, so playVoice(3) runs and its id is
        // recorded. Because 3 is not the last index (4), background play stays on.
        for (int index = 0; index < messageList.size(); index++) {
            ConversationMessage cMessage = messageList.get(index);
            // Checked before anything else on the first pass. With looping off, the method stops
            // at index 0 after switching background play off and examines nothing.
            if (!playVoiceEngine.isNeedLoop()) {
                AudioMediaManager.getInstance().setBackgroundPlayFlag(
                        false);
                break;
            }
            // Entries up to and including the finished clip are skipped. With playing position 2
            // the search starts at index 3, and non-voice messages after it are passed over.
            if (index > playVoiceEngine.getPlayingVoicePosition()) {
                if (cMessage.getMessageMode() == ConversationMessage.Mode.RECEIVE_VOICE) {
                    // The first received voice after the finished one decides the outcome. If it
                    // is no longer new, the chain stops and background play is switched off.
                    if (!cMessage.isNewVoiceMessage()) {
                        AudioMediaManager.getInstance().setBackgroundPlayFlag(
                                false);
                        break;
                    } else {
                        if (cMessage.isNewVoiceMessage()) {
                            // Plays by list index and records the message id in the shared engine.
                            // If this clip is the list's last item, background play is switched
                            // off now, since nothing can follow it.
                            playVoiceEngine.playVoice(index);
                            playVoiceEngine.setPlayingVoiceMessageId(cMessage
                                    .getMessage_id());
                            if (index == (messageList.size() - 1)) {
                                AudioMediaManager.getInstance().setBackgroundPlayFlag(false);
                            }
                            break;
                        }
                    }
                }
            }

            // Reaching the last index without a clip to play ends background play. An empty list
            // never enters the loop, so the flag is left as it was.
            if (index == (messageList.size() - 1)) {
                AudioMediaManager.getInstance().setBackgroundPlayFlag(false);
                break;
            }
        }
    }

    /**
     * Final and assigned once, in the constructor. Everything posted to it runs on the main
     * thread.
     */
    private final Handler progressHandler;

    public void updateUploadProgress(ConversationMessage message,
                                     UploadFileWrapper uploadFileWrapper) {
        // Each call posts its own full refresh 250 ms later, with no merging. Five progress
        // reports within 250 ms cause five notifyDataSetChanged calls, each 250 ms after its
        // report, and every one rebinds all visible rows.
        progressHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },
                250);
    }

    public List<ConversationMessage> getSelectedMessage() {
        // Returns a new list on each call holding the flagged messages in list order, or an empty
        // list when none are flagged. Removing items from it leaves the adapter's list unchanged.
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).isForward()) {
                list.add(messageList.get(i));
            }
        }
        return list;
    }

    /**
     * Callback for whether anything is selected, called after every selection change made through
     * a row's listener.
     */
    public interface OnValueSelectListener {
        void isValueSelected(Boolean isSelected);
    }

    public void setSelectedShow(Boolean isSelectedShow) {
        // Takes effect at the next bind, so visible check buttons show or hide only after a
        // refresh. Messages flagged earlier keep their forward flags.
        this.isSelectedShow = isSelectedShow;
    }

    public boolean isSelectedShow() {
        // Turns a null boxed flag into false, so callers always get a primitive answer.
        if (isSelectedShow != null) {
            return isSelectedShow;
        } else {
            return false;
        }
    }

    public void setOnValueSelectListener(
            OnValueSelectListener onValueSelectListener) {
        this.mOnValueSelectListener = onValueSelectListener;
    }

    public int getPersonCountExcludeSent() {
        // Holds the value that is sent to the holders on each bind.
        return personCountExcludeSent;
    }

    public void setPersonCountExcludeSent(int personCountExcludeSent) {
        // Reaches visible rows only after a refresh, since it is read at bind time.
        this.personCountExcludeSent = personCountExcludeSent;
    }

    public boolean isGroupChatCreator() {
        return isGroupChatCreator;
    }

    public void setGroupChatCreator(boolean groupChatCreator) {
        // Like the person count, applied to holders at bind time, so a refresh is needed for
        // visible rows to change.
        isGroupChatCreator = groupChatCreator;
    }
}
