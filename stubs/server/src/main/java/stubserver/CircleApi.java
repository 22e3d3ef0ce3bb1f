package stubserver;

/** The endpoints of the circle feed. */
class CircleApi {
    private final Api api;

    CircleApi(Api api) {
        this.api = api;
    }
}
