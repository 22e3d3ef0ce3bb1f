package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The endpoints: each computes its data from the store and the request. */
public class Api {
    static class Call {
        String method;
        String path;
        Map<String, String> query;
        String token;
        JsonObject body;
        /** The Host header: the address the app reached this server at (for media urls). */
        String host;

        int intParam(String name) {
            String v = query.get(name);
            if (v == null && body.has(name)) v = body.get(name).getAsString();
            if (v == null || v.isEmpty()) throw new Failure(400, "missing " + name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Failure(400, "bad " + name);
            }
        }

        String param(String name) {
            String v = query.get(name);
            if (v == null && body.has(name) && !body.get(name).isJsonNull()) v = body.get(name).getAsString();
            if (v == null || v.isEmpty()) throw new Failure(400, "missing " + name);
            return v;
        }
    }

    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class NotFound extends RuntimeException {
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Store store;
    /** The endpoints of each area ("METHOD path" -> answer), registered by the area classes. */
    final Map<String, Function<Call, Object>> routes = new HashMap<>();

    Api(Store store) {
        this.store = store;
        new HomeApi(this);
        new SectionApi(this);
        new ClassApi(this);
        new QuizApi(this);
        new HomeworkApi(this);
        new MineApi(this);
        new ShopApi(this);
        new MusicApi(this);
        new CircleApi(this);
    }

    Object answer(Call call) {
        switch (call.method + " " + call.path) {
            case "POST wx/api/login/wechat":
                return loginWechat(call);
            case "POST wx/api/login/mobile":
                return loginMobile(call);
            case "POST wx/api/sms/code":
                return smsCode(call);
            case "PUT wx/api/customers/mobile":
                return bindMobile(call);
            case "GET wx/api/customers/base":
                return customerBase(call);
            case "GET wx/api/index/v3":
                return index(call);
            case "GET wx/api/babys/award":
                return babyAward(call);
            case "GET wx/api/app/notice":
                return notice();
            case "GET wx/api/app/version":
                return version(call);
            default:
                Function<Call, Object> route = routes.get(call.method + " " + call.path);
                if (route == null) throw new NotFound();
                return route.apply(call);
        }
    }

    /** The signed-in customer of this request; an unknown token means the login has expired. */
    Store.Customer customer(Call call) {
        Store.Customer c = store.byToken(call.token);
        if (c == null) throw new Failure(StubServer.LOGIN_EXPIRED, "登录已过期，请重新登录");
        return c;
    }

    private JsonObject login(Store.Customer c, String token) {
        JsonObject res = new JsonObject();
        res.addProperty("id", c.id);
        res.addProperty("familyId", c.familyId);
        res.addProperty("type", c.type);
        res.addProperty("mobile", c.mobile);
        res.addProperty("nickname", c.nickname);
        res.addProperty("headimg", c.headimg);
        res.addProperty("gender", c.gender);
        res.addProperty("isMainCustomer", c.isMainCustomer);
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.add("customerRes", res);
        return login;
    }

    /**
     * The auth code the WeChat app hands back stands for the WeChat user (the stand-in has no
     * WeChat server to exchange it with): a known one signs in its customer, a new one creates a
     * main customer without a mobile, who then has to bind one.
     */
    private Object loginWechat(Call call) {
        if (call.intParam("type") != 4) throw new Failure(400, "unknown login type");
        String openId = call.param("code");
        Store.Customer c = store.byOpenId(openId);
        if (c == null) c = store.newCustomer(openId, null);
        return login(c, store.issueToken(c));
    }

    private Object loginMobile(Call call) {
        String mobile = call.param("mobile");
        checkSmsCode(mobile, call.param("code"));
        Store.Customer c = store.byMobile(mobile);
        if (c == null) c = store.newCustomer(null, mobile);
        return login(c, store.issueToken(c));
    }

    private void checkSmsCode(String mobile, String code) {
        synchronized (store) {
            if (!code.equals(store.smsCodes.get(mobile))) throw new Failure(400, "验证码错误");
            store.smsCodes.remove(mobile);
        }
    }

    private Object smsCode(Call call) {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Failure(400, "手机号格式不正确");
        String code = String.format("%06d", Math.floorMod(mobile.hashCode() * 31L + System.nanoTime(), 1000000L));
        synchronized (store) {
            store.smsCodes.put(mobile, code);
        }
        // The code goes to no phone: it is only printed to this server's console, whereas an SMS
        // verification service texts it to the number.
        System.out.println("stub-server: sms code for " + mobile + " is " + code);
        return true;
    }

    private Object bindMobile(Call call) {
        Store.Customer c = customer(call);
        String mobile = call.param("mobile");
        checkSmsCode(mobile, call.param("code"));
        Store.Customer other = store.byMobile(mobile);
        if (other != null && other != c) throw new Failure(400, "该手机号已绑定其他账号");
        c.mobile = mobile;
        return true;
    }

    private Object customerBase(Call call) {
        Store.Customer c = customer(call);
        if (call.intParam("customerId") != c.id) throw new Failure(403, "无权查看该用户");
        return login(c, call.token);
    }

    /**
     * The home blocks of the seed, with each item's purchase flag worked out for the caller's
     * family and its schema handed over as the JSON string the app parses.
     */
    private Object index(Call call) {
        Store.Customer c = customer(call);
        JsonArray blocks = new JsonArray();
        for (JsonElement e : store.index) {
            JsonObject block = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement ie : block.getAsJsonArray("list")) {
                JsonObject item = ie.getAsJsonObject();
                JsonObject schema = item.getAsJsonObject("schema");
                int courseProductId = schema.get("courseProductId").getAsInt();
                item.addProperty("isPurchase", store.purchased(c.familyId, courseProductId) ? "1" : "0");
                item.addProperty("schema", schema.toString());
                items.add(item);
            }
            block.add("list", items);
            blocks.add(block);
        }
        return blocks;
    }

    /** babyId 0 (the app knows no baby yet) means the caller's selected baby. */
    Store.Baby baby(Call call, Store.Customer c) {
        int babyId = call.intParam("babyId");
        Store.Baby baby = store.baby(babyId == 0 ? c.selectedBabyId : babyId);
        if (baby != null && baby.familyId != c.familyId) throw new Failure(403, "不是本家庭的宝贝");
        return baby;
    }

    private Object babyAward(Call call) {
        Store.Baby baby = baby(call, customer(call));
        return baby == null ? 0 : baby.award;
    }

    /** The latest release for the platform the app names ("android"). */
    private Object version(Call call) {
        JsonElement release = store.versions.get(call.param("type"));
        if (release == null) throw new Failure(400, "unknown platform");
        return release;
    }

    /** The newest notice whose time window holds now, or none. */
    private Object notice() {
        String now = LocalDateTime.now().format(TIME);
        JsonObject current = null;
        for (JsonElement e : store.notices) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("startTime").getAsString().compareTo(now) <= 0 && now.compareTo(n.get("endTime").getAsString()) < 0
                    && (current == null || n.get("id").getAsInt() > current.get("id").getAsInt())) {
                current = n;
            }
        }
        return current;
    }
}
