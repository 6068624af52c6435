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

import java.util.Base64;
import java.util.LinkedHashMap;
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
        routes.put("/auth/login", BoxRoutes::accountLogin);
        routes.put("/auth/login/phone", BoxRoutes::phoneLogin);
        routes.put("/user/updateHead", BoxRoutes::updateHead);
        routes.put("/user/updateNickname", BoxRoutes::updateNickname);
        routes.put("/user/updateSex", BoxRoutes::updateSex);
        routes.put("/user/bind/phone", BoxRoutes::bindPhone);
        routes.put("/user/bind/checkChangePhone", BoxRoutes::checkChangePhone);
        routes.put("/user/bind/changePhone", BoxRoutes::changePhone);
        routes.put("/user/bind/idCard", BoxRoutes::bindIdCard);
        routes.put("/xiaohao/gameCountList", BoxRoutes::subAccountCounts);
        routes.put("upload-center.example/upload.php", BoxRoutes::upload);
        routes.put("upload.example/uploads/*", BoxRoutes::uploadedFile);


        // ---- games ----


        // ---- downloads ----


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

    /** LoginBean.DataBean for the user whose username and password match; each login gives the user a new token. */
    private static JsonElement accountLogin(Request q) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.getAsJsonObject("info").get("username").getAsString().equals(q.param("username"))
                    && user.get("password").getAsString().equals(q.param("password"))) {
                return loginData(newToken(user));
            }
        }
        throw new Fail(1, "账号或密码错误");
    }

    /** LoginBean.DataBean once the phone's login code (type 1) checks out; a phone no user has registers a new user. */
    private static JsonElement phoneLogin(Request q) {
        String phone = q.param("phone");
        useSmsCode(phone, 1, q.param("code"));
        JsonObject user = userByPhone(phone);
        return loginData(newToken(user != null ? user : register(phone)));
    }

    /** Sets the user's head to the URL the upload host gave. */
    private static JsonElement updateHead(Request q) {
        return setInfo(q, "head", q.param("headUrl"), "头像地址为空");
    }

    private static JsonElement updateNickname(Request q) {
        return setInfo(q, "nickname", q.param("nickname"), "请输入新昵称");
    }

    /** sex: 0 保密, 1 男, 2 女. */
    private static JsonElement updateSex(Request q) {
        JsonObject info = q.requireUser().getAsJsonObject("info");
        String sex = q.param("sex");
        if (sex == null || !sex.matches("[012]")) {
            throw new Fail(1, "性别参数错误");
        }
        info.addProperty("sex", Integer.parseInt(sex));
        return null;
    }

    /** Binds a phone (its code of type 2) to a user who has none; LoginBean.DataBean. */
    private static JsonElement bindPhone(Request q) {
        JsonObject user = q.requireUser();
        if (!user.getAsJsonObject("info").get("mobile").getAsString().isEmpty()) {
            throw new Fail(1, "已绑定手机，请更换手机号");
        }
        return newPhone(user, q.param("phone"), q.param("code"));
    }

    /** Checks the code of type 5 sent to the user's own phone, which lets the user change the phone once. */
    private static JsonElement checkChangePhone(Request q) {
        JsonObject user = q.requireUser();
        useSmsCode(user.getAsJsonObject("info").get("mobile").getAsString(), 5, q.param("code"));
        user.addProperty("phoneChecked", true);
        return null;
    }

    /** Changes a checked user's phone to a new one (its code of type 2); LoginBean.DataBean. */
    private static JsonElement changePhone(Request q) {
        JsonObject user = q.requireUser();
        if (user.remove("phoneChecked") == null) {
            throw new Fail(1, "请先验证原手机号");
        }
        return newPhone(user, q.param("phone"), q.param("code"));
    }

    private static JsonElement bindIdCard(Request q) {
        JsonObject info = q.requireUser().getAsJsonObject("info");
        if (!info.get("name").getAsString().isEmpty()) {
            throw new Fail(1, "已实名认证");
        }
        String name = q.param("name");
        String idCard = q.param("idCard");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(1, "请输入您的姓名");
        }
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Fail(1, "身份证号格式错误");
        }
        info.addProperty("name", name);
        info.addProperty("id_card", idCard);
        return null;
    }

    /** SubAccountListBean.DataBean per game: the user's sub-accounts (state "subAccounts") grouped by game. */
    private static JsonElement subAccountCounts(Request q) {
        String uid = q.requireUser().getAsJsonObject("info").get("id").getAsString();
        JsonObject all = state("subAccounts");
        JsonArray subs = all == null || !all.has(uid) ? new JsonArray() : all.getAsJsonArray(uid);
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : subs) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject group = groups.get(sub.get("gameId").getAsInt());
            if (group == null) {
                JsonObject game = game(sub.get("gameId").getAsInt());
                group = new JsonObject();
                group.addProperty("count", 0);
                group.add("data", new JsonArray());
                group.add("icon", game.get("icon"));
                group.add("name", game.get("name"));
                groups.put(sub.get("gameId").getAsInt(), group);
            }
            JsonObject account = new JsonObject();
            account.add("id", sub.get("id"));
            account.add("name", sub.get("name"));
            group.getAsJsonArray("data").add(account);
            group.addProperty("count", group.get("count").getAsInt() + 1);
        }
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        return list;
    }

    /**
     * The upload host: keeps the file part of a logged-in user (form field authorization "Bearer token") in state
     * "uploads" and answers UploadBean.DataBean {host, dir, size}, where host + "/" + dir serves the file.
     */
    private static JsonElement upload(Request q) {
        String auth = q.param("authorization");
        if (userByToken(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null) == null) {
            throw new Fail(1001, "请先登录");
        }
        byte[] file = q.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail(1, "请选择上传的文件");
        }
        if (!BoxServer.state.has("uploads")) {
            BoxServer.state.add("uploads", new JsonObject());
        }
        JsonObject uploads = BoxServer.state.getAsJsonObject("uploads");
        String dir = "uploads/" + (uploads.size() + 1);
        uploads.addProperty(dir, Base64.getEncoder().encodeToString(file));
        JsonObject data = new JsonObject();
        data.addProperty("host", "https://upload.example");
        data.addProperty("dir", dir);
        data.addProperty("size", file.length);
        return data;
    }

    private static JsonElement uploadedFile(Request q) {
        JsonObject uploads = state("uploads");
        JsonElement file = uploads == null ? null : uploads.get(q.path.substring(1));
        if (file == null) {
            throw new Fail(1, "文件不存在");
        }
        q.page("application/octet-stream", Base64.getDecoder().decode(file.getAsString()));
        return null;
    }

    /** Gives the user a new login token (the old one stops working) and returns the user. */
    private static JsonObject newToken(JsonObject user) {
        user.addProperty("token", "token-" + user.getAsJsonObject("info").get("id").getAsString() + "-"
                + Long.toHexString(RANDOM.nextLong()));
        return user;
    }

    /** The user whose info.mobile is this phone, or null. */
    private static JsonObject userByPhone(String phone) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("info").get("mobile").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new user for a phone: the next id, the phone as username, no password, empty balances. */
    private static JsonObject register(String phone) {
        JsonArray users = BoxServer.state.getAsJsonArray("users");
        int id = 0;
        for (JsonElement e : users) {
            id = Math.max(id, e.getAsJsonObject().getAsJsonObject("info").get("id").getAsInt());
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(id + 1));
        info.addProperty("username", phone);
        info.addProperty("nickname", "玩家" + phone.substring(phone.length() - 4));
        info.addProperty("mobile", phone);
        for (String field : new String[]{"head", "name", "id_card", "box_vip_level_name"}) {
            info.addProperty(field, "");
        }
        info.addProperty("coin", "0.00");
        info.addProperty("giveCoin", "0.00");
        for (String field : new String[]{"sex", "box_vip_integral", "box_vip_level", "discount_switch"}) {
            info.addProperty(field, 0);
        }
        JsonObject user = new JsonObject();
        user.addProperty("password", "");
        user.add("info", info);
        user.add("messages", new JsonArray());
        users.add(user);
        return user;
    }

    /** Sets a text field of the logged-in user's info; an empty value is refused with the message. */
    private static JsonElement setInfo(Request q, String field, String value, String emptyMessage) {
        JsonObject info = q.requireUser().getAsJsonObject("info");
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(1, emptyMessage);
        }
        info.addProperty(field, value);
        return null;
    }

    /** Gives the user this phone once its code (type 2) checks out; a phone another user has is refused. */
    private static JsonElement newPhone(JsonObject user, String phone, String code) {
        if (userByPhone(phone) != null) {
            throw new Fail(1, "该手机号已被绑定");
        }
        useSmsCode(phone, 2, code);
        user.getAsJsonObject("info").addProperty("mobile", phone);
        return loginData(user);
    }


    // ==== games handlers ====


    // ==== downloads handlers ====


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
