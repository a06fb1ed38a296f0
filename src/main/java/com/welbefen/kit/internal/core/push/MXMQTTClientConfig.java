package com.welbefen.kit.internal.core.push;

/** Where the MQTT client connects ("ssl://host:port") and the stable client id it uses. */
public class MXMQTTClientConfig {

    private final String pushServerURI;
    private final String clientId;

    public MXMQTTClientConfig(String pushServerURI, String clientId) {
        this.pushServerURI = pushServerURI;
        this.clientId = clientId;
    }

    public String getPushServerURI() {
        return pushServerURI;
    }

    public String getClientId() {
        return clientId;
    }
}
