// Stand-in for the kit's server (client_conf_http_host), which is not part of the project: OAuth2,
// the account, devices, app list, upgrade, SMS codes, registration and password reset, contacts,
// uploaded files, conversations, read receipts and revokes, the emoji store and stickers.
package com.welbefen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.stubserver.Store.Code;
import com.welbefen.stubserver.Store.Session;
import com.welbefen.stubserver.StubServer.Refused;
import com.welbefen.stubserver.StubServer.Reply;
import com.welbefen.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static com.welbefen.stubserver.Store.obj;

/**
 * The kit server's interfaces, each checked against what the store holds. Errors are
 * {"errors":{"message","status_code"}} with a 4xx status, as MXHttpClient reads them.
 */
final class KitApi {

    /** The interfaces that need a live access token ("Authorization: Bearer ..."). */
    private static final List<String> AUTHED = Arrays.asList("GET /api/v1/users/identities", "POST /api/v1/devices",
            "GET /api/v1/apps", "GET /api/v1/themes/used", "GET /api/v1/tunnel/white_list",
            "GET /api/v1/threads/{id}",
            "GET /api/v1/users/login_names", "PUT /api/v1/users/password", "POST /api/v1/push/registry",
            "DELETE /api/v1/push/registry", "POST /api/v1/conversations/{id}/messages", "POST /api/v1/backlogs",
            "GET /api/v1/contacts/data", "GET /api/v1/contacts", "POST /api/v1/uploaded_files", "POST /api/v1/conversations",
            "POST /api/v1/conversations/messages/read", "POST /api/v1/conversations/messages/revoke", "GET /api/v1/conversations/{id}/messages/read_info",
            "GET /api/v1/emoji/productions/{uuid}", "POST /api/v1/emoji/productions/{uuid}/order",
            "GET /api/v1/emoji/groups/{uuid}", "POST /api/v1/emoji/custom", "POST /api/v1/emoji/custom/sort",
            "DELETE /api/v1/emoji/custom");

    private KitApi() {
    }

