/*
 * Robolectric tests of the AI speaking practice, run against the StubServer that Backend sets up
 * for each test. setUp fixes every clip's length at CLIP_MS, sets the spoken score property to 0
 * and signs in a new parent with a freshly added baby. Helpers start the quiz screen from an
 * EvaluatingBean, find added fragments, advance the main looper until a clip ends, and submit
 * answers or read the report through HttpModel, polling with Backend.waitFor until a callback has
 * filled its holder. The tests cover the whole session, each item type, the report and its share,
 * the loading screen, VoiceView's events and the paid-unit lock.
 */
package com.belneno.app;

import static com.belneno.app.Backend.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.mm.activity.AudioUtil;
import com.belneno.mm.clazz.ai.AIActivity;
import com.belneno.mm.clazz.ai.AIShareFragment;
import com.belneno.mm.clazz.ai.AIStudyLogActivity;
import com.belneno.mm.clazz.ai.AIViewModel;
import com.belneno.mm.clazz.ai.AiFinishDialog;
import com.belneno.mm.clazz.ai.AiLoadingActivity;
import com.belneno.mm.clazz.ai.ListenImageFragment;
import com.belneno.mm.clazz.ai.PracticeSoundPlayer;
import com.belneno.mm.clazz.ai.PronounceFragment;
import com.belneno.mm.clazz.ai.ScoreDialog;
import com.belneno.mm.practice.views.VoiceView;
import com.belneno.mm.section.EvaluatingBean;
import com.belneno.mm.viewmodel.AppViewModelFactory;
import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.AIComment;
import com.zenlenix.db.model.AiCommentDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.QuizContentResult;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.request.AiResultRequest;
import com.zenlenix.net.response.LoginResponse;
import com.zenlenix.net.response.QuizResultResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** AI speaking practice: the quiz session, its two kinds of item, the report and its share. */
@RunWith(RobolectricTestRunner.class)
public class AITest {
    /** Length of every audio clip as the device player plays it. */
    static final int CLIP_MS = 300;

