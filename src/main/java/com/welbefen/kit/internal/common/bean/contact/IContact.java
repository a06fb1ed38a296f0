package com.welbefen.kit.internal.common.bean.contact;

/**
 * An entry of the contacts directory.
 */
public interface IContact {

    enum ContactType {
        PEOPLE
    }
}
