package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The cloud drive (pan) calls of the kit server. */
public class PanService {

    /**
     * Sends a cloud drive file to a chat: to the conversation with the given id, or with
     * newSingleChat to a new single chat with the user of the given id. Success receives the
     * server's JSONObject: the sent message, or for a new chat the messages ("items") with the
     * created conversation among the "references".
     */
    public void sendToChat(long fileId, String id, boolean newSingleChat, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(newSingleChat ? "user_id" : "conversation_id", id));
        String url = String.format(MXInterface.PAN_FILE_SEND_TO_CHAT.getFormatFace(), fileId);
        ServiceRequests.send(MXMethod.POST, MXInterface.PAN_FILE_SEND_TO_CHAT, url, params, callBack, null);
    }
}
