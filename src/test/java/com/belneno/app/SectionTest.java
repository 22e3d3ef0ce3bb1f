package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.belneno.mm.activity.BundleUtils;
import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.clazz.ai.AIActivity;
import com.belneno.mm.clazz.ai.AIStudyLogActivity;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.request.AiResultRequest;
import com.belneno.mm.homework.HomeworkAddActivity;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.belneno.mm.homework.detail.HomeworkDetailActivity;
import com.belneno.mm.lesson.LessonListActivity;
import com.belneno.mm.level.LevelListActivity;
import com.belneno.mm.login.WxLoginActivity;
import com.belneno.mm.mine.PosterShareActivity;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.music.PlayerActivity;
import com.belneno.mm.player.MyJzvdStd;
import com.belneno.mm.player.SimpleVideoPlayActivity;
import com.belneno.mm.section.EvaluatingBean;
import com.zenlenix.db.model.BabyDbModel;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;
import com.belneno.mm.section.SectionListActivity;
import com.belneno.mm.section.SectionListFragment;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.LessonDbModel;
import com.zenlenix.db.model.UserDbModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The course unit: its sections, their dialogs and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SectionTest {
    private StubServer server;
    private int awardBefore;
    private long lastGuardedClick;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        synchronized (server.store.process) {
            server.store.process.clear();
        }
        synchronized (server.store) {
            server.store.homework.clear();
            server.store.purchases.clear();
            server.store.posterAwards.clear();
        }
        awardBefore = award();
        Backend.signIn("wx-lily-mum");
        assertTrue(UserDbModel.isLogin());
        Backend.onlyThisServersImages();
    }

    /** A shared poster's reward is for that test alone. */
    @After
    public void tearDown() {
        synchronized (server.store) {
            for (stubserver.Store.Baby b : server.store.babies) if (b.id == 1) b.award = awardBefore;
        }
    }

    /** The extras a home card with page name "sectionList" sends (NewHomeFragment.onHomeItemEvent). */
    static Intent sectionIntent(int courseId, int courseProductId, String type, int courseIndexId, int lessonId) {
        SectionListFragment.SectionParam param = new SectionListFragment.SectionParam();
        param.setCourseId(courseId);
        param.setCourseIndexId(courseIndexId);
        param.setCourseProductId(courseProductId);
        param.setCourseProductType(type);
        param.setLessonId(lessonId);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SectionListActivity.class);
        intent.putExtras(BundleUtils.INSTANCE.getSectionBundle(param));
        return intent;
    }

    private void progress(int sectionId, int value) {
        synchronized (server.store.process) {
            server.store.process.computeIfAbsent(1, k -> new HashMap<>()).put("s" + sectionId, value);
        }
    }

    private int award() {
        synchronized (server.store) {
            for (stubserver.Store.Baby b : server.store.babies) if (b.id == 1) return b.award;
        }
        throw new AssertionError("no baby 1");
    }

    static List<String> texts(View view) {
        return StartTest.texts(view);
    }

    /** The texts of every row of a horizontal list, each scrolled into view in turn. */
    static List<String> rows(RecyclerView list) throws Exception {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Backend.waitFor(() -> !list.isLayoutRequested());
            out.addAll(texts(list));
        }
        list.scrollToPosition(0);
        return out;
    }

    private ActivityController<SectionListActivity> controller;

    /** Opens a unit as a home card or lesson row does and waits for its first row. */
    private SectionListActivity open(int courseId, int courseProductId, String type, int courseIndexId, int lessonId) throws Exception {
        controller = Robolectric.buildActivity(SectionListActivity.class,
                sectionIntent(courseId, courseProductId, type, courseIndexId, lessonId)).setup();
        SectionListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> texts(list).contains("Day 1"));
        return activity;
    }

    private SectionListActivity openUnit(int lessonId) throws Exception {
        return open(101, 1001, "1", 1, lessonId);
    }

    /** The views with this id under a root, in layout order. */
    static List<View> find(View root, int id) {
        List<View> out = new java.util.ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The row at this position of the unit's list, scrolled into view. */
    static View row(SectionListActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with this id on the n-th section card of the day row at this position. */
    static View card(SectionListActivity activity, int dayRow, int n, int id) throws Exception {
        return find(row(activity, dayRow), id).get(n);
    }

    /** A click on a view behind the app's 500 ms fast-click guard, once the guard has passed. */
    private void guardedClick(View view) throws Exception {
        Backend.waitFor(() -> System.currentTimeMillis() - lastGuardedClick > 550);
        view.performClick();
        lastGuardedClick = System.currentTimeMillis();
    }

    static Intent started(Activity activity, Class<?> target) throws Exception {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Backend.nextStarted(activity, target);
    }

    static List<String> dialogTexts(Activity activity) {
        return texts(activity.findViewById(R.id.content_container_dialog));
    }

    /** The latest showing alert that is not a loading dialog. */
    static AlertDialog alert() throws Exception {
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Scrolls a view into view, as a swipe does, and checks that all of its width shows. */
    static void scrollFullyIntoView(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getWidth(), shown.width());
    }

    /** Whether a text of the unit's list shows on the screen. */
    static boolean onScreen(RecyclerView list, String text) {
        for (View view : find(list, R.id.tv_section_day_title)) {
            if (text.equals(((TextView) view).getText().toString()) && view.getGlobalVisibleRect(new android.graphics.Rect())) return true;
        }
        return false;
    }

    /** On a 360 dp wide phone, where Latest scrolls to the card of the section studied last. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void unitShowsDaysQuizAndEndFromServer() throws Exception {
        progress(1, 100);
        progress(2, 40);
        progress(4, 20);
        SectionListActivity activity = openUnit(0);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the list moves to the latest card 200 ms after it loads; swiped back to the start, Latest brings it back
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        list.scrollBy(-100000, 0);
        Backend.waitFor(() -> !list.isLayoutRequested());
        assertFalse(onScreen(list, "Hello, Sun! 练习"));
        guardedClick(activity.findViewById(R.id.tv_section_lately));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(onScreen(list, "Hello, Sun! 练习"));

        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("Day 1"));
        assertTrue(shown.containsAll(java.util.Arrays.asList("Hello, Sun! 动画", "Hello, Sun! 儿歌", "Hello, Sun! 绘本", "Hello, Sun! 练习")));
        assertTrue(shown.contains("Hello, Sun! 口语测评"));
        assertTrue(shown.contains("加油，学完课程即可进入下一单元"));
        assertTrue(activity.findViewById(R.id.tv_section_study_target).isShown());
        Backend.waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Appreciate"));
        // the loading dialog is gone once the sections are in
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the lesson name of the server, the "lately" button for the section studied last
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Unit 1 Hello, Sun!"));
        assertTrue(activity.findViewById(R.id.tv_section_lately).isShown());
        // first run: the guide, two taps to pass it
        View guide = activity.findViewById(R.id.fl_section_guide);
        assertTrue(guide.isShown());
        guide.performClick();
        guide.performClick();
        assertFalse(guide.isShown());
        // the course's lessons were cached for the next unit
        Backend.waitFor(() -> LessonDbModel.loadAll(101) != null && LessonDbModel.loadAll(101).size() == 3);
        // turned: the restored list stays the only one
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SectionListFragment).count());
    }

    /** On a 360 dp wide phone, Day 1's second card, swiped into view. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void sectionCardChecksAccessThenOpensClassDetail() throws Exception {
        SectionListActivity activity = openUnit(1);
        View song = card(activity, 0, 1, R.id.view_bg);
        scrollFullyIntoView(song);
        guardedClick(song);
        Intent next = started(activity, ClassDetailActivity.class);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(101, next.getIntExtra("extra_course_id", 0));
        assertEquals(1001, next.getIntExtra("extra_course_product_id", 0));
        assertEquals(1, next.getIntExtra("extra_lesson_id", 0));
        assertEquals(2, next.getIntExtra("extra_section_id", 0));
    }

    @Test
    public void lockedSectionsAreExplained() throws Exception {
        // a later day waits for the homework of the earlier days: the server's type "2"
        SectionListActivity activity = openUnit(1);
        guardedClick(card(activity, 1, 0, R.id.view_bg));
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("孩子今天已经学到很多新知识点"));
        assertFalse(shadowOf(activity).peekNextStartedActivity() != null);

        // a paid lesson stays locked: its cards say so and nothing is asked of the server
        SectionListActivity paid = openUnit(2);
        assertTrue(card(paid, 0, 0, R.id.iv_section_lock).isShown());
        guardedClick(card(paid, 0, 0, R.id.view_bg));
        assertEquals("购买课程后即可上课哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(paid).peekNextStartedActivity() != null);

        // bought, it waits for the unit before it (type "1")
        server.store.purchase(1, 1001);
        SectionListActivity bought = openUnit(2);
        guardedClick(card(bought, 0, 0, R.id.view_bg));
        Backend.waitFor(() -> "学完上一单元课程即可解锁哦～".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studyProcessListsItemsAndContinuesAtOne() throws Exception {
        progress(1, 50);
        synchronized (server.store.process) {
            server.store.process.get(1).put("c101", 100);
        }
        SectionListActivity activity = openUnit(1);
        card(activity, 0, 0, R.id.tv_section_study_progress).performClick();
        Backend.waitFor(() -> find(activity.findViewById(R.id.content_container_dialog), R.id.tv_study_process_continue).size() >= 2);
        List<View> continues = find(activity.findViewById(R.id.content_container_dialog), R.id.tv_study_process_continue);
        assertFalse(continues.get(0).isShown());
        assertTrue(continues.get(1).isShown());
        continues.get(1).performClick();
        Intent next = started(activity, ClassDetailActivity.class);
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(1, next.getIntExtra("extra_section_id", 0));
        assertEquals(1, next.getIntExtra("extra_lesson_id", 0));
        assertEquals(1001, next.getIntExtra("extra_course_product_id", 0));
    }

    @Test
    public void studyTargetAndToolsDialogs() throws Exception {
        SectionListActivity activity = openUnit(1);
        guardedClick(activity.findViewById(R.id.tv_section_study_target));
        Backend.waitFor(() -> dialogTexts(activity).contains("6单词"));
        assertTrue(dialogTexts(activity).containsAll(java.util.Arrays.asList("2句型", "1绘本", "1儿歌")));
        find(activity.findViewById(R.id.content_container_dialog), R.id.iv_close).get(0).performClick();
        Backend.waitFor(() -> dialogTexts(activity).isEmpty());

        card(activity, 0, 0, R.id.tv_section_day_check_tools).performClick();
        Backend.waitFor(() -> dialogTexts(activity).contains("单词卡"));
    }

    @Test
    public void homeworkButtonFollowsProgressAndStatus() throws Exception {
        SectionListActivity activity = openUnit(1);
        card(activity, 0, 0, R.id.homework_bg).performClick();
        assertEquals("请先学完课程再提交作业", ShadowToast.getTextOfLatestToast());

        progress(1, 100);
        activity = openUnit(1);
        card(activity, 0, 0, R.id.homework_bg).performClick();
        Intent add = started(activity, HomeworkAddActivity.class);
        assertEquals(1, add.getIntExtra("extra_section_id", 0));
        assertEquals(1001, add.getIntExtra("extra_course_product_id", 0));
        assertEquals("Hello, Sun! 动画", add.getStringExtra("extra_section_name"));
        assertTrue(add.hasExtra("extra_baby_id"));
        // handed in: the add screen answers OK with the new homework, the detail opens
        synchronized (server.store) {
            server.store.homework.computeIfAbsent(1, k -> new HashMap<>()).put(1, 7);
        }
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("homeworkId", 7));
        Intent detail = started(activity, HomeworkDetailActivity.class);
        assertEquals(7, detail.getIntExtra("homeworkId", 0));
        assertTrue(detail.hasExtra("extra_baby_id"));
        // the reloaded row shows the handed-in homework, which opens its detail
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> texts(list).contains("查看作业"));
        card(activity, 0, 0, R.id.homework_bg).performClick();
        assertEquals(7, started(activity, HomeworkDetailActivity.class).getIntExtra("homeworkId", 0));
    }

    /** A homework handed in on the compose screen counts on the unit: the next day opens. */
    @Test
    public void homeworkHandedInUnlocksTheNextDay() throws Exception {
        HomeworkAddActivity compose = HomeworkTest.openCompose(1, "Hello, Sun! 动画").get();
        View root = Backend.fragment(compose, HomeworkAddFragment.class).getView();
        ((EditText) root.findViewById(R.id.et_homework)).setText("Lily sang it.");
        guardedClick(root.findViewById(R.id.tv_submit));
        Backend.waitFor(compose::isFinishing);
        SectionListActivity activity = openUnit(1);
        guardedClick(card(activity, 1, 0, R.id.view_bg));
        assertEquals(3, started(activity, ClassDetailActivity.class).getIntExtra("extra_section_id", 0));
    }

    /** Every item of the quiz answered: the unit's quiz row shows it finished. */
    @Test
    public void answeredQuizShowsFinished() throws Exception {
        for (int item = 11; item <= 15; item++) answer(item);
        SectionListActivity activity = openUnit(1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View quiz = row(activity, list.getAdapter().getItemCount() - 2);
        assertTrue(find(quiz, R.id.iv_section_homework_complete).get(0).isShown());
    }

    /** Baby 1's answer to one item of the first unit's quiz, as the AI screen submits it. */
    private static void answer(int quizContentId) throws Exception {
        AiResultRequest answer = new AiResultRequest();
        answer.customerId = 1;
        answer.babyId = 1;
        answer.courseId = 101;
        answer.courseProductId = 1001;
        answer.lessonId = 1;
        answer.quizId = 1;
        answer.quizContentId = quizContentId;
        answer.score = 80;
        boolean[] submitted = {false};
        HttpModel.getInstance().submitQuizResult(answer, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                submitted[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Backend.waitFor(() -> submitted[0]);
    }

    @Test
    public void quizRowOpensAIThenItsReport() throws Exception {
        SectionListActivity activity = openUnit(1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View quiz = row(activity, list.getAdapter().getItemCount() - 2);
        assertTrue(texts(quiz).contains("Hello, Sun! 口语测评"));
        quiz.performClick();
        AlertDialog confirm = alert();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("测评需要小朋友自己完成哦"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent ai = started(activity, AIActivity.class);
        EvaluatingBean data = (EvaluatingBean) ai.getSerializableExtra("evaluating");
        assertEquals("1", data.quizId);
        assertEquals(1, data.lessonId);
        assertEquals(1001, data.courseProductId);

        // once the quiz has an answer the row opens its report
        answer(11);
        row(activity, list.getAdapter().getItemCount() - 2).performClick();
        EvaluatingBean report = (EvaluatingBean) started(activity, AIStudyLogActivity.class).getSerializableExtra("evaluate");
        assertEquals("1", report.quizId);
        assertEquals(101, report.courseId);
    }

    /** On a 360 dp wide phone, where the header row scrolls sideways to its Music control. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void nextUnitChoosersHeadsetAndBack() throws Exception {
        progress(1, 100);
        progress(2, 100);
        progress(3, 100);
        progress(4, 100);
        SectionListActivity activity = openUnit(1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View end = row(activity, list.getAdapter().getItemCount() - 1);
        assertTrue(texts(end).contains("恭喜你，本单元学习结束啦！"));
        // the next unit is paid: the purchase check stays in force
        Backend.waitFor(() -> LessonDbModel.loadAll(101) != null && LessonDbModel.loadAll(101).size() == 3);
        find(end, R.id.tv_section_next).get(0).performClick();
        assertEquals("下一单元需要购买课程后才可上课哦~", shadowOf(alert()).getMessage().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the lesson chooser answers another lesson: the unit reloads with it
        guardedClick(activity.findViewById(R.id.tv_section_lesson_choose));
        Intent lessons = started(activity, LessonListActivity.class);
        shadowOf(activity).receiveResult(lessons, Activity.RESULT_OK,
                new Intent().putExtra("extra_lesson_id", 2).putExtra("extra_course_index_id", 1));
        TextView lessonName = activity.findViewById(R.id.tv_section_lesson_choose);
        Backend.waitFor(() -> "Unit 2 My Family".equals(lessonName.getText().toString()));

        guardedClick(activity.findViewById(R.id.tv_section_level_choose));
        started(activity, LevelListActivity.class);

        // the control has room for its word on one line, and scrolls fully into view
        TextView headset = activity.findViewById(R.id.tv_section_headset);
        assertEquals(1, headset.getLayout().getLineCount());
        scrollFullyIntoView(headset);
        guardedClick(headset);
        Intent player = started(activity, PlayerActivity.class);
        assertEquals(101, player.getIntExtra("extra_course_id", 0));
        assertEquals(1001, player.getIntExtra("extra_course_product_id", 0));

        guardedClick(activity.findViewById(R.id.imageView2));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals(101, back.getIntExtra("extra_course_id", 0));
        assertEquals("1", back.getStringExtra("extra_course_product_type"));
        assertEquals(1, back.getIntExtra("extra_course_index_id", 0));
    }

    /**
     * The unit of the check-in course 104 (type "4"): a reward once per lesson, its poster shared
     * for it. On a 1080 x 1920 phone, whose drawing cache holds the 1080-wide poster.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rewardOnceAndPosterShareEarnsIt() throws Exception {
        // Lily, stored as the selected baby on the way into the home screen
        Backend.grantStartPermissions();
        HomeTest.openHome();
        Backend.waitFor(() -> BabyDbModel.getBaby() != null);
        MineTest.installWeChat();

        SectionListActivity activity = open(104, 1004, "4", 0, 6);
        Backend.waitFor(() -> dialogTexts(activity).contains("5.00元"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View poster = row(activity, list.getAdapter().getItemCount() - 2);
        assertTrue(texts(poster).contains("5.00未领取"));
        // a free lesson not bought earns no scholarship
        find(poster, R.id.iv_section_confirm).get(0).performClick();
        assertEquals("购买课程后才可领取奖学金哦~", ShadowToast.getTextOfLatestToast());

        server.store.purchase(1, 1004);
        progress(10, 100);
        synchronized (server.store) {
            server.store.homework.computeIfAbsent(1, k -> new HashMap<>()).put(10, 9);
        }
        int award = award();
        SectionListActivity done = open(104, 1004, "4", 0, 6);
        assertFalse(dialogTexts(done).contains("5.00元"));
        View shareRow = row(done, list.getAdapter().getItemCount() - 2);
        find(shareRow, R.id.iv_section_confirm).get(0).performClick();
        // the lesson image is taken 100 ms after it loads: the clock moves on while waiting
        Backend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            ImageView posterView = done.findViewById(R.id.poster);
            return posterView != null && posterView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) posterView.getDrawable()).getBitmap().getWidth() == 1080;
        });
        guardedClick(done.findViewById(R.id.iv_back_wechat));
        assertEquals(1080, sharedImage(done).getWidth());
        Backend.waitFor(() -> award() == award + 500);
        Backend.waitFor(() -> done.findViewById(R.id.poster) == null);
        // back from WeChat: the reward
        controller.pause().resume();
        Backend.waitFor(() -> dialogTexts(done).contains("5.00元"));
        find(done.findViewById(R.id.content_container_dialog), R.id.btn_click_check).get(0).performClick();
        started(done, AccountActivity.class);
    }

    @Test
    public void simpleVideoPlayerPlaysTheUrlAndStops() throws Exception {
        // on Wi-Fi, so the player doesn't stop to warn of mobile data
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "media/homework/video.mp4";
        SimpleVideoPlayActivity.start(caller, "作业视频", url);
        Intent intent = started(caller, SimpleVideoPlayActivity.class);
        SimpleVideoPlayActivity player = Robolectric.buildActivity(SimpleVideoPlayActivity.class, intent).setup().get();
        MyJzvdStd video = player.findViewById(R.id.video_player);
        assertEquals(url, video.jzDataSource.getCurrentUrl());
        assertEquals("作业视频", video.jzDataSource.title);
        assertTrue(video.state != Jzvd.STATE_IDLE && video.state != Jzvd.STATE_NORMAL);
        video.backButton.performClick();
        assertTrue(player.isFinishing());

        // without a url only the exit dialog shows
        SimpleVideoPlayActivity.start(caller, "", "");
        SimpleVideoPlayActivity empty = Robolectric.buildActivity(SimpleVideoPlayActivity.class,
                started(caller, SimpleVideoPlayActivity.class)).setup().get();
        AlertDialog dialog = alert();
        assertEquals("视频地址不能为空", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(empty::isFinishing);
    }

    @Test
    public void refusedUnitOffersExitAndExpiredLoginGoesToLogin() throws Exception {
        // a lesson asked under another course's product: the server's refusal, exit only
        SectionListActivity activity = Robolectric.buildActivity(SectionListActivity.class,
                sectionIntent(101, 1002, "1", 1, 1)).setup().get();
        AlertDialog dialog = alert();
        assertEquals("课程不存在", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);

        // the server has let the login expire: signed out, to the login screen
        synchronized (server.store) {
            server.store.tokens.clear();
        }
        SectionListActivity expired = Robolectric.buildActivity(SectionListActivity.class,
                sectionIntent(101, 1001, "1", 1, 1)).setup().get();
        started(expired, WxLoginActivity.class);
        assertFalse(UserDbModel.isLogin());
    }

    /** The image that the request to WeChat carries. */
    static android.graphics.Bitmap sharedImage(Activity from) throws InterruptedException {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent share = shadowOf(from).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        byte[] image = share.getByteArrayExtra("_wximageobject_imageData");
        return android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * The poster a scanned code opens (PosterShareActivity with the code's eight values), shared for its reward.
     * On a 540 x 960 phone, whose drawing cache is too small for the 1080-wide poster.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void scannedPosterSharesAndShowsTheReward() throws Exception {
        server.store.purchase(1, 1004);
        progress(10, 100);
        synchronized (server.store) {
            server.store.homework.computeIfAbsent(1, k -> new HashMap<>()).put(10, 9);
        }
        int award = award();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PosterShareActivity.class)
                .putExtra("extra_baby_id", 1).putExtra("extra_course_id", 104).putExtra("extra_course_product_id", 1004)
                .putExtra("extra_lesson_id", 6).putExtra("extra_goods_id", 504).putExtra("awardStatus", "0")
                .putExtra("money", 500).putExtra("babyHead", server.baseUrl() + "media/baby/lily.png");
        ActivityController<PosterShareActivity> poster = Robolectric.buildActivity(PosterShareActivity.class, intent).setup();
        PosterShareActivity activity = poster.get();
        Backend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            ImageView image = activity.findViewById(R.id.iv_poster_image);
            return image != null && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1080;
        });
        MineTest.installWeChat();
        activity.findViewById(R.id.iv_poster_wechat).performClick();
        assertEquals(1080, sharedImage(activity).getWidth());
        // the share is reported to the server, which gives the reward once
        Backend.waitFor(() -> award() == award + 500);
        poster.pause().resume();
        View dialogs = activity.findViewById(R.id.fl_content_dialog_poster);
        Backend.waitFor(() -> texts(dialogs).contains("5.00元"));
        find(dialogs, R.id.btn_click_check).get(0).performClick();
        started(activity, AccountActivity.class);
    }

    @Test
    public void boughtCourseGoesOnToTheNextUnit() throws Exception {
        server.store.purchase(1, 1001);
        for (int section = 1; section <= 4; section++) progress(section, 100);
        synchronized (server.store) {
            server.store.homework.computeIfAbsent(1, k -> new HashMap<>()).put(1, 7);
            server.store.homework.get(1).put(3, 8);
        }
        SectionListActivity activity = openUnit(1);
        Backend.waitFor(() -> LessonDbModel.loadAll(101) != null && LessonDbModel.loadAll(101).size() == 3);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        find(row(activity, list.getAdapter().getItemCount() - 1), R.id.tv_section_next).get(0).performClick();
        TextView lessonName = activity.findViewById(R.id.tv_section_lesson_choose);
        Backend.waitFor(() -> "Unit 2 My Family".equals(lessonName.getText().toString()));
        Backend.waitFor(() -> texts(list).contains("My Family 动画"));
        // the unit after it is open too: its first card opens the lesson player
        guardedClick(card(activity, 0, 0, R.id.view_bg));
        assertEquals(5, started(activity, ClassDetailActivity.class).getIntExtra("extra_section_id", 0));
    }
}
