/*
 * Drives the SMTP diagnostic screen against a loopback server socket that a daemon thread serves,
 * one connection at a time. The account's transport URI is written into the "mx_mail" preferences
 * with that socket's port before the activity is built. The test clicks start and polls until both
 * counters read 1. It then clicks stop and checks the row count and the visible texts, and finally
 * closes the socket, which also ends the responder.
 */
package com.welbefen.kit.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welbefen.client.AppRunner;
import com.welbefen.kit.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SMTP diagnostic against a local responder that greets "220" the first time and refuses with
 * "554" the second: each round's command and reply are listed once and counted as success or failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SmtpDiagnosticTest {

    @Test
    public void greetingsAreListedAndCounted() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread responder = new Thread(() -> respond(server, "220 stub ESMTP ready", "554 no service here"));
        // As a daemon, a responder still blocked in accept cannot keep the JVM running if an
        // assertion fails before the socket is closed.
        responder.setDaemon(true);
        responder.start();
        // commit writes synchronously, so the account and its URI are stored before the activity
        // is built below.
        RuntimeEnvironment.getApplication().getSharedPreferences("mx_mail", Context.MODE_PRIVATE).edit()
                .putString("accountUuids", "a1")
                .putString("a1.transportUri", "smtp://127.0.0.1:" + server.getLocalPort()).commit();

        Activity screen = Robolectric.buildActivity(SmtpDiagnosticActivity.class).setup().get();
        screen.findViewById(R.id.smtp_start).performClick();
        TextView success = screen.findViewById(R.id.smtp_success);
        TextView fail = screen.findViewById(R.id.smtp_fail);
        assertTrue(AppRunner.await(() -> "1".equals(success.getText().toString())
                && "1".equals(fail.getText().toString())));
        screen.findViewById(R.id.smtp_stop).performClick();
        RecyclerView rows = screen.findViewById(R.id.smtp_diag_recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());

        List<String> texts = AppRunner.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("CONNECT 127.0.0.1:" + server.getLocalPort()));
        assertTrue(texts.toString(), texts.contains("220 stub ESMTP ready"));
        assertTrue(texts.toString(), texts.contains("554 no service here"));
        // Closing the socket makes the pending accept throw, which sends the responder into its
        // catch and out of the loop.
        server.close();
    }

    /** A minimal SMTP server: greets each connection with the next reply, answers QUIT, closes. */
    private static void respond(ServerSocket server, String... greetings) {
        // i counts accepted connections, and Math.min clamps it to the last greeting. With two
        // greetings, connection 0 gets the 220 line and connections 1, 2 and onward all get the
        // 554 line.
        for (int i = 0; !server.isClosed(); i++) {
            try (Socket client = server.accept()) {
                OutputStream out = client.getOutputStream();
                out.write((greetings[Math.min(i, greetings.length - 1)] + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // One client line is read and discarded before the 221 reply, so the reply waits
                // until the client has spoken; try-with-resources then closes the connection.
                new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                out.write("221 bye\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception e) {
                // Any error, including the SocketException from close during accept, ends the loop
                // instead of retrying.
                return;
            }
        }
    }
}
