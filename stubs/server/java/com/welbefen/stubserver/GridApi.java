// Stand-in for the business server (https://{api,server,...}.example:8185/GridGuardServer/), which
// is not part of the project: the grid session (login/logout), patrols, event reports and tasks,
// dispatch commands, sign-in and points, work orders, uploads.
package com.welbefen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.stubserver.StubServer.Reply;
import com.welbefen.stubserver.StubServer.Req;
import com.welbefen.stubserver.Store.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.welbefen.stubserver.Store.obj;

/**
 * Business interfaces, routed on the path below /GridGuardServer/. Replies are
 * {"code":"0","message":"ok","data":...}; a refusal is {"code":"101","message":...} with status 200.
 */
final class GridApi {

    private GridApi() {
    }

    static Reply handle(String path, Req r) {
        String p = path.replaceAll("/+$", "");
        if (p.equals("login/login")) {
            return login(r);
        } else if (p.equals("login/logout")) {
            return logout(r);
        } else if (p.startsWith("files/")) {
            byte[] b = Store.files.get(p);
            return b == null ? notFound(p) : Reply.bytes(p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") ? "image/jpeg"
                    : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".txt") ? "text/plain" : "application/octet-stream", b);
        }
        JSONObject u = sessionUser(r);
        if (u == null) {
            return refused("登录已失效，请重新登录");
        }
        JSONObject me = Store.find(Store.people, "userid", u.getString("user_id"));
        if (me == null) {
            me = obj("userid", u.getString("user_id"), "username", u.getString("name"), "dept", "", "roleid", "1", "leader", "");
        }
        switch (p) {
            case "systemData/getTime": return ok(obj("time", Store.now()));
            case "position/savePosition":
                Store.positions.add(obj("userid", me.getString("userid"), "gps", r.get("gps"), "time", Store.now()));
                return ok(null);
            case "locus/isPatrol": return isPatrol(me);
            case "locus/saveLocusCode": return startPatrol(r, me);
            case "locus/endLocus": return endPatrol(r, me);
            case "dataDict/getDictDetailByType": {
                JSONArray d = Store.seed.getJSONObject("dicts").getJSONArray(r.get("type"));
                return ok(d == null ? new JSONArray() : d);
            }
            case "img/upload": return imgUpload(r);
            case "fileManage/upload":
                return r.files.isEmpty() ? fail("1", "没有收到文件") : ok(obj("fileurl", store(r, r.files.get(0), "")));
            case "fileManage/download":
                return Store.files.containsKey(filePath(r.get("fileurl"))) ? ok(null) : fail("1", "文件不存在");
            case "bjsysevent/bjSYSEventReportSave": return report(r, me);
            case "bjsystask/getWaitEventForUser": return waitList(r, me);
            case "bjsystask/getTaskDetail": return taskDetail(r, me);
            case "bjsystask/getTaskProcess": return taskProcess(r);
            case "bjsysevent/bjsysHandle": return handleTask(r, me);
            case "bjsysuser/getAssignUsers": return people(me, "leader", me.getString("userid"), r.get("queryparm"), false);
            case "bjsysuser/getTurnUsers": return people(me, "roleid", r.get("type"), r.get("queryparm"), false);
            case "gridman/getGridmansForDept": return people(me, "dept", me.getString("dept"), "", true);
            case "gridman/getGridmansByNameOrDept": return people(me, null, null, r.get("parms"), true);
            case "workOrder/branchLeaderList": return branchLeaders();
            case "signin/signin": return signIn(me);
            case "signin/signdetail": return signDetail(r, me);
            case "integral/queryIntegral": return points(r, me);
            case "workOrder/workOrderList": return orderList(me);
            case "workOrder/getWorkOrder": return orderDetail(r, me);
            case "worder/getSecretKey": {
                String key = "1" + Store.digits(11);
                Store.orderKeys.add(key);
                return ok(key);
            }
            case "worder/activitiWorderHandler": return orderAct(r, me);
            default: return notFound(path);
        }
    }

    private static Reply notFound(String path) {
        return new Reply(404, "application/json", obj("code", "404", "message", "没有这个接口: " + path).toJSONString());
    }

    /** A business refusal the client shows or maps by its code ("107" closed, "110" message, ...). */
    private static Reply fail(String code, String message) {
        return Reply.json(obj("code", code, "message", message));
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
        return ok(obj("userid", u.getString("user_id"), "token", token, "username", u.getString("name"), "phone", u.getString("mobile"),
                "baseUrl", "https://" + r.exchange.getRequestHeaders().getFirst("Host") + "/GridGuardServer/"));
    }

    private static Reply logout(Req r) {
        if (!r.params.containsKey("userid") || sessionUser(r) == null) {
            return refused("登录已失效");
        }
        Store.gridSessions.remove(r.get("token"));
        return ok(null);
    }

    // ---- patrols -------------------------------------------------------------------------------

    /** "1" once the user has ended a patrol today, else "0". */
    private static Reply isPatrol(JSONObject me) {
        for (JSONObject l : Store.loci.values()) {
            if (l.getString("userid").equals(me.getString("userid")) && l.getString("end").startsWith(Store.day(0))) {
                return ok(obj("isPatrol", "1"));
            }
        }
        return ok(obj("isPatrol", "0"));
    }

    /** A patrol still open on the same track (the app resumed it) keeps its locusid. */
    private static Reply startPatrol(Req r, JSONObject me) {
        for (Map.Entry<String, JSONObject> l : Store.loci.entrySet()) {
            JSONObject open = l.getValue();
            if (open.getString("userid").equals(me.getString("userid")) && open.getString("trid").equals(r.get("trid")) && open.getString("end").isEmpty()) {
                return ok(obj("locusid", l.getKey()));
            }
        }
        String id = "L" + Store.nextSeq++;
        Store.loci.put(id, obj("userid", me.getString("userid"), "trid", r.get("trid"), "tid", r.get("tid"),
                "start", Store.now(), "end", ""));
        return ok(obj("locusid", id));
    }

    private static Reply endPatrol(Req r, JSONObject me) {
        JSONObject l = Store.loci.get(r.get("locusid"));
        if (l == null || !l.getString("userid").equals(me.getString("userid"))) {
            return fail("1", "没有这条巡查轨迹");
        }
        l.put("end", Store.now());
        return ok(null);
    }

    // ---- uploads -------------------------------------------------------------------------------

    /** Photos: one {upload_url} per file. Video (type "1"/"7"): files are [video, thumbnail], one reply. */
    private static Reply imgUpload(Req r) {
        if (r.files.isEmpty()) {
            return fail("1", "没有收到文件");
        }
        JSONArray out = new JSONArray();
        if (r.get("type").equals("1") || r.get("type").equals("7")) {
            out.add(obj("upload_url", store(r, r.files.get(0), r.get("judgeLV")),
                    "videoThumbnail", r.files.size() > 1 ? store(r, r.files.get(1), "") : ""));
        } else {
            for (Object[] f : r.files) {
                out.add(obj("upload_url", store(r, f, "")));
            }
        }
        return ok(out);
    }

    /** Keeps one file part under files/N[/tag]/name and returns its URL on the host it came to. */
    private static String store(Req r, Object[] part, String tag) {
        String path = "files/" + Store.nextSeq++ + (tag.isEmpty() ? "" : "/" + tag) + "/"
                + ((String) part[1]).replaceAll("[^\\p{L}\\p{N}._-]", "_");
        Store.files.put(path, (byte[]) part[2]);
        return "https://" + r.header("Host") + "/GridGuardServer/" + path;
    }

    private static String filePath(String url) {
        int i = url.indexOf("/GridGuardServer/");
        return i < 0 ? url : url.substring(i + "/GridGuardServer/".length());
    }

    // ---- event reports, tasks and dispatch commands ----------------------------------------------

    /** Type "2" reports the event to the grid chief of the reporter's grid; "4" handles it at once. */
    private static Reply report(Req r, JSONObject me) {
        String type = r.get("type");
        JSONObject kind = Store.find(Store.seed.getJSONObject("dicts").getJSONArray("eventtype"), "code", r.get("eventtype"));
        if (kind == null) {
            return fail("110", "请选择事件类型");
        }
        if (!type.equals("2") && !type.equals("4")) {
            return fail("110", "上报类型不正确");
        }
        String chief = null;
        for (Object o : Store.people) {
            JSONObject p = (JSONObject) o;
            if (chief == null && "4".equals(p.getString("roleid")) && p.getString("dept").equals(me.getString("dept"))) {
                chief = p.getString("userid");
            }
        }
        String[] img = (r.get("eventimg") + ",,").split(",", -1);
        JSONObject t = obj("processid", "P" + Store.nextSeq++, "kind", "2", "eventtype", kind.getString("name"),
                "eventaddr", r.get("eventaddr"), "eventdesc", r.get("eventdesc"), "eventtime", Store.now(),
                "eventuser", r.get("userphone"), "eventgps", r.get("eventgps"), "eventvideo", r.get("spstr"),
                "eventimg1", img[0], "eventimg2", img[1], "eventimg3", img[2], "reporter", me.getString("userid"),
                "handler", chief != null ? chief : me.getString("leader").isEmpty() ? me.getString("userid") : me.getString("leader"),
                "closed", false, "steps", new JSONArray());
        if (type.equals("4")) {
            t.put("handler", me.getString("userid"));
            t.put("closed", true);
            step(t, me, "0", r.get("eventdesc"), r.get("eventimg"), r.get("spstr"), "自行处理，已办结");
        }
        Store.tasks.add(t);
        Store.points.add(obj("userid", me.getString("userid"), "integralnum", "2", "typename", "事件上报", "integraltime", Store.now()));
        int saved = 0;
        for (Object o : Store.tasks) {
            saved += me.getString("userid").equals(((JSONObject) o).getString("reporter")) ? 1 : 0;
        }
        return ok(obj("processId", t.getString("processid"), "saveNum", String.valueOf(saved)));
    }

    /** Open tasks (type "2") or dispatch commands (type "1") waiting for the user, newest first. */
    private static Reply waitList(Req r, JSONObject me) {
        JSONArray out = new JSONArray();
        for (int i = Store.tasks.size() - 1; i >= 0; i--) {
            JSONObject t = Store.tasks.getJSONObject(i);
            if (waiting(t, me) && t.getString("kind").equals(r.get("type"))) {
                out.add(obj("processid", t.get("processid"), "eventtype", t.get("eventtype"), "eventaddr", t.get("eventaddr"),
                        "eventimg", t.get("eventimg1"), "eventtime", t.get("eventtime")));
            }
        }
        return ok(out);
    }

    private static boolean waiting(JSONObject t, JSONObject me) {
        return !t.getBooleanValue("closed") && t.getString("handler").equals(me.getString("userid"));
    }

    /** The task while it waits for this user (buttons by the user's role); no data once it has moved on. */
    private static Reply taskDetail(Req r, JSONObject me) {
        JSONObject t = Store.find(Store.tasks, "processid", r.get("processid"));
        if (t == null || !waiting(t, me)) {
            return ok(null);
        }
        JSONObject d = obj("buttonper", new JSONArray(Collections.singletonList(obj("roleid", me.getString("roleid")))));
        for (String k : new String[]{"eventtype", "eventaddr", "eventdesc", "eventtime", "eventuser", "eventgps", "eventvideo",
                "eventimg1", "eventimg2", "eventimg3"}) {
            d.put(k, t.getString(k));
        }
        return ok(d);
    }

    /** The report itself, then every handling step. */
    private static Reply taskProcess(Req r) {
        JSONObject t = Store.find(Store.tasks, "processid", r.get("processid"));
        if (t == null) {
            return fail("1", "没有这个流程");
        }
        JSONObject reporter = Store.find(Store.people, "userid", t.getString("reporter"));
        JSONArray out = new JSONArray();
        out.add(obj("sponsor", reporter == null ? t.getString("reporter") : reporter.getString("username"),
                "handletime", t.get("eventtime"), "eventtype", t.get("eventtype"), "eventaddr", t.get("eventaddr"),
                "eventdesc", t.get("eventdesc"), "state", "事件上报", "opertype", "上报", "opercode", "1",
                "operimg1", t.get("eventimg1"), "operimg2", t.get("eventimg2"), "operimg3", t.get("eventimg3"),
                "opervideo", t.get("eventvideo"), "fujian", attachKind(t.getString("eventimg1"), t.getString("eventvideo"))));
        out.addAll(t.getJSONArray("steps"));
        return ok(out);
    }

    private static String attachKind(String img, String video) {
        return !video.isEmpty() ? "视频" : !img.isEmpty() ? "照片" : "无附件";
    }

    /** "0" deal with (closes), "1" assign to arrivers, "2" report to the user's leader, "3" turn over to arrivers. */
    private static Reply handleTask(Req r, JSONObject me) {
        JSONObject t = Store.find(Store.tasks, "processid", r.get("processid"));
        if (t == null) {
            return fail("1", "没有这个任务");
        }
        if (!waiting(t, me)) {
            return fail("107", "该任务已办结");
        }
        String type = r.get("type");
        JSONObject to = Store.find(Store.people, "userid", type.equals("2") ? me.getString("leader") : r.get("arrivers"));
        if (type.equals("0")) {
            t.put("closed", true);
            step(t, me, "0", r.get("operdetail"), r.get("eventimg"), r.get("opervideo"), "已办结");
            return ok(null);
        }
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return fail("1", "处理类型不正确");
        }
        if (to == null) {
            return fail("1", type.equals("2") ? "没有上级领导" : "请选择人员");
        }
        t.put("handler", to.getString("userid"));
        step(t, me, type, r.get("operdetail"), r.get("eventimg"), r.get("opervideo"),
                new String[]{"", "指派给", "上报给", "转办给"}[Integer.parseInt(type)] + to.getString("username"));
        return ok(null);
    }

    private static void step(JSONObject t, JSONObject me, String type, String detail, String imgs, String video, String state) {
        String[] img = (imgs + ",,").split(",", -1);
        t.getJSONArray("steps").add(obj("sponsor", me.getString("username"), "handletime", Store.now(),
                "eventtype", t.get("eventtype"), "eventaddr", t.get("eventaddr"), "eventdesc", detail, "state", state,
                "opertype", new String[]{"处理", "指派", "上报", "转办"}[Integer.parseInt(type)],
                "opercode", t.getBooleanValue("closed") ? "0" : "1", "operimg1", img[0], "operimg2", img[1], "operimg3", img[2],
                "opervideo", video, "fujian", attachKind(img[0], video)));
    }

    // ---- people ----------------------------------------------------------------------------------

    /**
     * People other than the user whose key equals value (all when key is null) and whose name (or,
     * for grid members, dept) contains the query: {userid, username, roleid}, or {userid, alias}.
     */
    private static Reply people(JSONObject me, String key, String value, String query, boolean gridmen) {
        JSONArray out = new JSONArray();
        for (Object o : Store.people) {
            JSONObject p = (JSONObject) o;
            boolean match = p.getString("username").contains(query) || gridmen && p.getString("dept").contains(query);
            if (!p.getString("userid").equals(me.getString("userid")) && (key == null || value.equals(p.getString(key))) && match) {
                out.add(gridmen ? obj("userid", p.get("userid"), "alias", p.get("username"))
                        : obj("userid", p.get("userid"), "username", p.get("username"), "roleid", p.get("roleid")));
            }
        }
        return ok(out);
    }

    private static Reply branchLeaders() {
        JSONArray out = new JSONArray();
        for (Object o : Store.people) {
            JSONObject p = (JSONObject) o;
            if (p.getBooleanValue("branch_leader")) {
                out.add(obj("userid", p.get("userid"), "name", p.get("username")));
            }
        }
        return ok(out);
    }

    // ---- sign-in and points ------------------------------------------------------------------------

    /** Today's sign-ins in order; sign-in rank n earns max(1, 6 - n) points. Once a day ("110" after). */
    private static List<JSONObject> signedToday() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : Store.signins) {
            if (((JSONObject) o).getString("signtime").startsWith(Store.day(0))) {
                out.add((JSONObject) o);
            }
        }
        out.sort(Comparator.comparing(s -> s.getString("signtime")));
        return out;
    }

    private static Reply signIn(JSONObject me) {
        List<JSONObject> today = signedToday();
        for (JSONObject s : today) {
            if (s.getString("userid").equals(me.getString("userid"))) {
                return fail("110", "今天已经签到过了");
            }
        }
        String score = String.valueOf(Math.max(1, 5 - today.size()));
        Store.signins.add(obj("userid", me.getString("userid"), "name", me.getString("username"), "signtime", Store.now(), "score", score));
        Store.points.add(obj("userid", me.getString("userid"), "integralnum", score, "typename", "签到", "integraltime", Store.now()));
        return ok(null);
    }

    /** The user's streak, today's score and rank, and one page (10) of today's sign-ins. */
    private static Reply signDetail(Req r, JSONObject me) {
        List<JSONObject> today = signedToday();
        int page = Math.max(1, r.get("pagenum").matches("\\d+") ? Integer.parseInt(r.get("pagenum")) : 1);
        JSONArray list = new JSONArray();
        int mine = -1;
        for (int i = 0; i < today.size(); i++) {
            JSONObject s = today.get(i);
            mine = s.getString("userid").equals(me.getString("userid")) ? i : mine;
            if (i >= (page - 1) * 10 && i < page * 10) {
                list.add(obj("score", s.get("score"), "signsort", String.valueOf(i + 1),
                        "signtime", s.getString("signtime").substring(11), "signinname", s.get("name")));
            }
        }
        int streak = 0;
        for (int d = mine >= 0 ? 0 : -1; signedOn(me, Store.day(d)); d--) {
            streak++;
        }
        return ok(obj("userperiod", String.valueOf(streak), "userscore", mine >= 0 ? today.get(mine).getString("score") : "0",
                "usersignsort", mine >= 0 ? String.valueOf(mine + 1) : "", "sumnum", String.valueOf(today.size()),
                "signpagelist", obj("pages", String.valueOf(Math.max(1, (today.size() + 9) / 10)), "pageNow", page,
                        "total", today.size(), "signlist", list)));
    }

    private static boolean signedOn(JSONObject me, String day) {
        for (Object o : Store.signins) {
            JSONObject s = (JSONObject) o;
            if (s.getString("userid").equals(me.getString("userid")) && s.getString("signtime").startsWith(day)) {
                return true;
            }
        }
        return false;
    }

    /** Total and today's points, and one page (10, newest first) of the user's point entries. */
    private static Reply points(Req r, JSONObject me) {
        int total = 0;
        int today = 0;
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : Store.points) {
            JSONObject p = (JSONObject) o;
            if (p.getString("userid").equals(me.getString("userid"))) {
                mine.add(p);
                total += p.getIntValue("integralnum");
                today += p.getString("integraltime").startsWith(Store.day(0)) ? p.getIntValue("integralnum") : 0;
            }
        }
        mine.sort(Comparator.comparing((JSONObject p) -> p.getString("integraltime")).reversed());
        int page = Math.max(1, r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) : 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
            JSONObject p = mine.get(i);
            list.add(obj("integralnum", p.get("integralnum"), "typename", p.get("typename"), "integraltime", p.get("integraltime")));
        }
        return ok(obj("integralnum", String.valueOf(total), "integralNow", String.valueOf(today), "detaillist", list));
    }

    // ---- work orders -------------------------------------------------------------------------------

    private static boolean holds(JSONObject o, JSONObject me) {
        return !o.getBooleanValue("closed") && o.getString("handler").equals(me.getString("userid"));
    }

    private static Reply orderList(JSONObject me) {
        JSONArray out = new JSONArray();
        for (Object x : Store.orders) {
            JSONObject o = (JSONObject) x;
            if (holds(o, me)) {
                JSONArray img = o.getJSONArray("imgUrl");
                out.add(obj("orderid", o.get("orderid"), "clatitle", o.get("clatitle"), "address", o.get("address"),
                        "endtime", o.get("endtime"), "imgUrl", img.isEmpty() ? "" : img.get(0)));
            }
        }
        return ok(out);
    }

    private static Reply orderDetail(Req r, JSONObject me) {
        JSONObject o = Store.find(Store.orders, "orderid", r.get("orderid"));
        if (o == null) {
            return fail("1", "没有这个工单");
        }
        JSONObject d = obj("buttonPer", holds(o, me) ? "1" : "0");
        for (String k : new String[]{"orderid", "clatitle", "address", "endtime", "desperson", "describle", "channel", "taskid",
                "processid", "directlyleader", "directlyleaderid", "imgUrl", "attach"}) {
            d.put(k, o.get(k));
        }
        return ok(d);
    }

    /**
     * A work-order action with a one-time key from getSecretKey: "1" deal with (closes), "2" deal and
     * pass to the branch leader, "3" transfer to handlerid, "4" send back. Attachments join the order's.
     */
    private static Reply orderAct(Req r, JSONObject me) {
        if (!Store.orderKeys.remove(r.get("key"))) {
            return fail("1", "密钥无效，请重试");
        }
        JSONObject o = Store.find(Store.orders, "orderid", r.get("orderid"));
        if (o == null || !o.getString("taskid").equals(r.get("taskid")) || !o.getString("processid").equals(r.get("processid"))) {
            return fail("1", "没有这个工单");
        }
        if (!holds(o, me)) {
            return fail("107", "该工单已办结");
        }
        String type = r.get("type");
        JSONObject to = Store.find(Store.people, "userid", type.equals("2") ? r.get("branchleaderid") : r.get("handlerid"));
        if (type.equals("2") && (to == null || !to.getBooleanValue("branch_leader")) || type.equals("3") && to == null) {
            return fail("1", type.equals("2") ? "请选择分管领导" : "请选择转办人员");
        } else if (type.equals("1") || type.equals("4")) {
            o.put("closed", true);
        } else if (!type.equals("2") && !type.equals("3")) {
            return fail("1", "操作类型不正确");
        } else {
            o.put("handler", to.getString("userid"));
        }
        o.put("state", new String[]{"", "已办结", "待分管领导审核", "已转办", "已退回"}[Integer.parseInt(type)]);
        JSONArray files = r.params.containsKey("attachfilelist") ? JSON.parseArray(r.get("attachfilelist")) : new JSONArray();
        for (Object f : files) {
            o.getJSONArray("attach").add(obj("attachName", String.valueOf(f).substring(String.valueOf(f).lastIndexOf('/') + 1), "attachUrl", f));
        }
        o.getJSONArray("history").add(obj("type", type, "userid", me.getString("userid"), "time", Store.now(), "to", to == null ? "" : to.get("userid"),
                "phone", r.get("phone"), "operdetail", r.params.containsKey("operdetail") ? JSON.parseArray(r.get("operdetail")) : new JSONArray(),
                "attachfilelist", files));
        return ok(null);
    }
}
