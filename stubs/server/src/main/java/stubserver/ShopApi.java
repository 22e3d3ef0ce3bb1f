package stubserver;

/** The endpoints of activation codes, address, orders, purchases, customer service, settings, posters. */
class ShopApi {
    private final Api api;

    ShopApi(Api api) {
        this.api = api;
    }
}
