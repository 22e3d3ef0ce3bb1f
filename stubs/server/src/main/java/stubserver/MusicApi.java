package stubserver;

/** The endpoints of the music player (course songs). */
class MusicApi {
    private final Api api;

    MusicApi(Api api) {
        this.api = api;
    }
}
