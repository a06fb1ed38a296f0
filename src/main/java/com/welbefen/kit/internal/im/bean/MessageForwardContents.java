/*
 * Holds the parsed body of a combined-forward message. fastjson maps the JSON keys body_text,
 * forward_senders and forward_from_conv_info onto its three properties through the annotated
 * accessors, so the Java property names never appear in the JSON.
 */
package com.welbefen.kit.internal.im.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a combined-forward message: the forwarded messages, their senders and where they came
 * from.
 */
public class MessageForwardContents implements Serializable {

    private List<ConversationMessage> bodyText;
    private List<MessageForwardUserInfo> userInfo;
    private MessageForwardSourceInfo sourceInfo;

    /**
     * The same key is annotated on both getter and setter so that parsing and serialising use one
     * name; renaming only one of them would make the two directions disagree.
     */
    @JSONField(name = "body_text")
    public List<ConversationMessage> getBodyText() {
        return bodyText;
    }

    @JSONField(name = "body_text")
    public void setBodyText(List<ConversationMessage> bodyText) {
        this.bodyText = bodyText;
    }

    @JSONField(name = "forward_senders")
    public List<MessageForwardUserInfo> getUserInfo() {
        return userInfo;
    }

    @JSONField(name = "forward_senders")
    public void setUserInfo(List<MessageForwardUserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @JSONField(name = "forward_from_conv_info")
    public MessageForwardSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    @JSONField(name = "forward_from_conv_info")
    public void setSourceInfo(MessageForwardSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
