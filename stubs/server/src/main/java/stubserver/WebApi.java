package stubserver;

/** The endpoints of login extras and the web pages. */
class WebApi {
    private final Api api;

    WebApi(Api api) {
        this.api = api;
    }
}
