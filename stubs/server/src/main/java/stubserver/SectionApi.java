package stubserver;

/** The endpoints of the course unit (section list), its dialogs and the lesson poster. */
class SectionApi {
    private final Api api;

    SectionApi(Api api) {
        this.api = api;
    }
}