    static Reply handle(Req r) {
        String route = r.method + " " + r.path.replaceAll("/+$", "");
        switch (route) {
            case "POST /oauth2/token": return token(r);
            case "POST /oauth2/revoke": return revoke(r);
            case "GET /api/v1/auth_code/check_account":
            case "POST /api/v1/auth_code/check_account": return checkAccount(r);
            case "POST /api/v1/auth_code/check_password": return checkPassword(r);
            case "POST /api/v1/auth_code/first_login/send_auth_code": return sendLoginCode(r, "first_login");
            case "POST /api/v1/auth_code/first_device/send_auth_code": return sendLoginCode(r, "first_device");
            case "POST /api/v1/auth_code/first_login/validate_auth_code": return validateLoginCode(r, "first_login");
            case "POST /api/v1/auth_code/first_device/validate_auth_code": return validateLoginCode(r, "first_device");
            case "POST /api/v1/auth_code/reset_password": return resetWithCode(r);
            case "POST /api/v1/forget_password/send_auth_code": return sendForgetCode(r);
            case "POST /api/v1/forget_password/validate_auth_code": return validateForgetCode(r);
            case "PUT /api/v1/forget_password/reset_password": return resetForgotten(r);
            case "GET /api/v1/registers/fillout_attrs": return Reply.json(Store.seed.getJSONArray("register_attrs"));
            case "POST /api/v1/registers/mobile_exists": return Reply.json(obj("exists", Store.user("mobile", r.get("mobile")) != null));
            case "POST /api/v1/registers/send_auth_code": return sendRegisterCode(r);
            case "POST /api/v1/registers/validate_auth_code": return validateRegisterCode(r);
            case "POST /api/v1/registers": return register(r);
            case "POST /api/v1/password/strength": return strength(r);
            case "GET /captcha/create": return captcha();
            case "GET /api/v1/client/upgrade": return upgrade(r);
            default: break;
        }
        if (route.startsWith("GET /api/v1/files/")) {
            byte[] file = Store.files.get("kit/" + r.path.substring("/api/v1/files/".length()));
            check(file != null, 404, "文件不存在", "404");
            return Reply.bytes(r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", file);
        }
        // A path holding an id is looked up by its pattern.
        route = route.replaceAll("^(POST /api/v1/conversations/)\\d+(/messages)$", "$1{id}$2");
        route = route.replaceAll("^(GET /api/v1/threads/)\\d+$", "$1{id}");
        route = route.replaceAll("^(GET /api/v1/conversations/)\\d+(/messages/read_info)$", "$1{id}$2")
                .replaceAll("^(\\w+ /api/v1/emoji/(productions|groups)/)[^/]+", "$1{uuid}");
        if (!AUTHED.contains(route)) {
            return Reply.error(404, "没有这个接口: " + route, "404");
        }
        Session s = Store.session(bearer(r));
        check(s != null, 401, "登录已过期，请重新登录", "401");
        String network = r.header("NETWORK-ID");
        check(network.isEmpty() || network.equals(Store.seed.getJSONObject("network").getString("network_id")),
                403, "不属于该社区", "403");
        JSONObject u = s.user;
        switch (route) {
            case "GET /api/v1/users/identities": return Reply.json(account(u));
            case "POST /api/v1/devices": return registerDevice(r, u);
            case "GET /api/v1/apps": return Reply.json(Store.seed.getJSONArray("apps"));
            case "GET /api/v1/themes/used": return Reply.json(Store.seed.getJSONObject("theme"));
            case "GET /api/v1/tunnel/white_list": return Reply.json(Store.seed.getJSONArray("tunnel_white_list"));
            case "GET /api/v1/users/login_names": return loginNames(r);
            case "PUT /api/v1/users/password": return changePassword(r, u);
            case "POST /api/v1/push/registry": return pushRegistry(r, u, true);
            case "POST /api/v1/conversations/{id}/messages": return reply(r, u);
            case "POST /api/v1/backlogs": return addBacklog(r, u);
            case "GET /api/v1/threads/{id}": return thread(r);
            case "GET /api/v1/contacts/data": return new Reply(200, "application/json", "");
            case "GET /api/v1/contacts": return contacts();
            case "POST /api/v1/uploaded_files": return upload(r, u);
            case "POST /api/v1/conversations": return createConversation(r, u);
            case "POST /api/v1/conversations/messages/read": return markRead(r, u);
            case "POST /api/v1/conversations/messages/revoke": return revokeMessage(r, u);
            case "GET /api/v1/conversations/{id}/messages/read_info": return readInfo(r, u);
            case "GET /api/v1/emoji/productions/{uuid}": return production(pack(r.path.split("/")[5]));
            case "POST /api/v1/emoji/productions/{uuid}/order": return orderPack(pack(r.path.split("/")[5]), u);
            case "GET /api/v1/emoji/groups/{uuid}": return emojiGroup(r.path.split("/")[5], u);
            case "POST /api/v1/emoji/custom": return addSticker(r, u);
            case "POST /api/v1/emoji/custom/sort": return sortStickers(r, u);
            case "DELETE /api/v1/emoji/custom": return deleteStickers(r, u);
            default: return pushRegistry(r, u, false);
        }
    }

    /** A schedule needs a title; it is kept with the next id and returned. */
    private static Reply addBacklog(Req r, JSONObject u) {
        need(r, "title");
        JSONObject b = new JSONObject(new java.util.LinkedHashMap<String, Object>(r.params));
        b.put("id", Store.nextSeq++);
        b.put("login_name", u.getString("login_name"));
        Store.backlogs.add(b);
        return Reply.json(b);
    }

    /** A work-circle thread as it is held, with its sender (a user) as a person. */
    private static Reply thread(Req r) {
        JSONObject t = Store.find(Store.threads, "thread_id", r.path.split("/")[4]);
        check(t != null, 404, "该话题已被删除", "404");
        JSONObject sender = Store.user("user_id", t.getString("sender_id"));
        JSONObject reply = new JSONObject(new java.util.LinkedHashMap<String, Object>(t));
        reply.put("sender", sender == null ? null : obj("id", sender.getIntValue("user_id"), "name",
                sender.getString("name"), "login_name", sender.getString("login_name"), "avatar_url", sender.getString("avatar_url")));
        return Reply.json(reply);
    }

    private static void check(boolean ok, int status, String message, String statusCode) {
        if (!ok) {
            throw new Refused(Reply.error(status, message, statusCode));
        }
    }

    private static void need(Req r, String... keys) {
        for (String k : keys) {
            check(!r.get(k).isEmpty(), 400, "缺少参数 " + k, "400");
        }
    }

    private static JSONObject user(String key, String value) {
        JSONObject u = Store.user(key, value);
        check(u != null, 404, "账号不存在", "404");
        return u;
    }

    private static void checkPassword(String password) {
        check(password.length() >= 6, 422, "密码至少6位", "422");
    }

    private static Code code(String purpose, String who, String code) {
        Code c = Store.checkCode(purpose, who, code);
        check(c != null, 422, "验证码错误或已过期", "422");
        return c;
    }

    private static String bearer(Req r) {
        String h = r.header("Authorization");
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
    }

    // ---- OAuth2 ----

    private static Reply token(Req r) {
        need(r, "grant_type", "client_id");
        String clientId = r.get("client_id");
        check(Store.clientKnown(clientId), 400, "未知的客户端", "invalid_client");
        switch (r.get("grant_type")) {
            case "password": {
                need(r, "login_name", "password", "device_uuid");
                JSONObject u = Store.user("login_name", r.get("login_name"));
                check(u != null && u.getString("password").equals(r.get("password")), 400, "账号或密码错误", "invalid_grant");
                check(Store.knowsDevice(u, r.get("device_uuid")), 403, "新设备登录需先通过短信验证", "device_unverified");
                if (u.getBooleanValue("first_login")) {
                    if (!u.getBooleanValue("own_community")) {
                        return Reply.json(obj("action", "force_update_password"));
                    }
                    u.put("first_login", false);
                }
                return Reply.json(Store.tokenReply(Store.newSession(u, clientId)));
            }
            case "sms_code": {
                need(r, "mobile", "verify_code", "device_uuid");
                JSONObject u = user("mobile", r.get("mobile"));
                String who = u.getString("login_name");
                for (String key : Store.codes.keySet()) {
                    if (key.endsWith("|" + who) && Store.checkCode(key.substring(0, key.indexOf('|')), who, r.get("verify_code")) != null) {
                        Store.codes.remove(key);
                        Store.addDevice(u, r.get("device_uuid"));
                        return Reply.json(Store.tokenReply(Store.newSession(u, clientId)));
                    }
                }
                throw new Refused(Reply.error(422, "验证码错误或已过期", "422"));
            }
            case "refresh_token": {
                need(r, "refresh_token", "account_id", "device_uuid");
                Session old = Store.refreshTokens.get(r.get("refresh_token"));
                check(old != null && (old.clientId == null || old.clientId.equals(clientId))
                        && old.user.getString("account_id").equals(r.get("account_id")), 400, "登录已失效，请重新登录", "invalid_grant");
                Store.endSession(old);
                return Reply.json(Store.tokenReply(Store.newSession(old.user, clientId)));
            }
            default:
                throw new Refused(Reply.error(400, "不支持的授权方式", "unsupported_grant_type"));
        }
    }

    private static Reply revoke(Req r) {
        Session s = Store.accessTokens.get(r.get("token").isEmpty() ? bearer(r) : r.get("token"));
        if (s != null) {
            Store.endSession(s);
        }
        return Reply.json(obj("status", 200));
    }

    // ---- account, devices, people ----

    private static JSONObject account(JSONObject u) {
        JSONObject net = Store.seed.getJSONObject("network");
        JSONObject identity = obj("id", u.getIntValue("user_id"), "network_id", net.getIntValue("network_id"),
                "network_name", net.getString("network_name"), "default_domain_id", 0,
                "joined_groups", u.containsKey("joined_groups") ? u.getJSONArray("joined_groups") : new JSONArray());
        return obj("account_id", u.getIntValue("account_id"), "login_name", u.getString("login_name"),
                "name", u.getString("name"), "mobile", u.getString("mobile"), "avatar_url", u.getString("avatar_url"),
                "currentIdentity", identity, "identities", new JSONArray(Arrays.<Object>asList(identity)));
    }

    /** Keeps the posted record in the user's list under key, replacing the one with the same match value. */
    private static void keep(Req r, JSONObject u, String key, String match, boolean add) {
        JSONArray list = u.containsKey(key) ? u.getJSONArray(key) : new JSONArray();
        list.removeIf(d -> r.get(match).equals(((JSONObject) d).getString(match)));
        if (add) {
            list.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(r.params)));
        }
        u.put(key, list);
    }

    private static Reply registerDevice(Req r, JSONObject u) {
        need(r, "device_uuid", "platform");
        keep(r, u, "devices", "device_uuid", true);
        return Reply.json(obj("status", 200, "device_uuid", r.get("device_uuid")));
    }

    /** Keeps a message sent to a conversation and answers with it as the server stores it. */
    private static Reply reply(Req r, JSONObject u) {
        return Reply.json(keepMessage(r, u, Integer.parseInt(r.path.split("/")[4])));
    }

    /** The message sent, with the uploaded files it names (attachment_ids), kept in the conversation. */
    private static JSONObject keepMessage(Req r, JSONObject u, int conversationId) {
        need(r, "message_type");
        JSONArray attachments = new JSONArray();
        for (String id : r.get("attachment_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                JSONObject f = Store.uploads.get(Integer.valueOf(id.trim()));
                check(f != null, 422, "附件不存在: " + id, "422");
                attachments.add(f);
            }
        }
        JSONObject m = obj("id", ++Store.nextId, "conversation_id", conversationId,
                "sender_id", u.getIntValue("user_id"), "message_type", r.get("message_type"),
                "body_text", r.get("body_text"), "created_at", String.valueOf(System.currentTimeMillis()),
                "attachments", attachments, "reads", new JSONArray());
        Store.messages.add(m);
        return m;
    }

    private static Reply pushRegistry(Req r, JSONObject u, boolean add) {
        need(r, "device_token", "android_type");
        keep(r, u, "push_registry", "device_token", add);
        return Reply.json(obj("status", 200));
    }

    private static Reply loginNames(Req r) {
        JSONArray people = new JSONArray();
        for (String name : r.get("login_names").split(",")) {
            JSONObject u = Store.user("login_name", name.trim());
            if (u != null) {
                people.add(obj("id", u.getIntValue("user_id"), "name", u.getString("name"), "login_name",
                        u.getString("login_name"), "avatar_url", u.getString("avatar_url"), "actived", true));
            }
        }
        return Reply.json(people);
    }

    private static Reply changePassword(Req r, JSONObject u) {
        need(r, "old_password", "password");
        check(u.getString("password").equals(r.get("old_password")), 422, "原密码错误", "422");
        checkPassword(r.get("password"));
        u.put("password", r.get("password"));
        return Reply.json(obj("status", 200));
    }

    private static Reply upgrade(Req r) {
        JSONObject latest = Store.seed.getJSONObject("clients").getJSONObject(r.get("client_id"));
        check(latest != null, 404, "未知的客户端", "404");
        check(r.get("version_code").matches("\\d+"), 400, "缺少参数 version_code", "400");
        return Reply.json(latest);
    }

    // ---- contacts, uploaded files, conversations and read receipts ----

    /** The network's people: the business seed's people with the account (login name, avatar) of each who has one. */
    private static Reply contacts() {
        JSONArray items = new JSONArray();
        for (int i = 0; i < Store.people.size(); i++) {
            JSONObject p = Store.people.getJSONObject(i);
            JSONObject u = Store.user("user_id", p.getString("userid"));
            items.add(obj("id", p.getIntValue("userid"), "name", p.getString("username"), "login_name", u == null ? null
                    : u.getString("login_name"), "avatar_url", u == null ? "" : u.getString("avatar_url"), "actived", true));
        }
        return Reply.json(obj("items", items));
    }

    /** Keeps the first file part; answers its id and where it is downloaded. */
    private static Reply upload(Req r, JSONObject u) {
        check(!r.files.isEmpty(), 400, "缺少文件", "400");
        Object[] part = r.files.get(0);
        String name = r.get("[uploading][]data_file_name").isEmpty() ? (String) part[1] : r.get("[uploading][]data_file_name");
        byte[] bytes = (byte[]) part[2];
        int id = Store.nextSeq++;
        Store.files.put("kit/" + id + "/" + name, bytes);
        String url;
        try {
            url = "/api/v1/files/" + id + "/" + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String lower = name.toLowerCase();
        JSONObject f = obj("id", id, "file_id", id, "name", name, "size", bytes.length, "content_type",
                lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g$") ? "image/jpeg" : lower.endsWith(".gif") ? "image/gif"
                        : "application/octet-stream", "download_url", url, "thumbnail_url", url,
                "creator_id", u.getIntValue("user_id"), "created_at", Store.now());
        Store.uploads.put(id, f);
        return Reply.json(f);
    }

    /**
     * Creates the conversation of the sender with the people sent (user_ids); a single chat that the
     * two already have is answered instead. A message sent with it is kept in it.
     */
    private static Reply createConversation(Req r, JSONObject u) {
        need(r, "user_ids");
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
        ids.add(u.getIntValue("user_id"));
        List<String> names = new java.util.ArrayList<>();
        for (String id : r.get("user_ids").split(",")) {
            check(id.trim().matches("\\d+") && Store.find(Store.people, "userid", id.trim()) != null, 422, "用户不存在: " + id, "422");
            ids.add(Integer.valueOf(id.trim()));
        }
        check(ids.size() > 1, 422, "请选择聊天对象", "422");
        for (int id : ids) {
            names.add(Store.find(Store.people, "userid", String.valueOf(id)).getString("username"));
        }
        String members = ids.toString().replaceAll("[\\[\\] ]", "");
        boolean multi = ids.size() > 2;
        JSONObject c = null;
        for (JSONObject known : Store.conversations) {
            if (!multi && members.equals(known.getString("interlocutor_user_ids")) && "false".equals(known.getString("multi_user"))) {
                c = known;
            }
        }
        if (c == null) {
            c = obj("id", ++Store.nextId, "conversation_name", multi ? String.join("、", names) : "", "multi_user", String.valueOf(multi),
                    "interlocutor_user_ids", members, "interlocutor_user_name", String.join(",", names),
                    "creator_id", u.getIntValue("user_id"), "update_at", Store.now());
            Store.conversations.add(c);
        }
        if (!r.get("message_type").isEmpty()) {
            keepMessage(r, u, c.getIntValue("id"));
        }
        return Reply.json(c);
    }

    /** The user has read these messages (message_ids): each read is kept once, with its time in seconds. */
    private static Reply markRead(Req r, JSONObject u) {
        need(r, "message_ids");
        int me = u.getIntValue("user_id");
        for (String id : r.get("message_ids").split(",")) {
            JSONObject m = message(id.trim());
            if (m != null && m.getIntValue("sender_id") != me && readTime(m, me) < 0) {
                m.getJSONArray("reads").add(new JSONArray(Arrays.<Object>asList(me, (int) (System.currentTimeMillis() / 1000))));
            }
        }
        return Reply.json(obj("status", 200));
    }

    /**
     * The sender takes back a message (message_id: its id): it is kept as revoked_message, without
     * its text and attachments.
     */
    private static Reply revokeMessage(Req r, JSONObject u) {
        need(r, "message_id");
        for (JSONObject m : Store.messages) {
            if (m.getIntValue("sender_id") == u.getIntValue("user_id")
                    && r.get("message_id").equals(m.getString("id"))) {
                m.put("message_type", "revoked_message");
                m.put("body_text", "");
                m.put("attachments", new JSONArray());
                return Reply.json(m);
            }
        }
        return Reply.error(404, "消息不存在", "404");
    }

    /**
     * Who has read each of the user's messages (message_ids) in the conversation: the readers as
     * [id, time] pairs and the other members who have not.
     */
    private static Reply readInfo(Req r, JSONObject u) {
        need(r, "message_ids");
        String cid = r.path.split("/")[4];
        JSONObject c = Store.find(new JSONArray(new java.util.ArrayList<Object>(Store.conversations)), "id", cid);
        check(c != null, 404, "会话不存在", "404");
        JSONArray infos = new JSONArray();
        for (String id : r.get("message_ids").split(",")) {
            JSONObject m = message(id.trim());
            if (m == null || !cid.equals(m.getString("conversation_id")) || m.getIntValue("sender_id") != u.getIntValue("user_id")) {
                continue;
            }
            JSONArray unread = new JSONArray();
            for (String member : c.getString("interlocutor_user_ids").split(",")) {
                int who = Integer.parseInt(member);
                if (who != m.getIntValue("sender_id") && readTime(m, who) < 0) {
                    unread.add(who);
                }
            }
            infos.add(obj("message_id", m.getIntValue("id"), "read", m.getJSONArray("reads"), "unread", unread));
        }
        return Reply.json(infos);
    }

    private static JSONObject message(String id) {
        for (JSONObject m : Store.messages) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** When the user read the message (seconds), -1 if not yet. */
    static int readTime(JSONObject message, int userId) {
        for (Object read : message.getJSONArray("reads")) {
            if (((JSONArray) read).getIntValue(0) == userId) {
                return ((JSONArray) read).getIntValue(1);
            }
        }
        return -1;
    }

    // ---- emoji store packs and the user's own stickers ----

    private static JSONObject pack(String uuid) {
        JSONObject p = Store.find(Store.emojiPacks, "uuid", uuid);
        check(p != null, 404, "表情包不存在", "404");
        return p;
    }

    private static JSONObject emoji(String uuid, String packUuid, String url) {
        return obj("uuid", uuid, "packUuid", packUuid, "path", url, "thumbnail", url, "width", 16, "height", 16);
    }

    private static JSONArray emojis(JSONObject pack) {
        JSONArray list = new JSONArray();
        for (Object o : pack.getJSONArray("emojis")) {
            JSONObject e = (JSONObject) o;
            list.add(emoji(e.getString("uuid"), pack.getString("uuid"), "/api/v1/files/emoji/" + e.getString("name") + ".png"));
        }
        return list;
    }

    private static JSONObject group(String uuid, String name, JSONArray emojis) {
        return obj("uuid", uuid, "name", name, "surface", emojis.isEmpty() ? "" : emojis.getJSONObject(0).getString("thumbnail"),
                "count", emojis.size());
    }

    /** The store entry of a pack: the group, its state and price, its emojis. */
    private static Reply production(JSONObject pack) {
        JSONArray emojis = emojis(pack);
        return Reply.json(obj("group", group(pack.getString("uuid"), pack.getString("name"), emojis),
                "production", obj("groupState", pack.getIntValue("state"), "integral", pack.getIntValue("integral")), "emojis", emojis));
    }

    /** Buys a pack on sale for the user; the order is kept with the user. */
    private static Reply orderPack(JSONObject pack, JSONObject u) {
        check(pack.getIntValue("state") != 3, 422, "该表情包已下架", "422");
        JSONArray orders = list(u, "emoji_orders");
        if (!orders.contains(pack.getString("uuid"))) {
            orders.add(pack.getString("uuid"));
        }
        return Reply.json(obj("status", 200, "uuid", pack.getString("uuid")));
    }

    /** A pack with its emojis (a paid one once ordered), or the user's own sticker group. */
    private static Reply emojiGroup(String uuid, JSONObject u) {
        if (uuid.equals(stickerGroup(u))) {
            JSONArray stickers = list(u, "stickers");
            return Reply.json(obj("group", group(uuid, "我的表情", stickers), "emojis", stickers));
        }
        JSONObject pack = pack(uuid);
        check(pack.getIntValue("integral") == 0 || list(u, "emoji_orders").contains(uuid), 403, "请先购买该表情包", "403");
        JSONArray emojis = emojis(pack);
        return Reply.json(obj("group", group(uuid, pack.getString("name"), emojis), "emojis", emojis));
    }

    private static String stickerGroup(JSONObject u) {
        return "stickers-" + u.getIntValue("account_id");
    }

    private static JSONArray list(JSONObject u, String key) {
        if (!u.containsKey(key)) {
            u.put(key, new JSONArray());
        }
        return u.getJSONArray(key);
    }

    /** Adds an uploaded image (file_id) or an emoji of a pack (emoji_uuid) first among the user's stickers, once each. */
    private static Reply addSticker(Req r, JSONObject u) {
        String source;
        String url = null;
        if (!r.get("file_id").isEmpty()) {
            JSONObject f = Store.uploads.get(Integer.valueOf(r.get("file_id")));
            check(f != null, 404, "文件不存在", "404");
            source = "file:" + f.getString("id");
            url = f.getString("download_url");
        } else {
            need(r, "emoji_uuid");
            source = "emoji:" + r.get("emoji_uuid");
            for (Object pack : Store.emojiPacks) {
                for (Object e : emojis((JSONObject) pack)) {
                    url = ((JSONObject) e).getString("uuid").equals(r.get("emoji_uuid")) ? ((JSONObject) e).getString("path") : url;
                }
            }
            check(url != null, 404, "表情不存在", "404");
        }
        JSONArray stickers = list(u, "stickers");
        JSONObject sticker = null;
        for (Object o : stickers) {
            sticker = source.equals(((JSONObject) o).getString("source")) ? (JSONObject) o : sticker;
        }
        if (sticker == null) {
            sticker = emoji("sticker-" + Store.nextSeq++, stickerGroup(u), url);
            sticker.put("source", source);
            stickers.add(0, sticker);
        }
        return Reply.json(obj("emoji", sticker, "group", group(stickerGroup(u), "我的表情", stickers)));
    }

    /** The user's stickers named in uuids, each of which must be one. */
    private static List<Object> stickers(Req r, JSONObject u) {
        need(r, "uuids");
        List<String> uuids = Arrays.asList(r.get("uuids").split(","));
        List<Object> chosen = new java.util.ArrayList<>();
        for (Object o : list(u, "stickers")) {
            if (uuids.contains(((JSONObject) o).getString("uuid"))) {
                chosen.add(o);
            }
        }
        check(chosen.size() == uuids.size(), 404, "表情不存在", "404");
        return chosen;
    }

    /** Moves the stickers to the front, in the order they had. */
    private static Reply sortStickers(Req r, JSONObject u) {
        List<Object> moved = stickers(r, u);
        JSONArray all = list(u, "stickers");
        all.removeAll(moved);
        all.addAll(0, moved);
        return Reply.json(obj("status", 200));
    }

    private static Reply deleteStickers(Req r, JSONObject u) {
        list(u, "stickers").removeAll(stickers(r, u));
        return Reply.json(obj("status", 200));
    }

    // ---- login checks and SMS codes by login name ----

    private static Reply checkAccount(Req r) {
        JSONObject u = user("login_name", r.get("login_name"));
        return Reply.json(obj("phone", u.getString("mobile"), "first_login_in_sys", u.getBooleanValue("first_login"),
                "own_community", u.getBooleanValue("own_community")));
    }

    /** Text "true" or "false". */
    private static Reply checkPassword(Req r) {
        JSONObject u = user("login_name", r.get("login_name"));
        check(r.get("key").matches("\\d{16}"), 400, "缺少参数 key", "400");
        return Reply.text(String.valueOf(u.getString("password").equals(r.get("password"))));
    }

    private static Reply sendLoginCode(Req r, String purpose) {
        need(r, "login_name", "device_id");
        JSONObject u = user("login_name", r.get("login_name"));
        boolean first = "first_login".equals(purpose);
        check(first == u.getBooleanValue("first_login"), 422, first ? "账号已激活" : "账号尚未激活", "422");
        Store.sendCode(purpose, u.getString("login_name"), u.getString("mobile"), r.get("device_id"));
        return Reply.text("验证码已发送至" + Store.masked(u.getString("mobile")));
    }

    /** A right code makes the device of the send known to the account. */
    private static Reply validateLoginCode(Req r, String purpose) {
        need(r, "login_name", "phone", "auth_code");
        JSONObject u = user("login_name", r.get("login_name"));
        check(u.getString("mobile").equals(r.get("phone")), 422, "手机号与账号不符", "422");
        Store.addDevice(u, code(purpose, u.getString("login_name"), r.get("auth_code")).deviceId);
        return Reply.json(obj("status", 200, "desc", "验证成功"));
    }

    /** Sets the password with a validated first-login or forget-password code, and logs in. */
    private static Reply resetWithCode(Req r) {
        need(r, "login_name", "auth_code", "password", "key");
        JSONObject u = user("login_name", r.get("login_name"));
        String who = u.getString("login_name");
        check(r.get("phone").isEmpty() || u.getString("mobile").equals(r.get("phone")), 422, "手机号与账号不符", "422");
        String purpose = null;
        for (String p : new String[]{"first_login", "forget"}) {
            Code c = Store.codes.get(p + "|" + who);
            if (c != null && c.validated && c.code.equals(r.get("auth_code")) && System.currentTimeMillis() - c.sentAt <= Store.CODE_MILLIS) {
                purpose = p;
            }
        }
        check(purpose != null, 422, "验证码错误或已过期", "422");
        checkPassword(r.get("password"));
        Store.codes.remove(purpose + "|" + who);
        u.put("password", r.get("password"));
        u.put("first_login", false);
        JSONObject reply = obj("status", 200);
        reply.putAll(Store.tokenReply(Store.newSession(u, null)));
        return Reply.json(reply);
    }

    // ---- forget password: by login name (login screens, text reply) or by mobile (ApiRequest, {"desc"}) ----

    private static Reply sendForgetCode(Req r) {
        boolean byName = !r.get("login_name").isEmpty();
        JSONObject u = byName ? user("login_name", r.get("login_name")) : user("mobile", r.get("mobile"));
        check(byName || captchaOk(r), 422, "图形验证码错误", "422");
        Store.sendCode("forget", u.getString("login_name"), u.getString("mobile"), null);
        String desc = "验证码已发送至" + Store.masked(u.getString("mobile"));
        return byName ? Reply.text(desc) : Reply.json(obj("desc", desc));
    }

    /** login_name with phone, login_name with the last 6 characters of the id card, or mobile. */
    private static Reply validateForgetCode(Req r) {
        need(r, "auth_code");
        JSONObject u;
        if (!r.get("login_name").isEmpty()) {
            u = user("login_name", r.get("login_name"));
            String idCard = u.getString("id_card");
            boolean byIdCard = r.params.containsKey("id_card");
            check(byIdCard ? idCard.length() >= 6 && idCard.substring(idCard.length() - 6).equalsIgnoreCase(r.get("id_card"))
                    : u.getString("mobile").equals(r.get("phone")), 422, byIdCard ? "身份证号与账号不符" : "手机号与账号不符", "422");
        } else {
            u = user("mobile", r.get("mobile"));
        }
        code("forget", u.getString("login_name"), r.get("auth_code"));
        return Reply.json(obj("status", 200, "desc", "验证成功"));
    }

    private static Reply resetForgotten(Req r) {
        need(r, "mobile", "password", "confirm_password");
        JSONObject u = user("mobile", r.get("mobile"));
        Code c = Store.codes.get("forget|" + u.getString("login_name"));
        check(c != null && c.validated && System.currentTimeMillis() - c.sentAt <= Store.CODE_MILLIS, 422, "请先验证短信验证码", "422");
        check(r.get("password").equals(r.get("confirm_password")), 422, "两次输入的密码不一致", "422");
        checkPassword(r.get("password"));
        Store.codes.remove("forget|" + u.getString("login_name"));
        u.put("password", r.get("password"));
        return Reply.json(obj("status", 200, "desc", "密码已重置"));
    }

    // ---- registration by mobile ----

    /** No captcha sent is fine; a sent one must match and is used up. */
    private static boolean captchaOk(Req r) {
        if (!r.params.containsKey("captcha_hash")) {
            return true;
        }
        boolean ok = Store.checkCode("captcha", r.get("captcha_hash"), r.get("captcha_code").toLowerCase()) != null;
        Store.codes.remove("captcha|" + r.get("captcha_hash"));
        return ok;
    }

    private static Reply sendRegisterCode(Req r) {
        check(r.get("mobile").matches("1\\d{10}"), 422, "手机号格式不正确", "422");
        check(Store.user("mobile", r.get("mobile")) == null, 422, "该手机号已注册", "422");
        check(captchaOk(r), 422, "图形验证码错误", "422");
        Store.sendCode("register", r.get("mobile"), null, null);
        return Reply.json(obj("desc", "验证码已发送至" + Store.masked(r.get("mobile"))));
    }

    private static Reply validateRegisterCode(Req r) {
        need(r, "mobile", "auth_code");
        code("register", r.get("mobile"), r.get("auth_code"));
        return Reply.json(obj("status", 200, "desc", "验证成功"));
    }

    /** The new account's login name is its mobile number. */
    private static Reply register(Req r) {
        need(r, "mobile", "password", "confirm_password", "auth_code");
        String mobile = r.get("mobile");
        check(Store.user("mobile", mobile) == null && Store.user("login_name", mobile) == null, 422, "该手机号已注册", "422");
        code("register", mobile, r.get("auth_code"));
        check(r.get("password").equals(r.get("confirm_password")), 422, "两次输入的密码不一致", "422");
        checkPassword(r.get("password"));
        JSONArray attrs = Store.seed.getJSONArray("register_attrs");
        for (int i = 0; i < attrs.size(); i++) {
            JSONObject a = attrs.getJSONObject(i);
            check(!a.getBooleanValue("required") || !r.get(a.getString("name")).isEmpty(), 422, "请填写" + a.getString("label"), "422");
        }
        Store.codes.remove("register|" + mobile);
        int id = Store.nextId++;
        Store.users.add(obj("login_name", mobile, "password", r.get("password"),
                "name", r.get("name").isEmpty() ? mobile : r.get("name"), "mobile", mobile, "id_card", r.get("id_card"),
                "account_id", id, "user_id", id, "avatar_url", "", "first_login", false, "own_community", false,
                "mqtt_password", Store.random(8), "known_devices", new JSONArray()));
        return Reply.json(obj("status", 200, "login_name", mobile, "desc", "注册成功"));
    }

    private static Reply strength(Req r) {
        String p = r.get("password");
        int classes = 0;
        for (String re : new String[]{".*[a-z].*", ".*[A-Z].*", ".*\\d.*", ".*[^a-zA-Z\\d].*"}) {
            classes += p.matches(re) ? 1 : 0;
        }
        String level = p.length() < 6 || classes < 2 ? "weak" : classes >= 3 && p.length() >= 8 ? "strong" : "medium";
        return Reply.json(obj("strength", level, "valid", p.length() >= 6));
    }

    /** A 4-character code drawn as SVG; StubServer.lastAuthCode(captcha_hash) reads it. */
    private static Reply captcha() {
        String hash = Store.random(8);
        Store.sendCode("captcha", hash, null, null).code = Store.random(2);
        String text = Store.codes.get("captcha|" + hash).code;
        Store.lastCodes.put(hash, text);
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='40'><text x='10' y='28' font-size='24'>"
                + text + "</text></svg>";
        return Reply.json(obj("captcha_hash", hash, "captcha_image",
                "data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.getBytes(StandardCharsets.UTF_8))));
    }
}
