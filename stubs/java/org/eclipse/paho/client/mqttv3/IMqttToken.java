// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): the handle of an asynchronous action, handed to its listener.
package org.eclipse.paho.client.mqttv3;

public interface IMqttToken {
}
