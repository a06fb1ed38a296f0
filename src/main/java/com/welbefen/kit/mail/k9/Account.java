package com.welbefen.kit.mail.k9;

/**
 * A mail account as stored in the mail preferences: its id and the URI of its outgoing server,
 * e.g. "smtp://user@mail.example:25" or "smtp+ssl://mail.example:465".
 */
public class Account {

    private final String uuid;
    private final String transportUri;

    Account(String uuid, String transportUri) {
        this.uuid = uuid;
        this.transportUri = transportUri;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTransportUri() {
        return transportUri;
    }
}
