/*
 * Renders a received shared-link message as one row of a chat list. createCurrentView inflates the
 * row once and keeps its child views in fields, and init then rebinds those same views to the
 * message at a given position, so init must run after createCurrentView. Binding fills in the
 * sender's avatar and name from the person cache, a thumbnail loaded through Glide, the title and
 * description, and click handlers that mark the message read and open the link. It also sets up
 * the forward-selection toggle and the read receipt shown to a group owner.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveShareLinkViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

public final class DefaultReceiveShareLinkViewHolder extends ReceiveShareLinkViewHolder {

	/**
	 * Root of the inflated row; every other view field is found inside it by id.
	 */
	private View currentView = null;
	
	private LinearLayout mx_message_descript_header = null;
	private ImageView user_avatar = null;
	private TextView sender_name = null;

	private LinearLayout graph_click_area = null;

	private TextView graph_top_title = null;
	private ImageView graph_thumb = null;
	private SpannableTextView graph_desc = null;

	private MXVariableTextView mx_message_read_marker = null;
	
	private ImageButton imgbtn_message_selected = null;
	private View forwardView = null;
	
	//选中状态
	private Boolean isselected = false;
	


	@Override
	public View createCurrentView(final Context context) {
		currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_appmsg_from, null);
		mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);
		user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);
		sender_name = (TextView) currentView.findViewById(R.id.sender_name);
		graph_click_area = (LinearLayout) currentView.findViewById(R.id.graph_click_area);
		graph_top_title = (TextView) currentView.findViewById(R.id.graph_top_title);
		graph_thumb = (ImageView) currentView.findViewById(R.id.graph_thumb);
		graph_desc = (SpannableTextView) currentView.findViewById(R.id.graph_desc);
		// Gives links in the description the same colour as its plain text, so they do not stand
		// out.
		graph_desc.setLinkColor(graph_desc.getCurrentTextColor());
		mx_message_read_marker = (MXVariableTextView) currentView.findViewById(R.id.mx_message_read_marker);
		imgbtn_message_selected = (ImageButton)currentView.findViewById(R.id.message_forward_selected);
		// Hands the selection button to the base class as soon as it exists, before any init call.
		this.onImageButtonCreated(imgbtn_message_selected);
		forwardView = currentView.findViewById(R.id.forward_click_view);
		return currentView;
	}

	@Override
	public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
		final ConversationMessage message = messages.get(position);
		// The row is reused across messages, so avatar, long-click and name are reset first; if
		// the person is missing or has no name, the earlier message's values would otherwise stay
		// on screen.
		user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);
		user_avatar.setOnLongClickListener(null);
		sender_name.setText("");
		CachePerson person;
		person = MXPersonCacheHolder.getInstance().getCachePersonByID(context,message.getSender_id());
		// Called with the sender and conversation ids before the null test, so any handling of an
		// unknown sender happens in the base class.
		this.checkNullSender(context , person, message.getSender_id(), message.getConversation_id());
		if(person != null){
			this.displayUserAvatar(user_avatar, person.getAvatar_url(), position);
			String tName = person.getName();
			// The long-press @-mention is attached only when the cached name is non-empty; an
			// empty name leaves the listener cleared above.
			if(tName != null && !"".equals(tName)){
				final String sendName = tName;
				user_avatar.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return handleAtEvent(context, sendName);
					}
				});
				this.displayUserName(sender_name, tName);
			}
		}
		final ShareLink shareLink = message.getShareLink();

		String thumbUrl = shareLink.getThumbnail();
		if (thumbUrl != null && !"".equals(thumbUrl)) {
			// The URL is normalised once, and that same string is used both as the view tag and as
			// the load source.
			thumbUrl = MXUrlUtils.inspectUrl(thumbUrl);
			final String loadUrl = thumbUrl;
			graph_thumb.setVisibility(View.VISIBLE);
			// Clears the old drawable so a recycled row does not show the previous message's
			// thumbnail while the new one loads.
			graph_thumb.setImageDrawable(null);
			graph_thumb.setTag(loadUrl);
			ViewGroup.LayoutParams layoutParams = graph_thumb.getLayoutParams();
			// The request is sized to the thumbnail's layout width and height.
			Glide.with(context).asDrawable().load(thumbUrl).apply(Constant.ARTICLE_SMALL_OPTIONS.override(layoutParams.width,layoutParams.height)).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					// Compares by identity with the exact string object this bind stored as the
					// tag, so a load started by an earlier bind, whose tag a later bind has
					// replaced, does not overwrite the current thumbnail.
					if (graph_thumb.getTag() == loadUrl) {
						graph_thumb.setImageDrawable(resource);
					}
				}
			});
		} else {
			// With a null or empty thumbnail URL the image is hidden and no load is started.
			graph_thumb.setVisibility(View.GONE);
		}

		graph_top_title.setText(shareLink.getTitle());
		String url = shareLink.getUrl();
		String appUrl = shareLink.getAppUrl();
		// Description fallback: a non-empty desc is shown as it is; with no desc and no appUrl the
		// web url is shown; with no desc but an appUrl set, the field is left blank.
		if (shareLink.getDesc() == null || "".equals(shareLink.getDesc())) {
			if (appUrl == null || "".equals(appUrl)) {
				graph_desc.setText(url);
			} else {
				graph_desc.setText("");
			}

		} else {
			graph_desc.setText(shareLink.getDesc());
		}

		// Clears any movement method, so the description itself does not handle link touches.
		graph_desc.setMovementMethod(null);

		View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is marked read only when the link area is tapped, through the
				// multi-conversation call in group chats and markReadMessage otherwise, and then
				// the link event is handled for this position.
				if(isMutiUser()){
					markMultiConversationMessage(context, message);
				}else{
					markReadMessage(v.getContext(), message);
				}
				handleShareLinkEvent(position);
			}
		};

		graph_click_area.setOnClickListener(itemClickListener);
		graph_click_area.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return handleLongClickEvent(v.getContext(),position,message);
			}
		});

		// The header is chosen from this message's position in the whole list.
		displayMessageDescriptHeader(mx_message_descript_header, position, messages);
		
		setSelectedView(imgbtn_message_selected,forwardView,isShowSelectBox);
		
		// The toggle starts from the message's forward flag, so a rebind restores the shown
		// selection.
		this.isselected = messages.get(position).isForward();
		forwardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips only this holder's field and tells the listener; the message's forward
				// flag is not written here, and mOnselectedListener must already be set.
				isselected = !isselected;
				imgbtn_message_selected.setSelected(isselected);
				mOnselectedListener.onSelect(isselected);
			}
		});

		// Hidden by default; it is shown only in a multi-user chat, for the group creator, with
		// owner receipts enabled.
		mx_message_read_marker.setVisibility(View.GONE);
		if(isMutiUser() && isGroupCreator() &&
				ChatController.getInstance().ConversationOwnerReceiptEnable()){
			displayGroupReceiptView(
					context,
					mx_message_read_marker,
					message);
		}
	}

	/**
	 * Sends the message id as a string, with null as the third argument.
	 */
	private void markMultiConversationMessage(final Context context, final ConversationMessage message) {
		ChatController.getInstance().markReadMultiConversationMessage(context, String.valueOf(message.getMessage_id()), null);
	}

	@Override
	public void setImgbtnView(Boolean visible,Boolean isSelect){
		// The selected state is applied only when visible is true; otherwise the button is left as
		// it is.
		if(visible){
			this.imgbtn_message_selected.setSelected(isSelect);
		}
	}	

}
