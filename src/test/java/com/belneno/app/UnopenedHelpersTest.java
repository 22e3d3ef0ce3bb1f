/*
 * Calls helper classes from their public entries, each test on its own. LoadImageUtils must hand
 * its listener a bitmap the size of the decoded drawable. FileUtil must give empty text for an
 * absent asset. ActivityStack must finish all pushed pages once a fifth is pushed. MyViewPager
 * must report each horizontal scroll as the change from the last x. ColorUtils is checked against
 * fixed colours.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.mm.activity.ActivityStack;
import com.belneno.mm.activity.FileUtil;
import com.belneno.mm.activity.LoadImageUtils;
import com.belneno.mm.music.color.ColorUtils;
import com.belneno.mm.views.MyViewPager;
import com.zenlenix.widgets.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The helpers that no screen uses yet, from their own public entries. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedHelpersTest {

    @Test
    public void loadImageUtilsMergesTheDecodedStripsIntoOneBitmap() throws Exception {
        // A one-element array lets the lambda store the result, since captured locals must be
        // effectively final.
        Bitmap[] result = {null};
        LoadImageUtils loader = new LoadImageUtils();
        loader.setOnLoadResultListener(bitmap -> result[0] = bitmap);
        loader.load(RuntimeEnvironment.getApplication(), R.drawable.bg_class_audio);
        // The result reaches the listener later, so the test polls until it is set.
        Backend.waitFor(() -> result[0] != null);
        Bitmap source = android.graphics.BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.bg_class_audio);
        // Only the size is compared, not the pixels: the merged strips must cover exactly the
        // source's width and height.
        assertEquals(source.getWidth(), result[0].getWidth());
        assertEquals(source.getHeight(), result[0].getHeight());
    }

    @Test
    public void assetsTextOfAMissingFileIsEmpty() {
        assertEquals("", FileUtil.Companion.getAssetsFileText(RuntimeEnvironment.getApplication(), "missing.json"));
    }

    @Test
    public void activityStackClosesEveryPageOnceFiveArePushed() throws Exception {
        // the stack is process-wide: start it empty, as at the app's start
        java.lang.reflect.Field stack = ActivityStack.class.getDeclaredField("activities");
        // getDeclaredField plus setAccessible reach the static field whatever its access. Renaming
        // activities breaks this test with NoSuchFieldException.
        stack.setAccessible(true);
        stack.set(null, null);
        List<BaseActivity> pages = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Built with create() only, so each page is created but never started or resumed.
            BaseActivity page = Robolectric.buildActivity(BaseActivity.class).create().get();
            pages.add(page);
            // The fifth page is only built here and pushed after the loop. Each of the first four
            // pushes must leave finishIfFull false, which pins the threshold at exactly five.
            if (i < 4) {
                ActivityStack.push(page);
                assertFalse(ActivityStack.finishIfFull());
            }
        }
        ActivityStack.push(pages.get(4));
        assertTrue(ActivityStack.finishIfFull());
        // Every page must be finishing, the first four and the one whose push filled the stack.
        for (BaseActivity page : pages) assertTrue(page.isFinishing());
    }

    @Test
    public void myViewPagerReportsTheHorizontalScrollChange() {
        MyViewPager pager = new MyViewPager(RuntimeEnvironment.getApplication());
        // Three pages give the pager items to lay out. Each page is a bare View that serves as its
        // own key, matched by identity in isViewFromObject.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        List<Integer> offsets = new ArrayList<>();
        pager.setOnVPScrollChangeListener(offsets::add);
        pager.scrollTo(300, 0);
        pager.scrollTo(340, 0);
        pager.scrollTo(100, 0);
        // Worked: 0 to 300 reports 300, 300 to 340 reports 40, and 340 to 100 reports -240, so
        // each report is new x minus old x.
        assertEquals(List.of(300, 40, -240), offsets);
    }

    @Test
    public void colorUtilsDarkenContrastAndOpaque() {
        // White must darken to 230 on each channel, with alpha left opaque.
        assertEquals(Color.rgb(230, 230, 230), ColorUtils.darken(Color.WHITE));
        // Light yellow must get black text and dark blue white text. Opaque must force alpha to
        // 0xff and keep RGB 0x123456.
        assertEquals(0xff000000, ColorUtils.contrastTextColor(Color.YELLOW));
        assertEquals(0xffffffff, ColorUtils.contrastTextColor(Color.BLUE));
        assertEquals(0xff123456, ColorUtils.opaque(0x00123456));
    }
}
