// Stand-in for the business server (GridGuardServer) and the kit's server, which are not part of
// the project: what the stand-in holds (seed data and what it has been sent since).
package com.welbefen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The seed, the users (kept as JSON objects) and the sessions, tokens and codes given out. */
final class Store {

    static final Object LOCK = new Object();
    static final long TOKEN_SECONDS = 7200;
    static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static JSONObject seed;
    static JSONArray users;
    /** Kit access token -> session; refresh token -> the same session. */
    static final Map<String, Session> accessTokens = new HashMap<>();
    static final Map<String, Session> refreshTokens = new HashMap<>();
    /** "purpose|who" -> the code sent; who is the login name (or the mobile when registering). */
    static final Map<String, Code> codes = new HashMap<>();
    static final Map<String, String> lastCodes = new HashMap<>();
    /** Business token -> user. */
    static final Map<String, JSONObject> gridSessions = new HashMap<>();
    static int nextId;
    /** Business data: people (who may be assigned), tasks and commands, work orders, sign-ins, points. */
    static JSONArray people;
    static JSONArray tasks;
    static JSONArray orders;
    static JSONArray signins;
    static JSONArray points;
    /** Patrols (locusid -> {userid, trid, tid, start, end}), positions sent, one-time work-order keys. */
    static final Map<String, JSONObject> loci = new LinkedHashMap<>();
    static final List<JSONObject> positions = new ArrayList<>();
    static final Set<String> orderKeys = new HashSet<>();
    /** Schedules (to-dos) added on the kit server: the fields sent, with the user's login name. */
    static final List<JSONObject> backlogs = new ArrayList<>();
    /** Uploaded files: path below /GridGuardServer/ -> bytes. */
    static final Map<String, byte[]> files = new HashMap<>();
    static int nextSeq;
    /** Work-circle threads: id, group, sender's user id, body and attachments. */
    static JSONArray threads;
    /** Chat messages sent to conversations, in order. */
    static final List<JSONObject> messages = new ArrayList<>();
    /** Conversations created on the kit server; files uploaded to it (id -> description); the emoji store's packs. */
    static final List<JSONObject> conversations = new ArrayList<>();
    static final Map<Integer, JSONObject> uploads = new HashMap<>();
    static JSONArray emojiPacks;

    private Store() {
    }

    static final class Session {
        JSONObject user;
        String clientId;
        String access;
        String refresh;
        long expiresAt;
    }

    static final class Code {
        String code;
        String deviceId;
        long sentAt;
        boolean validated;
    }

    static void load() {
        synchronized (LOCK) {
            try {
                StringBuilder json = new StringBuilder();
                for (String line : Files.readAllLines(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
                    if (!line.trim().startsWith("//")) {
                        json.append(line).append('\n');
                    }
                }
                seed = JSON.parseObject(json.toString(), Feature.OrderedField);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read stubs/server/seed.json", e);
            }
            users = seed.getJSONArray("users");
            accessTokens.clear();
            refreshTokens.clear();
            codes.clear();
            lastCodes.clear();
            gridSessions.clear();
            nextId = 1;
            for (int i = 0; i < users.size(); i++) {
                nextId = Math.max(nextId, users.getJSONObject(i).getIntValue("user_id") + 1);
            }
            people = seed.getJSONArray("people");
            tasks = seed.getJSONArray("tasks");
            orders = seed.getJSONArray("work_orders");
            signins = seed.getJSONArray("signins");
            points = seed.getJSONArray("points");
            threads = seed.getJSONArray("threads");
            for (Object o : signins) {
                JSONObject s = (JSONObject) o;
                s.put("signtime", day(-s.getIntValue("days_ago")) + " " + s.getString("time"));
            }
            for (Object o : points) {
                JSONObject p = (JSONObject) o;
                p.put("integraltime", day(-p.getIntValue("days_ago")) + " " + p.getString("time"));
            }
            loci.clear();
            positions.clear();
            messages.clear();
            orderKeys.clear();
            backlogs.clear();
            files.clear();
            JSONObject seedFiles = seed.getJSONObject("files");
            for (String path : seedFiles.keySet()) {
                String f = seedFiles.getString(path);
                files.put(path, f.startsWith("base64,") ? Base64.getDecoder().decode(f.substring(7)) : f.getBytes(StandardCharsets.UTF_8));
            }
            nextSeq = 100;
            conversations.clear();
            uploads.clear();
            emojiPacks = seed.getJSONArray("emoji_packs");
            for (Object o : emojiPacks) {
                for (Object e : ((JSONObject) o).getJSONArray("emojis")) {
                    String image = ((JSONObject) e).getString("image");
                    files.put("kit/emoji/" + ((JSONObject) e).getString("name") + ".png", Base64.getDecoder().decode(image.substring(7)));
                }
            }
        }
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    /** "yyyy-MM-dd" of today plus the given days. */
    static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The first element of the array whose key has this value (compared as text), or null. */
    static JSONObject find(JSONArray in, String key, String value) {
        for (int i = 0; i < in.size(); i++) {
            if (String.valueOf(in.getJSONObject(i).get(key)).equals(value)) {
                return in.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject user(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (value.equals(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    static boolean clientKnown(String clientId) {
        return seed.getJSONObject("clients").containsKey(clientId);
    }

    static boolean knowsDevice(JSONObject user, String deviceId) {
        return user.getJSONArray("known_devices").contains(deviceId);
    }

    static void addDevice(JSONObject user, String deviceId) {
        if (deviceId != null && !deviceId.isEmpty() && !knowsDevice(user, deviceId)) {
            user.getJSONArray("known_devices").add(deviceId);
        }
    }

    /** "Sends" a new code for this purpose; the code is also kept under the user's mobile. */
    static Code sendCode(String purpose, String who, String mobile, String deviceId) {
        Code c = new Code();
        c.code = digits(6);
        c.deviceId = deviceId;
        c.sentAt = System.currentTimeMillis();
        codes.put(purpose + "|" + who, c);
        lastCodes.put(who, c.code);
        if (mobile != null) {
            lastCodes.put(mobile, c.code);
        }
        return c;
    }

    /** The pending code of this purpose when it matches and is fresh; it is then marked validated. */
    static Code checkCode(String purpose, String who, String code) {
        Code c = codes.get(purpose + "|" + who);
        if (c == null || code == null || !c.code.equals(code)
                || System.currentTimeMillis() - c.sentAt > CODE_MILLIS) {
            return null;
        }
        c.validated = true;
        return c;
    }

    static Session newSession(JSONObject user, String clientId) {
        Session s = new Session();
        s.user = user;
        s.clientId = clientId;
        s.access = random(20);
        s.refresh = random(20);
        s.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        accessTokens.put(s.access, s);
        refreshTokens.put(s.refresh, s);
        return s;
    }

    static void endSession(Session s) {
        accessTokens.remove(s.access);
        refreshTokens.remove(s.refresh);
    }

    /** The live session of an access token, or null when unknown, revoked or expired. */
    static Session session(String accessToken) {
        Session s = accessTokens.get(accessToken);
        return s == null || s.expiresAt < System.currentTimeMillis() ? null : s;
    }

    static JSONObject tokenReply(Session s) {
        return obj("access_token", s.access, "token_type", "bearer", "expires_in", TOKEN_SECONDS,
                "refresh_token", s.refresh, "mqtt_password", s.user.getString("mqtt_password"));
    }

    static String masked(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
