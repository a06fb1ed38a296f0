package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The favourites (collection) calls of the kit server. */
public class CollectionService {

    /** Adds a chat message to the user's favourites; success receives the server's JSONObject. */
    public void addCollectionForConversation(int messageId, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message_id", String.valueOf(messageId)));
        ServiceRequests.send(MXMethod.POST, MXInterface.COLLECTION_CREATE, null, params, callBack, null);
    }
}
