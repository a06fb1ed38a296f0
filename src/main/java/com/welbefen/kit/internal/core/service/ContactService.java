package com.welbefen.kit.internal.core.service;

import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The contacts calls of the kit server. */
public class ContactService {

    /**
     * Asks whether a contacts database newer than the given version exists; success receives the
     * ContactsDataUpdateInfo, or null when there is nothing new.
     */
    public void checkContactsUpdate(String version, WBViewCallBack callBack) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", version));
        ServiceRequests.send(MXMethod.GET, MXInterface.CONTACTS_DATA_UPDATE, null, params, callBack, null);
    }
}
