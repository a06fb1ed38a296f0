// Stand-in for the business server (GridGuardServer) and the kit's server, which are not part of
// the project: one HTTPS server on 127.0.0.1:8185 that answers from a seed file and what it is sent.
package com.welbefen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: TLS with stubs/tls/server.crt and server.key, the request parsing (query, form or
 * JSON body) and the dispatch. Paths below "/GridGuardServer/" go to {@link GridApi}, all others
 * to {@link KitApi}, whatever the host name.
 */
public final class StubServer {

    public static final int PORT = 8185;
    private static final String GRID_PREFIX = "/GridGuardServer/";

    private static HttpsServer server;
    private static ExecutorService executor;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // Started again after a stop, it keeps what it held.
            if (Store.seed == null) {
                Store.load();
            }
            HttpsServer s = bind();
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", StubServer::serve);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Binds the port, waiting (3 minutes at most) while another test run on this machine holds it. */
    private static HttpsServer bind() throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Reloads the seed and forgets sessions, codes and devices learnt since. */
    public static synchronized void reset() {
        Store.load();
    }

    /** The body texts of the chat messages sent to the conversation, in order. */
    public static java.util.List<String> messagesIn(int conversationId) {
        synchronized (Store.LOCK) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (JSONObject m : Store.messages) {
                if (m.getIntValue("conversation_id") == conversationId) {
                    texts.add(m.getString("body_text"));
                }
            }
            return texts;
        }
    }

    /** A copy of the task or command (by processid) or work order (by orderid) held now, or null. */
    public static JSONObject record(String id) {
        synchronized (Store.LOCK) {
            JSONObject r = Store.find(Store.tasks, "processid", id);
            r = r != null ? r : Store.find(Store.orders, "orderid", id);
            return r == null ? null : JSON.parseObject(r.toJSONString());
        }
    }

    /** The last verification code "sent" to this login name or mobile number, or null. */
    public static String lastAuthCode(String loginNameOrMobile) {
        synchronized (Store.LOCK) {
            return Store.lastCodes.get(loginNameOrMobile);
        }
    }

    /** The password the server holds for this login name, or null for no such user. */
    public static String password(String loginName) {
        synchronized (Store.LOCK) {
            JSONObject u = Store.user("login_name", loginName);
            return u == null ? null : u.getString("password");
        }
    }

    /** The schedules added so far (copies), oldest first. */
    public static List<JSONObject> backlogs() {
        synchronized (Store.LOCK) {
            List<JSONObject> copy = new ArrayList<>();
            for (JSONObject b : Store.backlogs) {
                copy.add((JSONObject) b.clone());
            }
            return copy;
        }
    }

    /** A copy of what the business server holds: "loci" (patrols), "positions" or "tasks". */
    public static com.alibaba.fastjson.JSONArray held(String what) {
        synchronized (Store.LOCK) {
            Object all = what.equals("loci") ? Store.loci.values() : what.equals("positions") ? Store.positions : Store.tasks;
            return JSON.parseArray(JSON.toJSONString(all));
        }
    }

    /** A copy of what the kit server holds: "conversations", "messages" or "uploads" (uploaded files). */
    public static com.alibaba.fastjson.JSONArray kitHeld(String what) {
        synchronized (Store.LOCK) {
            Object all = what.equals("conversations") ? Store.conversations : what.equals("messages") ? Store.messages : Store.uploads.values();
            return JSON.parseArray(JSON.toJSONString(all));
        }
    }

    /** A copy of the kit server's record of the user, with what it keeps per user (e.g. emoji_orders, stickers). */
    public static JSONObject user(String loginName) {
        synchronized (Store.LOCK) {
            return JSON.parseObject(Store.user("login_name", loginName).toJSONString());
        }
    }

    /**
     * Another user (by login name) reads the message, as that user's client reports it; returns the
     * receipt push the server then sends to the sender (its time in milliseconds, as the app reads it).
     */
    public static String readBy(String loginName, int messageId) {
        synchronized (Store.LOCK) {
            int reader = Store.user("login_name", loginName).getIntValue("user_id");
            for (JSONObject m : Store.messages) {
                if (m.getIntValue("id") == messageId && KitApi.readTime(m, reader) < 0) {
                    m.getJSONArray("reads").add(JSON.parseArray("[" + reader + "," + System.currentTimeMillis() / 1000 + "]"));
                }
            }
            return "{\"type\":\"sync\",\"data\":{\"object\":\"mc_message\",\"action\":\"read\",\"user_id\":" + reader
                    + ",\"time\":" + System.currentTimeMillis() + ",\"message_ids\":[" + messageId + "]}}";
        }
    }

    /** The bytes of a file uploaded to (or seeded on) the business server, by its URL; null if none. */
    public static byte[] file(String url) {
        synchronized (Store.LOCK) {
            return Store.files.get(url.substring(url.indexOf(GRID_PREFIX) + GRID_PREFIX.length()));
        }
    }

    private static SSLContext sslContext() throws Exception {
        Certificate cert;
        try (InputStream in = Files.newInputStream(Paths.get("stubs/tls/server.crt"))) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String pem = new String(Files.readAllBytes(Paths.get("stubs/tls/server.key")), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        char[] pass = "stub".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", key, pass, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpExchange ex) {
        Reply reply;
        try {
            Req req = Req.read(ex);
            synchronized (Store.LOCK) {
                int grid = req.path.indexOf(GRID_PREFIX);
                reply = grid >= 0 ? GridApi.handle(req.path.substring(grid + GRID_PREFIX.length()), req)
                        : KitApi.handle(req);
            }
        } catch (Refused e) {
            reply = e.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "server error: " + e, "500");
        }
        try {
            byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType + (reply.bytes != null ? "" : "; charset=utf-8"));
            ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** One request: method, path, the parameters of query and body (first value wins), headers, files. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        /** The file parts of a multipart body, in order: {field, filename, bytes}. */
        final List<Object[]> files = new ArrayList<>();
        HttpExchange exchange;

        static Req read(HttpExchange ex) throws Exception {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.contains("json") || body.startsWith("{")) {
                if (!body.isEmpty()) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                        r.params.putIfAbsent(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                }
            } else if (type.contains("multipart") && type.contains("boundary=")) {
                String raw = ex.getRequestHeaders().getFirst("Content-Type");
                r.parseMultipart(buf.toByteArray(), raw.substring(raw.toLowerCase().indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
            } else {
                parseForm(body, r.params);
            }
            return r;
        }

        /** Text parts become params, parts with a filename become files (bytes kept as sent). */
        private void parseMultipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (file.find()) {
                    files.add(new Object[]{field, new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            content.getBytes(StandardCharsets.ISO_8859_1)});
                } else {
                    params.putIfAbsent(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static void parseForm(String raw, Map<String, String> into) throws Exception {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.putIfAbsent(k, v);
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** Thrown by a check that fails; its reply is sent. */
    static final class Refused extends RuntimeException {
        final Reply reply;

        Refused(Reply reply) {
            super(reply.body, null, false, false);
            this.reply = reply;
        }
    }

    /** A reply: status, content type and body text. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;
        /** Sent instead of body when set. */
        byte[] bytes;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply bytes(String contentType, byte[] bytes) {
            Reply r = new Reply(200, contentType, "");
            r.bytes = bytes;
            return r;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json", JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect));
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain", text);
        }

        /** The kit server's error body, as MXHttpClient reads it. */
        static Reply error(int status, String message, String statusCode) {
            JSONObject errors = new JSONObject(true);
            errors.put("message", message);
            errors.put("status_code", statusCode);
            return new Reply(status, "application/json", JSON.toJSONString(Store.obj("errors", errors)));
        }
    }
}
