package stubserver;

/** The endpoints of homework (compose, uploads, detail, lists). */
class HomeworkApi {
    private final Api api;

    HomeworkApi(Api api) {
        this.api = api;
    }
}
