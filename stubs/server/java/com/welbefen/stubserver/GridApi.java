// Stand-in for the business server (https://{api,server,...}.example:8185/GridGuardServer/), which
// is not part of the project: the grid session (login/logout); each job adds its own paths here.
package com.welbefen.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.stubserver.StubServer.Reply;
import com.welbefen.stubserver.StubServer.Req;
import com.welbefen.stubserver.Store.Session;

import static com.welbefen.stubserver.Store.obj;

/**
 * Business interfaces, routed on the path below /GridGuardServer/. Replies are
 * {"code":"0","message":"ok","data":...}; a refusal is {"code":"101","message":...} with status 200.
 */
final class GridApi {

    private GridApi() {
    }

    static Reply handle(String path, Req r) {
        switch (path.replaceAll("/+$", "")) {
            case "login/login": return login(r);
            case "login/logout": return logout(r);
            default: return new Reply(404, "application/json", obj("code", "404", "message", "没有这个接口: " + path).toJSONString());
        }
    }

    static Reply ok(Object data) {
        return Reply.json(obj("code", "0", "message", "ok", "data", data));
    }

    static Reply refused(String message) {
        return Reply.json(obj("code", "101", "message", message));
    }

    /** The user of the request's business token (param "token") when it matches param "userid", else null. */
    static JSONObject sessionUser(Req r) {
        JSONObject u = Store.gridSessions.get(r.get("token"));
        return u != null && (!r.params.containsKey("userid") || u.getString("user_id").equals(r.get("userid"))) ? u : null;
    }

    /** loginname with its password, or with a live kit access token of the same account. */
    private static Reply login(Req r) {
        JSONObject u = Store.user("login_name", r.get("loginname"));
        if (u == null) {
            return refused("账号不存在");
        }
        Session kit = Store.session(r.get("access_token"));
        boolean ok = kit != null ? kit.user == u : !r.get("password").isEmpty() && u.getString("password").equals(r.get("password"));
        if (!ok) {
            return refused(r.params.containsKey("access_token") ? "登录凭证无效" : "账号或密码错误");
        }
        String token = Store.random(16);
        Store.gridSessions.put(token, u);
        return ok(obj("userid", u.getString("user_id"), "token", token, "username", u.getString("name")));
    }

    private static Reply logout(Req r) {
        if (!r.params.containsKey("userid") || sessionUser(r) == null) {
            return refused("登录已失效");
        }
        Store.gridSessions.remove(r.get("token"));
        return ok(null);
    }
}
