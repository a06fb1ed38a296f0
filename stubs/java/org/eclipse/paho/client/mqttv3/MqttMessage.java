// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): a received message; toString gives its payload as text.
package org.eclipse.paho.client.mqttv3;

import java.nio.charset.StandardCharsets;

public class MqttMessage {
    private final byte[] payload;

    public MqttMessage(byte[] payload) {
        this.payload = payload;
    }

    @Override public String toString() {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
