// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): an MQTT 3.1.1 client over TCP or TLS with keep-alive and automatic reconnect.
package org.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Speaks MQTT 3.1.1 over a plain or TLS socket. connect and each reconnect open the socket on a
 * fresh thread, one reader thread per socket handles incoming packets, and a daemon timer sends
 * pings and schedules reconnects. Unlike Paho, it takes no persistence into account, and its
 * tokens carry only the listener, so the userContext of connect, subscribe and disconnect never
 * reaches them.
 */
public class MqttAsyncClient {
    private static final int CLIENT_CONNECTED = 32100;
    private static final int NOT_CONNECTED = 32104;
    private static final int CONNECT_IN_PROGRESS = 32110;
    private static final int SERVER_CONNECT_ERROR = 32103;
    private static final int CONNECTION_LOST = 32109;

    /** The token of every action; it only carries the listener to call. */
    private static final class Token implements IMqttDeliveryToken {
        final IMqttActionListener listener;

        Token(IMqttActionListener listener) {
            this.listener = listener;
        }
    }

    private final String serverURI;
    private final String clientId;
    private final Timer timer;
    private final Map<Integer, Token> pendingSubscribes = new ConcurrentHashMap<>();
    private final Set<Integer> inboundQos2 = new HashSet<>();
    private final Object writeLock = new Object();
    private MqttCallbackExtended callback;
    private MqttConnectOptions options;
    private volatile Socket socket;
    private OutputStream out;
    private volatile boolean connecting, closed, forbidReconnect, wantConnected, pingOutstanding;
    private TimerTask pingTask, reconnectTask;
    private long reconnectDelay = 1000;
    private int lastPacketId;

    /**
     * The persistence argument is ignored, unlike Paho, which uses it to keep QoS 1 and 2 messages
     * in flight across a reconnect.
     */
    public MqttAsyncClient(String serverURI, String clientId, MemoryPersistence persistence) throws MqttException {
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.timer = new Timer("MQTT " + clientId, true);
    }

    public void setCallback(MqttCallbackExtended callback) {
        this.callback = callback;
    }

    public MqttConnectOptions getMqttConnectOptions() {
        return options;
    }

