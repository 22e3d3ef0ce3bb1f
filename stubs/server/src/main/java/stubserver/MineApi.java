package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The endpoints of the mine tab (user, babies, family, earnings). The earnings ledger of each
 * customer (awards, invites, withdrawals, group members) is seed/mine.json; every sum, count and
 * page is worked out from it when asked, with dates given as days before today.
 */
class MineApi {
    private static final int MAX_BABIES = 3;

    private final Api api;
    private final JsonArray accounts = Store.seed("mine").getAsJsonArray("accounts");

    MineApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/babys/list", this::babyList);
        api.routes.put("GET wx/api/babys/baby", this::babyInfo);
        api.routes.put("POST wx/api/babys/baby", this::addBaby);
        api.routes.put("PUT wx/api/babys/baby", this::updateBaby);
        api.routes.put("PUT wx/api/babys/select", this::selectBaby);
        api.routes.put("GET wx/api/customers/customer", this::familyCustomers);
        api.routes.put("PUT wx/api/customers/delete", this::deleteCustomer);
        api.routes.put("GET wx/api/cashback/privilege", this::privilege);
        api.routes.put("GET wx/api/account", this::account);
        api.routes.put("GET wx/api/account/awards", this::awards);
        api.routes.put("GET wx/api/account/invites", this::invites);
        api.routes.put("GET wx/api/account/invites/info", this::invitesInfo);
        api.routes.put("GET wx/api/account/withdraws", this::withdraws);
        api.routes.put("GET wx/api/account/group/member", this::groupMembers);
    }

    /** The customer of the token, who must be the customerId the request names. */
    private Store.Customer self(Api.Call call) {
        Store.Customer c = api.customer(call);
        if (call.intParam("customerId") != c.id) throw new Api.Failure(403, "无权查看该用户");
        return c;
    }

    private JsonObject babyRes(Store.Baby b, Store.Customer c) {
        JsonObject res = new JsonObject();
        res.addProperty("babyId", b.id);
        res.addProperty("customerId", c.id);
        res.addProperty("familyId", b.familyId);
        res.addProperty("customerType", c.type);
        res.addProperty("name", b.name);
        res.addProperty("gender", b.gender);
        res.addProperty("headimg", b.headimg);
        res.addProperty("birthday", b.birthday);
        res.addProperty("age", age(b.birthday));
        res.addProperty("isSelect", b.id == c.selectedBabyId);
        return res;
    }

    /** "3岁2个月" from a yyyy-MM-dd birthday. */
    private static String age(String birthday) {
        if (birthday == null || birthday.isEmpty()) return "";
        java.time.Period p = java.time.Period.between(LocalDate.parse(birthday), LocalDate.now());
        return p.getYears() > 0 ? p.getYears() + "岁" + p.getMonths() + "个月" : p.getMonths() + "个月";
    }

    private List<Store.Baby> familyBabies(int familyId) {
        List<Store.Baby> out = new ArrayList<>();
        synchronized (api.store) {
            for (Store.Baby b : api.store.babies) if (b.familyId == familyId) out.add(b);
        }
        return out;
    }

    private Object babyList(Api.Call call) {
        Store.Customer c = self(call);
        JsonArray list = new JsonArray();
        for (Store.Baby b : familyBabies(c.familyId)) list.add(babyRes(b, c));
        return list;
    }

    private Store.Baby ownBaby(Api.Call call, Store.Customer c) {
        Store.Baby b = api.baby(call, c);
        if (b == null) throw new Api.Failure(404, "宝宝不存在");
        return b;
    }

    private Object babyInfo(Api.Call call) {
        Store.Customer c = api.customer(call);
        return babyRes(ownBaby(call, c), c);
    }

    /** Name, gender, birthday and avatar as the app's edit screen sends them. */
    private static void fill(Store.Baby b, Api.Call call) {
        b.name = call.param("name").trim();
        if (b.name.isEmpty()) throw new Api.Failure(400, "请输入宝宝昵称");
        b.gender = call.param("gender");
        if (!b.gender.equals("1") && !b.gender.equals("2")) throw new Api.Failure(400, "性别不正确");
        try {
            b.birthday = LocalDate.parse(call.param("birthday")).toString();
        } catch (java.time.format.DateTimeParseException e) {
            throw new Api.Failure(400, "请选择宝宝生日");
        }
        if (call.body.has("headimg") && !call.body.get("headimg").isJsonNull()) b.headimg = call.body.get("headimg").getAsString();
    }

    /** A new baby of the caller's family; the caller's parent identity is the one sent. */
    private Object addBaby(Api.Call call) {
        Store.Customer c = api.customer(call);
        String type = call.param("customerType");
        if (!type.matches("[1-6]")) throw new Api.Failure(400, "请选择家长身份");
        Store.Baby b = new Store.Baby();
        fill(b, call);
        synchronized (api.store) {
            if (familyBabies(c.familyId).size() >= MAX_BABIES) throw new Api.Failure(400, "最多添加" + MAX_BABIES + "个宝宝");
            b.id = 1 + api.store.babies.stream().mapToInt(x -> x.id).max().orElse(0);
            b.familyId = c.familyId;
            api.store.babies.add(b);
            c.type = type;
            if (api.store.baby(c.selectedBabyId) == null) c.selectedBabyId = b.id;
        }
        return true;
    }

    private Object updateBaby(Api.Call call) {
        Store.Customer c = api.customer(call);
        Store.Baby b = ownBaby(call, c);
        Store.Baby edited = new Store.Baby();
        edited.headimg = b.headimg;
        fill(edited, call);
        synchronized (api.store) {
            b.name = edited.name;
            b.gender = edited.gender;
            b.birthday = edited.birthday;
            b.headimg = edited.headimg;
        }
        return true;
    }

    private Object selectBaby(Api.Call call) {
        Store.Customer c = self(call);
        c.selectedBabyId = ownBaby(call, c).id;
        return true;
    }

    /** The other parents of the caller's family. */
    private Object familyCustomers(Api.Call call) {
        Store.Customer c = self(call);
        JsonArray list = new JsonArray();
        synchronized (api.store) {
            for (Store.Customer o : api.store.customers) {
                if (o.familyId != c.familyId || o.id == c.id) continue;
                JsonObject res = new JsonObject();
                res.addProperty("customerId", o.id);
                res.addProperty("type", o.type);
                res.addProperty("headimg", o.headimg);
                res.addProperty("isMainCustomer", o.isMainCustomer);
                list.add(res);
            }
        }
        JsonObject res = new JsonObject();
        res.add("customerResList", list);
        return res;
    }

    /** The main customer removes another parent, who is left in a family of their own. */
    private Object deleteCustomer(Api.Call call) {
        Store.Customer c = self(call);
        if (!"1".equals(c.isMainCustomer)) throw new Api.Failure(403, "只有主账号可以删除家长");
        Store.Customer o = api.store.customer(call.intParam("delCustomerId"));
        if (o == null || o == c || o.familyId != c.familyId) throw new Api.Failure(400, "该家长不在您的家庭中");
        synchronized (api.store) {
            o.familyId = 1 + api.store.customers.stream().mapToInt(x -> x.familyId).max().orElse(0);
            o.isMainCustomer = "1";
            o.selectedBabyId = 0;
        }
        return true;
    }

    /** The caller's ledger in the seed, or an empty one. */
    private JsonObject ledger(Store.Customer c) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("customerId").getAsInt() == c.id) return e.getAsJsonObject();
        }
        JsonObject empty = new JsonObject();
        for (String k : new String[]{"awards", "invites", "withdraws", "group"}) empty.add(k, new JsonArray());
        return empty;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private Object privilege(Api.Call call) {
        return flag(ledger(api.customer(call)), "cashbackPrivilege");
    }

    private static LocalDate day(JsonObject o, String name) {
        return LocalDate.now().minusDays(o.get(name).getAsInt());
    }

    private static long millis(LocalDate d) {
        return d.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int sum(JsonArray items, String... statuses) {
        int total = 0;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(o.has("isRefund") ? o.get("isRefund").getAsString() : null)) continue;
            if (List.of(statuses).contains(o.get("status").getAsString())) total += o.get("money").getAsInt();
        }
        return total;
    }

    /**
     * Awards: 0 not yet due and 1 due after the week's lessons (frozen), 2 withdrawable, 3 withdrawn;
     * refunded awards count nowhere. Cash back from invited orders: 2 withdrawable, 3 withdrawn.
     */
    private Object account(Api.Call call) {
        JsonObject l = ledger(api.customer(call));
        JsonArray awards = l.getAsJsonArray("awards");
        JsonArray invites = l.getAsJsonArray("invites");
        JsonObject res = new JsonObject();
        int cashBack = sum(invites, "2", "3");
        res.addProperty("totalMoney", sum(awards, "0", "1", "2", "3") + cashBack);
        res.addProperty("canWithdrawAwardMoney", sum(awards, "2"));
        res.addProperty("canWithdrawCashBackMoney", sum(invites, "2"));
        res.addProperty("alreadyWithdrawMoney", sum(l.getAsJsonArray("withdraws"), "1"));
        res.addProperty("alreadyWithdrawAwardMoney", sum(awards, "3"));
        res.addProperty("frozenMoney", sum(awards, "0", "1"));
        res.addProperty("cashBackMoney", cashBack);
        boolean leader = flag(l, "groupLeader");
        res.addProperty("isGroupLeader", leader ? "1" : "0");
        if (leader) {
            LocalDate today = LocalDate.now();
            int total = 0, day30 = 0, day7 = 0, yesterday = 0;
            for (JsonObject order : orders(l)) {
                LocalDate d = day(order, "daysAgo");
                total++;
                if (!d.isBefore(today.minusDays(30))) day30++;
                if (!d.isBefore(today.minusDays(7))) day7++;
                if (d.equals(today.minusDays(1))) yesterday++;
            }
            JsonObject group = new JsonObject();
            group.addProperty("totalOrderNum", total);
            group.addProperty("day30OrderNum", day30);
            group.addProperty("day7OrderNum", day7);
            group.addProperty("yesterdayOrderNum", yesterday);
            res.add("groupAccountRes", group);
        }
        return res;
    }

    private static List<JsonObject> orders(JsonObject ledger) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : ledger.getAsJsonArray("group")) {
            for (JsonElement o : m.getAsJsonObject().getAsJsonArray("orders")) out.add(o.getAsJsonObject());
        }
        return out;
    }

    /** One page (currentPage from 1) of the records, newest first, each dated from its daysAgo. */
    private static JsonObject page(Api.Call call, JsonArray records, String... fields) {
        int currentPage = call.intParam("currentPage");
        int pageSize = call.intParam("pageSize");
        if (currentPage < 1 || pageSize < 1) throw new Api.Failure(400, "bad page");
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : records) sorted.add(e.getAsJsonObject());
        sorted.sort(Comparator.comparingInt(o -> o.get("daysAgo").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < Math.min(sorted.size(), currentPage * pageSize); i++) {
            JsonObject o = sorted.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("dateCreated", millis(day(o, "daysAgo")));
            for (String f : fields) item.add(f, o.get(f));
            list.add(item);
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        res.addProperty("currentPage", currentPage);
        res.addProperty("pages", Math.max(1, (sorted.size() + pageSize - 1) / pageSize));
        res.addProperty("total", sorted.size());
        return res;
    }

    private JsonObject catalogItem(String kind, String key, int value) {
        for (JsonElement e : api.store.catalog.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        throw new IllegalStateException(kind + " " + key + "=" + value);
    }

    private Object awards(Api.Call call) {
        JsonObject page = page(call, ledger(api.customer(call)).getAsJsonArray("awards"), "money", "isRefund", "status", "lessonId");
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject();
            item.add("lessonName", catalogItem("lessons", "id", item.remove("lessonId").getAsInt()).get("name"));
        }
        return page;
    }

    private Object invites(Api.Call call) {
        JsonObject page = page(call, ledger(api.customer(call)).getAsJsonArray("invites"), "nickname", "headImg", "money", "status", "goodsId");
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject();
            item.add("goodsName", catalogItem("courses", "goodsId", item.remove("goodsId").getAsInt()).get("name"));
        }
        return page;
    }

    /** The friends invited, and their orders that were paid (status 0 is unpaid). */
    private Object invitesInfo(Api.Call call) {
        JsonArray invites = ledger(api.customer(call)).getAsJsonArray("invites");
        java.util.Set<String> customers = new java.util.HashSet<>();
        int orders = 0;
        for (JsonElement e : invites) {
            customers.add(e.getAsJsonObject().get("nickname").getAsString());
            if (!"0".equals(e.getAsJsonObject().get("status").getAsString())) orders++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("inviteCustomerNum", customers.size());
        res.addProperty("inviteOrderNum", orders);
        return res;
    }

    private Object withdraws(Api.Call call) {
        return page(call, ledger(api.customer(call)).getAsJsonArray("withdraws"), "money", "status");
    }

    /**
     * The group's members with their orders between startDate and endDate (yyyy-MM-dd, both
     * included; empty for all time), sorted by orderNum, price or joinDate, asc or desc.
     */
    private Object groupMembers(Api.Call call) {
        JsonObject l = ledger(api.customer(call));
        String start = call.query.getOrDefault("startDate", "");
        String end = call.query.getOrDefault("endDate", "");
        LocalDate from = start.isEmpty() ? LocalDate.MIN : LocalDate.parse(start);
        LocalDate to = end.isEmpty() ? LocalDate.MAX : LocalDate.parse(end);
        Comparator<JsonObject> order;
        switch (call.param("sort")) {
            case "orderNum":
                order = Comparator.comparingInt(m -> m.get("totalInviteOrderNum").getAsInt());
                break;
            case "price":
                order = Comparator.comparingInt(m -> m.get("totalInvitePrice").getAsInt());
                break;
            case "joinDate":
                order = Comparator.comparingLong(m -> m.get("joinDate").getAsLong());
                break;
            default:
                throw new Api.Failure(400, "bad sort");
        }
        String sortType = call.param("sortType");
        if (sortType.equals("desc")) order = order.reversed();
        else if (!sortType.equals("asc")) throw new Api.Failure(400, "bad sortType");
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : l.getAsJsonArray("group")) {
            JsonObject m = e.getAsJsonObject();
            int[] num = new int[2];
            int[] price = new int[2];
            for (JsonElement oe : m.getAsJsonArray("orders")) {
                JsonObject o = oe.getAsJsonObject();
                LocalDate d = day(o, "daysAgo");
                if (d.isBefore(from) || d.isAfter(to)) continue;
                int k = o.get("direct").getAsBoolean() ? 0 : 1;
                num[k]++;
                price[k] += o.get("price").getAsInt();
            }
            JsonObject res = new JsonObject();
            res.add("nickname", m.get("nickname"));
            res.add("headimg", m.get("headimg"));
            res.addProperty("joinDate", millis(day(m, "joinDaysAgo")));
            res.addProperty("totalInviteOrderNum", num[0] + num[1]);
            res.addProperty("directInviteOrderNum", num[0]);
            res.addProperty("indirectInviteOrderNum", num[1]);
            res.addProperty("totalInvitePrice", price[0] + price[1]);
            res.addProperty("directInvitePrice", price[0]);
            res.addProperty("indirectInvitePrice", price[1]);
            members.add(res);
        }
        members.sort(order);
        return members;
    }
}
