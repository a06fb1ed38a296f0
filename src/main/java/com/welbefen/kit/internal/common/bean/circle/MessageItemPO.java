package com.welbefen.kit.internal.common.bean.circle;

import java.io.Serializable;

/**
 * The item of a work-circle post that identifies its thread.
 */
public class MessageItemPO implements Serializable {

    private int thread_id;
    private MessageBodyPO body;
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
