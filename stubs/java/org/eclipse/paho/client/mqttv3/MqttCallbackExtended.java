// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): the client's events: connect complete, connection lost, message arrived, delivery complete.
package org.eclipse.paho.client.mqttv3;

public interface MqttCallbackExtended {
    void connectComplete(boolean reconnect, String serverURI);

    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;

    void deliveryComplete(IMqttDeliveryToken token);
}
