/*
 * Binds an outgoing share-link chat message into the appmsg_to layout. createCurrentView inflates
 * the layout once and keeps each child view in a field, and init must run after it to fill those
 * views for the message at a given position. init sets the sender avatar, loads the link thumbnail
 * with Glide and picks a description line. It then wires click, long-click, resend and
 * forward-selection handlers to base-class methods and sets the send-state and read-marker views.
 * setImgbtnView lets the caller push a selection state into the forward checkbox.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.ui.chat.vh.send.SendShareLinkViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;

import java.util.List;

public final class DefaultSendShareLinkViewHolder extends SendShareLinkViewHolder {

    /**
     * Root of the inflated layout; every other view field is looked up inside it.
     */
    private View currentView = null;

    private LinearLayout mx_message_descript_header = null;

    private ImageView user_avatar = null;

    private LinearLayout graph_click_area = null;

    private TextView graph_top_title = null;

    private ImageView graph_thumb = null;

    private SpannableTextView graph_desc = null;

    private ProgressBar uploading_pb = null;

    private ImageView message_state = null;

    private ImageButton imgbtn_message_selected = null;

    private View forwardView = null;

    /**
     * Forward-selection flag for whichever message was bound last; init reloads it from that
     * message and each forward tap flips it.
     */
    private Boolean isselected = false;

    private MXVariableTextView mx_message_read_marker;

    @Override
    public View createCurrentView(Context context) {

        // Inflating with a null parent returns the root unattached to any parent.
        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_appmsg_to, null);

        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);

        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);

        graph_click_area = (LinearLayout) currentView.findViewById(R.id.graph_click_area);

        graph_top_title = (TextView) currentView.findViewById(R.id.graph_top_title);

        graph_thumb = (ImageView) currentView.findViewById(R.id.graph_thumb);

        graph_desc = (SpannableTextView) currentView.findViewById(R.id.graph_desc);
        // Gives the description view its own current text color as its link color.
        graph_desc.setLinkColor(graph_desc.getCurrentTextColor());

        uploading_pb = (ProgressBar) currentView.findViewById(R.id.uploading_pb);

        message_state = (ImageView) currentView.findViewById(R.id.message_state);

        imgbtn_message_selected = (ImageButton) currentView.findViewById(R.id.message_forward_selected);
        // Hands the forward checkbox to the base class as soon as it exists, before any init runs.
        onImageButtonCreated(imgbtn_message_selected);
        forwardView = currentView.findViewById(R.id.forward_click_view);
        mx_message_read_marker = (MXVariableTextView) currentView.findViewById(R.id.mx_message_read_marker);
        return currentView;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean showSelect) {

        final ConversationMessage message = messages.get(position);

        // Resets to the default avatar first, so a reused view does not keep the previous
        // message's picture before displayUserAvatar sets this position's avatar from mAvatarUrl.
        user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);
        displayUserAvatar(user_avatar, mAvatarUrl, position);
        ShareLink shareLink = message.getShareLink();
        String thumb = shareLink.getThumbnail();

        // Clears image and tag before any load, so a reused view never keeps an older thumbnail
        // and a message without a thumbnail ends with an empty image.
        graph_thumb.setImageDrawable(null);
        graph_thumb.setTag(null);
        if (thumb != null && !"".equals(thumb)) {
            thumb = MXUrlUtils.inspectUrl(thumb);
            final String loadUrl = thumb;
            // The tag holds this exact String object and the callback compares it by reference.
            // Once a later init clears or replaces the tag, a late result from this request is
            // dropped instead of painting the wrong row.
            graph_thumb.setTag(loadUrl);

            ViewGroup.LayoutParams lp = graph_thumb.getLayoutParams();
            // Sizes the Glide request to the thumbnail's layout width and height.
            RequestOptions options = Constant.ARTICLE_SMALL_OPTIONS.override(lp.width, lp.height);

            Glide.with(context)
                    .asDrawable()
                    .load(thumb)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (graph_thumb.getTag() == loadUrl) {
                                graph_thumb.setImageDrawable(resource);
                            }
                        }
                    });
        }
        graph_top_title.setText(shareLink.getTitle());
        String url = shareLink.getUrl();
        String appUrl = shareLink.getAppUrl();

        // A non-empty desc wins; otherwise the url is shown only when appUrl is null or empty.
        // Example: desc empty and appUrl "x" gives empty text, while desc empty and appUrl null
        // shows the url.
        if (shareLink.getDesc() != null && !"".equals(shareLink.getDesc())) {
            graph_desc.setText(shareLink.getDesc());
        } else {
            if (appUrl == null || "".equals(appUrl)) {
                graph_desc.setText(url);
            } else {
                graph_desc.setText("");
            }

        }
        // A null movement method keeps the text view itself from handling taps on link spans.
        graph_desc.setMovementMethod(null);
        graph_click_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the handler acts on the index this view
                // was last bound to.
                handleShareLinkEvent(position);
            }
        });

        graph_click_area.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });

        // State 0 hides both the progress bar and the state icon, and 1 shows only the progress
        // bar. State 2 shows only the state icon and makes a tap on it call handleResendEvent. Any
        // other value matches no case and leaves both views as an earlier bind set them.
        switch (message.getMessageSendState()) {
            case 0 :
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.GONE);
                break;
            case 1 :
                uploading_pb.setVisibility(View.VISIBLE);
                message_state.setVisibility(View.GONE);
                break;
            case 2 :
                uploading_pb.setVisibility(View.GONE);
                message_state.setVisibility(View.VISIBLE);
                message_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleResendEvent(position);
                    }
                });
                break;
        }
        displayMessageDescriptHeader(mx_message_descript_header, position, messages);
        setSelectedView(imgbtn_message_selected, forwardView, showSelect);
        // Reloaded from the message on every bind, because this field outlives a single message
        // when the view is reused.
        isselected = messages.get(position).isForward();
        // A tap flips the local flag, mirrors it on the checkbox and reports it through
        // mOnselectedListener, which must already be set or the tap throws NullPointerException.
        forwardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                mOnselectedListener.onSelect(isselected);

            }
        });
        // Hidden by default; only the branches below make it visible.
        mx_message_read_marker.setVisibility(View.GONE);
        // Multi-user conversations show the group receipt view and return early, skipping the
        // unread/read marker.
        if (isMutiUser()) {
            displayGroupReceiptView(context, mx_message_read_marker, message);
            return;
        }

        if (needShowUnreadMarker(message)) {
            if (message.isUnread()) {
                MXCacheManager.getInstance().getCurrentUser();
                // Color.parseColor throws IllegalArgumentException if the stored theme color
                // string cannot be parsed as a color.
                String server_theme_color = MXThemeSkinPreferenceUtil.getCurrentThemeColor(context);

                mx_message_read_marker.setText(R.string.mx_message_unread);

                mx_message_read_marker.setTextColor(Color.parseColor(server_theme_color));

                mx_message_read_marker.setVisibility(View.VISIBLE);
            } else {
                // Read messages use a fixed resource color rather than the theme color.
                mx_message_read_marker.setText(R.string.mx_message_read);
                mx_message_read_marker.setTextColor(context.getResources().getColor(R.color.mx_message_marker_read_text_color));
                mx_message_read_marker.setVisibility(View.VISIBLE);
            }

        }
   }

   @Override
   public void setImgbtnView(Boolean showSelectView, Boolean isSelect) {

       // When the selection view is not shown, the checkbox state is left unchanged.
       if (showSelectView) {
           imgbtn_message_selected.setSelected(isSelect);
       }

   }
}
