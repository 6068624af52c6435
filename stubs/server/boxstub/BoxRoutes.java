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
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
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
        routes.put("/activity/xiaoHaoTransaction/list", q -> tradeList(q, false));
        routes.put("/activity/xiaoHaoTransaction/listDetailed", q -> tradeDetails(q, false));
        routes.put("/activity/xiaoHaoTransaction/collect", BoxRoutes::tradeCollect);
        routes.put("/activity/xiaoHaoTransaction/payConfig", q -> payList());
        routes.put("/activity/xiaoHaoTransaction/pay", BoxRoutes::tradePay);
        routes.put("/activity/xiaoHaoTransaction/log", q -> tradeLog(q, false));
        routes.put("/activity/xiaoHaoTransaction/getAllGameListCountAndMaxRoleAmount", BoxRoutes::sellAccounts);
        routes.put("/activity/xiaoHaoTransaction/getXiaoHaoAllServerList", BoxRoutes::subAccountServers);
        routes.put("/activity/xiaoHaoTransaction/submit", BoxRoutes::tradeSubmit);
        routes.put("/activity/xiaoHaoTransaction/changeSellingPrice", BoxRoutes::tradeChangePrice);
        routes.put("/activity/xiaoHaoTransaction/cancellation", BoxRoutes::tradeCancel);
        routes.put("/activity/xiaoHaoTransaction/question", q -> BoxServer.state.get("tradeQuestions"));
        routes.put("/activity/xiaoHaoTransaction/recovery/getAllGameListCountAndMaxRoleAmount", BoxRoutes::recycleAccounts);
        routes.put("/activity/xiaoHaoTransaction/recovery/recovery", BoxRoutes::recycle);
        routes.put("/activity/xiaoHaoTransaction/recovery/relinquish", BoxRoutes::redeem);
        routes.put("/activity/xiaoHaoTransaction/recovery/recoveryLog", BoxRoutes::recycleLog);
        routes.put("/activity/xiaoHaoTransaction/recovery/list", q -> tradeList(q, true));
        routes.put("/activity/xiaoHaoTransaction/recovery/listDetailed", q -> tradeDetails(q, true));
        routes.put("/activity/xiaoHaoTransaction/recovery/log", q -> tradeLog(q, true));
        routes.put("upload-center.example/upload.php", BoxRoutes::upload);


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
        if ((phone == null || phone.isEmpty()) && q.user() != null) {
            // No phone given (the sell and recycle dialogs): the code goes to the logged-in user's mobile.
            phone = q.user().getAsJsonObject("info").get("mobile").getAsString();
        }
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
            case "trade":
                tradePaid(order);
                break;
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
    // State: "tradeListings" (market and tao listings: a tao one has "tao":true and seller uid "0"), "tradeSubAccounts"
    // {uid: [sub-accounts with their servers]}, "tradeFavourites" {uid: [listing ids]}, "tradeRecycles" {uid: [recycles]}
    // and "tradeQuestions". Listing states: 0 待审核, 1 审核中, 2 已上架, 3 交易中, 4 已出售, 5 已下架, 6 审核失败.

    /** How long a recycled sub-account can be redeemed (72 hours). */
    private static final long REDEEM_MILLIS = 72 * 3600 * 1000L;

    /** TradeListBean.DataBean rows: the listed (state 2) market or tao listings matching "like", sorted by "orderBy". */
    private static JsonElement tradeList(Request q, boolean tao) {
        String like = q.param("like");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : BoxServer.state.getAsJsonArray("tradeListings")) {
            JsonObject listing = e.getAsJsonObject();
            String text = listing.get("title").getAsString() + " " + game(listing.get("gameId").getAsInt()).get("name").getAsString();
            if (isTao(listing) == tao && listing.get("state").getAsInt() == 2 && (like == null || text.contains(like))) {
                rows.add(listing);
            }
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(l -> l.get("sellingPrice").getAsDouble());
        if ("amountAsc".equals(q.param("orderBy"))) {
            rows.sort(byPrice);
        } else if ("amountDesc".equals(q.param("orderBy"))) {
            rows.sort(byPrice.reversed());
        } else {
            rows.sort(Comparator.comparingLong((JsonObject l) -> l.get("createTime").getAsLong()).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject listing : rows) {
            JsonObject game = game(listing.get("gameId").getAsInt());
            JsonObject row = new JsonObject();
            row.add("id", listing.get("id"));
            row.add("icon", game.get("icon"));
            row.add("productName", game.get("name"));
            row.add("title", listing.get("title"));
            row.add("sellingPrice", listing.get("sellingPrice"));
            row.add("xiaoHaoAmount", listing.get("xiaoHaoAmount"));
            list.add(row);
        }
        return list;
    }

    /** TradeDetailsBean.DataBean of the listing "id", with the game and whether the asking user keeps it as a favourite. */
    private static JsonElement tradeDetails(Request q, boolean tao) {
        JsonObject listing = listing(q.param("id"), tao);
        JsonObject user = q.user();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "uid", "title", "describe", "sellingPrice", "serverName", "state",
                "xiaoHaoName", "xiaoHaoAmount", "imgUrls", "coin", "purchaserMessage"}) {
            data.add(key, listing.get(key));
        }
        data.addProperty("createTime", tradeTime(listing.get("createTime")));
        data.addProperty("purchaserTime", tradeTime(listing.get("purchaserTime")));
        data.add("game", game(listing.get("gameId").getAsInt()));
        data.addProperty("collectState", user != null && favourites(uid(user)).contains(listing.get("id")) ? 1 : 0);
        return data;
    }

    /** Keeps ("state" 1) or drops ("state" 0) the listing "businessId" as the user's favourite. */
    private static JsonElement tradeCollect(Request q) {
        JsonArray favourites = favourites(uid(q.requireUser()));
        JsonObject listing = listing(q.param("businessId"), false);
        boolean kept = favourites.contains(listing.get("id"));
        if ("1".equals(q.param("state"))) {
            if (kept) {
                throw new Fail(1, "已收藏该小号");
            }
            favourites.add(listing.get("id"));
        } else {
            if (!kept) {
                throw new Fail(1, "未收藏该小号");
            }
            favourites.remove(listing.get("id"));
        }
        return null;
    }

    /** DoOrderBean.DataBean: an unpaid "trade" order for the listed account "id" through the channel "payConfigId". */
    private static JsonElement tradePay(Request q) {
        JsonObject user = q.requireUser();
        JsonObject listing = listing(q.param("id"), null);
        if (listing.get("state").getAsInt() != 2) {
            throw new Fail(1, "该小号已下架或已出售");
        }
        if (listing.get("uid").getAsString().equals(uid(user))) {
            throw new Fail(1, "不能购买自己出售的小号");
        }
        JsonObject order = newOrder(user, "trade", listing.get("sellingPrice").getAsString());
        order.add("listingId", listing.get("id"));
        return payReply(order, q.param("payConfigId"));
    }

    /** A paid "trade" order: the listing is sold; a player's sub-account moves to the buyer and its seller gets the price in coin. */
    private static void tradePaid(JsonObject order) {
        JsonObject listing = listing(order.get("listingId").getAsString(), null);
        if (listing.get("state").getAsInt() == 4) {
            return;
        }
        String buyer = order.get("uid").getAsString();
        String seller = listing.get("uid").getAsString();
        listing.addProperty("state", 4);
        listing.addProperty("purchaserUid", buyer);
        listing.addProperty("purchaserTime", System.currentTimeMillis());
        listing.add("coin", listing.get("sellingPrice"));
        if (isTao(listing)) {
            return;
        }
        JsonObject sub = subAccount(seller, listing.get("xiaoHaoId").getAsInt());
        if (sub != null) {
            subAccounts(seller).remove(sub);
            subAccounts(buyer).add(sub);
        }
        addAmount(userById(seller).getAsJsonObject("info"), "coin", listing.get("sellingPrice").getAsDouble());
    }

    /**
     * TradeRecordBean.DataBean rows by "type": 1 the accounts the user bought, 2 the favourites, 3 the user's own
     * listings; for tao (recovery/log) the tao accounts the user bought.
     */
    private static JsonElement tradeLog(Request q, boolean tao) {
        String uid = uid(q.requireUser());
        int type = tao ? 1 : Integer.parseInt(q.param("type"));
        JsonArray favourites = favourites(uid);
        JsonArray rows = new JsonArray();
        for (JsonElement e : BoxServer.state.getAsJsonArray("tradeListings")) {
            JsonObject listing = e.getAsJsonObject();
            boolean bought = listing.has("purchaserUid") && uid.equals(listing.get("purchaserUid").getAsString());
            if (isTao(listing) != tao || (type == 1 && !bought) || (type == 2 && !favourites.contains(listing.get("id")))
                    || (type == 3 && !uid.equals(listing.get("uid").getAsString()))) {
                continue;
            }
            JsonObject game = game(listing.get("gameId").getAsInt());
            JsonObject row = new JsonObject();
            row.add("businessId", listing.get("id"));
            row.addProperty("type", type);
            row.add("title", listing.get("title"));
            row.add("icon", game.get("icon"));
            row.add("productName", game.get("name"));
            row.add("serverName", listing.get("serverName"));
            row.add("roleId", listing.get("roleId"));
            row.add("sellingPrice", listing.get("sellingPrice"));
            row.addProperty("createTime", (type == 1 ? listing.get("purchaserTime") : listing.get("createTime")).getAsString());
            // Bought: 2 交易完成; favourite: 1 kept (the row's button drops it); own listing: the listing's state.
            row.addProperty("state", type == 1 ? 2 : type == 2 ? 1 : listing.get("state").getAsInt());
            row.addProperty("canJoin", listing.get("state").getAsInt() == 2);
            rows.add(row);
        }
        return rows;
    }

    /** SellAccountListBean.DataBean per game: the user's sub-accounts that are neither listed nor recycled. */
    private static JsonElement sellAccounts(Request q) {
        String uid = uid(q.requireUser());
        Map<Integer, JsonArray> byGame = new LinkedHashMap<>();
        for (JsonElement e : subAccounts(uid)) {
            JsonObject sub = e.getAsJsonObject();
            if (subAccountFree(uid, sub)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "productId", "name", "allAmount", "roleAmount", "xiaoHaoCreateDate"}) {
                    row.add(key, sub.get(key));
                }
                byGame.computeIfAbsent(sub.get("productId").getAsInt(), k -> new JsonArray()).add(row);
            }
        }
        return byGame(byGame);
    }

    /** ServerListBean.DataBean rows: the servers and roles of the user's sub-account "xiaoHaoId". */
    private static JsonElement subAccountServers(Request q) {
        return ownSubAccount(q.requireUser(), q.param("xiaoHaoId")).get("servers");
    }

    /** A new listing (state 0, waiting for review) of a free sub-account, once the sell SMS code (type 7) checks out. */
    private static JsonElement tradeSubmit(Request q) {
        JsonObject user = q.requireUser();
        String uid = uid(user);
        JsonObject sub = ownSubAccount(user, q.param("xiaoHaoId"));
        if (!subAccountFree(uid, sub)) {
            throw new Fail(1, "该小号不可出售");
        }
        JsonObject server = null;
        for (JsonElement e : sub.getAsJsonArray("servers")) {
            if (e.getAsJsonObject().get("roleId").getAsString().equals(q.param("roleId"))) {
                server = e.getAsJsonObject();
            }
        }
        if (server == null) {
            throw new Fail(1, "请选择区服");
        }
        String price = checkedPrice(q.param("sellingPrice"));
        String title = q.param("title") == null ? "" : q.param("title");
        String describe = q.param("describe") == null ? "" : q.param("describe");
        if (title.length() < 5) {
            throw new Fail(1, "标题不可少于5个字");
        }
        if (describe.length() < 10) {
            throw new Fail(1, "描述不可少于10个字");
        }
        JsonArray imgs = q.param("imgs") == null ? new JsonArray() : JsonParser.parseString(q.param("imgs")).getAsJsonArray();
        if (imgs.size() == 0) {
            throw new Fail(1, "请上传游戏截图");
        }
        useSmsCode(user.getAsJsonObject("info").get("mobile").getAsString(), 7, q.param("code"));
        JsonArray listings = BoxServer.state.getAsJsonArray("tradeListings");
        JsonObject listing = new JsonObject();
        listing.addProperty("id", nextId(listings, "id"));
        listing.addProperty("uid", uid);
        listing.add("gameId", sub.get("productId"));
        listing.add("xiaoHaoId", sub.get("id"));
        listing.add("xiaoHaoName", sub.get("name"));
        listing.add("xiaoHaoAmount", sub.get("allAmount"));
        listing.add("serverName", server.get("serverName"));
        listing.add("roleId", server.get("roleId"));
        listing.addProperty("title", title);
        listing.addProperty("describe", describe);
        listing.addProperty("sellingPrice", price);
        listing.add("imgUrls", imgs);
        listing.addProperty("state", 0);
        listing.addProperty("createTime", System.currentTimeMillis());
        listing.addProperty("coin", "0.00");
        listing.addProperty("purchaserMessage", "");
        listings.add(listing);
        return null;
    }

    /** Sets the "sellingPrice" (at least 6) of the user's listed account "businessId". */
    private static JsonElement tradeChangePrice(Request q) {
        JsonObject listing = ownListing(q.requireUser(), q.param("businessId"));
        int state = listing.get("state").getAsInt();
        if (state != 2 && state != 3) {
            throw new Fail(1, "只有上架中的小号可以改价");
        }
        listing.addProperty("sellingPrice", checkedPrice(q.param("sellingPrice")));
        return null;
    }

    /** Takes the user's listing "businessId" down (state 5) while it is in review or listed. */
    private static JsonElement tradeCancel(Request q) {
        JsonObject listing = ownListing(q.requireUser(), q.param("businessId"));
        if (listing.get("state").getAsInt() > 3) {
            throw new Fail(1, "该小号当前不可下架");
        }
        listing.addProperty("state", 5);
        return null;
    }

    /**
     * TradeRecycleListBean.DataBean per game: the user's free sub-accounts (state 0) and those recycled that can still
     * be redeemed (state 1, with the recycle's logId and the seconds left).
     */
    private static JsonElement recycleAccounts(Request q) {
        String uid = uid(q.requireUser());
        Map<Integer, JsonArray> byGame = new LinkedHashMap<>();
        for (JsonElement e : subAccounts(uid)) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject recycle = recycleOf(uid, sub.get("id").getAsInt());
            long left = recycle == null ? 0 : redeemMillisLeft(recycle);
            if (subAccountFree(uid, sub) || left > 0) {
                JsonObject row = new JsonObject();
                row.add("id", sub.get("id"));
                row.add("name", sub.get("name"));
                row.add("allAmount", sub.get("allAmount"));
                row.addProperty("state", left > 0 ? 1 : 0);
                row.addProperty("logId", recycle == null ? 0 : recycle.get("logId").getAsInt());
                row.addProperty("redemptionRemainingSeconds", left / 1000);
                byGame.computeIfAbsent(sub.get("productId").getAsInt(), k -> new JsonArray()).add(row);
            }
        }
        return byGame(byGame);
    }

    /** Recycles the user's free sub-account "xiaoHaoId" once the recycle SMS code (type 8) checks out; pays its amount in giveCoin. */
    private static JsonElement recycle(Request q) {
        JsonObject user = q.requireUser();
        String uid = uid(user);
        JsonObject sub = ownSubAccount(user, q.param("xiaoHaoId"));
        if (!subAccountFree(uid, sub)) {
            throw new Fail(1, "该小号不可回收");
        }
        useSmsCode(user.getAsJsonObject("info").get("mobile").getAsString(), 8, q.param("code"));
        JsonArray recycles = recycles(uid);
        JsonObject recycle = new JsonObject();
        recycle.addProperty("logId", nextId(recycles, "logId"));
        recycle.add("xiaoHaoId", sub.get("id"));
        recycle.add("amount", sub.get("allAmount"));
        recycle.addProperty("createTime", System.currentTimeMillis());
        recycles.add(recycle);
        addAmount(user.getAsJsonObject("info"), "giveCoin", sub.get("allAmount").getAsDouble());
        return null;
    }

    /** Redeems the user's recycle "id" (its logId) within 72 hours, paying its amount back in giveCoin. */
    private static JsonElement redeem(Request q) {
        JsonObject user = q.requireUser();
        JsonArray recycles = recycles(uid(user));
        for (JsonElement e : recycles) {
            JsonObject recycle = e.getAsJsonObject();
            if (recycle.get("logId").getAsString().equals(q.param("id"))) {
                if (redeemMillisLeft(recycle) <= 0) {
                    throw new Fail(1, "已超过赎回期限");
                }
                JsonObject info = user.getAsJsonObject("info");
                if (info.get("giveCoin").getAsDouble() < recycle.get("amount").getAsDouble()) {
                    throw new Fail(1, "福利币不足，无法赎回");
                }
                addAmount(info, "giveCoin", -recycle.get("amount").getAsDouble());
                recycles.remove(recycle);
                return null;
            }
        }
        throw new Fail(1, "回收记录不存在");
    }

    /** RecoveryLogBean.DataBean rows: the user's recycles, newest first. */
    private static JsonElement recycleLog(Request q) {
        String uid = uid(q.requireUser());
        List<JsonObject> recycles = new ArrayList<>();
        recycles(uid).forEach(e -> recycles.add(e.getAsJsonObject()));
        recycles.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject recycle : recycles) {
            JsonObject sub = subAccount(uid, recycle.get("xiaoHaoId").getAsInt());
            JsonObject game = game(sub.get("productId").getAsInt());
            JsonObject row = new JsonObject();
            row.add("amount", recycle.get("amount"));
            row.add("createTime", recycle.get("createTime"));
            row.add("productIcon", game.get("icon"));
            row.add("productName", game.get("name"));
            row.add("xiaoHaoName", sub.get("name"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The upload host: keeps the "file" part of a logged-in user ("authorization" field "Bearer token") in state
     * "uploads" (base64 by path) and answers UploadBean.DataBean {host, dir, size}.
     */
    private static JsonElement upload(Request q) {
        String auth = q.param("authorization");
        if (auth == null || userByToken(auth.replaceFirst("^Bearer ", "")) == null) {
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
        String dir = "img/" + (uploads.size() + 1) + ".png";
        uploads.addProperty(dir, Base64.getEncoder().encodeToString(file));
        JsonObject data = new JsonObject();
        data.addProperty("host", "https://upload-center.example");
        data.addProperty("dir", dir);
        data.addProperty("size", file.length);
        return data;
    }

    // ---- trade data helpers ----

    private static boolean isTao(JsonObject listing) {
        return listing.has("tao") && listing.get("tao").getAsBoolean();
    }

    /** The listing with this id (tao or not, or either for null), or a Fail. */
    private static JsonObject listing(String id, Boolean tao) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("tradeListings")) {
            JsonObject listing = e.getAsJsonObject();
            if (listing.get("id").getAsString().equals(id) && (tao == null || isTao(listing) == tao)) {
                return listing;
            }
        }
        throw new Fail(1, "该小号不存在，请联系客服！");
    }

    private static JsonObject ownListing(JsonObject user, String id) {
        JsonObject listing = listing(id, false);
        if (!listing.get("uid").getAsString().equals(uid(user))) {
            throw new Fail(1, "这不是您出售的小号");
        }
        return listing;
    }

    /** A listing time (milliseconds) as the details screen shows it, or "" for none. */
    private static String tradeTime(JsonElement millis) {
        return millis == null || millis.isJsonNull() ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis.getAsLong()));
    }

    private static String uid(JsonObject user) {
        return user.getAsJsonObject("info").get("id").getAsString();
    }

    private static JsonObject userById(String uid) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (uid.equals(uid(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's list under this key of a {uid: [...]} state object, created if absent. */
    private static JsonArray perUser(String key, String uid) {
        if (!BoxServer.state.has(key)) {
            BoxServer.state.add(key, new JsonObject());
        }
        JsonObject byUser = BoxServer.state.getAsJsonObject(key);
        if (!byUser.has(uid)) {
            byUser.add(uid, new JsonArray());
        }
        return byUser.getAsJsonArray(uid);
    }

    private static JsonArray favourites(String uid) {
        return perUser("tradeFavourites", uid);
    }

    private static JsonArray subAccounts(String uid) {
        return perUser("tradeSubAccounts", uid);
    }

    private static JsonObject subAccount(String uid, int id) {
        for (JsonElement e : subAccounts(uid)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ownSubAccount(JsonObject user, String id) {
        JsonObject sub = id == null || !id.matches("\\d+") ? null : subAccount(uid(user), Integer.parseInt(id));
        if (sub == null) {
            throw new Fail(1, "小号不存在");
        }
        return sub;
    }

    /** The user's recycles; a seed recycle given by "ageSeconds" gets its createTime counted back from now. */
    private static JsonArray recycles(String uid) {
        JsonArray recycles = perUser("tradeRecycles", uid);
        for (JsonElement e : recycles) {
            JsonObject recycle = e.getAsJsonObject();
            if (recycle.has("ageSeconds")) {
                recycle.addProperty("createTime", System.currentTimeMillis() - recycle.remove("ageSeconds").getAsLong() * 1000);
            }
        }
        return recycles;
    }

    private static JsonObject recycleOf(String uid, int xiaoHaoId) {
        for (JsonElement e : recycles(uid)) {
            if (e.getAsJsonObject().get("xiaoHaoId").getAsInt() == xiaoHaoId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long redeemMillisLeft(JsonObject recycle) {
        return Math.max(0, recycle.get("createTime").getAsLong() + REDEEM_MILLIS - System.currentTimeMillis());
    }

    /** A sub-account that is in no live listing (states 0 to 3) and was never recycled. */
    private static boolean subAccountFree(String uid, JsonObject sub) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("tradeListings")) {
            JsonObject listing = e.getAsJsonObject();
            if (!isTao(listing) && uid.equals(listing.get("uid").getAsString())
                    && listing.get("xiaoHaoId").getAsInt() == sub.get("id").getAsInt() && listing.get("state").getAsInt() <= 3) {
                return false;
            }
        }
        return recycleOf(uid, sub.get("id").getAsInt()) == null;
    }

    /** {productIcon, productName, list} per game id, in the order met. */
    private static JsonArray byGame(Map<Integer, JsonArray> byGame) {
        JsonArray groups = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byGame.entrySet()) {
            JsonObject group = new JsonObject();
            group.add("productIcon", game(e.getKey()).get("icon"));
            group.add("productName", game(e.getKey()).get("name"));
            group.add("list", e.getValue());
            groups.add(group);
        }
        return groups;
    }

    /** The price as "0.00", refused below 6. */
    private static String checkedPrice(String price) {
        double value;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException | NullPointerException e) {
            value = 0;
        }
        if (value < 6) {
            throw new Fail(1, "出售价格不能低于6");
        }
        return String.format("%.2f", value);
    }

    private static int nextId(JsonArray rows, String key) {
        int max = 0;
        for (JsonElement e : rows) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** Adds to a money field of users[].info kept as "0.00". */
    private static void addAmount(JsonObject info, String field, double amount) {
        info.addProperty(field, String.format("%.2f", info.get(field).getAsDouble() + amount));
    }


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
