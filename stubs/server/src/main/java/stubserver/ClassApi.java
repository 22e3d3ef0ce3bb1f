package stubserver;

/** The endpoints of the lesson player (class detail items, progress, feedback). */
class ClassApi {
    private final Api api;

    ClassApi(Api api) {
        this.api = api;
    }
}
