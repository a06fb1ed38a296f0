/*
 * Renders the messages inside a combined forward as a multi-type list. The constructor maps each
 * item type to a layout, and convert dispatches on the holder's view type to a per-type filler.
 * After that, a shared header (avatar, user name, time, divider) is applied to every type except
 * plugin rows. Text rows get a long-press copy popup that highlights the text while it is open.
 * Plugin rows look up a renderer by the message body's "key" and inflate it into a container.
 */
package com.welbefen.kit.internal.im.adapter.messageforward;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.view.CenterAlignImageSpan;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;
import com.welbefen.kit.internal.im.adapter.messageforward.plugin.base.DefaultPluginDataWrapper;
import com.welbefen.kit.internal.im.adapter.messageforward.plugin.base.IMessageForwardTypePlugin;
import com.welbefen.kit.internal.im.adapter.messageforward.plugin.base.MessageForwardDetailPluginManager;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.mail.k9.mail.internet.MimeUtility;

import java.util.List;

public class MessageForwardDetailAdapter extends
        BaseMultiItemQuickAdapter<MessageForwardMultipleItem, BaseViewHolder> {

	/**
	 * Resolves the renderer for plugin rows from the "key" string in the message body JSON.
	 */
	private MessageForwardDetailPluginManager mPluginManager = new MessageForwardDetailPluginManager();

	/**
	 * Type numbers match the constants in MessageForwardMultipleItem. Types 5 and 7 share the
	 * share-link layout, and types 1 and 9 share the text layout.
	 */
	public MessageForwardDetailAdapter(List<MessageForwardMultipleItem> data) {
		super(data);
		addItemType(0, R.layout.combine_forward_list_item_type_unknown);
		addItemType(1, R.layout.combine_forward_list_item_type_text_message);
		addItemType(2, R.layout.combine_forward_list_item_type_file);
		addItemType(3, R.layout.combine_forward_list_item_type_image);
		addItemType(4, R.layout.combine_forward_list_item_type_video);
		addItemType(5, R.layout.combine_forward_list_item_type_share_link);
		addItemType(6, R.layout.combine_forward_list_item_type_combine_forward);
		addItemType(7, R.layout.combine_forward_list_item_type_share_link);
		addItemType(8, R.layout.combine_forward_list_item_type_plugin);
		addItemType(9, R.layout.combine_forward_list_item_type_text_message);
	}

	@Override
	protected void convert(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		int viewType = helper.getItemViewType();
		// Type 0 (unknown) falls to default and gets no type-specific content.
		switch (viewType) {
			case MessageForwardMultipleItem.MESSAGE_TYPE_EMOJI :
				showEmojiMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_TEXT_MESSAGE :
				showTextMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_FILE :
				showFileMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_IMAGE :
				showPictureMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_VIDEO :
				showVideoMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_SHARE_LINK :
			case MessageForwardMultipleItem.MESSAGE_TYPE_LINK :
				showShareLinkMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_COMBINE_FORWARD :
				showCombineForwardMessage(helper, item);
				break;
			case MessageForwardMultipleItem.MESSAGE_TYPE_PLUGIN :
				showPluginMessage(helper, item);
				break;
			default :
				break;
		}

		if (viewType != MessageForwardMultipleItem.MESSAGE_TYPE_PLUGIN) {
			// 将所有的头像，用户名，创建时间显示成一样的样式
			showAvatarUserNameMessageCreateDate(helper, item);
		}

	}

	/**
	 * Each view ID used here must exist in every layout that reaches this method.
	 */
	private void showAvatarUserNameMessageCreateDate(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		// 未知的消息，不处理
		if (helper.getItemViewType() == MessageForwardMultipleItem.MESSAGE_TYPE_UNKNOWN) {
			return;
		}

		Context mContext = helper.getView(R.id.userName).getContext();

		helper.setText(R.id.userName, item.getUserName());

		String avatarUrl = item.getAvatarUrl();
		// Only the BLANK_AVATAR sentinel hides the avatar; any other value, including null, is
		// handed to the image loader.
		if (TextUtils.equals(avatarUrl,
		        MessageForwardMultipleItem.BLANK_AVATAR)) {
			helper.setVisible(R.id.userAvatar, false);
		} else {
			helper.setVisible(R.id.userAvatar, true);
			ImageLoader.getInstance().displayImage(avatarUrl,
			        (ImageView) helper.getView(R.id.userAvatar),
			        MXKit.getInstance().getAvatarDisplayImageOptions());
		}
		String conversationMessageCreateDate = item.getConversationMessage()
		        .getCreated_at();

		String showTime;
		// created_at is first read as epoch milliseconds. If parsing throws, for example on a
		// formatted date string or on null, it is parsed again as a date string.
		try {
			showTime = SystemDateUtils.formateTime(mContext,
			        Long.parseLong(conversationMessageCreateDate));
		} catch (Exception e) {
			showTime = SystemDateUtils.formateTime(mContext,
			        SystemDateUtils
			                .fromDateStringFormatToLong(conversationMessageCreateDate));
		}

		helper.setText(R.id.createTime, showTime);

		// Hides the divider under the last row; for example, with 5 items the row at position 4
		// has no divider.
		if (helper.getLayoutPosition() == getData().size() - 1) {
			helper.setVisible(R.id.bottomDivider, false);
		} else {
			helper.setVisible(R.id.bottomDivider, true);
		}
	}

	/**
	 * Shows the body text, and on long press opens an attached popup with a single copy entry. The
	 * text is highlighted while the popup is shown and the highlight is cleared when it is
	 * dismissed.
	 */
	private void showTextMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {
		final SpannableTextView tvContent = helper
		        .getView(R.id.tv_text_content);
		tvContent.setUnRichText(item.getConversationMessage().getBody_text());

		final Context attachContext = tvContent.getContext();
		XPopup.get(attachContext).watch(tvContent);
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final String copy = attachContext
				        .getString(R.string.mx_menu_copy);

				XPopup.get(attachContext).hasShadowBg(false)
						.setPopupCallback(new XPopupCallback() {
							@Override
							public void onShow() {
								// 设置TextView的选中背景色
								updateTextBackground(tvContent, 0xFFAFE1F4);

							}

							@Override
							public void onDismiss() {
								// 设置TextView的取消选中背景色
								updateTextBackground(tvContent, 0x00000000);

							}
						}).asAttachList(new String[]{copy}, null,
				        new OnSelectListener() {
					        @Override
					        public void onSelect(int position, String text) {
						        // Copies the whole text as plain text; if the clipboard service is
						        // unavailable, nothing is copied.
						        ClipboardManager clipboard = (ClipboardManager) attachContext
						                .getSystemService(Context.CLIPBOARD_SERVICE);
						        ClipData clip = ClipData.newPlainText("label",
						                tvContent.getText());
						        if (clipboard != null) {
							        clipboard.setPrimaryClip(clip);
						        }

					        }
				        }).show();
				// Returning false leaves the long click unconsumed by this listener.
				return false;
			}
		});

	}

	/**
	 * 设置TextView在选中时的TextView上背景色
	 *
	 * @param mText
	 * @param color
	 */
	private void updateTextBackground(TextView mText, @ColorInt int color) {
		CharSequence text = mText.getText();
		if (text instanceof Spannable) {
			BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
			Spannable spannable = ((Spannable) text);
			spannable.setSpan(colorSpan, 0, text.length(),
			        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			CenterAlignImageSpan[] spans = spannable.getSpans(0, text.length(),
			        CenterAlignImageSpan.class);
			if (spans != null)
				for (CenterAlignImageSpan span : spans) {
					span.updateColor(color);
				}
		}
	}

	private void showCombineForwardMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {
		SpannableTextView tvCombineForwardContent = helper
		        .getView(R.id.tv_combine_forward_content);
		// 由于tvContent的链接颜色和文字颜色的透明度不一样，因此需要单独为其设置链接颜色
		int textColor = tvCombineForwardContent.getCurrentTextColor();
		tvCombineForwardContent.setLinkColor(textColor);
		TextView tvTitle = helper.getView(R.id.tv_combine_forward_tile);
		Context context = tvCombineForwardContent.getContext();
		ConversationMessage conversationMessage = item.getConversationMessage();

		// On success, index 0 holds the title and index 1 holds the preview text.
		String[] title_and_text = ImHelper.extractMessage(context,
		        conversationMessage.getBody_text());
		// 当字符串转换失败时，说明旧版本的转发和合并转发消息内容无法显示
		if (title_and_text == null) {
			// 设置为不可点击
			item.setItemClickEnable(false);
			// 隐藏含有标题以及文字内容的控件
			helper.setGone(R.id.ll_record_container, false);
			// 显示无法预览的提示
			helper.setGone(R.id.tv_message_not_preview, true);

			helper.setText(R.id.tv_message_not_preview,
			        conversationMessage.getBody_text());
		} else {
			// 设置为可点击
			item.setItemClickEnable(true);
			// 显示含有标题以及文字内容的控件
			helper.setGone(R.id.ll_record_container, true);
			// 隐藏提示无法预览的控件
			helper.setGone(R.id.tv_message_not_preview, false);
			// 因为合并转发消息的标题可能包含带有表情标签的自定义表情，所以需要做好处理

			tvTitle.setText(EmojiHelper.toSpannable(context, title_and_text[0],
			        tvTitle.getTextSize()));
			// 设置转发消息内容预览
			tvCombineForwardContent.setUnRichText(title_and_text[1]);
			// Clearing the movement method removes link-click handling from the preview text.
			tvCombineForwardContent.setMovementMethod(null);
		}
	}

	/**
	 * The thumbnail URL is passed through MXUrlUtils.inspectUrl before loading; the file, video
	 * and link fillers do the same.
	 */
	private void showPictureMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		ConversationMessage sourceData = item.getConversationMessage();

		String thumbnailFileUrl = sourceData.getThumbnail_url();
		thumbnailFileUrl = MXUrlUtils.inspectUrl(thumbnailFileUrl);
		ImageView ivPicture = helper.getView(R.id.iv_picture);

		ImageLoader.getInstance().displayImage(thumbnailFileUrl, ivPicture);
	}

	private void showFileMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {
		final ConversationMessage sourceData = item.getConversationMessage();

		String thumbnailFileUrl = sourceData.getThumbnail_url();
		thumbnailFileUrl = MXUrlUtils.inspectUrl(thumbnailFileUrl);

		ImageView ivFileThumb = helper.getView(R.id.iv_file_thumb);

		// If the thumbnail fails to load, a file-type icon is picked from the MIME type of the
		// file name's extension. With an empty name the image view is left as it was.
		ImageLoader.getInstance().displayImage(thumbnailFileUrl, ivFileThumb,
		        ImageLoader.ARTICLE_BIG_OPTIONS,
		        new ImageLoadingListener.Impl() {
			        @Override
			        public void onLoadFailed(ImageView imageView) {
				        String fileName = sourceData.getName();
				        if (!TextUtils.isEmpty(fileName)) {
					        String mimeType = MimeUtility
					                .getMimeTypeByExtension(fileName);
					        imageView.setImageResource(FileUtils
					                .getFileIconByContentType(mimeType));
				        }
			        }

			        @Override
			        public void onLoadCompleted(ImageView view,
			                Drawable resource) {
				        view.setImageDrawable(resource);
			        }
		        });

		helper.setText(R.id.tv_file_name, sourceData.getName());
		helper.setText(R.id.tv_file_size,
		        WBSysUtils.getFileSize(sourceData.getSize()));

	}

	private void showVideoMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		ConversationMessage sourceData = item.getConversationMessage();

		String thumbnailFileUrl = sourceData.getThumbnail_url();
		thumbnailFileUrl = MXUrlUtils.inspectUrl(thumbnailFileUrl);
		ImageView ivVideoThumb = helper.getView(R.id.iv_video_thumb);
		ImageLoader.getInstance().displayImage(thumbnailFileUrl, ivVideoThumb);

	}

	private void showShareLinkMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		ConversationMessage sourceData = item.getConversationMessage();
		String thumbnailFileUrl = sourceData.getThumbnail_url();
		thumbnailFileUrl = MXUrlUtils.inspectUrl(thumbnailFileUrl);

		// The link icon is shown only when the inspected thumbnail URL is non-empty; otherwise it
		// collapses.
		if (!TextUtils.isEmpty(thumbnailFileUrl)) {
			helper.setGone(R.id.iv_link_icon, true);
			ImageView ivLinkIcon = helper.getView(R.id.iv_link_icon);
			ImageLoader.getInstance().displayImage(thumbnailFileUrl,
			        ivLinkIcon, ImageLoader.ARTICLE_SMALL_OPTIONS);
		} else {
			helper.setGone(R.id.iv_link_icon, false);
		}

		ShareLink shareLink = sourceData.getShareLink();
		String titile = null;
		// 第一步先取conversationMessage中的title，但是这个并不是所有的{"key":
		// "share_link"}消息中都有的
		String messageTitle = sourceData.getTitle();

		if (!TextUtils.isEmpty(messageTitle)) {
			titile = messageTitle;
		} else if (shareLink != null) { // 如果取conversationMessage中的title的时候，没有取到，那么就取shareLink中的title
			titile = shareLink.getTitle();
		}

		// Title stays null when neither the message nor the share link supplies one.
		helper.setText(R.id.tv_link_name, titile);

	}

	/**
	 * Nothing is drawn when the body JSON is null, its "key" is empty, or no plugin matches. The
	 * container is emptied before the plugin view is added, so a recycled row never holds two
	 * plugin views.
	 */
	private void showPluginMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {
		JSONObject bodyText = item.getMessageBodyText();
		if (bodyText == null)
			return;

		String pluginKey = bodyText.getString("key");
		if (!TextUtils.isEmpty(pluginKey)) {
			IMessageForwardTypePlugin plugin = mPluginManager
			        .getItemPluginByPluginType(pluginKey);
			if (plugin != null) {
				ViewGroup container = helper.getView(R.id.container);
				container.removeAllViews();
				DefaultPluginDataWrapper defaultPluginDataWrapper = new DefaultPluginDataWrapper(
				        this, item, helper);
				View pluginView = plugin.inflatePluginLayout(
				        LayoutInflater.from(container.getContext()), container,
				        defaultPluginDataWrapper);
				container.addView(pluginView);
			}

		}

	}

	/**
	 * Shows a fixed label for the emoji type instead of rendering the emoji itself.
	 */
	private void showEmojiMessage(BaseViewHolder helper,
	        MessageForwardMultipleItem item) {

		final SpannableTextView tvContent = helper
		        .getView(R.id.tv_text_content);
		Resources resources = tvContent.getContext().getResources();
		tvContent.setUnRichText(resources
		        .getString(R.string.mx_label_msg_type_emoji));

	}

}
