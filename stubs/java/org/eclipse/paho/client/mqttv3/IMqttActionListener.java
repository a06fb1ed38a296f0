// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): called back when an asynchronous action finishes.
package org.eclipse.paho.client.mqttv3;

public interface IMqttActionListener {
    void onSuccess(IMqttToken asyncActionToken);

    void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
