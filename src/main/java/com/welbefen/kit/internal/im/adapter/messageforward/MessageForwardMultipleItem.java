/*
 * Models one row of the forwarded-message detail list. It wraps a ConversationMessage with the
 * display avatar URL and user name. The server's message_type string is turned once, in the
 * constructor, into the integer item type that the multi-item adapter uses to pick a layout and a
 * filler. The other fields are set afterwards through setters and read by the adapter when it
 * binds the row.
 */
package com.welbefen.kit.internal.im.adapter.messageforward;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.bean.MessageForwardSourceInfo;
import com.welbefen.kit.internal.im.bean.MessageForwardUserInfo;

import java.util.List;

public class MessageForwardMultipleItem implements MultiItemEntity {

	/**
	 * These values are the view types registered with layouts in MessageForwardDetailAdapter and
	 * must stay in step with them.
	 */
	public static final int MESSAGE_TYPE_UNKNOWN          = 0;
	public static final int MESSAGE_TYPE_TEXT_MESSAGE     = 1;
	// 文件类消息，包括 txt,pdf,doc,xls,zip,ppt,文件夹等
	public static final int MESSAGE_TYPE_FILE             = 2;
	public static final int MESSAGE_TYPE_IMAGE            = 3;
	public static final int MESSAGE_TYPE_VIDEO            = 4;
	public static final int MESSAGE_TYPE_LINK             = 5;
	// 合并转发的消息
	public static final int MESSAGE_TYPE_COMBINE_FORWARD  = 6;
	public static final int MESSAGE_TYPE_SHARE_LINK       = 7;
	// 插件化消息
	public static final int MESSAGE_TYPE_PLUGIN           = 8;
	//自定义表情
	public static final int MESSAGE_TYPE_EMOJI            = 9;

	/**
	 * Sentinel avatar value; the adapter hides the avatar when it sees it.
	 */
	public static final String BLANK_AVATAR = "BLANK_AVATAR";

	private int                                   mItemType;
	@NonNull
	private ConversationMessage                   mConversationMessage;
	@Nullable
	private String                                mAvatarUrl;
	@NonNull
	private String                                mUserName;
	/**
	 * Defaults to true; the adapter sets it to false when combined-forward content cannot be
	 * extracted.
	 */
	private boolean                               mItemClickEnable = true;
	/**
	 * For plugin rows, the adapter reads "key" from this object to choose a renderer; null means
	 * the row stays empty.
	 */
	private JSONObject                            mMessageBodyText;
	private JSONObject                            mPluginBodyText;
	private MessageForwardSourceInfo              mSourceInfo;
	private List<MessageForwardUserInfo> mUsersInfo;

	/**
	 * 为合并转发消息赋值
	 *
	 * @param conversationMessage
	 */
	public MessageForwardMultipleItem(@NonNull ConversationMessage conversationMessage) {
		mConversationMessage = conversationMessage;
		// The type is fixed here; later changes to the message's type are not reflected.
		mItemType = convertMessageType(conversationMessage.getMessage_type());
	}

	/**
	 * 为合并转发消息赋值
	 *
	 * @param avatarUrl
	 * @param userName
	 * @param conversationMessage
	 */
	public MessageForwardMultipleItem(@Nullable String avatarUrl, @NonNull String userName, @NonNull ConversationMessage conversationMessage) {
		// The single-argument constructor leaves avatar and name unset until the setters are
		// called.
		this(conversationMessage);
		mAvatarUrl = avatarUrl;
		mUserName = userName;
	}

	/**
	 * Normalizes file-like types first, then maps the result. For example, "pdf" becomes "file"
	 * and maps to 2, "notice_message" maps to 1, and any unrecognized string maps to 0. A null
	 * type throws NullPointerException in the string switch.
	 */
	private int convertMessageType(String messageType) {
		int realMessageType = MESSAGE_TYPE_UNKNOWN;
        switch (filterFileType(messageType)){
            case "notice_message":
            case "text_message":
                realMessageType = MESSAGE_TYPE_TEXT_MESSAGE;
                break;
            case "file":
                realMessageType = MESSAGE_TYPE_FILE;
                break;
            case "image":
                realMessageType = MESSAGE_TYPE_IMAGE;
                break;
            case "video":
                realMessageType = MESSAGE_TYPE_VIDEO;
                break;
            case "link":
                realMessageType = MESSAGE_TYPE_LINK;
                break;
            case "forward_message":
                realMessageType = MESSAGE_TYPE_COMBINE_FORWARD;
                break;
            case "share_link":
                realMessageType = MESSAGE_TYPE_SHARE_LINK;
                break;
			case "plugin_message":
				realMessageType = MESSAGE_TYPE_PLUGIN;
				break;
			case "emoji_message":
				realMessageType = MESSAGE_TYPE_EMOJI;
				break;
            default:
                realMessageType = MESSAGE_TYPE_UNKNOWN;
        }
		return realMessageType;
	}

    // 将各种文件类型统一归为 "file"
    private String filterFileType(String messageType){
        switch (messageType){
            case "txt":
            case "doc":
            case "xls":
            case "ppt":
            case "folder":
            case "zip":
            case "pdf":
            case "word":
            case "excel":
            case "file":
            case "group":
            case "unknown":
                messageType = "file";
                break;
        }
        return messageType;
    }

	public void setSourceInfo(MessageForwardSourceInfo sourceInfo) {
		mSourceInfo = sourceInfo;
	}

	public MessageForwardSourceInfo getSourceInfo() {
		return mSourceInfo;
	}

	public void setUsersInfo(List<MessageForwardUserInfo> usersInfo) {
		mUsersInfo = usersInfo;
	}

	public List<MessageForwardUserInfo> getUsersInfo() {
		return mUsersInfo;
	}

	public void setItemClickEnable(boolean enable){
		mItemClickEnable = enable;
	}

	public boolean getItemClickEnable(){
		return mItemClickEnable;
	}

	public void setMessageBodyText(JSONObject bodyText){
		mMessageBodyText = bodyText;
	}

	public JSONObject getMessageBodyText(){
		return mMessageBodyText;
	}

	public void setPluginBodyText(JSONObject bodyText) {
		mPluginBodyText = bodyText;
	}

	public JSONObject getPluginBodyText(){
		return mPluginBodyText;
	}

	public void setAvatarUrl(String avatarUrl){
		mAvatarUrl = avatarUrl;
	}

	@Nullable
	public String getAvatarUrl(){
		return mAvatarUrl;
	}

	public void setUserName(String userName){
		mUserName = userName;
	}

	@NonNull
	public String getUserName(){
		return mUserName;
	}

	@NonNull
	public ConversationMessage getConversationMessage(){
		return mConversationMessage;
	}

	/**
	 * Read by the multi-item adapter to select the layout registered for this number.
	 */
	@Override
	public int getItemType() {
		return mItemType;
	}
}
