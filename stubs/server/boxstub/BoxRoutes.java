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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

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
        routes.put("/box/pay/order", BoxRoutes::payOrder);
        routes.put("/box/pay/doOrder", BoxRoutes::rechargeOrder);
        routes.put("/activity/invest/payConfig", BoxRoutes::investPayConfig);
        routes.put("/activity/invest/payInvest", BoxRoutes::investOrder);
        routes.put("/activity/discountSwitch/doOrder", BoxRoutes::gmOrder);
        routes.put("h5.example/pay/*", BoxRoutes::payPage);
        routes.put("/log/coin", BoxRoutes::coinLog);
        routes.put("/voucher/list", BoxRoutes::voucherList);
        routes.put("/voucher/receive", BoxRoutes::voucherReceive);
        routes.put("/voucher/receivedList", BoxRoutes::receivedVouchers);
        routes.put("/activity/vip/init", BoxRoutes::vipInit);
        routes.put("/activity/vip/vipVoucherList", q -> vipVouchers(q, "0"));
        routes.put("/activity/vip/vipVoucherList2", q -> vipVouchers(q, "1"));
        routes.put("/activity/vip/pointLog", q -> perUser("vipPointLogs", q.requireUser()));
        routes.put("/activity/invest/init", BoxRoutes::investInit);
        routes.put("/activity/invest/list", BoxRoutes::investList);
        routes.put("/activity/invest/payLog", BoxRoutes::investPayLog);
        routes.put("/activity/invest/aiwan/init", BoxRoutes::aiwanInit);
        routes.put("/activity/invest/aiwan/list", BoxRoutes::aiwanDetails);
        routes.put("/activity/discountSwitch/redemption", BoxRoutes::redeemWord);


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
                // A qrcode channel's reply carries the code's image itself (base64), which QRCodePayDialog decodes.
                data.addProperty("url", "qrcode".equals(channel.get("urlType").getAsString())
                        ? "data:image/gif;base64," + Base64.getEncoder().encodeToString(qrImage(order.get("orderNo").getAsString()))
                        : channel.get("url").getAsString() + order.get("orderNo").getAsString());
                data.add("urlType", channel.get("urlType"));
                return data;
            }
        }
        throw new Fail(1, "支付方式不存在");
    }

    /** What paying an order changes, by its kind. */
    static void paid(JsonObject order) {
        switch (order.get("kind").getAsString()) {
            case "recharge":
            case "invest":
            case "gm":
                moneyPaid(order);
                break;
            default:
                break;
        }
    }

    // ==== account handlers ====


    // ==== games handlers ====


    // ==== downloads handlers ====


    // ==== money handlers ====

    /** PayListBean.DataInfo for the recharge screen and the GM checkout: the pay channels and the bonus intervals. */
    private static JsonElement payOrder(Request q) {
        q.requireUser();
        JsonObject data = payList();
        data.add("payConfig", state("payConfig"));
        return data;
    }

    /** DoOrderBean.DataBean of a new unpaid recharge order for the typed or preset amount (amount, payConfigId). */
    private static JsonElement rechargeOrder(Request q) {
        JsonObject user = q.requireUser();
        double amount = amount(q.param("amount"));
        if (amount <= 0) {
            throw new Fail(1, "请输入正确的充值金额");
        }
        return payReply(newOrder(user, "recharge", money(amount)), q.param("payConfigId"));
    }

    /** PayListBean.DataInfo for an invest plan or an Aiwan card option (id). */
    private static JsonElement investPayConfig(Request q) {
        q.requireUser();
        investProduct(q.param("id"));
        return payList();
    }

    /** DoOrderBean.DataBean of an unpaid order for an invest plan or an Aiwan card option (id, payConfigId). */
    private static JsonElement investOrder(Request q) {
        JsonObject user = q.requireUser();
        JsonObject product = investProduct(q.param("id"));
        JsonObject order = newOrder(user, "invest", product.get("amount").getAsString());
        order.addProperty("productId", product.get("id").getAsInt());
        return payReply(order, q.param("payConfigId"));
    }

    /** DoOrderBean.DataBean of an unpaid order for the GM privilege card (¥1888); refused once it is open. */
    private static JsonElement gmOrder(Request q) {
        JsonObject user = q.requireUser();
        if (user.getAsJsonObject("info").get("discount_switch").getAsInt() == 1) {
            throw new Fail(1, "您已开通GM特权");
        }
        return payReply(newOrder(user, "gm", "1888.00"), q.param("payConfigId"));
    }

    /** The pay service's pages: the cashier shows the order and waits, the QR code is its image; neither pays. */
    private static JsonElement payPage(Request q) {
        JsonObject order = order(q.param("orderNo"));
        if (q.path.endsWith("/qrcode")) {
            q.page("image/gif", qrImage(order == null ? "" : order.get("orderNo").getAsString()));
            return null;
        }
        String body = order == null ? "<p>订单不存在</p>"
                : "<h3>收银台</h3><p>订单号：" + order.get("orderNo").getAsString() + "</p><p>金额：￥"
                + order.get("amount").getAsString() + "</p><p>" + (order.get("paid").getAsBoolean() ? "已支付" : "等待支付…") + "</p>";
        q.page("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /**
     * CoinLogBean.data: the user's coin records, newest first, ten a page (page from 1). type 1 income, 0 expense,
     * -1 both; needCoin / needGiveCoin 1 keep only the records that moved that balance.
     */
    private static JsonElement coinLog(Request q) {
        int type = Integer.parseInt(q.param("type"));
        boolean coin = "1".equals(q.param("needCoin"));
        boolean giveCoin = "1".equals(q.param("needGiveCoin"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : perUser("coinLogs", q.requireUser())) {
            JsonObject row = e.getAsJsonObject();
            int rowType = row.get("type").getAsInt();
            if ((type == 1 && rowType != 1) || (type == 0 && rowType == 1)
                    || (coin && amount(row.get("coin").getAsString()) == 0)
                    || (giveCoin && amount(row.get("giveCoin").getAsString()) == 0)) {
                continue;
            }
            rows.add(row);
        }
        JsonArray page = new JsonArray();
        int from = (Integer.parseInt(q.param("page")) - 1) * 10;
        for (int i = Math.max(from, 0); i < rows.size() && i < from + 10; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** CouponBean.data: a game's vouchers (gameId), state 2 where the user holds it already, else 1. */
    private static JsonElement voucherList(Request q) {
        JsonObject user = q.requireUser();
        String gameId = q.param("gameId");
        JsonArray list = new JsonArray();
        JsonArray vouchers = state("gameVouchers").getAsJsonArray(gameId);
        if (vouchers != null) {
            for (JsonElement e : vouchers) {
                JsonObject voucher = e.getAsJsonObject().deepCopy();
                voucher.addProperty("state", heldCoupon(user, gameId, voucher.get("id").getAsInt()) == null ? 1 : 2);
                list.add(voucher);
            }
        }
        return list;
    }

    /**
     * Claims a voucher into the user's coupons (gameId, id, type): a game's voucher, or with gameId "0" a VIP voucher
     * of the user's level or below (one of list "1" once a day). A second claim is refused.
     */
    private static JsonElement voucherReceive(Request q) {
        JsonObject user = q.requireUser();
        String gameId = q.param("gameId");
        int id = Integer.parseInt(q.param("id"));
        JsonObject voucher = null;
        boolean daily = false;
        if ("0".equals(gameId)) {
            int level = vipLevel(user).get("level").getAsInt();
            for (String list : new String[]{"0", "1"}) {
                for (Map.Entry<String, JsonElement> byLevel : state("vip").getAsJsonObject("vouchers").getAsJsonObject(list).entrySet()) {
                    for (JsonElement e : byLevel.getValue().getAsJsonArray()) {
                        if (e.getAsJsonObject().get("id").getAsInt() == id) {
                            if (Integer.parseInt(byLevel.getKey()) > level) {
                                throw new Fail(1, "VIP等级不足，无法领取");
                            }
                            voucher = e.getAsJsonObject();
                            daily = "1".equals(list);
                        }
                    }
                }
            }
        } else if (state("gameVouchers").has(gameId)) {
            for (JsonElement e : state("gameVouchers").getAsJsonArray(gameId)) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    voucher = e.getAsJsonObject();
                }
            }
        }
        if (voucher == null || !String.valueOf(voucher.get("voucherDescType").getAsInt()).equals(q.param("type"))) {
            throw new Fail(1, "代金券不存在");
        }
        JsonObject held = heldCoupon(user, gameId, id);
        if (held != null && (!daily || today().equals(held.get("claimDate").getAsString()))) {
            throw new Fail(1, daily ? "今日已领取" : "您已领取过该代金券");
        }
        JsonObject coupon = voucher.deepCopy();
        coupon.addProperty("gameId", gameId);
        coupon.addProperty("status", 1);
        coupon.addProperty("state", 2);
        coupon.addProperty("claimDate", today());
        perUser("coupons", user).add(coupon);
        return null;
    }

    /** CouponBean.data: the user's coupons by status (type): 1 usable, 2 used, 3 expired. */
    private static JsonElement receivedVouchers(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : perUser("coupons", q.requireUser())) {
            if (e.getAsJsonObject().get("status").getAsString().equals(q.param("type"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** VipInitBean.DataBean from the user's growth value (box_vip_integral) and the levels and privileges of state "vip". */
    private static JsonElement vipInit(Request q) {
        JsonObject user = q.requireUser();
        JsonObject level = vipLevel(user);
        JsonArray levels = state("vip").getAsJsonArray("levels");
        JsonObject next = levels.get(Math.min(level.get("level").getAsInt() + 1, levels.size() - 1)).getAsJsonObject();
        JsonArray privileges = new JsonArray();
        int unlocked = 0;
        for (JsonElement e : state("vip").getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("key", p.get("key"));
            out.add("name", p.get("name"));
            boolean open = p.get("level").getAsInt() <= level.get("level").getAsInt();
            out.addProperty("state", open ? 1 : 0);
            out.addProperty("unlockLevel", open ? "已解锁" : "VIP" + p.get("level").getAsInt() + "解锁");
            unlocked += open ? 1 : 0;
            privileges.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("level_name", level.get("name"));
        data.add("next_level_name", next.get("name"));
        data.add("next_point", next.get("point"));
        data.add("point", user.getAsJsonObject("info").get("box_vip_integral"));
        data.add("privilege", privileges);
        data.addProperty("privilegeNum", unlocked);
        return data;
    }

    /**
     * VipVoucherListBean.DataBean (list "0", one-time) or VipVoucherList2Bean.DataBean (list "1", daily): the vouchers
     * of the user's level (state 2 claimed, 1 claimable) and of the next level (state 0).
     */
    private static JsonElement vipVouchers(Request q, String list) {
        JsonObject user = q.requireUser();
        int level = vipLevel(user).get("level").getAsInt();
        JsonObject byLevel = state("vip").getAsJsonObject("vouchers").getAsJsonObject(list);
        JsonArray current = new JsonArray();
        JsonArray next = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonArray vouchers = byLevel.getAsJsonArray(String.valueOf(level + i));
            for (JsonElement e : vouchers == null ? new JsonArray() : vouchers) {
                JsonObject voucher = e.getAsJsonObject().deepCopy();
                JsonObject held = heldCoupon(user, "0", voucher.get("id").getAsInt());
                boolean claimed = held != null && ("0".equals(list) || today().equals(held.get("claimDate").getAsString()));
                voucher.addProperty("state", i == 1 ? 0 : claimed ? 2 : 1);
                (i == 0 ? current : next).add(voucher);
            }
        }
        JsonObject data = new JsonObject();
        data.add("voucherList", current);
        data.add("nextVoucherList", next);
        return data;
    }

    /** InvestInitBean.data: the user's invest cards, endDay counted from today to the card's end date. */
    private static JsonElement investInit(Request q) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : perUser("investCards", q.requireUser())) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.addProperty("endDay", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(card.get("date").getAsString()))));
            cards.add(card);
        }
        return cards;
    }

    /** InvestListBean.data: the invest plans, isBuyed 1 where the user holds a card of the plan that has not ended. */
    private static JsonElement investList(Request q) {
        JsonObject user = q.requireUser();
        JsonArray plans = new JsonArray();
        for (JsonElement e : array("investPlans")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            plan.addProperty("isBuyed", investCard(user, plan.get("id").getAsInt()) == null ? 0 : 1);
            plans.add(plan);
        }
        return plans;
    }

    /** InvestPayLogBean.data: the user's payment records of a kind (type 1 invest plans, 2 Aiwan cards). */
    private static JsonElement investPayLog(Request q) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : perUser("investLogs", q.requireUser())) {
            if (e.getAsJsonObject().get("type").getAsString().equals(q.param("type"))) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** AiwanInitBean.DataBean: the cards with the user's state, and the first card's details. */
    private static JsonElement aiwanInit(Request q) {
        JsonObject user = q.requireUser();
        JsonArray cards = new JsonArray();
        for (JsonElement e : array("aiwanCards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.remove("details");
            String end = aiwanEnd(user, card.get("id").getAsInt());
            card.addProperty("isBuyed", end == null ? 0 : 1);
            card.addProperty("endDate", end == null ? "" : end);
            if (end == null) {
                card.addProperty("buyedDescriptiveText", "");
            }
            cards.add(card);
        }
        JsonObject data = new JsonObject();
        data.add("investList", cards);
        data.add("details", aiwanDetails(user, cards.get(0).getAsJsonObject().get("id").getAsInt()));
        return data;
    }

    /** AiwanDetailBean.DataBean of a card (id). */
    private static JsonElement aiwanDetails(Request q) {
        return aiwanDetails(q.requireUser(), Integer.parseInt(q.param("id")));
    }

    /** RedeemResultBean.DataBean {type}: uses up a privilege word (code); type 1 opens GM, type 2 gives welfare coins. */
    private static JsonElement redeemWord(Request q) {
        JsonObject user = q.requireUser();
        JsonObject word = null;
        for (JsonElement e : array("privilegeWords")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(q.param("code")).trim())) {
                word = e.getAsJsonObject();
            }
        }
        if (word == null) {
            throw new Fail(1, "特权口令不存在");
        }
        if (word.get("used").getAsBoolean()) {
            throw new Fail(1, "该特权口令已被使用");
        }
        word.addProperty("used", true);
        JsonObject info = user.getAsJsonObject("info");
        if (word.get("type").getAsInt() == 1) {
            info.addProperty("discount_switch", 1);
        } else {
            double give = amount(word.get("giveCoin").getAsString());
            info.addProperty("giveCoin", money(amount(info.get("giveCoin").getAsString()) + give));
            coinRecord(user, 0, give, "特权口令兑换");
        }
        JsonObject data = new JsonObject();
        data.add("type", word.get("type"));
        return data;
    }

    // ---- money data helpers ----

    static JsonArray array(String key) {
        return BoxServer.state.getAsJsonArray(key);
    }

    /** The user's list under a per-user state key ({uid: [...]}), created empty when absent. */
    static JsonArray perUser(String key, JsonObject user) {
        if (!BoxServer.state.has(key)) {
            BoxServer.state.add(key, new JsonObject());
        }
        JsonObject byUser = state(key);
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        if (!byUser.has(uid)) {
            byUser.add(uid, new JsonArray());
        }
        return byUser.getAsJsonArray(uid);
    }

    /** A number the app sent or a balance, or -1 when it is none. */
    static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Adds a coin record (newest first): income when either amount is positive. */
    static void coinRecord(JsonObject user, double coin, double giveCoin, String describe) {
        JsonObject row = new JsonObject();
        row.addProperty("coin", money(coin));
        row.addProperty("giveCoin", money(giveCoin));
        row.addProperty("describe", describe);
        row.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        row.addProperty("type", 1);
        perUser("coinLogs", user).asList().add(0, row);
    }

    /** The user's coupon claimed from this game's (or "0": VIP) voucher, or null. */
    static JsonObject heldCoupon(JsonObject user, String gameId, int id) {
        JsonObject held = null;
        for (JsonElement e : perUser("coupons", user)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id && gameId.equals(c.get("gameId").getAsString())) {
                held = c;
            }
        }
        return held;
    }

    /** The highest level of state "vip" whose threshold the user's growth value reaches. */
    static JsonObject vipLevel(JsonObject user) {
        int point = user.getAsJsonObject("info").get("box_vip_integral").getAsInt();
        JsonObject level = null;
        for (JsonElement e : state("vip").getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("point").getAsInt() <= point) {
                level = e.getAsJsonObject();
            }
        }
        return level;
    }

    /** An invest plan or an Aiwan card's buy option by id: {id, amount, name, days, planId | cardId}. */
    static JsonObject investProduct(String id) {
        for (JsonElement e : array("investPlans")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("id").getAsString().equals(id)) {
                JsonObject product = new JsonObject();
                product.add("id", plan.get("id"));
                product.add("amount", plan.get("amount"));
                product.add("name", plan.get("name"));
                product.add("days", plan.get("days"));
                product.add("planId", plan.get("id"));
                return product;
            }
        }
        for (JsonElement e : array("aiwanCards")) {
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("buyList")) {
                if (o.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject product = new JsonObject();
                    product.add("id", o.getAsJsonObject().get("id"));
                    product.add("amount", o.getAsJsonObject().get("amount"));
                    product.add("name", e.getAsJsonObject().get("name"));
                    product.add("days", o.getAsJsonObject().get("day"));
                    product.add("cardId", e.getAsJsonObject().get("id"));
                    return product;
                }
            }
        }
        throw new Fail(1, "商品不存在");
    }

    /** The user's invest card of this plan that has not ended, or null. */
    static JsonObject investCard(JsonObject user, int planId) {
        for (JsonElement e : perUser("investCards", user)) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("planId").getAsInt() == planId && !LocalDate.parse(card.get("date").getAsString()).isBefore(LocalDate.now())) {
                return card;
            }
        }
        return null;
    }

    /** The end date of the user's Aiwan card that has not ended, or null. */
    static String aiwanEnd(JsonObject user, int cardId) {
        for (JsonElement e : perUser("aiwanOwned", user)) {
            JsonObject owned = e.getAsJsonObject();
            if (owned.get("cardId").getAsInt() == cardId && !LocalDate.parse(owned.get("endDate").getAsString()).isBefore(LocalDate.now())) {
                return owned.get("endDate").getAsString();
            }
        }
        return null;
    }

    /** AiwanDetailBean.DataBean of a card: the sends left and the next send date count only while the user holds it. */
    static JsonObject aiwanDetails(JsonObject user, int cardId) {
        for (JsonElement e : array("aiwanCards")) {
            if (e.getAsJsonObject().get("id").getAsInt() == cardId) {
                JsonObject details = e.getAsJsonObject().getAsJsonObject("details").deepCopy();
                String end = aiwanEnd(user, cardId);
                LocalDate nextSend = LocalDate.now().withDayOfMonth(1).plusMonths(1);
                details.getAsJsonObject("first").addProperty("residueSendNumber", 0);
                details.getAsJsonObject("first").addProperty("nextSendDate", "");
                for (JsonElement other : details.getAsJsonArray("other")) {
                    long left = end == null ? 0 : Math.max(0, ChronoUnit.MONTHS.between(nextSend.minusMonths(1), LocalDate.parse(end)));
                    other.getAsJsonObject().addProperty("residueSendNumber", left);
                    other.getAsJsonObject().addProperty("nextSendDate", left > 0 ? nextSend.toString() : "");
                }
                return details;
            }
        }
        throw new Fail(1, "爱玩卡不存在");
    }

    /** What a paid order of the money area changes: balances and growth, invest cards, Aiwan cards, the GM switch. */
    static void moneyPaid(JsonObject order) {
        JsonObject user = null;
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("info").get("id").equals(order.get("uid"))) {
                user = e.getAsJsonObject();
            }
        }
        JsonObject info = user.getAsJsonObject("info");
        double amount = amount(order.get("amount").getAsString());
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        switch (order.get("kind").getAsString()) {
            case "recharge": {
                double rate = 0;
                for (JsonElement e : state("payConfig").getAsJsonArray("giveGiveCoinRateInterval")) {
                    JsonArray interval = e.getAsJsonArray();
                    if (interval.get(0).getAsDouble() <= amount && amount < interval.get(1).getAsDouble()) {
                        rate = interval.get(2).getAsDouble();
                        break;
                    }
                }
                info.addProperty("coin", money(amount(info.get("coin").getAsString()) + amount));
                info.addProperty("giveCoin", money(amount(info.get("giveCoin").getAsString()) + amount * rate));
                coinRecord(user, amount, amount * rate, "平台币充值");
                info.addProperty("box_vip_integral", info.get("box_vip_integral").getAsInt() + (int) amount);
                info.add("box_vip_level", vipLevel(user).get("level"));
                info.add("box_vip_level_name", vipLevel(user).get("name"));
                JsonObject growth = new JsonObject();
                growth.addProperty("describe", "平台币充值");
                growth.addProperty("point", String.valueOf((int) amount));
                growth.addProperty("createTime", now);
                growth.addProperty("type", 0);
                perUser("vipPointLogs", user).asList().add(0, growth);
                break;
            }
            case "invest": {
                JsonObject product = investProduct(order.get("productId").getAsString());
                int days = product.get("days").getAsInt();
                JsonObject log = new JsonObject();
                if (product.has("planId")) {
                    JsonObject card = investCard(user, product.get("planId").getAsInt());
                    if (card == null) {
                        JsonObject plan = null;
                        for (JsonElement e : array("investPlans")) {
                            plan = e.getAsJsonObject().get("id").equals(product.get("planId")) ? e.getAsJsonObject() : plan;
                        }
                        card = new JsonObject();
                        card.add("planId", plan.get("id"));
                        card.add("name", plan.get("name"));
                        card.add("buyedDescriptiveText", plan.get("buyedDescriptiveText"));
                        card.addProperty("date", today());
                        perUser("investCards", user).asList().add(0, card);
                    }
                    card.addProperty("date", LocalDate.parse(card.get("date").getAsString()).plusDays(days).toString());
                    log.addProperty("type", 1);
                    log.add("name", product.get("name"));
                } else {
                    String end = aiwanEnd(user, product.get("cardId").getAsInt());
                    JsonObject owned = new JsonObject();
                    owned.add("cardId", product.get("cardId"));
                    owned.addProperty("endDate", (end == null ? LocalDate.now() : LocalDate.parse(end)).plusDays(days).toString());
                    perUser("aiwanOwned", user).add(owned);
                    log.addProperty("type", 2);
                    log.addProperty("name", product.get("name").getAsString() + "开通" + days + "天");
                }
                log.addProperty("date", now);
                log.addProperty("amount", money(amount));
                perUser("investLogs", user).asList().add(0, log);
                break;
            }
            case "gm":
                info.addProperty("discount_switch", 1);
                break;
            default:
                break;
        }
    }

    /** A plain QR-code-like picture (GIF) standing for the pay service's code of an order; it encodes nothing. */
    static byte[] qrImage(String orderNo) {
        int cells = 21;
        int scale = 8;
        BufferedImage image = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, cells * scale, cells * scale);
        g.setColor(Color.BLACK);
        Random cellsOf = new Random(orderNo.hashCode());
        for (int y = 1; y < cells - 1; y++) {
            for (int x = 1; x < cells - 1; x++) {
                if (cellsOf.nextBoolean()) {
                    g.fillRect(x * scale, y * scale, scale, scale);
                }
            }
        }
        for (int[] at : new int[][]{{1, 1}, {cells - 8, 1}, {1, cells - 8}}) {
            g.setColor(Color.BLACK);
            g.fillRect(at[0] * scale, at[1] * scale, 7 * scale, 7 * scale);
            g.setColor(Color.WHITE);
            g.fillRect((at[0] + 1) * scale, (at[1] + 1) * scale, 5 * scale, 5 * scale);
            g.setColor(Color.BLACK);
            g.fillRect((at[0] + 2) * scale, (at[1] + 2) * scale, 3 * scale, 3 * scale);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }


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
