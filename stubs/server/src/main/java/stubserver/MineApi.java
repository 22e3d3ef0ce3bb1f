package stubserver;

/** The endpoints of the mine tab (user, babies, family, earnings). */
class MineApi {
    private final Api api;

    MineApi(Api api) {
        this.api = api;
    }
}
