/*
 * Parses host, port and the SSL choice once from the account URI, then runs diagnostic rounds:
 * connect, read the greeting lines, report them, send QUIT, close. A round's IOException goes to
 * onFail and the next round still runs. A volatile flag, set by stopDiagnostic from another
 * thread, ends the loop between rounds; each diagnoatic call resets it first.
 */
package com.welbefen.kit.mail.k9.mail.transport;

import android.content.Context;

import com.welbefen.kit.mail.k9.mail.Transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.SSLSocketFactory;

/**
 * SMTP connection to an account's outgoing server. The diagnostic connects, reads the server's
 * greeting (a healthy server answers "220 ..."), says QUIT, and repeats once a second.
 */
public class SmtpTransport extends Transport {

    private static final int SOCKET_TIMEOUT = 10000;
    private static final long ROUND_PAUSE = 1000;

    private final String host;
    private final int port;
    private final boolean ssl;
    /**
     * Volatile because stopDiagnostic writes it from a thread other than the one blocked in
     * diagnoatic.
     */
    private volatile boolean stopped;

    public interface MailDiagnosticListener {
        void onStart(String command);

        void onResult(String result);

        void onFail(String error);
    }

    public SmtpTransport(String uri) {
        URI parsed = URI.create(uri);
        ssl = parsed.getScheme().startsWith("smtp+ssl");
        host = parsed.getHost();
        // With no port in the URI, "smtp+ssl" gets 465 and plain "smtp" gets 25.
        port = parsed.getPort() != -1 ? parsed.getPort() : (ssl ? 465 : 25);
    }

    @Override
    public void diagnoatic(Context context, int times, MailDiagnosticListener listener) {
        stopped = false;
        // A negative times loops until stopped; times 0 runs no round.
        for (int i = 0; (times < 0 || i < times) && !stopped; i++) {
            listener.onStart("CONNECT " + host + ":" + port);
            Socket socket = null;
            try {
                socket = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                socket.connect(new InetSocketAddress(host, port), SOCKET_TIMEOUT);
                // Reads that wait over 10 seconds throw a SocketTimeoutException, reported through
                // onFail.
                socket.setSoTimeout(SOCKET_TIMEOUT);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                // A greeting may span lines "220-..."; the last one is "220 ...".
                String line = in.readLine();
                StringBuilder greeting = new StringBuilder();
                while (line != null) {
                    greeting.append(greeting.length() == 0 ? "" : "\n").append(line);
                    // Line "220-a" continues the greeting, while "220 b" (or a line under four
                    // characters) ends it; if the server closes first, onResult gets an empty
                    // string.
                    if (line.length() < 4 || line.charAt(3) != '-') {
                        break;
                    }
                    line = in.readLine();
                }
                listener.onResult(greeting.toString());
                OutputStream out = socket.getOutputStream();
                out.write("QUIT\r\n".getBytes("US-ASCII"));
                out.flush();
            } catch (IOException e) {
                listener.onFail(e.toString());
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // No pause after the last round: with times 3, round i=2 gives 3 < 3, false.
            if (!stopped && (times < 0 || i + 1 < times)) {
                try {
                    Thread.sleep(ROUND_PAUSE);
                } catch (InterruptedException e) {
                    // An interrupt ends the diagnostic with no further callback.
                    return;
                }
            }
        }
    }

    @Override
    public void stopDiagnostic() {
        stopped = true;
    }
}
