package stubserver;

/** The endpoints of the AI speaking practice (quiz, answers, report). */
class QuizApi {
    private final Api api;

    QuizApi(Api api) {
        this.api = api;
    }
}
