/*
 * Drives the level chooser, the lesson list and the unfinished-lesson screen under Robolectric,
 * against the StubServer that Backend.use hands back. Each test builds an activity from the intent
 * its caller would send, then checks what the lists show and which screen or result a click
 * produces. Tests seed finished lessons through finish before the screen loads, and tearDown
 * clears them so one test's progress never reaches the next. levelIntent and lessonIntent pack the
 * parameter objects with BundleUtils, and list waits for a RecyclerView to hold the expected
 * number of items before any row is read.
 */
package com.belneno.app;

import static com.belneno.app.Backend.laidOutRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belneno.mm.activity.BundleUtils;
import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.clazz.ClassMusicFragment;
import com.belneno.mm.lesson.LessonListActivity;
import com.belneno.mm.lesson.LessonListFragment;
import com.belneno.mm.lesson.UnFinishedLessonActivity;
import com.belneno.mm.level.LevelListActivity;
import com.belneno.mm.level.LevelListFragment;
import com.belneno.mm.section.SectionListActivity;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.views.dialog.CourseOverDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/** The level chooser, the lesson list and the unfinished lessons, opened with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class LessonLevelTest {
    /**
     * The server Backend.use returns; tests reach its store to seed progress and read back what
     * the screens reported.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Both steps run before every test, so each screen is built for a signed-in user, the seed
        // user with this WeChat code.
        server = Backend.use();
        HomeTest.signIn("wx-lily-mum");
    }

    @After
    public void tearDown() {
        // Without this, lessons marked by finish would stay finished for later tests on the same
        // server; the store is locked here as finish locks it when writing.
        synchronized (server.store) {
            server.store.finishedLessons.clear();
        }
    }

    /**
     * Stores the given lesson ids as finished under store key 1, replacing any set already there;
     * Set.of throws on a duplicate or null id, so finish(1, 1) fails before the store is touched.
     */
    private void finish(Integer... lessonIds) {
        synchronized (server.store) {
            server.store.finishedLessons.put(1, new HashSet<>(Set.of(lessonIds)));
        }
    }

    /** The intent NewHomeFragment sends for an "indexClass" card, or LessonListFragment.chooseLevel in choose mode. */
    private static Intent levelIntent(int courseIndexId, boolean choose) {
        // choose and fromLesson are set one or the other: in choose mode a clicked level is handed
        // back to the caller, otherwise the chooser is entered with fromLesson false.
        LevelListFragment.LevelParam param = new LevelListFragment.LevelParam();
        param.setCourseIndexId(courseIndexId);
        if (choose) {
            param.setChoose(true);
        } else {
            param.setFromLesson(false);
        }
        return new Intent(RuntimeEnvironment.getApplication(), LevelListActivity.class)
                .putExtras(BundleUtils.INSTANCE.getLevelBundle(param));
    }

    /** The intent LevelListFragment sends when a level card is clicked. */
    private static Intent lessonIntent(boolean fromLesson) {
        // The same values the level card click in levelChooserShowsCoursesAndOpensLessonList
        // produces, so the lesson tests start where the chooser leads.
        LessonListFragment.LessonListParam param = new LessonListFragment.LessonListParam();
        param.setCourseId(101);
        param.setCourseProductId(1001);
        param.setCourseProductType("1");
        param.setLevelName("Level 1");
        param.setCourseIndexId(1);
        param.setFromLesson(fromLesson);
        return new Intent(RuntimeEnvironment.getApplication(), LessonListActivity.class)
                .putExtras(BundleUtils.INSTANCE.getLessonBundle(param));
    }

    /**
     * Hands the wait to Backend.loaded with the item count the caller expects, so rows can be
     * taken right after it returns.
     */
    private static RecyclerView list(Activity activity, int id, int count) throws InterruptedException {
        return Backend.loaded(activity.findViewById(id), count);
    }

    @Test
    public void levelChooserShowsCoursesAndOpensLessonList() throws Exception {
        // Progress has to be in the store before setup() builds the screen, since the screen loads
        // its data once it is built.
        finish(1);
        LevelListActivity activity = Robolectric.buildActivity(LevelListActivity.class, levelIntent(1, false)).setup().get();
        RecyclerView levels = list(activity, R.id.recyclerView, 1);
        View card = laidOutRow(levels, 0);
        List<String> texts = StartTest.texts(card);
        assertTrue(texts.toString(), texts.contains("Level 1"));
        assertTrue(texts.contains("从字母发音到拼读单词"));
        assertTrue(texts.contains("4-6岁"));
        RecyclerView chips = card.findViewById(R.id.recyclerView);
        // The chip list inside the card fills separately from the card itself, so its two items
        // are waited for on their own.
        Backend.waitFor(() -> chips.getAdapter().getItemCount() == 2);
        assertTrue(StartTest.texts(laidOutRow(chips, 0)).contains("字母"));
        // the course the baby last studied in is marked
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_level_current).getVisibility());

        // The content area, not the card root, takes the click; the started intent's extras are
        // read back through the same BundleUtils helper that packed them.
        Backend.click(card.findViewById(R.id.rl_level_content));
        LessonListFragment.LessonListParam param = BundleUtils.INSTANCE.getLessonParam(
                Backend.nextStarted(activity, LessonListActivity.class).getExtras());
        assertEquals(101, param.getCourseId());
        assertEquals(1001, param.getCourseProductId());
        assertEquals("Level 1", param.getLevelName());
        assertEquals(1, param.getCourseIndexId());
    }

    @Test
    public void levelChooserInChooseModeReturnsTheLevel() throws Exception {
        // Choose mode with course index 3: the clicked level is not opened but returned, as course
        // 103, product 1003 and "Level A", and the chooser finishes with RESULT_OK.
        LevelListActivity activity = Robolectric.buildActivity(LevelListActivity.class, levelIntent(3, true)).setup().get();
        RecyclerView levels = list(activity, R.id.recyclerView, 1);
        Backend.click(laidOutRow(levels, 0).findViewById(R.id.rl_level_content));
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(103, shadow.getResultIntent().getIntExtra("extra_course_id", 0));
        assertEquals(1003, shadow.getResultIntent().getIntExtra("extra_course_product_id", 0));
        assertEquals("Level A", shadow.getResultIntent().getStringExtra("extra_level"));
    }

    @Test
    public void lessonListShowsLocksAndOpensSectionList() throws Exception {
        // With fromLesson false, a click on a lesson opens its sections instead of returning a
        // choice.
        LessonListActivity activity = Robolectric.buildActivity(LessonListActivity.class, lessonIntent(false)).setup().get();
        RecyclerView lessons = list(activity, R.id.recyclerView, 3);
        View free = laidOutRow(lessons, 0);
        assertTrue(StartTest.texts(free).contains("Unit 1 Hello, Sun!"));
        // Row 0 is a free lesson, with the free tag shown and the lock hidden; row 1 is a paid one
        // with the reverse.
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_lesson_free).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.iv_lesson_lock).getVisibility());
        View paid = laidOutRow(lessons, 1);
        assertEquals(View.GONE, paid.findViewById(R.id.tv_lesson_free).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_lesson_lock).getVisibility());

        Backend.click(free);
        SectionListFragment.SectionParam param = BundleUtils.INSTANCE.getSectionParam(
                Backend.nextStarted(activity, SectionListActivity.class).getExtras());
        assertEquals(1, param.getLessonId());
        assertEquals(101, param.getCourseId());
        assertEquals(1001, param.getCourseProductId());
        assertTrue(param.isFree());
        // Opening the sections also sets RESULT_OK on the lesson list itself, so a screen waiting
        // on its result hears of it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lessonListFromALessonReturnsTheChosenLesson() throws Exception {
        // fromLesson true turns a click into a choice: the third row, lesson 3, comes back in
        // extra_lesson_id and the screen finishes.
        LessonListActivity activity = Robolectric.buildActivity(LessonListActivity.class, lessonIntent(true)).setup().get();
        RecyclerView lessons = list(activity, R.id.recyclerView, 3);
        Backend.click(laidOutRow(lessons, 2));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("extra_lesson_id", 0));
    }

    @Test
    public void unfinishedLessonsLeaveOutFinishedOnesAndOpenSectionList() throws Exception {
        // With lesson 1 finished, only lessons 2 and 3 are listed, lesson 2 at row 0.
        finish(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFinishedLessonActivity.class)
                .putExtra("courseIndexId", 1);
        UnFinishedLessonActivity activity = Robolectric.buildActivity(UnFinishedLessonActivity.class, intent).setup().get();
        // The course strip and the lesson list are separate RecyclerViews, each awaited with its
        // own count.
        RecyclerView courses = list(activity, R.id.recyclerViewLevel, 1);
        assertTrue(StartTest.texts(laidOutRow(courses, 0)).contains("Level 1"));
        RecyclerView lessons = list(activity, R.id.recyclerView, 2);
        assertTrue(StartTest.texts(laidOutRow(lessons, 0)).contains("Unit 2 My Family"));
        assertTrue(StartTest.texts(laidOutRow(lessons, 1)).contains("Unit 3 Colours"));

        Backend.click(laidOutRow(lessons, 0));
        SectionListFragment.SectionParam param = BundleUtils.INSTANCE.getSectionParam(
                Backend.nextStarted(activity, SectionListActivity.class).getExtras());
        assertEquals(2, param.getLessonId());
        assertEquals(1001, param.getCourseProductId());
        assertEquals(1, param.getCourseIndexId());
        // Starting the section list also closes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unfinishedLessonsShowFinishedWhenAllAreDone() throws Exception {
        // All three lessons finished: the screen shows the ll_finished panel in place of the list.
        finish(1, 2, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFinishedLessonActivity.class)
                .putExtra("courseIndexId", 1);
        UnFinishedLessonActivity activity = Robolectric.buildActivity(UnFinishedLessonActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_finished).getVisibility() == View.VISIBLE);
        // isShown is false when the list or any ancestor is not visible, so this holds however the
        // list is hidden.
        assertFalse(activity.findViewById(R.id.recyclerView).isShown());
    }

    /** The player's feedback at the end of a lesson's last section: the lesson counts as finished. */
    @Test
    public void lessonPlayedToItsEndCountsAsFinished() throws Exception {
        // Every media source reports 3000 ms of duration and no preparation delay, so the player
        // can reach the end of its section without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ClassDetailActivity player = Robolectric.buildActivity(ClassDetailActivity.class, ClassTest.detail(102, 1002, 4, 8)).setup().get();
        Backend.waitFor(() -> ClassTest.page(player) instanceof ClassMusicFragment);
        // next() moves on from the music page; the end-of-course dialog shows the lesson's last
        // section was reached.
        player.next();
        Backend.waitFor(() -> ClassTest.dialog(player, CourseOverDialog.class) != null);
        // the section's feedback has been answered
        Backend.waitFor(() -> server.store.process.getOrDefault(1, Map.of()).getOrDefault("s8", 0) == 100 && server.inFlight() == 0);
        // The waits above make sure the finish report is in the store before this screen asks for
        // course index 2; getOrDefault keeps that check from throwing while no progress exists
        // yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFinishedLessonActivity.class)
                .putExtra("courseIndexId", 2);
        UnFinishedLessonActivity activity = Robolectric.buildActivity(UnFinishedLessonActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_finished).getVisibility() == View.VISIBLE);
    }
}
