/*
 * Binds a system-message row in a conversation list. createCurrentView inflates the row and caches
 * its header, text and secret-notice views, and init needs those cached views. For the message at
 * the given position, init shows the secret layout when a secret-chat body equals the
 * secret-conversation tip string, and otherwise shows any non-empty body as text. It then lets the
 * base class fill the description header.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.ui.chat.vh.SystemMessageViewHolder;

import java.util.List;
import java.util.regex.Matcher;

public final class DefaultSystemMessageViewHolder extends SystemMessageViewHolder {

	private LinearLayout mx_message_descript_header = null;
	private SpannableTextView simpleText = null;
	private View messageSecretView;

	@Override
	public View createCurrentView(Context context) {
		View convertView =
				LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_system, null);
		mx_message_descript_header =
				(LinearLayout) convertView.findViewById(R.id.mx_message_descript_header);
		simpleText = (SpannableTextView) convertView.findViewById(R.id.message_text);

		messageSecretView = convertView.findViewById(R.id.message_secret_layout);

		return convertView;
	}

	@Override
	public void init(Context context, int position, List<ConversationMessage> listMessage) {

		ConversationMessage message = listMessage.get(position);
		String body_text = message.getBody_text();
		// The resource string is the receiver of equals, so a null body falls through to the else
		// branch instead of throwing.
		if (message.isSecretChat() && context.getString(R.string.mx_secret_converastion_top_tip).equals(body_text)) {
			messageSecretView.setVisibility(View.VISIBLE);
			simpleText.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(body_text)) {
				messageSecretView.setVisibility(View.GONE);
				simpleText.setVisibility(View.VISIBLE);
				//匹配FIVE_NUMBER且不含“重新编辑”时按HTML显示。
				Matcher matcher = FIVE_NUMBER.matcher(body_text);
				// matches() requires the whole body to fit FIVE_NUMBER, not just a substring of
				// it.
				if (!body_text.contains("重新编辑") && matcher.matches()) {
					simpleText.setText(Html.fromHtml(body_text));
				} else {
					simpleText.setRichText(body_text);
				}
			}
		}
		displayMessageDescriptHeader(mx_message_descript_header, position, listMessage);
	}
}
