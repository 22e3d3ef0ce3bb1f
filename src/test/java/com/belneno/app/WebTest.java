/*
 * Drives MyWebActivity, opened from the login screen's agreement link, and the H5 file browser.
 * Most tests push a bridge message into the WVJBWebView with send and idle the main looper so the
 * handler runs. They then read either the last javascript: URL loaded, which is the callback
 * answer, or the next started activity. The router tests cover the lesson, login and filesBrowser
 * pages. tearDown clears EventBus's default instance, so activities from one test stay subscribed
 * to no bus the next test posts to.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belneno.mm.h5.AudioFragment;
import com.belneno.mm.h5.H5FilesBrowserActivity;
import com.belneno.mm.h5.H5Urls;
import com.belneno.mm.h5.ImageFragment;
import com.belneno.mm.h5.VideoFragment;
import com.belneno.mm.h5.data.H5FileBrowser;
import com.belneno.mm.login.WxLoginActivity;
import com.belneno.mm.section.SectionListActivity;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.activity.BundleUtils;
import com.belneno.mm.views.MyWebActivity;
import com.gzsll.jsbridge.WVJBWebView;
import com.image.select.ImageSelectActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The web pages: agreement and privacy pages, their JS bridge and the H5 file browser. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The stub server's base URL, used to build share and file URLs that point at it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Backend.use().baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault builds a fresh bus.
        bus.set(null, null);
    }

    /** Opens the user agreement from the login screen, as a user taps it. */
    private static MyWebActivity agreementPage() throws InterruptedException {
        WxLoginActivity login = LoginTest.loginScreen();
        // Taps the link the way a user does. The page is then built from the intent actually
        // started, so its extras reach MyWebActivity.
        login.findViewById(R.id.tv_user_agreement).performClick();
        Intent page = LoginTest.nextStarted(login, MyWebActivity.class);
        return Robolectric.buildActivity(MyWebActivity.class, page).setup().get();
    }

    private static WVJBWebView webView(MyWebActivity page) {
        return page.findViewById(R.id.webView);
    }

    @Test
    public void agreementPageShowsTitleAndLoadsUrl() throws Exception {
        MyWebActivity page = agreementPage();
        assertEquals("用户服务协议", ((TextView) page.findViewById(com.zenlenix.R.id.zenlenix_title)).getText().toString());
        // The WebView must hold the agreement URL itself.
        assertEquals(H5Urls.agreementUrl(), webView(page).getUrl());
    }

    @Test
    public void bridgeAnswersUserInfo() throws Exception {
        // Signs in first, so getUserInfo has a user whose nickname it can return.
        Backend.signIn("wx-lily-mum");
        MyWebActivity page = agreementPage();
        // the page calls WebViewJavascriptBridge.callHandler("getUserInfo", null, callback)
        webView(page).send("{\"handlerName\":\"getUserInfo\",\"callbackId\":\"cb_1\"}");
        // Idling runs the handler that send posted, along with the answer it loads into the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf((android.webkit.WebView) webView(page).getView()).getLastLoadedUrl();
        // The URL is also the failure message, so a wrong answer shows in full. The callbackId
        // cb_1 must come back as the first argument.
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",{"));
        assertTrue(answer, answer.contains("\"nickname\":\"Lily妈妈\""));
    }

    @Test
    public void linksOffThePageHostOpenInTheBrowser() throws Exception {
        MyWebActivity page = agreementPage();
        android.webkit.WebView view = (android.webkit.WebView) webView(page).getView();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // False keeps the privacy page inside the WebView. True means the client handled the
        // off-host link itself by starting another activity.
        assertFalse(client.shouldOverrideUrlLoading(view, H5Urls.privacyUrl()));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/login"));
        Intent browser = LoginTest.nextStarted(page, null);
        // The off-host link must leave as ACTION_VIEW, with its URL unchanged as the data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/login", browser.getDataString());
    }

    @Test
    public void bridgeCropsImageForPage() throws Exception {
        MyWebActivity page = agreementPage();
        webView(page).send("{\"handlerName\":\"getImage\",\"callbackId\":\"cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = LoginTest.nextForResult(page, ImageSelectActivity.class);
        // Feeds ImageSelectActivity's result back to the page as if the user cropped an image:
        // RESULT_OK with the bytes 1, 2, 3 under cropResult.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cropResult", new byte[] {1, 2, 3}));
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: the bytes 01 02 03 split into the 6-bit groups 0, 16, 8, 3, which Base64 writes
        // as AQID.
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_2\",{\"picture\":\"AQID\"})",
                shadowOf((android.webkit.WebView) webView(page).getView()).getLastLoadedUrl());
    }

    @Test
    public void bridgeSharesPageToWechat() throws Exception {
        // Installed before the page opens, so the share has an app to target.
        LoginTest.installWechat();
        MyWebActivity page = agreementPage();
        webView(page).send("{\"handlerName\":\"wxShare\",\"data\":{\"title\":\"Hello\",\"description\":\"课程\","
                + "\"webpageUrl\":\"" + base + "share\",\"scene\":\"WXSceneTimeline\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = LoginTest.nextStarted(page, null);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The scene string WXSceneTimeline must arrive as the SDK's WXSceneTimeline constant under
        // this extra key.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void bridgeRoutesLessonPage() throws Exception {
        MyWebActivity page = agreementPage();
        // Only courseId, courseProductId and lessonId are checked below. babyId and
        // courseProductType are sent but not asserted.
        webView(page).send("{\"handlerName\":\"router\",\"data\":{\"pageName\":\"lesson\",\"data\":"
                + "{\"babyId\":1,\"courseId\":101,\"courseProductId\":1001,\"courseProductType\":\"1\",\"lessonId\":2}}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = LoginTest.nextStarted(page, SectionListActivity.class);
        SectionListFragment.SectionParam param = BundleUtils.INSTANCE.getSectionParam(next.getExtras());
        assertEquals(101, param.getCourseId());
        assertEquals(1001, param.getCourseProductId());
        assertEquals(2, param.getLessonId());
    }

    @Test
    public void bridgeLoginPageMustLogInOrExit() throws Exception {
        MyWebActivity page = agreementPage();
        webView(page).send("{\"handlerName\":\"router\",\"data\":{\"pageName\":\"login\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = LoginTest.nextStarted(page, WxLoginActivity.class);
        // False, unlike the cold start in StartTest, so this login screen was not opened as the
        // app's launch.
        assertFalse(next.getBooleanExtra("launch", false));

        WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class, next).setup().get();
        // Back must not close this screen. It asks the user to log in or exit instead.
        login.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须登录后才能正常使用，请先登录", shadowOf(ask).getMessage().toString());
        assertFalse(login.isFinishing());
        // The negative button chooses exit. Idling delivers the event posted by that click.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // AppExitEvent closes every screen
        assertTrue(login.isFinishing());
        // The web page from earlier also finishes, so the exit reaches screens beyond the login
        // one.
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeOpensFileBrowserThatPagesThroughFiles() throws Exception {
        MyWebActivity page = agreementPage();
        // Three files of types 1, 2 and 3, opened at fileIndex 1.
        webView(page).send("{\"handlerName\":\"router\",\"data\":{\"pageName\":\"filesBrowser\",\"data\":{\"fileIndex\":1,\"data\":["
                + "{\"fileUrl\":\"" + base + "files/1.png\",\"fileType\":\"1\"},"
                + "{\"fileUrl\":\"" + base + "files/2.mp3\",\"fileType\":\"2\"},"
                + "{\"fileUrl\":\"" + base + "files/3.mp4\",\"fileType\":\"3\"}]}}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = LoginTest.nextStarted(page, H5FilesBrowserActivity.class);
        H5FileBrowser files = (H5FileBrowser) next.getSerializableExtra("files");
        assertEquals(3, files.data.size());

        H5FilesBrowserActivity browser = Robolectric.buildActivity(H5FilesBrowserActivity.class, next).setup().get();
        ViewPager pager = browser.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager must open at the fileIndex sent, 1.
        assertEquals(1, pager.getCurrentItem());
        // Worked: index 1 is the second entry, files/2.mp3 with fileType 2, so its AudioFragment
        // must be the visible one. The image and video fragments need only exist.
        assertTrue(Backend.fragment(browser, AudioFragment.class).getUserVisibleHint());
        assertTrue(Backend.fragment(browser, ImageFragment.class) != null);
        assertTrue(Backend.fragment(browser, VideoFragment.class) != null);
    }
}
