/*
 * Exercises the MQTT push path against a local mosquitto broker. startBroker writes a temporary
 * config for a TLS listener on the loopback port 8883 and returns once that port accepts
 * connections. publish runs mosquitto_pub to send one QoS 1 message to the users/1 topic. The test
 * logs in, waits for the client to connect, then republishes a conversation sync until the local
 * database holds it. The broker is kept in a field so the @After method stops it even when an
 * assertion fails, and both helpers are static so other push tests can reuse them.
 */
package com.welbefen.kit.internal.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * After login the app connects to the push server (a real mosquitto with TLS on 127.0.0.1:8883,
 * the configured ssl://server.example:8883) and stores a conversation the server pushes on the
 * user's topic.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    /**
     * Set only once the test has started the broker; while it is null, stopBroker has nothing to
     * stop.
     */
    private Process broker;

    /** Starts mosquitto with the stand-in servers' certificate; fails when it can't. */
    public static Process startBroker() throws Exception {
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        String tls = new File("stubs/tls").getAbsolutePath();
        Files.write(conf.toPath(), ("listener 8883 127.0.0.1\nallow_anonymous true\n"
                + "certfile " + tls + "/server.crt\nkeyfile " + tls + "/server.key\n")
                .getBytes(StandardCharsets.UTF_8));
        Process broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).inheritIO().start();
        assertTrue("mosquitto did not start", AppRunner.await(() -> {
            // A TCP connect that succeeds counts as the broker being ready. A refused attempt
            // returns false, and await polls again.
            try (Socket s = new Socket("127.0.0.1", 8883)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }));
        return broker;
    }

    /** The server's side: mosquitto_pub over TLS to the user's topic (account 1). */
    public static void publish(String push) throws Exception {
        Process pub = new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-p", "8883", "--cafile",
                "stubs/tls/server.crt", "-q", "1", "-t", "users/1", "-m", push).inheritIO().start();
        // A non-zero exit from mosquitto_pub, for example after a failed TLS handshake, fails the
        // test at once.
        assertEquals(0, pub.waitFor());
    }

    @After
    public void stopBroker() throws Exception {
        if (broker != null) {
            broker.destroy();
            // Waiting for the process to end frees port 8883 before the next test starts its own
            // broker.
            broker.waitFor();
        }
    }

    @Test
    public void storesAConversationPushedOnTheUsersTopic() throws Exception {
        broker = startBroker();
        LoginSteps.start();
        LoginSteps.login();
        assertTrue(AppRunner.await(() -> MXMQTTClient.getInstance().isConnected()));

        String push = "{\"type\":\"sync\",\"data\":{\"object\":\"conversation\",\"data\":{\"id\":7001,"
                + "\"conversation_name\":\"巡查一组\",\"multi_user\":\"true\",\"interlocutor_user_ids\":\"1001,1002\","
                + "\"interlocutor_user_name\":\"张伟,李娜\"}}}";
        int identity = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        DBStoreHelper db = DBStoreHelper.getInstance(RuntimeEnvironment.getApplication());
        // Sent until the app's subscription takes it (the subscribe completes after the connect).
        assertTrue(AppRunner.await(() -> {
            publish(push);
            AppRunner.idle(300);
            // The lookup uses the conversation id and the identity read before publishing, which
            // is the same key the push is stored under.
            return db.queryConversationByID(7001, identity) != null;
        }));
        Conversation stored = db.queryConversationByID(7001, identity);
        assertEquals("巡查一组", stored.getConversation_name());
    }
}
