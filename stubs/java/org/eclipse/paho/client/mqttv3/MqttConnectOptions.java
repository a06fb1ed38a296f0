// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): connect options, plus the fork's preset Socket (e.g. a proxy tunnel), used once by the next connect.
package org.eclipse.paho.client.mqttv3;

import java.net.Socket;

import javax.net.SocketFactory;

public class MqttConnectOptions {
    boolean cleanSession = true;
    String userName;
    char[] password;
    boolean automaticReconnect;
    SocketFactory socketFactory;
    Socket socket;
    int keepAliveSeconds = 60;
    int connectionTimeoutSeconds = 30;

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public void setAutomaticReconnect(boolean automaticReconnect) {
        this.automaticReconnect = automaticReconnect;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }
}
