/*
 * Serializable content of a work-circle post: thread id, sending person, text body, attachment
 * list and four MessageVO slots for activity, vote, task and announcement. Each field is a plain
 * getter/setter pair. Nothing here checks that the filled slot matches the post's MessageType,
 * which the enclosing MessagePO holds.
 */
package com.welbefen.kit.internal.common.bean.circle;

import com.welbefen.kit.internal.common.bean.WBPersonPO;

import java.io.Serializable;
import java.util.List;

/**
 * The item of a work-circle post that identifies its thread: who sent it, its text and files.
 */
public class MessageItemPO implements Serializable {

    /**
     * Zero until setThread_id is called.
     */
    private int thread_id;
    /**
     * Null until setSender is called.
     */
    private WBPersonPO sender;
    private MessageBodyPO body;
    /**
     * Null until set; the list is stored by reference, so later changes to the caller's list also
     * show here.
     */
    private List<WBNormalMessageAttachmentPO> attachments;
    /**
     * Each of the four MessageVO slots starts null and is set independently; the class does not
     * stop more than one of them from being filled.
     */
    private MessageVO activityVO;
    private MessageVO voteVO;
    private MessageVO taskVO;
    private MessageVO annouceVO;

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public WBPersonPO getSender() {
        return sender;
    }

    public void setSender(WBPersonPO sender) {
        this.sender = sender;
    }

    public List<WBNormalMessageAttachmentPO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<WBNormalMessageAttachmentPO> attachments) {
        this.attachments = attachments;
    }

    public MessageBodyPO getBody() {
        return body;
    }

    public void setBody(MessageBodyPO body) {
        this.body = body;
    }

    public MessageVO getActivityVO() {
        return activityVO;
    }

    public void setActivityVO(MessageVO activityVO) {
        this.activityVO = activityVO;
    }

    public MessageVO getVoteVO() {
        return voteVO;
    }

    public void setVoteVO(MessageVO voteVO) {
        this.voteVO = voteVO;
    }

    public MessageVO getTaskVO() {
        return taskVO;
    }

    public void setTaskVO(MessageVO taskVO) {
        this.taskVO = taskVO;
    }

    public MessageVO getAnnouceVO() {
        return annouceVO;
    }

    public void setAnnouceVO(MessageVO annouceVO) {
        this.annouceVO = annouceVO;
    }
}
