package com.welbefen.kit.internal.im.bean;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;

import java.io.Serializable;

/**
 * What the forward confirmation shows and sends: the target conversation, its title and avatar,
 * and either one message or the combined-forward JSON with its message ids.
 */
public class ConfirmData implements Serializable {

    public boolean isShare;
    public boolean isCombine;
    public boolean isItemByItem;
    public int toCid;
    public int fromCid;
    public String name;
    public String avatar;
    public String subtitle;
    public String combineJson;
    public String msgIds;
    /** Text the user adds in the dialog, sent after the forwarded content. */
    public String leaveMessage;
    public String[] userIds;
    public ConversationMessage msg;
}
