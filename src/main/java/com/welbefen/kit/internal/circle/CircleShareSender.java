/*
 * Turns a circle MessagePO into a ShareLink and opens a target screen when ShareBottomDialog calls
 * the listener. shareToChat opens the conversation picker, and shareToCircle opens
 * NewMessageShareGraphActivity for a result. The two builders differ only in their text. The chat
 * version uses a fixed label for the message type as the title and the message text as the
 * description. The circle version uses the message text as the title and falls back to the type
 * label. Both return null for unsupported types, and the share methods then start nothing.
 */
package com.welbefen.kit.internal.circle;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.common.bean.circle.MessagePO;
import com.welbefen.kit.internal.common.view.dialog.ShareBottomDialog;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;
import com.welbefen.kit.internal.im.assist.EmojiHelper;

public class CircleShareSender implements ShareBottomDialog.ShareDataListener {
	private Activity mContext;
	private MessagePO shareMessage;
	/**
	 * Character limit applied only to plain-text bodies when they become a circle title.
	 */
	private final int MAX_TITLE_LENGTH = 50;

	public CircleShareSender(Activity context, MessagePO shareMessage) {
		mContext = context;
		this.shareMessage = shareMessage;
	}

	@Override
	public void shareToChat() {
		if (shareMessage == null)
			return;

		ShareLink shareGraph = generateChatShareGraph(shareMessage);

		if (shareGraph == null)
			return;

		Intent intent1 = new Intent(mContext, ConversationSelecterActivity.class);
		// Both targets read the link from the same extra key, so the key must stay in step with
		// them.
		intent1.putExtra("MXKIT_WEB_SHARE_GRAPH", shareGraph);
		intent1.putExtra("app2app_data_type", 4);
		mContext.startActivity(intent1);
	}

	@Override
	public void shareToCircle() {
		if (shareMessage == null)
			return;

		ShareLink shareGraph = generateCircleShareGraph(shareMessage);
		if (shareGraph == null)
			return;
		Intent intent1 = new Intent(mContext, NewMessageShareGraphActivity.class);
		intent1.putExtra("MXKIT_WEB_SHARE_GRAPH", shareGraph);
		// The result comes back to the passed Activity's onActivityResult with request code 3.
		mContext.startActivityForResult(intent1, 3);
	}

