package stubserver;

import com.google.gson.JsonObject;

/** The endpoints of activation codes, address, orders, purchases, customer service, settings, posters. */
class ShopApi {
    private final Api api;

    ShopApi(Api api) {
        this.api = api;
        api.routes.put("GET wx/api/customers/main", this::mainCustomer);
        api.routes.put("GET wx/api/activation/check", this::checkActivation);
    }

    /** The caller must ask about itself. */
    private Store.Customer self(Api.Call call) {
        Store.Customer c = api.customer(call);
        if (call.intParam("customerId") != c.id) throw new Api.Failure(403, "无权查看该用户");
        return c;
    }

    /** The main account of the caller's family. */
    private Object mainCustomer(Api.Call call) {
        Store.Customer c = self(call);
        synchronized (api.store) {
            for (Store.Customer m : api.store.customers) {
                if (m.familyId == c.familyId && "1".equals(m.isMainCustomer)) {
                    JsonObject res = new JsonObject();
                    res.addProperty("nickname", m.nickname);
                    res.addProperty("mobile", m.mobile);
                    res.addProperty("headimg", m.headimg);
                    return res;
                }
            }
        }
        throw new Api.Failure(404, "没有主账号");
    }

    /**
     * An activation code is a purchase: the stand-in sells none, so no code is valid. Only a main
     * account may ask.
     */
    private Object checkActivation(Api.Call call) {
        Store.Customer c = self(call);
        call.param("code");
        if (!"1".equals(c.isMainCustomer)) throw new Api.Failure(403, "只有主账号可以兑换课程");
        return false;
    }
}
