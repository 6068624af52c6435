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
        routes.put("/game/top", BoxRoutes::gameTop);
        routes.put("/game/classify", BoxRoutes::gameClassify);
        routes.put("/game/list", BoxRoutes::gameList);
        routes.put("/game/info", BoxRoutes::gameInfo);
        routes.put("/user/game/collect", BoxRoutes::gameCollect);
        routes.put("/game/gift/list", BoxRoutes::giftList);
        routes.put("/game/gift/info", BoxRoutes::giftInfo);
        routes.put("/game/gift/receive", BoxRoutes::giftReceive);
        routes.put("/game/gift/myList", BoxRoutes::myGiftList);
        routes.put("/activity/article/type2List", BoxRoutes::articleList);
        routes.put("/activity/article/details", BoxRoutes::articleDetails);
        routes.put("/message/list", BoxRoutes::messageList);
        routes.put("/message/click", BoxRoutes::messageClick);
        routes.put("/message/clear", BoxRoutes::messageClear);
        routes.put("/message/del", BoxRoutes::messageDelete);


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


    // ==== games handlers ====

    /** GameListBean.data: up to "limit" games of the home section whose id is "type" (its "more" ids); none for another type. */
    private static JsonElement gameTop(Request q) {
        for (JsonElement e : state("home").getAsJsonArray("gameList")) {
            JsonObject section = e.getAsJsonObject();
            if (section.get("id").getAsString().equals(q.param("type"))) {
                JsonArray ids = section.has("more") ? section.getAsJsonArray("more") : section.getAsJsonArray("games");
                return page(games(ids), 1, intParam(q, "limit", 15));
            }
        }
        return new JsonArray();
    }

    /** ClassifyBean.data: the categories of state "classify" of the asked type. */
    private static JsonElement gameClassify(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : BoxServer.state.getAsJsonArray("classify")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(q.param("type"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** GameListBean.data: one page of the games whose name holds "searchValue" or that carry it as a tag ("" = all). */
    private static JsonElement gameList(Request q) {
        String value = q.param("searchValue") == null ? "" : q.param("searchValue").trim();
        JsonArray found = new JsonArray();
        for (JsonElement e : BoxServer.state.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            boolean tagged = false;
            for (JsonElement tag : game.getAsJsonArray("classify")) {
                tagged |= tag.getAsJsonObject().get("name").getAsString().equals(value);
            }
            if (value.isEmpty() || tagged || game.get("name").getAsString().contains(value)) {
                found.add(game);
            }
        }
        return page(found, intParam(q, "page", 1), intParam(q, "pageSize", 50));
    }

    /**
     * GameInfoBean.GameInfo: the game with its details (state "gameDetails"), the counts of its gifts, coupons
     * and articles, its share link, and is_collect for the logged-in user.
     */
    private static JsonElement gameInfo(Request q) {
        JsonObject game = game(intParam(q, "gameId", 0));
        if (game == null) {
            throw new Fail(1, "游戏不存在");
        }
        String id = game.get("id").getAsString();
        JsonObject info = game.deepCopy();
        for (Map.Entry<String, JsonElement> e : state("gameDetails").getAsJsonObject(id).entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        info.addProperty("gift_num", byGame(BoxServer.state.getAsJsonArray("gifts"), id).size());
        info.addProperty("activity_num", byGame(BoxServer.state.getAsJsonArray("articles"), id).size());
        info.addProperty("shareUrl", state("init").get("shareUrl").getAsString() + "?gameId=" + id);
        JsonObject user = q.user();
        info.addProperty("is_collect", user != null && collections(user).contains(new JsonPrimitive(game.get("id").getAsInt())) ? 1 : 0);
        return info;
    }

    /** Adds the game to the user's "collections" (cancel 0) or takes it out (cancel 1). */
    private static JsonElement gameCollect(Request q) {
        JsonArray ids = collections(q.requireUser());
        JsonObject game = game(intParam(q, "gameId", 0));
        if (game == null) {
            throw new Fail(1, "游戏不存在");
        }
        JsonPrimitive id = new JsonPrimitive(game.get("id").getAsInt());
        if ("1".equals(q.param("cancel"))) {
            if (!ids.remove(id)) {
                throw new Fail(1, "该游戏未收藏");
            }
        } else if (ids.contains(id)) {
            throw new Fail(1, "该游戏已收藏");
        } else {
            ids.add(id);
        }
        return null;
    }

    /** GiftListBean.data: the gifts of "gameId", with the code and receive_time the logged-in user got. */
    private static JsonElement giftList(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : byGame(BoxServer.state.getAsJsonArray("gifts"), q.param("gameId"))) {
            JsonObject gift = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "content", "icon"}) {
                row.add(key, gift.get(key));
            }
            JsonObject mine = myGift(q.user(), gift);
            row.add("code", mine == null ? null : mine.get("code"));
            row.add("receive_time", mine == null ? null : mine.get("receive_time"));
            list.add(row);
        }
        return list;
    }

    /** GiftInfoBean.DataBean: the gift with its stock (allNum, curNum) and the logged-in user's code. */
    private static JsonElement giftInfo(Request q) {
        JsonObject gift = gift(q.param("giftId"));
        JsonObject info = gift.deepCopy();
        JsonObject mine = myGift(q.user(), gift);
        info.add("code", mine == null ? null : mine.get("code"));
        info.add("receive_time", mine == null ? null : mine.get("receive_time"));
        return info;
    }

    /** GiftReceiveBean.DataBean: gives the user the gift's next code, once; it goes to "myGifts". */
    private static JsonElement giftReceive(Request q) {
        JsonObject user = q.requireUser();
        JsonObject gift = gift(q.param("giftId"));
        if (myGift(user, gift) != null) {
            throw new Fail(1, "您已领取过该礼包");
        }
        int left = gift.get("curNum").getAsInt();
        if (left <= 0) {
            throw new Fail(1, "礼包已领完");
        }
        gift.addProperty("curNum", left - 1);
        JsonObject mine = new JsonObject();
        mine.add("giftId", gift.get("id"));
        mine.addProperty("code", gift.get("codePrefix").getAsString()
                + String.format("%04d", gift.get("allNum").getAsInt() - left + 1));
        mine.add("game_name", game(gift.get("gameId").getAsInt()).get("name"));
        for (String key : new String[]{"name", "content", "icon", "instructions", "start_time", "end_time"}) {
            mine.add(key, gift.get(key));
        }
        mine.addProperty("receive_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        myGifts(user).add(mine);
        JsonObject data = new JsonObject();
        data.add("code", mine.get("code"));
        return data;
    }

    /** GiftMyListBean.data: one page of the user's "myGifts". */
    private static JsonElement myGiftList(Request q) {
        return page(myGifts(q.requireUser()), intParam(q, "page", 1), intParam(q, "pageSize", 100));
    }

    /** ArticleBean.data: the articles of "gameId" (state "articles"), without their HTML. */
    private static JsonElement articleList(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : byGame(BoxServer.state.getAsJsonArray("articles"), q.param("gameId"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("html");
            row.remove("gameId");
            list.add(row);
        }
        return list;
    }

    /** ArticleDetailsBean.DataBean: the title and HTML of the article "id". */
    private static JsonElement articleDetails(Request q) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.param("id"))) {
                JsonObject data = new JsonObject();
                data.add("title", e.getAsJsonObject().get("title"));
                data.add("html", e.getAsJsonObject().get("html"));
                return data;
            }
        }
        throw new Fail(1, "文章不存在");
    }

    /** NewsListBean.DataBean: the user's messages and how many are unread. */
    private static JsonElement messageList(Request q) {
        JsonObject data = messageCount(q).getAsJsonObject();
        data.add("data", q.requireUser().getAsJsonArray("messages"));
        return data;
    }

    /** Marks the message "id" read. */
    private static JsonElement messageClick(Request q) {
        for (JsonElement m : q.requireUser().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(q.param("id"))) {
                m.getAsJsonObject().addProperty("is_read", true);
                return null;
            }
        }
        throw new Fail(1, "消息不存在");
    }

    /** Marks all the user's messages read. */
    private static JsonElement messageClear(Request q) {
        for (JsonElement m : q.requireUser().getAsJsonArray("messages")) {
            m.getAsJsonObject().addProperty("is_read", true);
        }
        return null;
    }

    /** Deletes the messages whose ids the "id" param lists as a JSON array (["3","7"]). */
    private static JsonElement messageDelete(Request q) {
        JsonArray messages = q.requireUser().getAsJsonArray("messages");
        JsonArray ids = com.google.gson.JsonParser.parseString(q.param("id") == null ? "[]" : q.param("id")).getAsJsonArray();
        int before = messages.size();
        for (JsonElement id : ids) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                    messages.remove(i);
                }
            }
        }
        if (ids.size() == 0 || messages.size() == before) {
            throw new Fail(1, "消息不存在");
        }
        return null;
    }

    /** Items page..page of a list, pageSize each (pages from 1). */
    private static JsonArray page(JsonArray all, int page, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * pageSize; i < all.size() && list.size() < pageSize; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private static int intParam(Request q, String name, int fallback) {
        try {
            return Integer.parseInt(q.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The records of a list whose "gameId" is this game. */
    private static JsonArray byGame(JsonArray records, String gameId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get("gameId").getAsString().equals(gameId)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject gift(String giftId) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(giftId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "礼包不存在");
    }

    /** The user's "myGifts" entry for this gift, or null (also for no user). */
    private static JsonObject myGift(JsonObject user, JsonObject gift) {
        if (user != null) {
            for (JsonElement e : myGifts(user)) {
                JsonElement giftId = e.getAsJsonObject().get("giftId");
                if (giftId != null && giftId.equals(gift.get("id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's list in state "myGifts" (GiftMyListBean.DataBean shapes), made if absent. */
    static JsonArray myGifts(JsonObject user) {
        return perUser("myGifts", user);
    }

    /** The user's collected game ids in state "collections", made if absent. */
    static JsonArray collections(JsonObject user) {
        return perUser("collections", user);
    }

    private static JsonArray perUser(String key, JsonObject user) {
        if (!BoxServer.state.has(key)) {
            BoxServer.state.add(key, new JsonObject());
        }
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        if (!state(key).has(uid)) {
            state(key).add(uid, new JsonArray());
        }
        return state(key).getAsJsonArray(uid);
    }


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
