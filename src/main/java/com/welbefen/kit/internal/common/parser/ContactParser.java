package com.welbefen.kit.internal.common.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.internal.common.bean.contact.ContactPeople;
import com.welbefen.kit.internal.common.bean.contact.IContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts as the server sends them.
 */
public class ContactParser {

    /**
     * The people of the items, in order. deptId names the department the list belongs to
     * (-999: none); people carry no department id, so it changes nothing here.
     */
    public List<IContact> parseContactList(JSONArray items, int deptId) {
        List<IContact> contacts = new ArrayList<IContact>();
        if (items == null) {
            return contacts;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            contacts.add(item.toJavaObject(ContactPeople.class));
        }
        return contacts;
    }
}
