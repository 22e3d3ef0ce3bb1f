package stubserver;

/** The endpoints of the home screen, its cards, sign-in, level and lesson choosers. */
class HomeApi {
    private final Api api;

    HomeApi(Api api) {
        this.api = api;
    }
}
