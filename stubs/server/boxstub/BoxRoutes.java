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

import java.util.Map;
import java.util.Random;

final class BoxRoutes {

    private static final Random RANDOM = new Random();

    private BoxRoutes() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/box/init", BoxRoutes::init);
        routes.put("/box/activation", BoxRoutes::activation);
        routes.put("/box/version/update", BoxRoutes::versionUpdate);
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
        routes.put("/box/log/action", BoxRoutes::logAction);
        routes.put("/user/game/list", BoxRoutes::userGameList);
        routes.put("h5.example/apk/*", BoxRoutes::apkFile);


        // ---- money ----


        // ---- points ----


        // ---- trade ----


        // ---- trial, rules and web pages ----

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
        data.add("tryPlayList", home.get("tryPlayList"));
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

    private static final java.util.regex.Pattern APK_PATH = java.util.regex.Pattern.compile("/apk/(\\d+)\\.apk");

    /**
     * UpdateBean.DataBean: the newest box version (state "update"). An app older than its min_version_code (the
     * "version" public param) may no longer run and must update (type 1).
     */
    private static JsonElement versionUpdate(Request q) {
        JsonObject update = state("update").deepCopy();
        String version = q.param("version");
        if (version != null && version.matches("\\d+")
                && Integer.parseInt(version) < update.get("min_version_code").getAsInt()) {
            update.addProperty("type", 1);
        }
        return update;
    }

    /** A behaviour event (eventKey, eventName, gameId); a finished download adds the game to the user's downloaded games. */
    private static JsonElement logAction(Request q) {
        String key = q.param("eventKey");
        if (key == null || key.isEmpty()) {
            throw new Fail(1, "缺少事件标识");
        }
        JsonObject user = q.user();
        String gameId = q.param("gameId");
        if ("dowloadSuccess".equals(key) && user != null && gameId != null && gameId.matches("\\d+")) {
            java.util.List<JsonElement> ids = userList("downloadedGames", user).asList();
            ids.remove(new JsonPrimitive(Integer.parseInt(gameId)));
            ids.add(0, new JsonPrimitive(Integer.parseInt(gameId)));
        }
        return null;
    }

    /** GameListBean.DataBean list of the user's games by type: 1 collected, 2 playing, 3 downloaded (newest first). */
    private static JsonElement userGameList(Request q) {
        JsonObject user = q.requireUser();
        String[] keys = {"collections", "playingGames", "downloadedGames"};
        String type = q.param("type");
        if (type == null || !type.matches("[123]")) {
            throw new Fail(1, "列表类型错误");
        }
        return games(userList(keys[Integer.parseInt(type) - 1], user));
    }

    /**
     * A game's package (h5.example/apk/<id>.apk) or the box update (the url of state "update"): bytes made from the
     * path, as long as the size the server gives for the file (package_size, size), in part for a Range request.
     */
    private static JsonElement apkFile(Request q) {
        long length;
        java.util.regex.Matcher apk = APK_PATH.matcher(q.path);
        JsonObject game = apk.matches() ? game(Integer.parseInt(apk.group(1))) : null;
        if (game != null) {
            length = game.get("package_size").getAsLong();
        } else if (("https://" + q.host + q.path).equals(state("update").get("url").getAsString())) {
            length = state("update").get("size").getAsLong();
        } else {
            throw new Fail(404, "文件不存在");
        }
        byte[] bytes = new byte[(int) length];
        new Random(q.path.hashCode()).nextBytes(bytes);
        q.page("application/vnd.android.package-archive", bytes);
        return null;
    }

    /** The user's list of game ids under this key of state ({uid: [ids]}), made empty if absent. */
    private static JsonArray userList(String key, JsonObject user) {
        if (!BoxServer.state.has(key)) {
            BoxServer.state.add(key, new JsonObject());
        }
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        JsonObject lists = BoxServer.state.getAsJsonObject(key);
        if (!lists.has(uid)) {
            lists.add(uid, new JsonArray());
        }
        return lists.getAsJsonArray(uid);
    }


    // ==== money handlers ====


    // ==== points handlers ====


    // ==== trade handlers ====


    // ==== trial, rules and web pages handlers ====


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