	private ShareLink generateChatShareGraph(MessagePO messagePO) {
		ShareLink shareGraph = new ShareLink();
		// Each case reads the sub-object for its type, so that object must be non-null on the
		// message item.
		switch (messagePO.getType()) {
			case MESSAGE_TYPE_TEXT: {
				shareGraph.setTitle(mContext.getString(R.string.mx_share_update));
				String body = messagePO.getMessageItemPO().getBody().getPlain();
				// An empty or null text becomes a single space, so the description is never null
				// or empty.
				if (body == null || "".equals(body)) {
					shareGraph.setDesc(" ");
				} else {
					shareGraph.setDesc(body);
				}
				// The thumbnail is a relative path with the app version name as its query string.
				shareGraph.setThumbnail("/images/update.png?vc=" + MXKit.getInstance().getAppVersionName());

				break;
			}
			case MESSAGE_TYPE_ACTIVITY: {
				shareGraph.setTitle(mContext.getString(R.string.mx_share_event));
				String body = messagePO.getMessageItemPO().getActivityVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setDesc(" ");
				} else {
					shareGraph.setDesc(body);
				}
				shareGraph.setThumbnail("/images/event.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_POLL: {
				shareGraph.setTitle(mContext.getString(R.string.mx_share_poll));
				String body = messagePO.getMessageItemPO().getVoteVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setDesc(" ");
				} else {
					shareGraph.setDesc(body);
				}
				shareGraph.setThumbnail("/images/poll.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_TASK: {
				shareGraph.setTitle(mContext.getString(R.string.mx_share_mini_task));
				String body = messagePO.getMessageItemPO().getTaskVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setDesc(" ");
				} else {
					shareGraph.setDesc(body);
				}
				shareGraph.setThumbnail("/images/mini_task.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_ANNOUCEMENT: {
				shareGraph.setTitle(mContext.getString(R.string.mx_share_announcement));
				String body = messagePO.getMessageItemPO().getAnnouceVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setDesc(" ");
				} else {
					shareGraph.setDesc(body);
				}
				shareGraph.setThumbnail("/images/announcement.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			// Unsupported types return null before the thread URLs are built.
			default:
				return null;

		}

		String appUrl = "native://showThread?" + messagePO.getMessageItemPO().getThread_id();
		String url = "#groups/" + messagePO.getGroupPO().getId() + "/threads/show?thread_id=" + messagePO.getMessageItemPO().getThread_id();
		shareGraph.setAppUrl(appUrl);
		shareGraph.setUrl(url);

		return shareGraph;
	}

	/**
	 * Same structure as generateChatShareGraph, but it sets no description, and the message text
	 * becomes the title.
	 */
	private ShareLink generateCircleShareGraph(MessagePO messagePO) {
		ShareLink shareGraph = new ShareLink();
		switch (messagePO.getType()) {
			case MESSAGE_TYPE_TEXT: {
				String body = messagePO.getMessageItemPO().getBody().getPlain();
				if (body == null || "".equals(body)) {
					shareGraph.setTitle(mContext.getString(R.string.mx_share_update));
				} else {
					// A body longer than 50 characters is cut to its first 50 before
					// EmojiHelper.filterLastEmoji runs; an 80-character body keeps characters 0 to
					// 49.
					String title = EmojiHelper.filterLastEmoji(TextUtils.isEmpty(body) || body.length() <= MAX_TITLE_LENGTH ? body : body.substring(0, MAX_TITLE_LENGTH), true);
					shareGraph.setTitle(title);
				}
				shareGraph.setThumbnail("/images/update.png?vc=" + MXKit.getInstance().getAppVersionName());

				break;
			}
			case MESSAGE_TYPE_ACTIVITY: {
				String body = messagePO.getMessageItemPO().getActivityVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setTitle(mContext.getString(R.string.mx_share_event));
				} else {
					// Titles for the other types are used at full length; only text bodies are
					// truncated.
					shareGraph.setTitle(body);
				}
				shareGraph.setThumbnail("/images/event.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_POLL: {
				String body = messagePO.getMessageItemPO().getVoteVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setTitle(mContext.getString(R.string.mx_share_poll));
				} else {
					shareGraph.setTitle(body);
				}
				shareGraph.setThumbnail("/images/poll.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_TASK: {
				String body = messagePO.getMessageItemPO().getTaskVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setTitle(mContext.getString(R.string.mx_share_mini_task));
				} else {
					shareGraph.setTitle(body);
				}
				shareGraph.setThumbnail("/images/mini_task.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			case MESSAGE_TYPE_ANNOUCEMENT: {
				String body = messagePO.getMessageItemPO().getAnnouceVO().getTitle();
				if (body == null || "".equals(body)) {
					shareGraph.setTitle(mContext.getString(R.string.mx_share_announcement));
				} else {
					shareGraph.setTitle(body);
				}
				shareGraph.setThumbnail("/images/announcement.png?vc=" + MXKit.getInstance().getAppVersionName());
				break;
			}
			default:
				// Returning null here makes shareToCircle return without starting an activity.
				return null;

		}

		String appUrl = "native://showThread?" + messagePO.getMessageItemPO().getThread_id();
		String url = "#groups/" + messagePO.getGroupPO().getId() + "/threads/show?thread_id=" + messagePO.getMessageItemPO().getThread_id();
		shareGraph.setAppUrl(appUrl);
		shareGraph.setUrl(url);

		return shareGraph;
	}
}
