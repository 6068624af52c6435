// The paths the box server stand-in serves: one handler each, reading and changing BoxServer.state under its lock.
// To serve a new path, write its handler and add one line to register. Keys and shapes follow the app's beans.
package boxstub;

import boxstub.BoxServer.Fail;
import boxstub.BoxServer.Handler;
import boxstub.BoxServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class BoxRoutes {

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
