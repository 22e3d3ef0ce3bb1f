package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.clazz.ai.AIActivity;
import com.belneno.mm.clazz.ai.AIStudyLogActivity;
import com.belneno.mm.clazz.ai.AiFinishDialog;
import com.belneno.mm.clazz.ai.ListenImageFragment;
import com.belneno.mm.clazz.ai.PronounceFragment;
import com.belneno.mm.section.EvaluatingBean;
import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/** AI speaking practice: the quiz session, its two kinds of item, the report and its share. */
@RunWith(RobolectricTestRunner.class)
public class AITest {
    /** Length of every audio clip as the device player plays it. */
    static final int CLIP_MS = 300;

    private StubServer server;
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        System.setProperty("taisdk.score", "0");
        signInWithNewBaby();
    }

    /** A parent signed in through WeChat, whose family has a baby of its own (selected in the app). */
    private void signInWithNewBaby() throws InterruptedException {
        LoginResponse[] login = {null};
        new LoginHttpModel().loginWX(4, "wx-ai-" + System.nanoTime(), new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                login[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Backend.waitFor(() -> login[0] != null);
        Store store = server.store;
        synchronized (store) {
            Store.Customer c = store.customers.stream().filter(x -> x.id == login[0].customerRes.id).findFirst().get();
            Store.Baby baby = new Store.Baby();
            baby.id = 100 + store.babies.size();
            baby.familyId = c.familyId;
            baby.name = "Tom";
            store.babies.add(baby);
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
        bean.targetQuizContentId = targetQuizContentId;
        return bean;
    }

    static AIActivity startQuiz(EvaluatingBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIActivity.class).putExtra("evaluating", bean);
        return Robolectric.buildActivity(AIActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        return null;
    }

    /** Lets the audio that is playing reach its end (device time). */
    static void playThrough() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS + 50));
    }

    /** A tap as a child makes it: more than the app's 500 ms fast-click guard after the last one. */
    private void tap(View view) throws InterruptedException {
        long since = lastTap;
        Backend.waitFor(() -> System.currentTimeMillis() - since > 510);
        assertTrue(view.performClick());
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Records the pronounce item on screen once (start, then stop) and returns its fragment. */
    private PronounceFragment pronounce(AIActivity quiz) throws InterruptedException {
        PronounceFragment item = fragment(quiz, PronounceFragment.class);
        playThrough();
        tap(item.getView().findViewById(R.id.iv_record));
        tap(item.getView().findViewById(R.id.iv_record));
        return item;
    }

    @Test
    public void quizSessionRunsEveryItemByModuleAndOpensTheReport() throws Exception {
        System.setProperty("taisdk.score", "80");
        AIActivity quiz = startQuiz(unitQuiz(-1));
        Backend.waitFor(() -> fragment(quiz, PronounceFragment.class) != null);

        // the items come sorted by module, under the menu of the modules present
        RecyclerView menu = quiz.findViewById(R.id.recyclerView);
        assertEquals(4, menu.getAdapter().getItemCount());
        String[] modules = {"核心词句跟读", "听音选词", "扩展词汇跟读", "拼读词汇跟读"};
        for (int i = 0; i < modules.length; i++) {
            assertEquals(modules[i], text(menu.findViewHolderForAdapterPosition(i).itemView, R.id.tv_text));
        }
        // the audio was fetched into the practice cache before the first item
        assertTrue(new File(quiz.getCacheDir(), "ai/hello-sun.wav").exists());
        assertTrue(new File(quiz.getCacheDir(), "ai/sun.wav").exists());

        String[] expected = {"Hello, Sun!", "How are you?", null, "moon", "s u n sun"};
        String[] counts = {"1/2", "2/2", "1/1", "1/1", "1/1"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(counts[i], text(quiz.getWindow().getDecorView(), R.id.tv_count));
            if (expected[i] == null) {
                ListenImageFragment listen = fragment(quiz, ListenImageFragment.class);
                assertNotNull(listen);
                playThrough();
                RecyclerView choices = listen.getView().findViewById(R.id.recyclerView);
                tap(choices.findViewHolderForAdapterPosition(1).itemView);
            } else {
                PronounceFragment item = pronounce(quiz);
                assertEquals(expected[i], text(item.getView(), R.id.tv_text));
                Backend.waitFor(() -> quiz.findViewById(R.id.dialog_container) != null
                        && StartTest.texts(quiz.findViewById(R.id.dialog_container)).contains("80"));
            }
            if (i + 1 < expected.length) {
                Fragment before = expected[i] == null ? fragment(quiz, ListenImageFragment.class) : fragment(quiz, PronounceFragment.class);
                Backend.waitFor(() -> !before.isAdded());
            }
        }
        Backend.waitFor(() -> fragment(quiz, AiFinishDialog.class) != null);
        tap(fragment(quiz, AiFinishDialog.class).getView().findViewById(R.id.tv_log));

        Intent report = shadowOf(quiz).getNextStartedActivity();
        assertEquals(AIStudyLogActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        AIStudyLogActivity log = Robolectric.buildActivity(AIStudyLogActivity.class, report).setup().get();
        Backend.waitFor(() -> "5".equals(text(log.getWindow().getDecorView(), R.id.tv_submit_num)));
        assertEquals("Excellent", text(log.getWindow().getDecorView(), R.id.tv_state));
    }
}
