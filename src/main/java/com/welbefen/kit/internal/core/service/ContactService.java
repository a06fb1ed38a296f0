package com.welbefen.kit.internal.core.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.WBPersonExtension;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.http.MXHttpCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The contacts calls of the kit server: the contacts database for caller display, the people of the network. */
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

    /**
     * Loads the people of the user's network ({"items":[person...]}) into the person cache, once per
     * login; success receives the number of people stored.
     */
    public void syncContacts(final Context context, final WBViewCallBack callBack) {
        if (MXContext.getInstance().isContactSynced()) {
            callBack.success(0);
            return;
        }
        ServiceRequests.send(MXMethod.GET, MXInterface.CONTACTS, null, null, callBack, new MXHttpCallBack() {
            @Override
            public void success(Object data) {
                List<WBPersonExtension> people = ((JSONObject) data).getJSONArray("items").toJavaList(WBPersonExtension.class);
                for (WBPersonExtension person : people) {
                    MXCacheEngine.getInstance(context).saveCachePerson(person);
                }
                MXCacheEngine.getInstance(context).initAllCachePerson();
                MXContext.getInstance().saveContactSyncMark();
                callBack.success(people.size());
            }

            @Override
            public void failure(MXError error) {
                callBack.failure(error);
            }
        });
    }
}
