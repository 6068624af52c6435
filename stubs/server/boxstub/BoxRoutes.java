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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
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
        routes.put("/box/log/action", BoxRoutes::logAction);
        routes.put("/user/game/list", BoxRoutes::userGameList);
        routes.put("h5.example/apk/*", BoxRoutes::apkFile);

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
        routes.put("/activity/vip/pointLog", q -> userList("vipPointLogs", q.requireUser()));
        routes.put("/activity/invest/init", BoxRoutes::investInit);
        routes.put("/activity/invest/list", BoxRoutes::investList);
        routes.put("/activity/invest/payLog", BoxRoutes::investPayLog);
        routes.put("/activity/invest/aiwan/init", BoxRoutes::aiwanInit);
        routes.put("/activity/invest/aiwan/list", BoxRoutes::aiwanDetails);
        routes.put("/activity/discountSwitch/redemption", BoxRoutes::redeemWord);

        // ---- points ----
        routes.put("/activity/develop/init", BoxRoutes::developInit);
        routes.put("/activity/develop/list", BoxRoutes::developList);
        routes.put("/activity/develop/finish", BoxRoutes::developFinish);
        routes.put("/activity/develop/receiveSignInReward", BoxRoutes::receiveSignInReward);
        routes.put("/activity/develop/receiveActiveReward", BoxRoutes::receiveActiveReward);
        routes.put("/activity/goods/list", BoxRoutes::integralGoodsList);
        routes.put("/activity/goods/details", BoxRoutes::integralGoodsDetails);
        routes.put("/activity/goods/buy", BoxRoutes::integralGoodsBuy);
        routes.put("/activity/lottery/vipInit", BoxRoutes::lotteryVipInit);
        routes.put("/activity/vip/integralLog", q -> userList("integralLog", q.requireUser()));
        routes.put("/activity/coinGoods/list", BoxRoutes::coinGoodsList);
        routes.put("/activity/coinGoods/details", BoxRoutes::coinGoodsDetails);
        routes.put("/activity/coinGoods/buy", BoxRoutes::coinGoodsBuy);
        routes.put("/activity/coinGoods/log", BoxRoutes::coinGoodsLog);
        routes.put("/box/invite/info", BoxRoutes::inviteInfo);
        routes.put("/box/invite/list", q -> userList("inviteFriends", q.requireUser()));
        routes.put("/box/invite/bindCode", BoxRoutes::bindInviteCode);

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

        // ---- trial, rules and web pages ----
        routes.put("/activity/tryPlay/list", BoxRoutes::tryPlayList);
        routes.put("/activity/tryPlay/applyforParticipateIn", BoxRoutes::tryPlayApply);
        routes.put("/activity/tryPlay/task/init", BoxRoutes::tryPlayTaskInit);
        routes.put("/activity/tryPlay/task/list", BoxRoutes::tryPlayTaskList);
        routes.put("/activity/tryPlay/task/receive", BoxRoutes::tryPlayReceive);
        routes.put("/activity/tryPlay/task/ranking", BoxRoutes::tryPlayRanking);
        routes.put("/activity/tryPlay/log", BoxRoutes::tryPlayLog);
        routes.put("h5.example/img/*", BoxRoutes::image);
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
            case "trade":
                tradePaid(order);
                break;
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
        return userList("myGifts", user);
    }

    /** The user's collected game ids in state "collections", made if absent. */
    static JsonArray collections(JsonObject user) {
        return userList("collections", user);
    }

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
        for (JsonElement e : userList("coinLogs", q.requireUser())) {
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
        userList("coupons", user).add(coupon);
        return null;
    }

    /** CouponBean.data: the user's coupons by status (type): 1 usable, 2 used, 3 expired. */
    private static JsonElement receivedVouchers(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : userList("coupons", q.requireUser())) {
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
        for (JsonElement e : userList("investCards", q.requireUser())) {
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
        for (JsonElement e : userList("investLogs", q.requireUser())) {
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
        userList("coinLogs", user).asList().add(0, row);
    }

    /** The user's coupon claimed from this game's (or "0": VIP) voucher, or null. */
    static JsonObject heldCoupon(JsonObject user, String gameId, int id) {
        JsonObject held = null;
        for (JsonElement e : userList("coupons", user)) {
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
        for (JsonElement e : userList("investCards", user)) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("planId").getAsInt() == planId && !LocalDate.parse(card.get("date").getAsString()).isBefore(LocalDate.now())) {
                return card;
            }
        }
        return null;
    }

    /** The end date of the user's Aiwan card that has not ended, or null. */
    static String aiwanEnd(JsonObject user, int cardId) {
        for (JsonElement e : userList("aiwanOwned", user)) {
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
                userList("vipPointLogs", user).asList().add(0, growth);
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
                        userList("investCards", user).asList().add(0, card);
                    }
                    card.addProperty("date", LocalDate.parse(card.get("date").getAsString()).plusDays(days).toString());
                    log.addProperty("type", 1);
                    log.add("name", product.get("name"));
                } else {
                    String end = aiwanEnd(user, product.get("cardId").getAsInt());
                    JsonObject owned = new JsonObject();
                    owned.add("cardId", product.get("cardId"));
                    owned.addProperty("endDate", (end == null ? LocalDate.now() : LocalDate.parse(end)).plusDays(days).toString());
                    userList("aiwanOwned", user).add(owned);
                    log.addProperty("type", 2);
                    log.addProperty("name", product.get("name").getAsString() + "开通" + days + "天");
                }
                log.addProperty("date", now);
                log.addProperty("amount", money(amount));
                userList("investLogs", user).asList().add(0, log);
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
        return encoded(image, "gif");
    }

    /** The picture's bytes in this format ("gif", "png"). */
    static byte[] encoded(BufferedImage image, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ==== points handlers ====

    /**
     * DevelopInitBean.DataBean: the user's points, this month's sign-in days (dateArray: 1 signed, 2 a past day or
     * today not signed, 0 a day to come), the cumulative sign-in rewards and the weekly activity rewards, each with
     * state 0 not reached, 1 to claim, 2 claimed.
     */
    private static JsonElement developInit(Request q) {
        JsonObject user = q.requireUser();
        JsonObject develop = state("develop");
        JsonObject mine = developUser(user);
        java.time.LocalDate today = java.time.LocalDate.now();
        JsonArray dates = new JsonArray();
        for (int day = 1; day <= today.lengthOfMonth(); day++) {
            boolean signed = mine.getAsJsonArray("signDays").contains(new JsonPrimitive(today.withDayOfMonth(day).toString()));
            dates.add(signed ? 1 : day <= today.getDayOfMonth() ? 2 : 0);
        }
        int signInNum = signInNum(mine);
        JsonArray signInRewards = new JsonArray();
        for (JsonElement e : develop.getAsJsonArray("signInRewards")) {
            JsonObject reward = e.getAsJsonObject().deepCopy();
            boolean claimed = mine.getAsJsonArray("signInClaimed").contains(new JsonPrimitive(signInRewardKey(reward)));
            reward.addProperty("state", claimed ? 2 : signInNum >= reward.get("day").getAsInt() ? 1 : 0);
            signInRewards.add(reward);
        }
        int activeNum = mine.get("activeNum").getAsInt();
        JsonArray activeRewards = new JsonArray();
        for (JsonElement e : develop.getAsJsonArray("activeRewards")) {
            JsonObject reward = e.getAsJsonObject().deepCopy();
            boolean claimed = mine.getAsJsonArray("activeClaimed").contains(reward.get("id"));
            reward.addProperty("state", claimed ? 2 : activeNum >= reward.get("point").getAsInt() ? 1 : 0);
            activeRewards.add(reward);
        }
        JsonObject data = new JsonObject();
        data.addProperty("activeNum", activeNum);
        data.add("activeRewardList", activeRewards);
        data.add("boxVipIntegral", user.getAsJsonObject("info").get("box_vip_integral"));
        data.add("dateArray", dates);
        data.add("signInId", develop.getAsJsonObject("signIn").get("id"));
        data.addProperty("signInNum", signInNum);
        data.add("signInRewardList", signInRewards);
        data.addProperty("signIn", mine.getAsJsonArray("signDays").contains(new JsonPrimitive(today.toString())));
        return data;
    }

    /** DevelopTaskListBean.DataBean: the daily tasks and the one-off (extra) tasks with the user's progress. */
    private static JsonElement developList(Request q) {
        JsonObject mine = developUser(q.requireUser());
        JsonArray taskList = new JsonArray();
        JsonArray extraTaskList = new JsonArray();
        for (JsonElement e : state("develop").getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            for (String key : new String[]{"id", "name", "icon", "allNum", "numberOfClaims"}) {
                info.add(key, task.get(key));
            }
            int progress = Math.min(taskProgress(mine, task), task.get("allNum").getAsInt());
            info.addProperty("receivedNum", progress);
            info.add("giveString", giveString(task));
            info.addProperty("state", taskState(mine, task));
            (task.get("extra").getAsBoolean() ? extraTaskList : taskList).add(info);
        }
        JsonObject data = new JsonObject();
        data.add("extraTaskList", extraTaskList);
        data.add("taskList", taskList);
        return data;
    }

    /**
     * DevelopFinishBean.DataBean: claims a finished task's reward by its id, or signs in for today when the id is
     * the sign-in id; each only once.
     */
    private static JsonElement developFinish(Request q) {
        JsonObject user = q.requireUser();
        JsonObject mine = developUser(user);
        JsonObject signIn = state("develop").getAsJsonObject("signIn");
        if (signIn.get("id").getAsString().equals(q.param("id"))) {
            JsonPrimitive today = new JsonPrimitive(java.time.LocalDate.now().toString());
            if (mine.getAsJsonArray("signDays").contains(today)) {
                throw new Fail(1, "今天已经签到过了");
            }
            mine.getAsJsonArray("signDays").add(today);
            return reward(user, signIn, "每日签到");
        }
        JsonObject task = byId(state("develop").getAsJsonArray("tasks"), q.param("id"));
        if (task == null) {
            throw new Fail(1, "任务不存在");
        }
        int taskState = taskState(mine, task);
        if (taskState != 1) {
            throw new Fail(1, taskState == 2 ? "奖励已领取" : "任务未完成");
        }
        mine.getAsJsonArray("claimed").add(task.get("id"));
        return reward(user, task, "完成任务：" + task.get("name").getAsString());
    }

    /** DevelopFinishBean.DataBean: a cumulative sign-in reward of this month, once the user has signed in enough days. */
    private static JsonElement receiveSignInReward(Request q) {
        JsonObject user = q.requireUser();
        JsonObject mine = developUser(user);
        JsonObject reward = byId(state("develop").getAsJsonArray("signInRewards"), q.param("id"));
        if (reward == null) {
            throw new Fail(1, "奖励不存在");
        }
        JsonPrimitive key = new JsonPrimitive(signInRewardKey(reward));
        if (mine.getAsJsonArray("signInClaimed").contains(key)) {
            throw new Fail(1, "奖励已领取");
        }
        if (signInNum(mine) < reward.get("day").getAsInt()) {
            throw new Fail(1, "累计签到天数不足");
        }
        mine.getAsJsonArray("signInClaimed").add(key);
        return reward(user, reward, "累计签到" + reward.get("day").getAsInt() + "天奖励");
    }

    /** DevelopFinishBean.DataBean: a weekly activity reward, once the user's activity has reached its point. */
    private static JsonElement receiveActiveReward(Request q) {
        JsonObject user = q.requireUser();
        JsonObject mine = developUser(user);
        JsonObject reward = byId(state("develop").getAsJsonArray("activeRewards"), q.param("id"));
        if (reward == null) {
            throw new Fail(1, "奖励不存在");
        }
        if (mine.getAsJsonArray("activeClaimed").contains(reward.get("id"))) {
            throw new Fail(1, "奖励已领取");
        }
        if (mine.get("activeNum").getAsInt() < reward.get("point").getAsInt()) {
            throw new Fail(1, "活跃度不足");
        }
        mine.getAsJsonArray("activeClaimed").add(reward.get("id"));
        return reward(user, reward, "周活跃度" + reward.get("point").getAsInt() + "奖励");
    }

    /** IGoodsListBean.DataBean list: the integral goods of the "type" param (1 vouchers, 2 goods, 3 game gifts, 4 welfare coins). */
    private static JsonElement integralGoodsList(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state("integralGoods").getAsJsonArray("goods")) {
            JsonObject good = e.getAsJsonObject();
            if (good.get("type").getAsString().equals(q.param("type"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "img", "name", "point", "residue"}) {
                    item.add(key, good.get(key));
                }
                list.add(item);
            }
        }
        return list;
    }

    /** IGoodsDetailsBean.DataBean: cost, stock, level, the user's exchanges and limit; state 1 while the user may exchange it. */
    private static JsonElement integralGoodsDetails(Request q) {
        JsonObject user = q.requireUser();
        JsonObject good = byId(state("integralGoods").getAsJsonArray("goods"), q.param("id"));
        if (good == null) {
            throw new Fail(1, "商品不存在");
        }
        int level = good.get("level").getAsInt();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"img", "introduce", "name", "point", "residue"}) {
            data.add(key, good.get(key));
        }
        data.addProperty("conditionData", level == 0 ? "不限等级" : "VIP" + level + "及以上");
        data.addProperty("limitationData", "每人限兑" + good.get("limit").getAsInt() + "次");
        data.addProperty("purchasedQuantity", purchased("integralGoods", user, good));
        data.addProperty("state", goodRefusal("integralGoods", user, good) == null ? 1 : 0);
        return data;
    }

    /**
     * Exchanges an integral good for the user's points: a game gift good adds the gift to "myGifts" (as
     * /game/gift/receive does), a welfare coin good adds to the user's giveCoin.
     */
    private static JsonElement integralGoodsBuy(Request q) {
        JsonObject user = q.requireUser();
        JsonObject info = user.getAsJsonObject("info");
        JsonObject good = goodToBuy("integralGoods", user, q.param("id"));
        int point = good.get("point").getAsInt();
        if (info.get("box_vip_integral").getAsInt() < point) {
            throw new Fail(1, "积分不足");
        }
        takeGood("integralGoods", user, good);
        info.addProperty("box_vip_integral", info.get("box_vip_integral").getAsInt() - point);
        logIntegral(user, point, 1, "兑换商品：" + good.get("name").getAsString());
        if (good.has("gift")) {
            JsonObject gift = good.getAsJsonObject("gift").deepCopy();
            JsonObject game = game(gift.remove("gameId").getAsInt());
            gift.add("name", good.get("name"));
            gift.add("game_name", game.get("name"));
            gift.add("icon", game.get("icon"));
            gift.addProperty("code", String.format("JF%08d", RANDOM.nextInt(100_000_000)));
            gift.addProperty("receive_time", now());
            userList("myGifts", user).add(gift);
        }
        if (good.has("giveCoin")) {
            info.addProperty("giveCoin", new java.math.BigDecimal(info.get("giveCoin").getAsString())
                    .add(good.get("giveCoin").getAsBigDecimal()).setScale(2).toPlainString());
        }
        return null;
    }

    /** Lets the user into the points turntable (the H5 page at /h5BoxAndroid/#/turntable); logged-in users only. */
    private static JsonElement lotteryVipInit(Request q) {
        q.requireUser();
        return null;
    }

    /** CoinGoodsListBean.DataBean list: the coin mall goods, the price with its coin ("30平台币"). */
    private static JsonElement coinGoodsList(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state("coinGoods").getAsJsonArray("goods")) {
            JsonObject good = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "img", "name"}) {
                item.add(key, good.get(key));
            }
            item.addProperty("point", coinPrice(good));
            list.add(item);
        }
        return list;
    }

    /** CoinGoodsDetailsBean.DataBean. */
    private static JsonElement coinGoodsDetails(Request q) {
        JsonObject good = byId(state("coinGoods").getAsJsonArray("goods"), q.param("id"));
        if (good == null) {
            throw new Fail(1, "商品不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"img", "introduce", "name"}) {
            data.add(key, good.get(key));
        }
        data.addProperty("point", coinPrice(good));
        return data;
    }

    /** Buys a coin mall good with the user's platform coins (coinType 0) or welfare coins (coinType 1). */
    private static JsonElement coinGoodsBuy(Request q) {
        JsonObject user = q.requireUser();
        JsonObject info = user.getAsJsonObject("info");
        JsonObject good = goodToBuy("coinGoods", user, q.param("id"));
        int coinType = good.get("coinType").getAsInt();
        String field = coinType == 0 ? "coin" : "giveCoin";
        java.math.BigDecimal balance = new java.math.BigDecimal(info.get(field).getAsString());
        if (balance.compareTo(good.get("price").getAsBigDecimal()) < 0) {
            throw new Fail(1, (coinType == 0 ? "平台币" : "福利币") + "不足");
        }
        takeGood("coinGoods", user, good);
        info.addProperty(field, balance.subtract(good.get("price").getAsBigDecimal()).setScale(2).toPlainString());
        JsonObject record = new JsonObject();
        record.addProperty("createTime", now());
        record.add("name", good.get("name"));
        record.addProperty("point", coinPrice(good));
        record.addProperty("type", coinType);
        userList("coinGoodsLog", user).asList().add(0, record);
        return null;
    }

    /** CoinmallRecordBean.DataBean list: the user's coin mall purchases paid in the coin of the "type" param (0 platform, 1 welfare). */
    private static JsonElement coinGoodsLog(Request q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : userList("coinGoodsLog", q.requireUser())) {
            if (e.getAsJsonObject().get("type").getAsString().equals(q.param("type"))) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * InviteInfoBean.DataBean: the user's invite code ("" while the event is closed), the share URL, the rule, the
     * inviter's nickname once bound, and inputShow 1 while the user may still bind one.
     */
    private static JsonElement inviteInfo(Request q) {
        JsonObject user = q.requireUser();
        JsonObject invite = state("invite");
        String code = invite.get("open").getAsBoolean() ? inviteCode(user) : "";
        JsonElement inviter = invite.getAsJsonObject("inviters").get(user.getAsJsonObject("info").get("id").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("inputShow", inviter == null ? 1 : 0);
        data.addProperty("inviter", inviter == null ? "" : userById(inviter.getAsString()).getAsJsonObject("info").get("nickname").getAsString());
        data.add("rule", invite.get("rule"));
        data.addProperty("url", invite.get("url").getAsString() + code);
        return data;
    }

    /** Binds the user to the inviter whose code the "code" param is (once); the inviter's friend list gains the user. */
    private static JsonElement bindInviteCode(Request q) {
        JsonObject user = q.requireUser();
        JsonObject info = user.getAsJsonObject("info");
        JsonObject inviters = state("invite").getAsJsonObject("inviters");
        if (inviters.has(info.get("id").getAsString())) {
            throw new Fail(1, "您已绑定过邀请人");
        }
        JsonObject inviter = null;
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (inviteCode(e.getAsJsonObject()).equalsIgnoreCase(String.valueOf(q.param("code")).trim())) {
                inviter = e.getAsJsonObject();
            }
        }
        if (inviter == null) {
            throw new Fail(1, "邀请码不存在");
        }
        if (inviter == user) {
            throw new Fail(1, "不能绑定自己的邀请码");
        }
        String mobile = info.get("mobile").getAsString();
        JsonObject friend = new JsonObject();
        friend.addProperty("show_mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7)
                : info.get("username").getAsString());
        friend.addProperty("show_reg_date", java.time.LocalDate.now().toString());
        friend.addProperty("state", 0);
        userList("inviteFriends", inviter).asList().add(0, friend);
        inviters.add(info.get("id").getAsString(), inviter.getAsJsonObject("info").get("id"));
        return null;
    }

    // points data helpers

    /** The user's array in state key (by user id), made empty (with the key) if absent. */
    static JsonArray userList(String key, JsonObject user) {
        if (!BoxServer.state.has(key)) {
            BoxServer.state.add(key, new JsonObject());
        }
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        if (!state(key).has(uid)) {
            state(key).add(uid, new JsonArray());
        }
        return state(key).getAsJsonArray(uid);
    }

    static JsonObject userById(String uid) {
        for (JsonElement e : BoxServer.state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("info").get("id").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The object of the array whose "id" is this one, or null. */
    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The user's mission state in state develop.users: progress by task id, claimed task ids, sign-in days, claimed rewards, activity. */
    static JsonObject developUser(JsonObject user) {
        JsonObject users = state("develop").getAsJsonObject("users");
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        if (!users.has(uid)) {
            JsonObject mine = new JsonObject();
            mine.add("progress", new JsonObject());
            for (String key : new String[]{"claimed", "signDays", "signInClaimed", "activeClaimed"}) {
                mine.add(key, new JsonArray());
            }
            mine.addProperty("activeNum", 0);
            users.add(uid, mine);
        }
        return users.getAsJsonObject(uid);
    }

    /** Days signed in this month. */
    static int signInNum(JsonObject mine) {
        String month = java.time.LocalDate.now().toString().substring(0, 7);
        int days = 0;
        for (JsonElement day : mine.getAsJsonArray("signDays")) {
            days += day.getAsString().startsWith(month) ? 1 : 0;
        }
        return days;
    }

    /** Cumulative sign-in rewards can be claimed once a month: "yyyy-MM/id". */
    static String signInRewardKey(JsonObject reward) {
        return java.time.LocalDate.now().toString().substring(0, 7) + "/" + reward.get("id").getAsInt();
    }

    static int taskProgress(JsonObject mine, JsonObject task) {
        JsonElement progress = mine.getAsJsonObject("progress").get(task.get("id").getAsString());
        return progress == null ? 0 : progress.getAsInt();
    }

    /** 0 not finished, 1 finished and its reward to claim, 2 claimed. */
    static int taskState(JsonObject mine, JsonObject task) {
        if (mine.getAsJsonArray("claimed").contains(task.get("id"))) {
            return 2;
        }
        return taskProgress(mine, task) >= task.get("allNum").getAsInt() ? 1 : 0;
    }

    /** What a task or reward gives: "number" points and "active" weekly activity, e.g. ["20积分", "10活跃度"]. */
    static JsonArray giveString(JsonObject def) {
        JsonArray give = new JsonArray();
        give.add(def.get("number").getAsInt() + "积分");
        if (def.has("active")) {
            give.add(def.get("active").getAsInt() + "活跃度");
        }
        return give;
    }

    /** Gives the user what the task or reward gives, logs the points; DevelopFinishBean.DataBean. */
    static JsonObject reward(JsonObject user, JsonObject def, String describe) {
        JsonObject info = user.getAsJsonObject("info");
        int number = def.get("number").getAsInt();
        info.addProperty("box_vip_integral", info.get("box_vip_integral").getAsInt() + number);
        logIntegral(user, number, 2, describe);
        if (def.has("active")) {
            JsonObject mine = developUser(user);
            mine.addProperty("activeNum", mine.get("activeNum").getAsInt() + def.get("active").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.add("giveString", giveString(def));
        return data;
    }

    /** A row of the user's points log (IntegralLogBean.DataBean), newest first; type 1 spent, 2 earned. */
    static void logIntegral(JsonObject user, int integral, int type, String describe) {
        JsonObject row = new JsonObject();
        row.addProperty("createTime", now());
        row.addProperty("describe", describe);
        row.addProperty("integral", String.valueOf(integral));
        row.addProperty("type", type);
        userList("integralLog", user).asList().add(0, row);
    }

    /** How many of this good of the shop (state key: integralGoods or coinGoods) the user has bought. */
    static int purchased(String shop, JsonObject user, JsonObject good) {
        JsonObject mine = state(shop).getAsJsonObject("purchases").getAsJsonObject(user.getAsJsonObject("info").get("id").getAsString());
        JsonElement count = mine == null ? null : mine.get(good.get("id").getAsString());
        return count == null ? 0 : count.getAsInt();
    }

    /** The good of this state key with this id that the user may buy now, or a Fail saying why not. */
    static JsonObject goodToBuy(String key, JsonObject user, String id) {
        JsonObject good = byId(state(key).getAsJsonArray("goods"), id);
        if (good == null) {
            throw new Fail(1, "商品不存在");
        }
        String refusal = goodRefusal(key, user, good);
        if (refusal != null) {
            throw new Fail(1, refusal);
        }
        return good;
    }

    /** Why the user may not buy the good now (stock, VIP level, limit), or null. */
    static String goodRefusal(String shop, JsonObject user, JsonObject good) {
        if (good.get("residue").getAsInt() <= 0) {
            return "商品已兑完";
        }
        if (good.has("level") && user.getAsJsonObject("info").get("box_vip_level").getAsInt() < good.get("level").getAsInt()) {
            return "VIP等级不足";
        }
        if (purchased(shop, user, good) >= good.get("limit").getAsInt()) {
            return "已达兑换上限";
        }
        return null;
    }

    /** One bought: stock down, the user's count up. */
    static void takeGood(String shop, JsonObject user, JsonObject good) {
        good.addProperty("residue", good.get("residue").getAsInt() - 1);
        JsonObject purchases = state(shop).getAsJsonObject("purchases");
        String uid = user.getAsJsonObject("info").get("id").getAsString();
        if (!purchases.has(uid)) {
            purchases.add(uid, new JsonObject());
        }
        purchases.getAsJsonObject(uid).addProperty(good.get("id").getAsString(), purchased(shop, user, good) + 1);
    }

    /** A coin good's price with its coin, e.g. "30平台币". */
    static String coinPrice(JsonObject good) {
        return good.get("price").getAsString() + (good.get("coinType").getAsInt() == 0 ? "平台币" : "福利币");
    }

    /** The user's own invite code. */
    static String inviteCode(JsonObject user) {
        return "WH" + user.getAsJsonObject("info").get("id").getAsString();
    }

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

    private static JsonArray favourites(String uid) {
        return userList("tradeFavourites", userById(uid));
    }

    private static JsonArray subAccounts(String uid) {
        return userList("tradeSubAccounts", userById(uid));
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
        JsonArray recycles = userList("tradeRecycles", userById(uid));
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

    /** A picture of the data (h5.example/img/<name>): a small PNG of one solid colour, told by its name. */
    private static JsonElement image(Request q) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(new Random(q.path.hashCode()).nextFloat(), 0.55f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        q.page("image/png", encoded(image, "png"));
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
