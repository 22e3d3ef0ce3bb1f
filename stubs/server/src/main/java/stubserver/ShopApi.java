package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The endpoints of activation codes, address, orders, purchases, customer service, settings, posters.
 * Goods (with their SKUs: course products and materials), the seeded orders, customer service and
 * posters come from seed/shop.json. Orders are the seeded ones, those a redeemed activation code
 * makes and, for each purchase in the store (which only test code adds), a paid one; each paid
 * order's course products become purchase records that a baby is bound to.
 */
class ShopApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    static class Order {
        int id;
        int customerId;
        int familyId;
        int goodsId;
        int skuId;
        String payStatus;
        String orderTime;
        long time;
        /** The delivery address the customer confirmed for its materials, or null. */
        Address courier;
    }

    /** A course product bought in an order; babyId 0 until a baby is bound to it. */
    static class Purchased {
        int id;
        int familyId;
        int courseProductId;
        Order order;
        int babyId;
    }

    /** The fields of the app's AddressBean. */
    static class Address {
        int id;
        int customerId;
        String familyId;
        String name;
        String gender;
        String mobile;
        String province;
        String city;
        String district;
        String address;
        String status;
        String isDefault;
    }

    private final Api api;
    private final JsonObject seed = Store.seed("shop");
    private final List<Order> orders = new ArrayList<>();
    private final List<Purchased> purchased = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    /** Activation codes already redeemed. */
    private final Set<String> usedCodes = new HashSet<>();
    /** "familyId/courseProductId" of the store's purchases already turned into orders. */
    private final Set<String> ordered = new HashSet<>();

    ShopApi(Api api) {
        this.api = api;
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = gson.fromJson(e, Order.class);
            o.familyId = api.store.customer(o.customerId).familyId;
            o.time = millis(o.orderTime);
            orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("addresses")) addresses.add(gson.fromJson(e, Address.class));
        route("GET wx/api/customers/main", this::mainCustomer);
        route("GET wx/api/activation/check", this::checkActivation);
        route("GET wx/api/activation/activation", this::activationDetail);
        route("GET wx/api/activation/baby", this::activationBabies);
        route("POST wx/api/activation/activation", this::activate);
        route("GET wx/api/activate/baby", this::orderBabies);
        route("POST wx/api/sms/code/validate", this::validateSmsCode);
        route("GET wx/api/address", this::addressList);
        route("POST wx/api/address", this::createAddress);
        route("PUT wx/api/address", this::updateAddress);
        route("GET wx/api/orders/list", this::orderList);
        route("GET wx/api/product/course", this::productCourses);
        route("GET wx/api/product/course/baby", this::productCourseBabies);
        route("POST wx/api/product/course/binding", this::bindProductCourse);
        route("GET wx/api/product/material", this::productMaterials);
        route("GET wx/api/config/customers", call -> seed.get("customerService"));
        route("GET wx/api/goods/poster", this::goodsPosters);
    }

    private void route(String key, Function<Api.Call, Object> answer) {
        api.routes.put(key, call -> {
            synchronized (api.store) {
                return answer.apply(call);
            }
        });
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The caller must ask about itself. */
    private Store.Customer self(Api.Call call) {
        Store.Customer c = api.customer(call);
        if (call.intParam("customerId") != c.id) throw new Api.Failure(403, "无权查看该用户");
        return c;
    }

    private Store.Customer mainOf(int familyId) {
        for (Store.Customer m : api.store.customers) {
            if (m.familyId == familyId && "1".equals(m.isMainCustomer)) return m;
        }
        return null;
    }

    /** The main account of the caller's family. */
    private Object mainCustomer(Api.Call call) {
        Store.Customer m = mainOf(self(call).familyId);
        if (m == null) throw new Api.Failure(404, "没有主账号");
        JsonObject res = new JsonObject();
        res.addProperty("nickname", m.nickname);
        res.addProperty("mobile", m.mobile);
        res.addProperty("headimg", m.headimg);
        return res;
    }

    /**
     * The activation-code check is a purchase check: the stand-in sells no code, so every code is
     * refused here. Only a main account may ask.
     */
    private Object checkActivation(Api.Call call) {
        Store.Customer c = self(call);
        call.param("code");
        if (!"1".equals(c.isMainCustomer)) throw new Api.Failure(403, "只有主账号可以兑换课程");
        return false;
    }

    // ---- goods, orders and purchase records ----

    private JsonObject goods(int goodsId) {
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == goodsId) return e.getAsJsonObject();
        }
        throw new Api.Failure(404, "商品不存在");
    }

    /** The goods and SKU that sell this SKU or, for skuId 0, this course product. */
    private JsonObject[] goodsOf(int skuId, int courseProductId) {
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("skus")) {
                JsonObject sku = s.getAsJsonObject();
                if (skuId != 0 ? sku.get("id").getAsInt() == skuId
                        : sku.getAsJsonArray("courseProductIds").contains(new JsonPrimitive(courseProductId))) {
                    return new JsonObject[]{g.getAsJsonObject(), sku};
                }
            }
        }
        throw new Api.Failure(404, "商品不存在");
    }

    private JsonObject course(int courseProductId) {
        for (JsonElement e : api.store.catalog.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseProductId").getAsInt() == courseProductId) return e.getAsJsonObject();
        }
        throw new Api.Failure(404, "课程不存在");
    }

    private boolean hasMaterials(Order o) {
        return goodsOf(o.skuId, 0)[1].getAsJsonArray("materials").size() > 0;
    }

    /** A paid order of the family's main account for the goods and SKU, with its purchase records. */
    private Order newPaidOrder(int familyId, int skuId, int babyId) {
        Store.Customer buyer = mainOf(familyId);
        Order o = new Order();
        o.id = 1 + orders.stream().mapToInt(x -> x.id).max().orElse(9000);
        o.customerId = buyer == null ? 0 : buyer.id;
        o.familyId = familyId;
        o.skuId = skuId;
        o.goodsId = goodsOf(skuId, 0)[0].get("id").getAsInt();
        o.payStatus = "1";
        o.orderTime = LocalDateTime.now().format(TIME);
        o.time = millis(o.orderTime);
        orders.add(o);
        for (JsonElement cp : goodsOf(skuId, 0)[1].getAsJsonArray("courseProductIds")) {
            Purchased p = new Purchased();
            p.id = 1 + purchased.size();
            p.familyId = familyId;
            p.courseProductId = cp.getAsInt();
            p.order = o;
            p.babyId = babyId;
            purchased.add(p);
        }
        return o;
    }

    /** Turns the store's purchases (made only by test code) into paid orders, once each. */
    private void syncPurchases() {
        for (Map.Entry<Integer, Set<Integer>> e : api.store.purchases.entrySet()) {
            for (int courseProductId : e.getValue()) {
                if (ordered.add(e.getKey() + "/" + courseProductId)) {
                    newPaidOrder(e.getKey(), goodsOf(0, courseProductId)[1].get("id").getAsInt(), 0);
                }
            }
        }
    }

    private boolean babyHas(int babyId, JsonArray courseProductIds) {
        for (Purchased p : purchased) {
            if (p.babyId == babyId && courseProductIds.contains(new JsonPrimitive(p.courseProductId))) return true;
        }
        return false;
    }

    /** The family's babies, each marked when it already has one of these course products. */
    private JsonArray babies(Store.Customer c, JsonArray courseProductIds) {
        JsonArray out = new JsonArray();
        for (Store.Baby b : api.store.babies) {
            if (b.familyId != c.familyId) continue;
            JsonObject baby = new JsonObject();
            baby.addProperty("babyId", b.id);
            baby.addProperty("name", b.name);
            baby.addProperty("headimg", b.headimg);
            baby.addProperty("isSelect", b.id == c.selectedBabyId);
            baby.addProperty("isExchangeCourseProduct", babyHas(b.id, courseProductIds));
            out.add(baby);
        }
        return out;
    }

    private Store.Baby familyBaby(Store.Customer c, int babyId) {
        Store.Baby b = api.store.baby(babyId);
        if (b == null || b.familyId != c.familyId) throw new Api.Failure(400, "请选择宝宝");
        return b;
    }

    private JsonObject skuRes(JsonObject sku) {
        JsonObject res = new JsonObject();
        res.addProperty("id", sku.get("id").getAsInt());
        JsonArray products = new JsonArray();
        for (JsonElement cp : sku.getAsJsonArray("courseProductIds")) {
            JsonObject product = new JsonObject();
            String name = course(cp.getAsInt()).get("name").getAsString();
            product.addProperty("courseName", name);
            product.addProperty("courseProductName", name);
            products.add(product);
        }
        res.add("skuProductList", products);
        JsonArray materials = new JsonArray();
        for (JsonElement m : sku.getAsJsonArray("materials")) {
            JsonObject material = new JsonObject();
            material.addProperty("materialName", m.getAsString());
            materials.add(material);
        }
        res.add("skuMaterialList", materials);
        return res;
    }

    // ---- activation codes (only codes a test has sold exist) ----

    private JsonObject codeSku(Api.Call call) {
        String code = call.param("code");
        Integer skuId = api.store.activationCodes.get(code);
        if (skuId == null) throw new Api.Failure(400, "兑换码无效");
        if (usedCodes.contains(code)) throw new Api.Failure(400, "兑换码已被使用");
        return goodsOf(skuId, 0)[1];
    }

    private Object activationDetail(Api.Call call) {
        self(call);
        JsonObject sku = codeSku(call);
        JsonObject res = new JsonObject();
        res.addProperty("goodsName", goodsOf(sku.get("id").getAsInt(), 0)[0].get("name").getAsString());
        JsonArray skus = new JsonArray();
        skus.add(skuRes(sku));
        res.add("skuResList", skus);
        return res;
    }

    private Object activationBabies(Api.Call call) {
        Store.Customer c = self(call);
        return babies(c, codeSku(call).getAsJsonArray("courseProductIds"));
    }

    /** Redeems a sold code for a baby of the family: a paid order whose courses go to that baby. */
    private Object activate(Api.Call call) {
        Store.Customer c = self(call);
        if (!"1".equals(c.isMainCustomer)) throw new Api.Failure(403, "只有主账号可以兑换课程");
        JsonObject sku = codeSku(call);
        if (call.intParam("skuId") != sku.get("id").getAsInt()) throw new Api.Failure(400, "兑换的商品不符");
        Store.Baby b = familyBaby(c, call.intParam("babyId"));
        if (babyHas(b.id, sku.getAsJsonArray("courseProductIds"))) throw new Api.Failure(400, "该宝宝已经拥有该课程");
        usedCodes.add(call.param("code"));
        Order o = newPaidOrder(c.familyId, sku.get("id").getAsInt(), b.id);
        JsonObject res = new JsonObject();
        res.addProperty("orderId", String.valueOf(o.id));
        return res;
    }

    private Order familyOrder(Store.Customer c, String orderId) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(orderId) && o.familyId == c.familyId) return o;
        }
        throw new Api.Failure(404, "订单不存在");
    }

    private Object orderBabies(Api.Call call) {
        Store.Customer c = api.customer(call);
        Order o = familyOrder(c, call.param("orderId"));
        return babies(c, goodsOf(o.skuId, 0)[1].getAsJsonArray("courseProductIds"));
    }

    // ---- sms check and delivery address ----

    /** Checks the code the stand-in sms gateway (Api's sms/code) recorded for the mobile. */
    private Object validateSmsCode(Api.Call call) {
        String mobile = call.param("mobile");
        if (!call.param("smsCode").equals(api.store.smsCodes.get(mobile))) throw new Api.Failure(400, "验证码错误");
        api.store.smsCodes.remove(mobile);
        return true;
    }

    private List<Address> addressesOf(Store.Customer c) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses) if (a.customerId == c.id) out.add(a);
        return out;
    }

    private Address defaultAddress(Store.Customer c) {
        List<Address> own = addressesOf(c);
        for (Address a : own) if ("1".equals(a.isDefault)) return a;
        return own.isEmpty() ? null : own.get(0);
    }

    private Object addressList(Api.Call call) {
        return addressesOf(api.customer(call));
    }

    /** Copies the sent fields, refusing any that is missing. */
    private void fill(Address a, Api.Call call) {
        a.name = call.param("name");
        a.mobile = call.param("mobile");
        if (!a.mobile.matches("1\\d{10}")) throw new Api.Failure(400, "手机号格式不正确");
        a.province = call.param("province");
        a.city = call.param("city");
        a.district = call.param("district");
        a.address = call.param("address");
        a.gender = opt(call, "gender");
    }

    /** An optional value of the query or body, "" when absent. */
    private static String opt(Api.Call call, String name) {
        String v = call.query.get(name);
        if (v == null && call.body.has(name) && !call.body.get(name).isJsonNull()) v = call.body.get(name).getAsString();
        return v == null ? "" : v;
    }

    /** The first address, or one sent as default, becomes the default; an orderId confirms the order's delivery to it. */
    private Object saveAddress(Store.Customer c, Address a, Api.Call call) {
        if (addressesOf(c).size() == 1 || "1".equals(opt(call, "isDefault"))) {
            for (Address other : addressesOf(c)) other.isDefault = other == a ? "1" : "0";
        }
        String orderId = opt(call, "orderId");
        if (!orderId.isEmpty()) {
            Order o = familyOrder(c, orderId);
            if (!"1".equals(o.payStatus) || !hasMaterials(o)) throw new Api.Failure(400, "该订单没有需要发货的实物");
            Address copy = new Gson().fromJson(new Gson().toJson(a), Address.class);
            copy.status = "1";
            o.courier = copy;
        }
        return true;
    }

    private Object createAddress(Api.Call call) {
        Store.Customer c = api.customer(call);
        Address a = new Address();
        fill(a, call);
        a.id = 1 + addresses.stream().mapToInt(x -> x.id).max().orElse(0);
        a.customerId = c.id;
        a.familyId = String.valueOf(c.familyId);
        a.status = "1";
        a.isDefault = "0";
        addresses.add(a);
        return saveAddress(c, a, call);
    }

    private Object updateAddress(Api.Call call) {
        Store.Customer c = api.customer(call);
        int id = call.intParam("id");
        for (Address a : addressesOf(c)) {
            if (a.id == id) {
                fill(a, call);
                return saveAddress(c, a, call);
            }
        }
        throw new Api.Failure(404, "地址不存在");
    }

    // ---- orders, purchased courses and materials ----

    private static JsonObject page(List<JsonObject> all, Api.Call call) {
        int currentPage = call.intParam("currentPage");
        int pageSize = call.intParam("pageSize");
        if (currentPage < 1 || pageSize < 1) throw new Api.Failure(400, "bad page");
        JsonArray list = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < Math.min(all.size(), currentPage * pageSize); i++) list.add(all.get(i));
        JsonObject res = new JsonObject();
        res.add("list", list);
        res.addProperty("currentPage", currentPage);
        res.addProperty("pages", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        res.addProperty("total", all.size());
        return res;
    }

    /** An order's delivery state: 0 nothing to deliver, 1 address to confirm, 2 to be shipped. */
    private String materialStatus(Order o) {
        if (!"1".equals(o.payStatus) || !hasMaterials(o)) return "0";
        return o.courier == null ? "1" : "2";
    }

    /** The confirmed address, or the default one offered for confirmation while none is. */
    private JsonElement courier(Order o) {
        Address a = o.courier;
        if (a == null && "1".equals(materialStatus(o))) a = defaultAddress(api.store.customer(o.customerId));
        return a == null ? null : new Gson().toJsonTree(a);
    }

    private Object orderList(Api.Call call) {
        Store.Customer c = self(call);
        syncPurchases();
        List<JsonObject> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.familyId != c.familyId) continue;
            Store.Customer buyer = api.store.customer(o.customerId);
            JsonObject goods = goods(o.goodsId);
            JsonObject bean = new JsonObject();
            bean.addProperty("id", o.id);
            bean.addProperty("orderNo", "BN" + o.orderTime.replaceAll("\\D", "") + o.id);
            bean.addProperty("headimg", buyer.headimg);
            bean.addProperty("wechatNickname", buyer.nickname);
            bean.addProperty("goodsName", goods.get("name").getAsString());
            bean.addProperty("price", goods.get("price").getAsInt());
            bean.addProperty("payStatus", o.payStatus);
            bean.addProperty("orderTime", o.time);
            bean.addProperty("materialStatus", materialStatus(o));
            bean.add("skuRes", skuRes(goodsOf(o.skuId, 0)[1]));
            bean.add("courierRes", courier(o));
            all.add(bean);
        }
        return page(all, call);
    }

    private Object productCourses(Api.Call call) {
        Store.Customer c = self(call);
        syncPurchases();
        String babyId = call.query.get("babyId");
        String status = call.query.get("productStatus");
        List<JsonObject> all = new ArrayList<>();
        for (int i = purchased.size() - 1; i >= 0; i--) {
            Purchased p = purchased.get(i);
            String productStatus = p.babyId == 0 ? "1" : "2";
            if (p.familyId != c.familyId || (babyId != null && !babyId.equals(String.valueOf(p.babyId)))
                    || (status != null && !status.equals(productStatus))) continue;
            Store.Baby baby = api.store.baby(p.babyId);
            JsonObject bean = new JsonObject();
            bean.addProperty("id", p.id);
            bean.addProperty("courseProductId", p.courseProductId);
            bean.addProperty("courseProductName", course(p.courseProductId).get("name").getAsString());
            bean.addProperty("courseEndTime", p.order.time + YEAR);
            bean.addProperty("babyName", baby == null ? null : baby.name);
            bean.addProperty("babyHeadimg", baby == null ? null : baby.headimg);
            bean.addProperty("productStatus", productStatus);
            all.add(bean);
        }
        return page(all, call);
    }

    private Object productCourseBabies(Api.Call call) {
        Store.Customer c = api.customer(call);
        JsonArray ids = new JsonArray();
        ids.add(call.intParam("courseProductId"));
        return babies(c, ids);
    }

    private Object bindProductCourse(Api.Call call) {
        Store.Customer c = api.customer(call);
        int id = call.intParam("purchasedId");
        for (Purchased p : purchased) {
            if (p.id != id || p.familyId != c.familyId) continue;
            if (p.babyId != 0) throw new Api.Failure(400, "该课程已绑定宝宝");
            Store.Baby b = familyBaby(c, call.intParam("babyId"));
            JsonArray ids = new JsonArray();
            ids.add(p.courseProductId);
            if (babyHas(b.id, ids)) throw new Api.Failure(400, "该宝宝已经拥有该课程");
            p.babyId = b.id;
            return true;
        }
        throw new Api.Failure(404, "购买记录不存在");
    }

    private Object productMaterials(Api.Call call) {
        Store.Customer c = self(call);
        syncPurchases();
        List<JsonObject> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.familyId != c.familyId || "0".equals(materialStatus(o))) continue;
            for (JsonElement m : goodsOf(o.skuId, 0)[1].getAsJsonArray("materials")) {
                JsonObject bean = new JsonObject();
                bean.addProperty("orderId", o.id);
                bean.addProperty("materialName", m.getAsString());
                bean.addProperty("orderTime", o.time);
                bean.addProperty("materialStatus", materialStatus(o));
                bean.add("courierRes", courier(o));
                all.add(bean);
            }
        }
        return page(all, call);
    }

    // ---- invite posters ----

    private Object goodsPosters(Api.Call call) {
        api.customer(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("posters")) {
            JsonObject tab = e.getAsJsonObject();
            JsonArray posters = new JsonArray();
            for (JsonElement image : tab.getAsJsonArray("images")) {
                JsonObject poster = new JsonObject();
                poster.addProperty("image", image.getAsString());
                poster.addProperty("goodsId", tab.get("goodsId").getAsInt());
                posters.add(poster);
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("name", tab.get("name").getAsString());
            bean.add("posterList", posters);
            out.add(bean);
        }
        return out;
    }
}
