// The paths the box server stand-in serves: one handler each, reading and changing BoxServer.state under its lock.
// To serve a new path, write its handler and add one line to register. Keys and shapes follow the app's beans.
// A key "host/path" serves that host only; a key ending in "*" serves every path under it (the longest wins).
package boxstub;

import boxstub.BoxServer.Fail;
import boxstub.BoxServer.Handler;
import boxstub.BoxServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class BoxRoutes {

    private static final Random RANDOM = new Random();

    private BoxRoutes() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/box/init", BoxRoutes::init);
        routes.put("/box/activation", BoxRoutes::activation);
        routes.put("/box/version/update", q -> state("update"));
        routes.put("/auth/login/token", BoxRoutes::tokenLogin);
        routes.put("/user/info", q -> q.requireUser().get("info"));
        routes.put("/box/v3/index", BoxRoutes::index);
        routes.put("/box/v3/activity", q -> state("activity"));
        routes.put("/message/count", BoxRoutes::messageCount);
        routes.put("sdk-api.appvendor.example/apiH5/getPrivacyAgreement", q -> state("privacy"));
        routes.put("/box/rule", BoxRoutes::rule);
        routes.put("/auth/send/code", BoxRoutes::sendCode);
        routes.put("/box/pay/check", BoxRoutes::checkOrder);

        // ---- account ----


        // ---- games ----


        // ---- downloads ----


        // ---- money ----


        // ---- points ----


        // ---- trade ----


        // ---- trial, rules and web pages ----
        routes.put("/activity/tryPlay/list", BoxRoutes::tryPlayList);
        routes.put("/activity/tryPlay/applyforParticipateIn", BoxRoutes::tryPlayApply);
        routes.put("/activity/tryPlay/task/init", BoxRoutes::tryPlayTaskInit);
        routes.put("/activity/tryPlay/task/list", BoxRoutes::tryPlayTaskList);
        routes.put("/activity/tryPlay/task/receive", BoxRoutes::tryPlayReceive);
        routes.put("/activity/tryPlay/task/ranking", BoxRoutes::tryPlayRanking);
        routes.put("/activity/tryPlay/log", BoxRoutes::tryPlayLog);
        routes.put("h5.example/*", BoxRoutes::h5Page);

    }

    /** InitBean.InitInfo; nowTime is the server clock in seconds, as MyUtils.getTimeStamp counts. */
    private static JsonElement init(Request q) {
        JsonObject info = state("init").deepCopy();
        info.addProperty("nowTime", System.currentTimeMillis() / 1000);
        return info;
    }

    /** Records the device as activated; no data. */
    private static JsonElement activation(Request q) {
        String deviceId = q.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Fail(1, "缺少设备标识");
        }
        if (!BoxServer.state.has("activations")) {
            BoxServer.state.add("activations", new JsonArray());
        }
        JsonArray devices = BoxServer.state.getAsJsonArray("activations");
        if (!devices.contains(new JsonPrimitive(deviceId))) {
            devices.add(deviceId);
        }
        return null;
    }

    /** LoginBean.DataBean for the user the "token" param names. */
    private static JsonElement tokenLogin(Request q) {
        JsonObject user = userByToken(q.param("token"));
        if (user == null) {
            throw new Fail(1001, "登录已失效，请重新登录");
        }
        return loginData(user);
    }

    /** IndexGameBean.DataBean: slide, navList, hot and the gameList sections, games looked up by id. */
    private static JsonElement index(Request q) {
        JsonObject home = state("home");
        JsonObject data = new JsonObject();
        data.add("slide", games(home.getAsJsonArray("slide")));
        data.add("navList", home.get("navList"));
        JsonObject hot = new JsonObject();
        hot.add("icon", home.getAsJsonObject("hot").get("icon"));
        hot.add("list", games(home.getAsJsonObject("hot").getAsJsonArray("games")));
        data.add("hot", hot);
        JsonArray sections = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("gameList")) {
            JsonObject section = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", section.get("id"));
            out.add("name", section.get("name"));
            out.add("icon", section.get("icon"));
            out.add("list", games(section.getAsJsonArray("games")));
            sections.add(out);
        }
        data.add("gameList", sections);
        JsonObject tryPlay = new JsonObject();
        tryPlay.add("icon", home.getAsJsonObject("tryPlayList").get("icon"));
        tryPlay.add("list", tryPlayItems(q.user()));
        data.add("tryPlayList", tryPlay);
        return data;
    }

    /** NewsListBean.DataBean with not_read: the logged-in user's unread messages. */
    private static JsonElement messageCount(Request q) {
        int notRead = 0;
        for (JsonElement m : q.requireUser().getAsJsonArray("messages")) {
            if (!m.getAsJsonObject().get("is_read").getAsBoolean()) {
                notRead++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("not_read", notRead);
        return data;
    }

    /** TextBean.DataBean: the rule text (HTML) kept under the "key" param in state "rules". */
    private static JsonElement rule(Request q) {
        JsonElement text = state("rules").get(q.param("key"));
        if (text == null) {
            throw new Fail(1, "文案不存在");
        }
        JsonObject data = new JsonObject();
        data.add("content", text);
        return data;
    }

    /**
     * The SMS sender: makes a six-digit code for the phone and type, keeps it (a new one replaces the old) and logs
     * it as the text message would read. Types: 1 login, 2 bind, 3 reset, 5 change, 7 sell, 8 recycle.
     */
    private static JsonElement sendCode(Request q) {
        String phone = q.param("phone");
        String type = q.param("type");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(1, "手机号码格式错误");
        }
        if (type == null || type.isEmpty()) {
            throw new Fail(1, "验证码类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        if (!BoxServer.state.has("sms")) {
            BoxServer.state.add("sms", new JsonObject());
        }
        BoxServer.state.getAsJsonObject("sms").addProperty(phone + "/" + type, code);
        System.out.println("[box-stub SMS] to " + phone + ": 您的验证码是" + code + "，5分钟内有效。");
        return null;
    }

    /** The code last sent to this phone for this type, or null. */
    static String smsCode(String phone, int type) {
        JsonObject sms = BoxServer.state.getAsJsonObject("sms");
        JsonElement code = sms == null ? null : sms.get(phone + "/" + type);
        return code == null ? null : code.getAsString();
    }

    /** Accepts the code only if it is the one sent to this phone for this type; it is then used up. */
    static void useSmsCode(String phone, int type, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCode(phone, type))) {
            throw new Fail(1, "验证码错误");
        }
        BoxServer.state.getAsJsonObject("sms").remove(phone + "/" + type);
    }

    /**
     * A new unpaid order of this kind for the user, kept in state "orders": {orderNo, kind, uid, amount, paid}.
     * The caller adds what paying it changes; BoxServer.markPaid (a test's own call) pays it and runs paid(order).
     */
    static JsonObject newOrder(JsonObject user, String kind, String amount) {
        if (!BoxServer.state.has("orders")) {
            BoxServer.state.add("orders", new JsonArray());
        }
        JsonArray orders = BoxServer.state.getAsJsonArray("orders");
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "SY" + System.currentTimeMillis() + (orders.size() + 1));
        order.addProperty("kind", kind);
        order.add("uid", user.getAsJsonObject("info").get("id"));
        order.addProperty("amount", amount);
        order.addProperty("paid", false);
        orders.add(order);
        return order;
    }

    static JsonObject order(String orderNo) {
        JsonArray orders = BoxServer.state.getAsJsonArray("orders");
        if (orders != null) {
            for (JsonElement e : orders) {
                if (e.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** {payState}: 1 once the order is paid, else 0. No payment service answers here, so an order stays unpaid. */
    private static JsonElement checkOrder(Request q) {
        JsonObject order = order(q.param("orderNo"));
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("payState", order.get("paid").getAsBoolean() ? 1 : 0);
        return data;
    }

    /** PayListBean.DataInfo.payChannel: the pay channels of state "payChannels" (id and name). */
    static JsonObject payList() {
        JsonArray channels = new JsonArray();
        for (JsonElement e : BoxServer.state.getAsJsonArray("payChannels")) {
            JsonObject channel = new JsonObject();
            channel.add("id", e.getAsJsonObject().get("id"));
            channel.add("name", e.getAsJsonObject().get("name"));
            channels.add(channel);
        }
        JsonObject data = new JsonObject();
        data.add("payChannel", channels);
        return data;
    }

    /** DoOrderBean.DataBean for an unpaid order: the pay URL of the chosen channel (payConfigId) and its URL type. */
    static JsonObject payReply(JsonObject order, String payConfigId) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("payChannels")) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("id").getAsString().equals(payConfigId)) {
                JsonObject data = new JsonObject();
                data.add("orderNo", order.get("orderNo"));
                data.addProperty("type", 0);
                data.addProperty("url", channel.get("url").getAsString() + order.get("orderNo").getAsString());
                data.add("urlType", channel.get("urlType"));
                return data;
            }
        }
        throw new Fail(1, "支付方式不存在");
    }

    /** What paying an order changes, by its kind. */
    static void paid(JsonObject order) {
        switch (order.get("kind").getAsString()) {
            default:
                break;
        }
    }

    // ==== account handlers ====


    // ==== games handlers ====


    // ==== downloads handlers ====


    // ==== money handlers ====


    // ==== points handlers ====


    // ==== trade handlers ====


    // ==== trial, rules and web pages handlers ====
    // Trial tasks are the objects of home.tryPlayList.list (state 0 open, 2 no places left; "over" once ended), the
    // one source of the home block and TP/list. A user's claims are in "tryPlayClaims" {uid: [{id, level, recharge,
    // received: ["type/taskId"], createTime}]}; the reward ladders of every trial in "tryPlayTasks" {type: [...]}.

    /** TrialGameListBean.DataBean list: the trials not yet over, with the user's state. */
    private static JsonElement tryPlayList(Request q) {
        return tryPlayItems(q.user());
    }

    /** Claims a trial for the user: one place less, "state" 2 when none is left. */
    private static JsonElement tryPlayApply(Request q) {
        JsonObject user = q.requireUser();
        JsonObject trial = trial(q.param("id"));
        if (trialClaim(user, trial) != null) {
            throw new Fail(1, "您已领取过该试玩任务");
        }
        if (trial.has("over")) {
            throw new Fail(1, "该游戏的试玩活动已结束");
        }
        int left = trial.get("remainingPersonnel").getAsInt();
        if (trial.get("state").getAsInt() == 2 || left <= 0) {
            throw new Fail(1, "名额已领完");
        }
        trial.addProperty("remainingPersonnel", String.valueOf(left - 1));
        if (left == 1) {
            trial.addProperty("state", 2);
        }
        JsonObject claim = new JsonObject();
        claim.add("id", trial.get("id"));
        claim.addProperty("level", 0);
        claim.addProperty("recharge", "0.00");
        claim.add("received", new JsonArray());
        claim.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        JsonObject claims = BoxServer.state.getAsJsonObject("tryPlayClaims");
        if (!claims.has(uid)) {
            claims.add(uid, new JsonArray());
        }
        claims.getAsJsonArray(uid).add(claim);
        return null;
    }

    /** TrialTaskBean.DataBean: the trial, the user's state and the role's level and recharge so far. */
    private static JsonElement tryPlayTaskInit(Request q) {
        JsonObject user = q.requireUser();
        JsonObject trial = trial(q.param("id"));
        JsonObject claim = trialClaim(user, trial);
        JsonObject data = tryPlayItem(trial, user);
        data.add("productId", trial.get("productId"));
        data.addProperty("maxRoleLevel", claim == null ? "0" : claim.get("level").getAsString());
        data.addProperty("maxRoleRealAmount", claim == null ? "0.00" : claim.get("recharge").getAsString());
        return data;
    }

    /**
     * TrialTaskListBean.DataBean list of a type (1 level, 2 recharge, 3 ranking) for a trial; state 0 can be
     * received, 1 received, 3 not reached (or the trial not claimed).
     */
    private static JsonElement tryPlayTaskList(Request q) {
        JsonObject user = q.requireUser();
        JsonObject claim = trialClaim(user, trial(q.param("id")));
        JsonArray list = new JsonArray();
        for (JsonElement e : tryPlayTasks(q.param("type"))) {
            JsonObject task = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", task.get("id"));
            row.add("taskMsg", task.get("taskMsg"));
            row.add("rewardMsg", task.get("rewardMsg"));
            row.add("rewardRule", task.has("rewardRule") ? task.get("rewardRule") : new JsonArray());
            row.addProperty("state", taskState(claim, q.param("type"), task));
            list.add(row);
        }
        return list;
    }

    /** Gives a reached reward of a claimed trial once: its welfare coins go to the user's giveCoin. */
    private static JsonElement tryPlayReceive(Request q) {
        JsonObject user = q.requireUser();
        JsonObject claim = trialClaim(user, trial(q.param("id")));
        if (claim == null) {
            throw new Fail(1, "请先领取试玩任务");
        }
        JsonObject task = null;
        for (JsonElement e : tryPlayTasks(q.param("type"))) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.param("taskId"))) {
                task = e.getAsJsonObject();
            }
        }
        if (task == null || !task.has("giveCoin")) {
            throw new Fail(1, "任务不存在");
        }
        int state = taskState(claim, q.param("type"), task);
        if (state == 1) {
            throw new Fail(1, "该奖励已领取");
        }
        if (state != 0) {
            throw new Fail(1, "未达到领取条件");
        }
        claim.getAsJsonArray("received").add(q.param("type") + "/" + q.param("taskId"));
        JsonObject info = user.getAsJsonObject("info");
        info.addProperty("giveCoin", new BigDecimal(info.get("giveCoin").getAsString())
                .add(task.get("giveCoin").getAsBigDecimal()).setScale(2).toPlainString());
        return null;
    }

    /** TrialRankBean.DataBean list: the trial's players by the ranking task's measure (level or recharge), best first. */
    private static JsonElement tryPlayRanking(Request q) {
        JsonObject trial = trial(q.param("id"));
        String by = null;
        for (JsonElement e : tryPlayTasks("3")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.param("taskId"))) {
                by = e.getAsJsonObject().get("rankBy").getAsString();
            }
        }
        if (by == null) {
            throw new Fail(1, "任务不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : BoxServer.state.getAsJsonObject("tryPlayClaims").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                if (c.getAsJsonObject().get("id").equals(trial.get("id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", e.getKey());
                    row.add("createTime", c.getAsJsonObject().get("createTime"));
                    row.add("score", c.getAsJsonObject().get(by));
                    rows.add(row);
                }
            }
        }
        rows.sort((a, b) -> b.get("score").getAsBigDecimal().compareTo(a.get("score").getAsBigDecimal()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("score");
            list.add(row);
        }
        return list;
    }

    /** TrialRecordBean.DataBean list: the user's claimed trials, state 1 once the trial is over, else 0. */
    private static JsonElement tryPlayLog(Request q) {
        JsonObject user = q.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement e : trialClaims(user)) {
            JsonObject trial = trial(e.getAsJsonObject().get("id").getAsString());
            JsonObject row = new JsonObject();
            row.add("tryPlayId", trial.get("id"));
            row.add("name", trial.get("name"));
            row.add("icon", trial.get("icon"));
            row.add("serverDescribe", trial.get("serverDescribe"));
            row.add("endTime", trial.get("endTime"));
            row.addProperty("state", trial.has("over") ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    /** A web page of the h5 host from state "pages" ({path: html}); an unknown path gets a plain "404" page. */
    private static JsonElement h5Page(Request q) {
        JsonElement html = state("pages").get(q.path);
        String page = html != null ? html.getAsString()
                : "<html><head><meta charset=\"utf-8\"></head><body><h3>404</h3><p>页面不存在</p></body></html>";
        q.page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** The trial task of home.tryPlayList with this id; fails if there is none. */
    static JsonObject trial(String id) {
        for (JsonElement e : state("home").getAsJsonObject("tryPlayList").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "试玩活动不存在");
    }

    /** The trials not yet over as TrialGameListBean.DataBean, with the user's state (1 once claimed). */
    static JsonArray tryPlayItems(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state("home").getAsJsonObject("tryPlayList").getAsJsonArray("list")) {
            if (!e.getAsJsonObject().has("over")) {
                list.add(tryPlayItem(e.getAsJsonObject(), user));
            }
        }
        return list;
    }

    static JsonObject tryPlayItem(JsonObject trial, JsonObject user) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "icon", "endTime", "remainingPersonnel", "rewardContent",
                "serverDescribe", "state"}) {
            item.add(key, trial.get(key));
        }
        if (trialClaim(user, trial) != null) {
            item.addProperty("state", 1);
        }
        return item;
    }

    /** The user's claims of trials (none when logged out). */
    static JsonArray trialClaims(JsonObject user) {
        JsonElement claims = user == null ? null
                : BoxServer.state.getAsJsonObject("tryPlayClaims").get(user.getAsJsonObject("info").get("id").getAsString());
        return claims == null ? new JsonArray() : claims.getAsJsonArray();
    }

    static JsonObject trialClaim(JsonObject user, JsonObject trial) {
        for (JsonElement e : trialClaims(user)) {
            if (e.getAsJsonObject().get("id").equals(trial.get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray tryPlayTasks(String type) {
        JsonElement tasks = type == null ? null : state("tryPlayTasks").get(type);
        if (tasks == null) {
            throw new Fail(1, "任务类型错误");
        }
        return tasks.getAsJsonArray();
    }

    /** 0 reached and not yet received, 1 received, 3 not reached or not claimed (ranking tasks: always 3). */
    static int taskState(JsonObject claim, String type, JsonObject task) {
        if (claim == null || !task.has("need")) {
            return 3;
        }
        if (claim.getAsJsonArray("received").contains(new JsonPrimitive(type + "/" + task.get("id").getAsString()))) {
            return 1;
        }
        String reached = "1".equals(type) ? "level" : "recharge";
        return claim.get(reached).getAsBigDecimal().compareTo(task.get("need").getAsBigDecimal()) >= 0 ? 0 : 3;
    }


    // ---- data helpers ----

    static JsonObject state(String key) {
        return BoxServer.state.getAsJsonObject(key);
    }

    /** The user record ({token, password, info, messages}) whose token this is, or null. */
    static JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** LoginBean.DataBean: {token, user: {id, username}}. */
    static JsonObject loginData(JsonObject user) {
        JsonObject info = user.getAsJsonObject("info");
        JsonObject brief = new JsonObject();
        brief.add("id", info.get("id"));
        brief.add("username", info.get("username"));
        JsonObject data = new JsonObject();
        data.add("token", user.get("token"));
        data.add("user", brief);
        return data;
    }

    static JsonObject game(int id) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** GameListInfo objects for a list of game ids (unknown ids are left out). */
    static JsonArray games(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject game = game(id.getAsInt());
            if (game != null) {
                list.add(game);
            }
        }
        return list;
    }
}