    public boolean isConnected() {
        return socket != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public synchronized void setForbidAutomaticReconnect(boolean forbid) {
        forbidReconnect = forbid;
        if (forbid && reconnectTask != null) {
            reconnectTask.cancel();
        }
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        synchronized (this) {
            if (closed) throw new MqttException(MqttException.REASON_CODE_CLIENT_CLOSED, null);
            if (connecting) throw new MqttException(CONNECT_IN_PROGRESS, null);
            if (isConnected()) throw new MqttException(CLIENT_CONNECTED, null);
            this.options = options;
            connecting = true;
            wantConnected = true;
        }
        Token token = new Token(listener);
        startConnect(token);
        return token;
    }

    /** Connects on its own thread; token is null for an automatic reconnect. */
    private void startConnect(final Token token) {
        new Thread(() -> {
            try {
                open();
            } catch (MqttException e) {
                connecting = false;
                if (token == null) scheduleReconnect(); else if (token.listener != null) token.listener.onFailure(token, e);
                return;
            }
            connecting = false;
            if (token != null && token.listener != null) token.listener.onSuccess(token);
            if (callback != null) callback.connectComplete(token == null, serverURI);
        }, "MQTT Con: " + clientId).start();
    }

    /** Opens the socket (the options' preset one if any; ssl:// layers TLS from the options' factory), then CONNECT/CONNACK. */
    private void open() throws MqttException {
        MqttConnectOptions o = options;
        Socket s = o.socket;
        o.socket = null;
        try {
            URI uri = new URI(serverURI);
            boolean ssl = "ssl".equalsIgnoreCase(uri.getScheme());
            int port = uri.getPort() > 0 ? uri.getPort() : ssl ? 8883 : 1883;
            int timeout = o.connectionTimeoutSeconds * 1000;
            if (s == null) s = new Socket();
            if (!s.isConnected()) s.connect(new InetSocketAddress(uri.getHost(), port), timeout);
            if (ssl && !(s instanceof SSLSocket)) {
                SSLSocketFactory f = o.socketFactory instanceof SSLSocketFactory
                        ? (SSLSocketFactory) o.socketFactory : (SSLSocketFactory) SSLSocketFactory.getDefault();
                s = f.createSocket(s, uri.getHost(), port, true);
            }
            if (s instanceof SSLSocket) ((SSLSocket) s).startHandshake();
            s.setSoTimeout(timeout);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream os = new BufferedOutputStream(s.getOutputStream());

            ByteArrayOutputStream b = new ByteArrayOutputStream();
            writeString(b, "MQTT");
            // The protocol level is always 4 (MQTT 3.1.1). With Paho's default version setting,
            // the client retries with 3.1 when the server refuses 3.1.1; this stub never does.
            b.write(4);
            b.write((o.userName != null ? 0x80 : 0) | (o.password != null ? 0x40 : 0) | (o.cleanSession ? 0x02 : 0));
            b.write(o.keepAliveSeconds >> 8);
            b.write(o.keepAliveSeconds);
            writeString(b, clientId);
            if (o.userName != null) writeString(b, o.userName);
            if (o.password != null) writeString(b, new String(o.password));
            writePacket(os, 0x10, b.toByteArray());

            int header = in.readUnsignedByte();
            byte[] ack = readBody(in);
            if ((header >> 4) != 2 || ack.length < 2) throw new IOException("no CONNACK from " + serverURI);
            if (ack[1] != 0) throw new MqttException(ack[1], null);
            s.setSoTimeout(0);

            synchronized (this) {
                out = os;
                socket = s;
                reconnectDelay = 1000;
                pingOutstanding = false;
                final Socket current = s;
                int keepAlive = o.keepAliveSeconds * 1000;
                if (keepAlive > 0 && !closed) {
                    timer.schedule(pingTask = new TimerTask() {
                        @Override public void run() {
                            ping(current);
                        }
                    }, keepAlive, keepAlive);
                }
            }
            final Socket current = s;
            new Thread(() -> read(current, in), "MQTT Rec: " + clientId).start();
        } catch (MqttException e) {
            closeQuietly(s);
            throw e;
        } catch (Exception e) {
            closeQuietly(s);
            throw new MqttException(SERVER_CONNECT_ERROR, e);
        }
    }

    /** Sends PINGREQ; when the previous one got no PINGRESP within the keep-alive, drops the socket. */
    private void ping(Socket s) {
        // A missed PINGRESP closes the socket, so the reader fails and the loss is reported as
        // CONNECTION_LOST (32109). Paho reports its client-timeout code, 32000, instead.
        if (pingOutstanding) {
            closeQuietly(s);
            return;
        }
        pingOutstanding = true;
        try {
            send(0xC0, new byte[0]);
        } catch (IOException e) {
            closeQuietly(s);
        }
    }

    private void read(Socket s, DataInputStream in) {
        Throwable cause;
        try {
            while (true) {
                int header = in.readUnsignedByte();
                handle(header, readBody(in));
            }
        } catch (Throwable e) {
            cause = e;
        }
        lost(s, cause);
    }

    private void handle(int header, byte[] body) throws Exception {
        switch (header >> 4) {
            case 3: { // PUBLISH
                int qos = (header >> 1) & 3;
                int topicLength = readShort(body, 0);
                String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
                int pos = 2 + topicLength;
                int id = qos > 0 ? readShort(body, pos) : 0;
                if (qos > 0) pos += 2;
                byte[] payload = new byte[body.length - pos];
                System.arraycopy(body, pos, payload, 0, payload.length);
                boolean fresh;
                synchronized (inboundQos2) {
                    fresh = qos < 2 || inboundQos2.add(id);
                }
                if (fresh && callback != null) callback.messageArrived(topic, new MqttMessage(payload));
                if (qos == 1) send(0x40, idBytes(id));
                if (qos == 2) send(0x50, idBytes(id));
                break;
            }
            case 6: { // PUBREL
                int id = readShort(body, 0);
                synchronized (inboundQos2) {
                    inboundQos2.remove(id);
                }
                send(0x70, idBytes(id));
                break;
            }
            case 9: { // SUBACK
                Token token = pendingSubscribes.remove(readShort(body, 0));
                if (token == null || token.listener == null) break;
                boolean granted = true;
                for (int i = 2; i < body.length; i++) granted &= (body[i] & 0xFF) != 0x80;
                if (granted) token.listener.onSuccess(token); else token.listener.onFailure(token, new MqttException(0x80, null));
                break;
            }
            case 13: // PINGRESP
                pingOutstanding = false;
                break;
            default:
                break;
        }
    }

    private void lost(Socket s, Throwable cause) {
        synchronized (this) {
            if (socket != s) return;
            socket = null;
            if (pingTask != null) pingTask.cancel();
        }
        closeQuietly(s);
        if (!wantConnected) return;
        MqttException e = cause instanceof MqttException ? (MqttException) cause : new MqttException(CONNECTION_LOST, cause);
        for (Integer id : new ArrayList<>(pendingSubscribes.keySet())) {
            Token token = pendingSubscribes.remove(id);
            if (token != null && token.listener != null) token.listener.onFailure(token, e);
        }
        if (callback != null) callback.connectionLost(e);
        if (options.automaticReconnect) scheduleReconnect();
    }

    /** Retries after 1 s, doubling up to 128 s, while a connection is wanted and reconnect is not forbidden. */
    private synchronized void scheduleReconnect() {
        if (closed || forbidReconnect || !wantConnected) return;
        long delay = reconnectDelay;
        reconnectDelay = Math.min(delay * 2, 128000);
        timer.schedule(reconnectTask = new TimerTask() {
            @Override public void run() {
                synchronized (MqttAsyncClient.this) {
                    if (closed || forbidReconnect || !wantConnected || connecting || isConnected()) return;
                    connecting = true;
                }
                startConnect(null);
            }
        }, delay);
    }

    public IMqttToken subscribe(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback) throws MqttException {
        if (!isConnected()) throw new MqttException(NOT_CONNECTED, null);
        Token token = new Token(callback);
        int id;
        synchronized (this) {
            lastPacketId = lastPacketId % 65535 + 1;
            id = lastPacketId;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(id >> 8);
        b.write(id);
        for (int i = 0; i < topicFilters.length; i++) {
            writeString(b, topicFilters[i]);
            b.write(qos[i]);
        }
        pendingSubscribes.put(id, token);
        try {
            send(0x82, b.toByteArray());
        } catch (IOException e) {
            pendingSubscribes.remove(id);
            throw new MqttException(CONNECTION_LOST, e);
        }
        return token;
    }

    /**
     * This never throws when not connected and always answers onSuccess. Paho throws 32101 for a
     * client that is already disconnected.
     */
    public IMqttToken disconnect(Object userContext, final IMqttActionListener callback) throws MqttException {
        final Token token = new Token(callback);
        new Thread(() -> {
            shutdown();
            if (callback != null) callback.onSuccess(token);
        }, "MQTT Disc: " + clientId).start();
        return token;
    }

    /**
     * Both timeouts are ignored, and DISCONNECT is sent and the socket closed at once. Paho first
     * waits up to quiesceTimeout for work in progress to finish.
     */
    public void disconnectForcibly(long quiesceTimeout, long disconnectTimeout) throws MqttException {
        shutdown();
    }

    public void close() throws MqttException {
        synchronized (this) {
            if (isConnected() || connecting) throw new MqttException(CLIENT_CONNECTED, null);
            closed = true;
            wantConnected = false;
        }
        timer.cancel();
    }

    /** Sends DISCONNECT if connected and closes the socket; no connectionLost and no reconnect follow. */
    private void shutdown() {
        Socket s;
        synchronized (this) {
            wantConnected = false;
            s = socket;
            if (reconnectTask != null) reconnectTask.cancel();
            if (pingTask != null) pingTask.cancel();
        }
        if (s == null) return;
        try {
            send(0xE0, new byte[0]);
        } catch (IOException ignored) {
        }
        synchronized (this) {
            socket = null;
        }
        closeQuietly(s);
    }

    private void send(int header, byte[] body) throws IOException {
        synchronized (writeLock) {
            if (out == null) throw new IOException("not connected");
            writePacket(out, header, body);
        }
    }

    private static void writePacket(OutputStream os, int header, byte[] body) throws IOException {
        os.write(header);
        int length = body.length;
        do {
            int digit = length % 128;
            length /= 128;
            os.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        os.write(body);
        os.flush();
    }

    private static byte[] readBody(DataInputStream in) throws IOException {
        int length = 0, multiplier = 1, digit;
        do {
            digit = in.readUnsignedByte();
            length += (digit & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((digit & 0x80) != 0);
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    private static void writeString(ByteArrayOutputStream b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.write(bytes.length >> 8);
        b.write(bytes.length);
        b.write(bytes, 0, bytes.length);
    }

    private static int readShort(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF);
    }

    private static byte[] idBytes(int id) {
        return new byte[]{(byte) (id >> 8), (byte) id};
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