    /**
     * The server for this test; its store is read and changed directly to add babies and
     * purchases.
     */
    private StubServer server;
    /**
     * The signed-in customer record in the store; the paid-unit test buys its family's course.
     */
    private Store.Customer parent;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        // Every source reports a length of CLIP_MS with no preparation delay, so one playThrough
        // finishes any clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // The spoken score defaults to 0; tests that need another score set this property before
        // recording, as the 80, 30 and 85 checks below show.
        System.setProperty("taisdk.score", "0");
        Backend.onlyThisServersImages();
        // Each test gets its own parent and baby, so answers from earlier tests never show up in
        // its report.
        signInWithNewBaby();
    }

    /** A parent signed in through WeChat, whose family has a baby of its own (selected in the app). */
    private void signInWithNewBaby() throws InterruptedException {
        // nanoTime makes the sign-in id differ between tests, so each sign-in yields a new
        // customer.
        LoginResponse login = Backend.signIn("wx-ai-" + System.nanoTime());
        Store store = server.store;
        synchronized (store) {
            // Picks the customer the login returned; get() throws if the store has no such
            // customer.
            Store.Customer c = store.customers.stream().filter(x -> x.id == login.customerRes.id).findFirst().get();
            parent = c;
            Store.Baby baby = new Store.Baby();
            // One past the largest existing id, or 1 when there are no babies yet; for example,
            // ids 1 and 4 give 5.
            baby.id = 1 + store.babies.stream().mapToInt(b -> b.id).max().orElse(0);
            baby.familyId = c.familyId;
            baby.name = "Tom";
            store.babies.add(baby);
            // Selected both in the store and in the app, so the app's requests carry the same baby
            // id the store knows.
            c.selectedBabyId = baby.id;
            BaseApplication.instance.setBabyId(baby.id);
        }
    }

    /** The quiz of unit 1 as the section list's quiz row hands it on. */
    static EvaluatingBean unitQuiz(int targetQuizContentId) {
        EvaluatingBean bean = new EvaluatingBean();
        bean.quizId = "1";
        bean.courseId = 101;
        bean.courseProductId = 1001;
        bean.lessonId = 1;
        bean.babyId = BaseApplication.Companion.getBabyId();
        // The tests pass -1 to run every item of the quiz, or an item id such as 11 or 12 to run
        // only that item.
        bean.targetQuizContentId = targetQuizContentId;
        return bean;
    }

    static AIActivity startQuiz(EvaluatingBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIActivity.class).putExtra("evaluating", bean);
        // setup() takes the activity through create, start and resume, so its first fragment can
        // appear.
        return Robolectric.buildActivity(AIActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only added fragments count, so one that has been removed but is still listed is
            // passed over; the first match wins.
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        // Null when none is added, which the waitFor conditions poll on.
        return null;
    }

    /** Lets the audio that is playing reach its end (device time). */
    static void playThrough() {
        // 350 ms of device time passes the end of a CLIP_MS clip and runs the completion callbacks
        // queued on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS + 50));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Records the pronounce item on screen once (start, then stop) and returns its fragment. */
    private PronounceFragment pronounce(AIActivity quiz) throws InterruptedException {
        // Lets the item's prompt clip end first; the two taps then start and stop one recording.
        PronounceFragment item = fragment(quiz, PronounceFragment.class);
        playThrough();
        click(item.getView().findViewById(R.id.iv_record));
        click(item.getView().findViewById(R.id.iv_record));
        return item;
    }

    @Test
    public void quizSessionRunsEveryItemByModuleAndOpensTheReport() throws Exception {
        System.setProperty("taisdk.score", "80");
        // The whole quiz: five items across four modules.
        AIActivity quiz = startQuiz(unitQuiz(-1));
        Backend.waitFor(() -> fragment(quiz, PronounceFragment.class) != null);

        // the items come sorted by module, under the menu of the modules present
        RecyclerView menu = quiz.findViewById(R.id.recyclerView);
        assertEquals(4, menu.getAdapter().getItemCount());
        String[] modules = {"核心词句跟读", "听音选词", "扩展词汇跟读", "拼读词汇跟读"};
        for (int i = 0; i < modules.length; i++) {
            // Scrolls first so that row i is laid out before laidOutRow reads it.
            menu.scrollToPosition(i);
            assertEquals(modules[i], text(Backend.laidOutRow(menu, i), R.id.tv_text));
        }
        // the audio was fetched into the practice cache before the first item
        assertTrue(new File(quiz.getCacheDir(), "ai/hello-sun.wav").exists());
        assertTrue(new File(quiz.getCacheDir(), "ai/sun.wav").exists());

        // The pronounce items' texts in session order; null marks the listen-and-pick item.
        String[] expected = {"Hello, Sun!", "How are you?", null, "moon", "s u n sun"};
        // Each item's place within its module out of the module's size: the first module has two
        // items, the others one.
        String[] counts = {"1/2", "2/2", "1/1", "1/1", "1/1"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(counts[i], text(quiz.getWindow().getDecorView(), R.id.tv_count));
            if (expected[i] == null) {
                ListenImageFragment listen = fragment(quiz, ListenImageFragment.class);
                assertNotNull(listen);
                // The question clip must end before a pick counts; position 1 is the right
                // picture, as the listen test shows.
                playThrough();
                RecyclerView choices = listen.getView().findViewById(R.id.recyclerView);
                click(choices.findViewHolderForAdapterPosition(1).itemView);
            } else {
                PronounceFragment item = pronounce(quiz);
                assertEquals(expected[i], text(item.getView(), R.id.tv_text));
                // The score dialog showing 80 proves the recording was scored before the session
                // moves on.
                Backend.waitFor(() -> quiz.findViewById(R.id.dialog_container) != null
                        && StartTest.texts(quiz.findViewById(R.id.dialog_container)).contains("80"));
            }
            // Waits for the current item's fragment to leave, so the next pass finds the next item
            // and not this one; the last item is followed by the finish dialog instead.
            if (i + 1 < expected.length) {
                Fragment before = expected[i] == null ? fragment(quiz, ListenImageFragment.class) : fragment(quiz, PronounceFragment.class);
                Backend.waitFor(() -> !before.isAdded());
            }
        }
        Backend.waitFor(() -> fragment(quiz, AiFinishDialog.class) != null);
        click(fragment(quiz, AiFinishDialog.class).getView().findViewById(R.id.tv_log));

        // Tapping the finish dialog's log button after a five-item run opens the report and closes
        // the session.
        Intent report = shadowOf(quiz).getNextStartedActivity();
        assertEquals(AIStudyLogActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        AIStudyLogActivity log = Robolectric.buildActivity(AIStudyLogActivity.class, report).setup().get();
        // Waits until the report has loaded all five submissions.
        Backend.waitFor(() -> "5".equals(text(log.getWindow().getDecorView(), R.id.tv_submit_num)));
        assertEquals("Excellent", text(log.getWindow().getDecorView(), R.id.tv_state));
        // the listen item at full marks and four spoken at 80: accuracy, fluency and completion all 84
        RecyclerView statistics = log.findViewById(R.id.statisticsRecyclerView);
        // The first three statistics rows are the ones checked.
        for (int i = 0; i < 3; i++) {
            statistics.scrollToPosition(i);
            assertEquals("84", text(Backend.laidOutRow(statistics, i), R.id.tv_score));
        }
    }

    /** The sounds the practice player has played (its SoundPool), by raw resource. */
    private static boolean soundPlayed(int rawId) {
        try {
            // Reads the singleton's private soundPool by reflection; its shadow records which raw
            // resources were played.
            Field pool = PracticeSoundPlayer.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(PracticeSoundPlayer.Companion.getInstance())).wasResourcePlayed(rawId);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of reading as not played.
            throw new AssertionError(e);
        }
    }

    private static QuizResultResponse report() throws InterruptedException {
        // A one-element array lets the callback hand its result out; it stays null until onSuccess
        // runs.
        QuizResultResponse[] out = {null};
        // Reads the report for the same quiz, course, product and lesson ids that unitQuiz uses,
        // for the current baby.
        HttpModel.getInstance().getAIQuizResult(1, 101, 1001, BaseApplication.Companion.getBabyId(), 1,
                new HttpCallback<QuizResultResponse>() {
                    @Override
                    public void onSuccess(QuizResultResponse data) {
                        out[0] = data;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request fails the test from inside the callback.
                        throw new AssertionError(code + " " + msg);
                    }
                });
        Backend.waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void listenAndPickWaitsForTheAudioAndSubmitsOnlyTheRightPicture() throws Exception {
        // Item 11 alone is the listen-and-pick item whose word is sun.
        AIActivity quiz = startQuiz(unitQuiz(11));
        Backend.waitFor(() -> fragment(quiz, ListenImageFragment.class) != null);
        ListenImageFragment listen = fragment(quiz, ListenImageFragment.class);
        assertEquals("sun", text(listen.getView(), R.id.tv_text));
        RecyclerView choices = listen.getView().findViewById(R.id.recyclerView);
        // Position 0 is a wrong picture and position 1 the right one.
        View wrong = choices.findViewHolderForAdapterPosition(0).itemView;
        View right = choices.findViewHolderForAdapterPosition(1).itemView;

        // while the question plays, a pick counts for nothing
        click(right);
        // A tap while the question plays leaves the state mark hidden.
        assertEquals(View.INVISIBLE, right.findViewById(R.id.iv_state).getVisibility());
        playThrough();

        // A wrong pick shows the mark and plays the error sound; the mark hides again and nothing
        // is submitted.
        click(wrong);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.iv_state).getVisibility());
        assertTrue(soundPlayed(R.raw.voice_error));
        Backend.waitFor(() -> wrong.findViewById(R.id.iv_state).getVisibility() == View.INVISIBLE);
        assertEquals(0, report().totalSubmitNum);

        // The right pick plays the success sound, ends the one-item run and submits a full score
        // of 100.
        click(right);
        assertTrue(soundPlayed(R.raw.voice_success));
        Backend.waitFor(() -> fragment(quiz, AiFinishDialog.class) != null);
        QuizResultResponse result = report();
        assertEquals(1, result.totalSubmitNum);
        assertEquals("11", result.quizContentResultList.get(0).quizContentId);
        assertEquals(100f, result.quizContentResultList.get(0).score, 0f);

        // a one-item run closes without opening the report
        click(fragment(quiz, AiFinishDialog.class).getView().findViewById(R.id.tv_log));
        assertTrue(quiz.isFinishing());
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void pronounceAsksForASecondTryOnALowScoreThenScoresAndSubmits() throws Exception {
        // A score of 30 is low enough to ask for a second try.
        System.setProperty("taisdk.score", "30");
        AIActivity quiz = startQuiz(unitQuiz(12));
        Backend.waitFor(() -> fragment(quiz, PronounceFragment.class) != null);
        pronounce(quiz);
        // The try-again sound comes with no score dialog and no submission.
        Backend.waitFor(() -> soundPlayed(R.raw.ai_try_again));
        assertNull(fragment(quiz, ScoreDialog.class));
        assertEquals(0, report().totalSubmitNum);

        // The second try is scored at 85.
        System.setProperty("taisdk.score", "85");
        pronounce(quiz);
        Backend.waitFor(() -> fragment(quiz, ScoreDialog.class) != null);
        ScoreDialog score = fragment(quiz, ScoreDialog.class);
        // The dialog may be added before its view exists, so the wait checks both.
        Backend.waitFor(() -> score.getView() != null && "85".equals(text(score.getView(), R.id.tv_score)));
        ImageView face = score.getView().findViewById(R.id.iv_main);
        // A score of 85 shows the great-pronunciation picture.
        assertEquals(R.drawable.bg_image_pronounce_great, shadowOf(face.getDrawable()).getCreatedFromResId());

        Backend.waitFor(() -> fragment(quiz, AiFinishDialog.class) != null);
        QuizResultResponse result = report();
        assertEquals(1, result.totalSubmitNum);
        QuizContentResult item = result.quizContentResultList.get(0);
        assertEquals("12", item.quizContentId);
        assertEquals(85f, item.score, 0f);
        // Accuracy is submitted on the score's 0–100 scale, while fluency and completion are
        // submitted as fractions, 85 becoming 0.85.
        assertEquals(85f, item.accuracyNum, 0.01f);
        assertEquals(0.85f, item.fluentNum, 0.01f);
        assertEquals(0.85f, item.completionNum, 0.01f);
    }

    /** Answers as the quiz screens send them (item, score, accuracy, fluency and completion as given). */
    private void answer(int quizContentId, int score, float accuracy, float fluent, float completion) throws InterruptedException {
        AiResultRequest request = new AiResultRequest();
        request.quizId = 1;
        request.courseId = 101;
        request.courseProductId = 1001;
        request.lessonId = 1;
        request.babyId = BaseApplication.Companion.getBabyId();
        request.customerId = UserDbModel.getUser().id;
        request.quizContentId = quizContentId;
        request.score = score;
        request.accuracyNum = accuracy;
        request.fluentNum = fluent;
        request.completionNum = completion;
        // An empty audio path: these answers carry no recording.
        request.audio = "";
        // Null until the server answers; then true when the answer was accepted.
        Boolean[] ok = {null};
        HttpModel.getInstance().submitQuizResult(request, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                ok[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Backend.waitFor(() -> ok[0] != null);
        assertTrue(ok[0]);
    }

    private AIStudyLogActivity openReport() throws InterruptedException {
        // The report screen reads its quiz under the key "evaluate", not the "evaluating" that the
        // quiz screen uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIStudyLogActivity.class).putExtra("evaluate", unitQuiz(-1));
        AIStudyLogActivity log = Robolectric.buildActivity(AIStudyLogActivity.class, intent).setup().get();
        // The submission count is empty until the report has loaded.
        Backend.waitFor(() -> !text(log.getWindow().getDecorView(), R.id.tv_submit_num).isEmpty());
        return log;
    }

    @Test
    public void reportShowsTheAnswersByModuleAndRetriesOneItemOrAll() throws Exception {
        // Items 11 to 14 answered with scores 100, 50, 40 and 60; the fifth item stays unanswered.
        answer(11, 100, 100f, 1f, 1f);
        answer(12, 50, 50f, 0.5f, 0.5f);
        answer(13, 40, 40f, 0.4f, 0.4f);
        answer(14, 60, 60f, 0.6f, 0.6f);
        AIStudyLogActivity log = openReport();
        View root = log.getWindow().getDecorView();

        // (100 + 50 + 40 + 60 + one item unanswered) / 5 = 50
        assertEquals("Try Again", text(root, R.id.tv_state));
        assertEquals("4", text(root, R.id.tv_submit_num));
        assertEquals("4", text(root, R.id.tv_submit_total));
        RecyclerView statistics = log.findViewById(R.id.statisticsRecyclerView);
        // Three statistics rows; the first, accuracy, averages to 50 like the overall score.
        assertEquals(3, statistics.getAdapter().getItemCount());
        assertEquals("准确度", text(statistics.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        assertEquals("50", text(statistics.findViewHolderForAdapterPosition(0).itemView, R.id.tv_score));
        // sun, hello, how, are, you, moon
        assertEquals("1级别", text(root, R.id.tv_progress_level));
        assertEquals("6", text(root, R.id.tv_word_learned));
        assertEquals("/120单词", text(root, R.id.tv_word_total));

        // the teacher's comment is picked once per quiz and kept
        AIComment comment = AiCommentDbModel.getCommentByQuizId(1);
        assertNotNull(comment);
        assertEquals(AIStudyLogActivity.Companion.getCOMMENT_LIST2().get(comment.commentIndex), text(root, R.id.tv_comment));

        RecyclerView module1 = log.findViewById(R.id.recyclerView1);
        RecyclerView module2 = log.findViewById(R.id.recyclerView2);
        // The first module has two answered items, the second and third one each, and the fourth
        // module's heading is hidden.
        assertEquals(2, module1.getAdapter().getItemCount());
        assertEquals(1, module2.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) log.findViewById(R.id.recyclerView3)).getAdapter().getItemCount());
        assertEquals(View.GONE, log.findViewById(R.id.tv_module4).getVisibility());
        assertEquals("Hello, Sun!", text(module1.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        assertEquals("sun", text(module2.findViewHolderForAdapterPosition(0).itemView, R.id.tv_word));

        // play the answer back, then retry one item (the report stays) or the whole quiz (it closes)
        click(module1.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_player));
        // Tapping the player starts playback of the recorded answer.
        Backend.waitFor(() -> AudioUtil.Companion.getInstance().isPlaying());
        // The record button on the first row of module 1 retries only item 12, carrying the same
        // quiz and product ids.
        click(module1.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_record));
        Intent retry = shadowOf(log).getNextStartedActivity();
        assertEquals(AIActivity.class.getName(), retry.getComponent().getClassName());
        EvaluatingBean one = (EvaluatingBean) retry.getSerializableExtra("evaluating");
        assertEquals(12, one.targetQuizContentId);
        assertEquals("1", one.quizId);
        assertEquals(1001, one.courseProductId);
        // Tapping a row of module 2 retries item 11, and the report stays open for both of these
        // retries.
        click(module2.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(11, ((EvaluatingBean) shadowOf(log).getNextStartedActivity().getSerializableExtra("evaluating")).targetQuizContentId);
        assertFalse(log.isFinishing());

        // Retrying the whole quiz passes -1 and closes the report.
        click(log.findViewById(R.id.iv_retry));
        assertEquals(-1, ((EvaluatingBean) shadowOf(log).getNextStartedActivity().getSerializableExtra("evaluating")).targetQuizContentId);
        assertTrue(log.isFinishing());

        // the same quiz shows the same teacher comment next time
        AIStudyLogActivity again = openReport();
        // The first report's text is compared with the second's, so the kept comment index is
        // reused.
        assertEquals(text(root, R.id.tv_comment), text(again.getWindow().getDecorView(), R.id.tv_comment));
    }

    @Test
    public void reportSharesItsPosterToWechat() throws Exception {
        // One answer of 90 among the quiz's five items.
        answer(12, 90, 90f, 0.9f, 0.8f);
        AIStudyLogActivity log = openReport();
        click(log.findViewById(R.id.iv_share));
        AIShareFragment share = fragment(log, AIShareFragment.class);
        assertNotNull(share);
        // 100 ms lets the share fragment lay out and fill its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 90 / 5 items
        assertEquals("18", text(share.getView(), R.id.tv_score));
        // The share poster lists the same three statistics rows.
        assertEquals(3, ((RecyclerView) share.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the poster goes to the WeChat SDK as an image (no WeChat app is installed here, so it goes no further)
        ShadowLog.clear();
        click(share.getView().findViewById(R.id.tv_share_timeline));
        // The failure toast would mean the poster image could not be made; the SDK's sendReq log
        // line shows the request was handed over.
        assertNotEquals("分享图片获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));

        // Closing removes the share fragment, and the share button adds it again.
        click(share.getView().findViewById(R.id.iv_close));
        assertNull(fragment(log, AIShareFragment.class));
        click(log.findViewById(R.id.iv_share));
        assertNotNull(fragment(log, AIShareFragment.class));
    }

    @Test
    public void loadingScreenFetchesTheQuizAndHandsItToTheSession() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiLoadingActivity.class).putExtra("evaluating", unitQuiz(-1));
        AiLoadingActivity loading = Robolectric.buildActivity(AiLoadingActivity.class, intent).setup().get();
        // The loading screen finishes itself once it has fetched the quiz.
        Backend.waitFor(loading::isFinishing);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(AIActivity.class.getName(), next.getComponent().getClassName());
        // All five items are passed on as an array under "list", and their audio is already
        // cached.
        assertEquals(5, ((Object[]) next.getSerializableExtra("list")).length);
        assertTrue(new File(loading.getCacheDir(), "ai/moon.wav").exists());

        // the extras go through a parcel on their way to the next screen
        Parcel parcel = Parcel.obtain();
        // Writing the extras into a parcel serializes every item, which throws if any cannot be
        // serialized.
        next.getExtras().writeToParcel(parcel, 0);
        parcel.recycle();

        // The session screen starts from exactly the intent that loading built.
        AIActivity quiz = Robolectric.buildActivity(AIActivity.class, next).setup().get();
        Backend.waitFor(() -> fragment(quiz, PronounceFragment.class) != null);
    }

    @Test
    public void voiceViewReportsTheStartAndEndOfTheMainAndTheRightAudio() throws Exception {
        List<String> events = new ArrayList<>();
        VoiceView voice = new VoiceView(RuntimeEnvironment.getApplication());
        // Both paths point at clips on this test's server; each plays for CLIP_MS.
        voice.setAudioPath(server.baseUrl() + "media/quiz/sun.wav");
        voice.setRightAudioPath(server.baseUrl() + "media/quiz/moon.wav");
        voice.setListener(new VoiceView.IListener() {
            @Override
            public void onAudioCompleted() {
                events.add("main end");
            }

            @Override
            public void onRightAudioCompleted() {
                events.add("right end");
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        });
        // startVoice(false) plays the main clip; idle() runs what is due without advancing the
        // clock, so only the start is reported.
        voice.startVoice(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), events);
        playThrough();
        assertEquals(List.of("start", "main end"), events);
        // startVoice(true) plays the right clip, reported with its own end event.
        voice.startVoice(true);
        playThrough();
        assertEquals(List.of("start", "main end", "start", "right end"), events);
        // the right audio asked for while the main one still plays: the main one ends, the right one is reported in full
        events.clear();
        voice.startVoice(false);
        // The main clip is still playing when the right one is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        voice.startVoice(true);
        playThrough();
        assertEquals(List.of("start", "main end", "start", "right end"), events);
    }

    @Test
    public void quizOfAPaidUnitStaysLockedUntilItsCourseIsBought() throws Exception {
        // The view model is used directly so the refused request can be seen without a screen.
        AIViewModel model = AppViewModelFactory.getInstance(RuntimeEnvironment.getApplication()).create(AIViewModel.class);
        // Unit 2 under product 1001 is refused with 403 before purchase, and no quiz list is
        // published.
        model.getQuizList(2, 1001, BaseApplication.Companion.getBabyId());
        Backend.waitFor(() -> model.failEvent.getValue() != null);
        assertEquals(403, model.failEvent.getValue().code);
        assertNull(model.getQuizListEvent().getValue());

        // Buying product 1001 for the parent's family unlocks unit 2.
        server.store.purchase(parent.familyId, 1001);
        // Unit 2 changes only the quiz and lesson ids from unit 1's bean.
        EvaluatingBean unit2 = unitQuiz(-1);
        unit2.quizId = "2";
        unit2.lessonId = 2;
        AIActivity quiz = startQuiz(unit2);
        Backend.waitFor(() -> fragment(quiz, PronounceFragment.class) != null);
        assertEquals("This is my family.", text(fragment(quiz, PronounceFragment.class).getView(), R.id.tv_text));
    }
}
