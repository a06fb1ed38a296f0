// Stand-in for the kit's server (client_conf_http_host), which is not part of the project: OAuth2,
// the account, devices, app list, upgrade, SMS codes, registration and password reset.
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
            "DELETE /api/v1/push/registry", "POST /api/v1/conversations/{id}/messages", "POST /api/v1/backlogs");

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
        // A path holding an id is looked up by its pattern.
        route = route.replaceAll("^(POST /api/v1/conversations/)\\d+(/messages)$", "$1{id}$2");
        route = route.replaceAll("^(GET /api/v1/threads/)\\d+$", "$1{id}");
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
        need(r, "message_type");
        JSONObject m = obj("id", ++Store.nextId, "conversation_id", Integer.parseInt(r.path.split("/")[4]),
                "sender_id", u.getIntValue("user_id"), "message_type", r.get("message_type"),
                "body_text", r.get("body_text"), "created_at", String.valueOf(System.currentTimeMillis()));
        Store.messages.add(m);
        return Reply.json(m);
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
