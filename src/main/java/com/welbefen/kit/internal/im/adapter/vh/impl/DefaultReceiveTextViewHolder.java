/*
 * Renders a received text message as one chat row. createCurrentView inflates the row and keeps
 * its views, and init rebinds them for each position. Unlike the share-link row, init marks the
 * message read as soon as it is bound. For burn-after-reading ("secret") messages it swaps the
 * avatar for a placeholder frame, hides the name and starts or stops the countdown shown on the
 * row. The body is rendered as HTML, as linkified text, or with an @-all prefix for notices, and
 * double taps, long presses, forward selection and the group-owner receipt are wired up as well.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.StringUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.im.adapter.OnDoubleClickListener;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerVO;
import com.welbefen.kit.internal.im.adapter.SecretChatTimerViewUpdate;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveTextViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.util.List;

public final class DefaultReceiveTextViewHolder extends ReceiveTextViewHolder {

	private View currentView = null;
	private SpannableTextView richText = null;
	private ImageView user_avatar = null;
	private TextView sender_name = null;
	private LinearLayout message_text_container;
	private Boolean isselected = false;
	private ImageButton imgbtn_message_selected = null;
	private View forwardView = null;
	private LinearLayout mx_message_descript_header = null;
	/**
	 * Frame shown in place of the avatar for secret messages.
	 */
	private FrameLayout conversationAvatarSecret;
	private ImageView conversationAvatarSecretOrigin;
	private MXVariableTextView mx_message_read_marker;
	/**
	 * Countdown text for a secret message, registered with SecretChatTimerViewUpdate on each bind.
	 */
	private MXVariableTextView mx_message_read_marker_count_down;

	@Override
	public void setOnSelectedListener(BaseViewHolder.OnSelectedListener listener){
		// Stores the listener that the forward toggle in init calls on every tap.
		this.mOnselectedListener = listener;
	}

	@Override
	public View createCurrentView(Context context) {
		currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_from, null);
		richText = (SpannableTextView) currentView.findViewById(R.id.message_text);
		user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);
		sender_name = (TextView) currentView.findViewById(R.id.sender_name);
		imgbtn_message_selected = (ImageButton)currentView.findViewById(R.id.message_forward_selected);
		this.onImageButtonCreated(imgbtn_message_selected);
		forwardView = currentView.findViewById(R.id.forward_click_view);
		mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);
		message_text_container = currentView.findViewById(R.id.message_text_container);
		mx_message_read_marker = (MXVariableTextView) currentView.findViewById(R.id.mx_message_read_marker);
		mx_message_read_marker_count_down = (MXVariableTextView) currentView.findViewById(R.id.mx_message_from_read_marker_count_down_time);
		conversationAvatarSecret = currentView.findViewById(R.id.fl_conversation_secret);
		conversationAvatarSecretOrigin = currentView.findViewById(R.id.conversation_avatar_origin);
		int paddingTop = message_text_container.getPaddingTop();
		int paddingBottom = message_text_container.getPaddingBottom();
		int paddingLeft = message_text_container.getPaddingLeft();
		int paddingRight = message_text_container.getPaddingRight();

		// setPadding takes raw pixels and replaces whatever padding the layout gave the container.
		message_text_container.setPadding(70,4,49,4);

		return currentView;
	}

	@Override
	public void init(final Context context, final int position, final List<ConversationMessage> messages, Boolean isShowSelectBox) {
		final ConversationMessage message = messages.get(position);
		// Runs on every bind, so scrolling a message into view is enough to mark it read.
		if(isMutiUser()){
			markMultiConversationMessage(context, message);
		}else{
			markReadMessage(context,message);
		}
		user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);
		CachePerson person;
		person = MXPersonCacheHolder.getInstance().getCachePersonByID(context,message.getSender_id());
		// The countdown view is registered under this message id on every bind, secret or not,
		// before the branches below decide whether a timer runs.
		SecretChatTimerViewUpdate.getInstance().initView(message.getMessage_id(),new SecretChatTimerVO(false,mx_message_read_marker_count_down));
		this.checkNullSender(context , person, message.getSender_id(), message.getConversation_id());
		if(person != null){
			//处理阅后即焚
			if (message.isSecretChat()) {
				// A secret message hides the real avatar and shows the frame with a white
				// background instead.
				user_avatar.setVisibility(View.GONE);
				conversationAvatarSecret.setVisibility(View.VISIBLE);
				conversationAvatarSecretOrigin.setBackgroundColor(context.getResources().getColor(R.color.mx_white));
				// Timer cases: an unread message, or a read one with markReadTime of 0 or less,
				// calls secretChatTimeStop; only a read message with markReadTime above 0 starts
				// the countdown.
				if (!message.isUnread()) {
					if (message.getMarkReadTime() > 0) {
						secretChatTimeStart(context, message, mx_message_read_marker_count_down);

					} else { //加上 清理的情况
						secretChatTimeStop(message, mx_message_read_marker_count_down);
					}
				} else {
					secretChatTimeStop(message, mx_message_read_marker_count_down);
				}
			} else  {
				conversationAvatarSecret.setVisibility(View.GONE);
				user_avatar.setVisibility(View.VISIBLE);
				this.displayUserAvatar(user_avatar, person.getAvatar_url(), position);
			}
			// The long-press @-mention is attached for secret messages too, but for them the name
			// is blanked instead of shown.
			String tName = person.getName();
			if(tName != null && !"".equals(tName)){
				final String sendName = tName;
				user_avatar.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Log.d("ConversationActivity", "avatar onLongClick() called");
						return handleAtEvent(context, sendName);
					}
				});
				if (!message.isSecretChat()) {
					this.displayUserName(sender_name, tName);
				} else {
					sender_name.setText("");
				}
			}
		}
		String message_body = message.getBody_text();
		// A notice message gets a prefix: "@", the localised all-members string, a space, and then
		// the body rendered as HTML.
		if("notice_message".equals(message.getMessage_type())){
			richText.setText("@" + context.getResources().getString(R.string.mx_target_all) + " " + StringUtils.textToHtml(message_body));
		}else{
			// When StringUtils.checkLink finds a link, the raw body goes through the two-argument
			// setText; otherwise the body is converted with textToHtml.
			if (StringUtils.checkLink(message_body))
				richText.setText(message_body, true);
			else
				richText.setText(StringUtils.textToHtml(message_body));
		}
		richText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return handleLongClickEvent(v.getContext(), position, message);
			}
        });

		displayMessageDescriptHeader(mx_message_descript_header, position, messages);
		
		setSelectedView(imgbtn_message_selected,forwardView,isShowSelectBox);
		
		// The toggle starts from the message's forward flag.
		this.isselected = messages.get(position).isForward();

		forwardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes only this holder's field and informs the listener set through
				// setOnSelectedListener.
				isselected = !isselected;
				imgbtn_message_selected.setSelected(isselected);
				mOnselectedListener.onSelect(isselected);
			}
		});

		// New double-tap listeners are attached to both the container and the text on each bind,
		// so taps on either reach the same message.
		message_text_container.setOnTouchListener(new OnDoubleClickListener(context, message));
		richText.setOnTouchListener(new OnDoubleClickListener(context, message));

		// 处理群主的已读未读
		mx_message_read_marker.setVisibility(View.GONE);
		// Shown only for a multi-user chat, the group creator, and owner receipts enabled.
		if(isMutiUser() &&isGroupCreator()&&
				ChatController.getInstance().ConversationOwnerReceiptEnable()){
			displayGroupReceiptView(
					context,
					mx_message_read_marker,
					message);
		}
	}

	/**
	 * Passes the message id as a string and null as the last argument.
	 */
	private void markMultiConversationMessage(final Context context, final ConversationMessage message) {
		ChatController.getInstance().markReadMultiConversationMessage(context, String.valueOf(message.getMessage_id()), null);
	}

	@Override
	public void setImgbtnView(Boolean visible,Boolean isSelect){
		// Applies the selected state only when visible is true.
		if(visible){
			this.imgbtn_message_selected.setSelected(isSelect);
		}
	}	

	private long[] mHits = new long[3];

}
