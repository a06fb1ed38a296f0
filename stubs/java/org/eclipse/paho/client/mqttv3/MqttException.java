// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): a failure with a reason code (a CONNACK return code such as 4 = bad user name or password, or a client code) and its cause.
package org.eclipse.paho.client.mqttv3;

public class MqttException extends Exception {
    public static final int REASON_CODE_CLIENT_CLOSED = 32111;

    private final int reasonCode;

    public MqttException(int reasonCode, Throwable cause) {
        super("MQTT error " + reasonCode + (cause != null ? ": " + cause : ""), cause);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
