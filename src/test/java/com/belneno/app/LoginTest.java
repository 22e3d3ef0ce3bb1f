/*
 * Exercises sign-in end to end under Robolectric: the WeChat button hands off to a simulated
 * WeChat that answers WXEntryActivity through the SDK's own message path, and the phone form asks
 * the server for an SMS code that is read back from its store. New WeChat users go on to phone
 * binding, and an expired session sends the app back to login. Each screen is built from the
 * intent the previous one started, and results are delivered by hand with receiveResult because
 * separately built activities are not linked. setUp installs a WeChat package before every test,
 * and tearDown drops the EventBus default instance.
 */
package com.belneno.app;

import static com.belneno.app.Backend.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import android.databinding.DataBindingUtil;

import com.belneno.mm.databinding.LoginBinding;
import com.belneno.mm.databinding.PhoneBindFragmentBinding;
import com.belneno.mm.login.LoginActivity;
import com.belneno.mm.login.LoginFragment;
import com.belneno.mm.login.PhoneBindFragment;
import com.belneno.mm.login.PhoneBindActivity;
import com.belneno.mm.login.WxLoginActivity;
import com.belneno.mm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.event.AppExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** WeChat and phone login, phone binding and login expiry, from the login screen the app starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Hex text of the certificate, the form the Signature(String) constructor parses;
     * installWechat puts it on the installed package.
     */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Set in setUp; tests read SMS codes from its store and clear its tokens.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        installWechat();
    }

    /** The phone has WeChat installed (signed with WeChat's public certificate, which the SDK checks). */
    static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Screens of one test stay on the EventBus (Robolectric destroys none): start the next test without them. */
    @After
    public void tearDown() throws Exception {
        // With the static field nulled, the next EventBus.getDefault() builds a new, empty bus;
        // getDeclaredField throws if the library has no field of that name.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The login screen as the splash and CommonUtils.toLogin open it. */
    static WxLoginActivity loginScreen() {
        // The launch extra is passed on to the phone login screen too, which phoneLoginOpensHome
        // checks on the LoginActivity request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class).putExtra("launch", true);
        return Robolectric.buildActivity(WxLoginActivity.class, intent).setup().get();
    }

    /**
     * What the WeChat app sends back after the user allowed the sign-in: the SDK's own message
     * to the app's WXEntryActivity, as WeChat (package com.tencent.mm) sends it.
     */
    static Intent wechatAnswer(int errCode, String code) {
        // The response is written with the SDK's own toBundle, so WXEntryActivity parses exactly
        // what the SDK produces.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // One-slot array so the anonymous context can hand out the intent it captured; it stays
        // null if send starts nothing.
        Intent[] sent = new Intent[1];
        // A context posing as the WeChat package: getPackageName makes the message come from
        // com.tencent.mm, and startActivity keeps the intent instead of launching it.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.launchMode = 1;
        // A false return means the SDK sent nothing and sent[0] would be null; the assertion stops
        // the test before that is used.
        assertTrue(MMessageActV2.send(wechat, args));
        // WeChat starts <package>.wxapi.WXEntryActivity: the app's manifest points it at its entry
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent[0], 0).activityInfo;
        // resolveActivity finds the component the intent names; a targetActivity of
        // WXEntryActivity shows that component is an alias forwarding to the real entry.
        assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
        return sent[0];
    }

    /** Taps the WeChat button and delivers WeChat's answer to WXEntryActivity. */
    static void signInWithWechat(WxLoginActivity login, String wechatUser) {
        // The tap only starts WeChat; the request intent is read back to check it targets the
        // WeChat package and asks for the snsapi_userinfo scope.
        login.findViewById(R.id.tv_wx_login).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        // The answer's code is the WeChat user passed in, which tests elsewhere store as a
        // customer's openId; WXEntryActivity finishes itself once it has handed the code on.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                wechatAnswer(BaseResp.ErrCode.ERR_OK, wechatUser)).setup().get();
        assertTrue(entry.isFinishing());
    }

    /** The next screen the activity started of that class (any, for null). */
    static Intent nextStarted(Activity activity, Class<?> expected) throws InterruptedException {
        // Each poll pops one intent off the queue, so screens of other classes started meanwhile
        // are consumed and lost while waiting for the expected one.
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> {
            next[0] = shadow.getNextStartedActivity();
            // With expected null, the first intent of any class ends the wait.
            return next[0] != null && (expected == null || expected.getName().equals(next[0].getComponent().getClassName()));
        });
        return next[0];
    }

    /**
     * Like nextStarted but for activities started for a result; expected must not be null here,
     * since its name is read without a check.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> expected) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Backend.waitFor(() -> {
            next[0] = shadow.getNextStartedActivityForResult();
            return next[0] != null && expected.getName().equals(next[0].intent.getComponent().getClassName());
        });
        return next[0];
    }

    /** A user's taps: CommonUtils.isFastClick drops a tap within 500 ms (wall clock) of the last one. */
    static void tap(android.view.View view) throws InterruptedException {
        // 510 ms clears the 500 ms window even when the previous tap came just before.
        Thread.sleep(510);
        view.performClick();
        // Runs the work the click posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the number, asks for the code the stand-in SMS gateway then holds, and enters it. */
    private String requestCode(Activity screen, EditText phoneInput, TextView codeButton, EditText codeInput, String mobile)
            throws InterruptedException {
        // Dropping any earlier code makes the assertNotNull below prove that a new code was sent
        // for this request.
        server.store.smsCodes.remove(mobile);
        phoneInput.setText(mobile);
        tap(codeButton);
        // String.valueOf turns a missing toast into "null", so the comparison never throws; the
        // wait ends once the sent toast appears.
        Backend.waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String code = server.store.smsCodes.get(mobile);
        assertNotNull(code);
        codeInput.setText(code);
        return code;
    }

    @Test
    public void wechatLoginOpensHome() throws Exception {
        WxLoginActivity login = loginScreen();
        // wx-lily-mum is a seed user, so sign-in leads straight to home instead of phone binding.
        signInWithWechat(login, "wx-lily-mum");

        nextStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The signed-in user is kept in the local database, with the nickname the server holds for
        // this user.
        assertTrue(UserDbModel.isLogin());
        assertEquals("Lily妈妈", UserDbModel.getUser().nickname);
    }

    @Test
    public void wechatCancelStaysOnLogin() throws Exception {
        WxLoginActivity login = loginScreen();
        // Only WXEntryActivity receives the cancel answer; the login screen must then neither
        // start anything nor finish.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneLoginOpensHome() throws Exception {
        WxLoginActivity login = loginScreen();
        login.findViewById(R.id.tv_mobile_login).performClick();
        // The phone form is started for a result and told it was opened as the app's launch
        // screen.
        ShadowActivity.IntentForResult request = nextForResult(login, LoginActivity.class);
        assertTrue(request.intent.getBooleanExtra("launch", false));

        LoginActivity phone = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // The form's views are reached through its data binding on the fragment's root view.
        LoginBinding form = DataBindingUtil.getBinding(
                fragment(phone, LoginFragment.class).getView());
        requestCode(phone, form.phoneInput, form.codeButton, form.codeInput, "13800000002");
        tap(form.loginButton);
        Backend.waitFor(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals("Lily爸爸", UserDbModel.getUser().nickname);

        // Robolectric does not pass LoginActivity's result back on its own, so it is delivered to
        // the login screen by hand, and that result sends the login screen on to home.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null);
        nextStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginRefusesBadInput() throws Exception {
        LoginActivity phone = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("launch", true)).setup().get();
        LoginBinding form = DataBindingUtil.getBinding(
                fragment(phone, LoginFragment.class).getView());
        // An empty number is refused at once with the phone-number toast, before any request.
        tap(form.loginButton);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String code = requestCode(phone, form.phoneInput, form.codeButton, form.codeInput, "13800000009");
        // Any six digits but the real code: if the server sent 000000 the test types 111111,
        // otherwise 000000.
        form.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        tap(form.loginButton);
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        assertFalse(UserDbModel.isLogin());
    }

    @Test
    public void newWechatUserBindsPhoneThenOpensHome() throws Exception {
        WxLoginActivity login = loginScreen();
        // nanoTime makes a WeChat code no customer holds, so the server treats the sign-in as a
        // new user.
        signInWithWechat(login, "wx-new-parent-" + System.nanoTime());
        ShadowActivity.IntentForResult request = nextForResult(login, PhoneBindActivity.class);
        // The new user is already signed in while the phone binding is still pending.
        assertTrue(UserDbModel.isLogin());

        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class, request.intent).setup().get();
        PhoneBindFragmentBinding form = DataBindingUtil.getBinding(
                fragment(bind, PhoneBindFragment.class).getView());
        // An 11-digit number: 139 and the last 8 digits of nanoTime, zero-padded; nanoTime ending
        // in 00123456 gives 13900123456.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // On this form the countdown text takes the place of the send-code button.
        requestCode(bind, form.phoneInput, form.countdownText, form.codeInput, mobile);
        tap(form.loginButton);
        Backend.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(mobile, UserDbModel.getUser().mobile);

        // As in phone login, the binding result is handed back by hand and opens home.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null);
        nextStarted(login, MainActivity.class);
    }

    /**
     * Receiver for the expiry test; the class and its handler are public so EventBus can call
     * onExit.
     */
    public static class ExitWatcher {
        boolean posted;

        @Subscribe
        public void onExit(AppExitEvent event) {
            posted = true;
        }
    }

    @Test
    public void expiredSessionLogsOutToLoginNotice() throws Exception {
        Backend.signIn("wx-lily-mum");
        // the server forgets the session (signed in elsewhere / expired): the next call answers 30004
        server.store.tokens.clear();

        // Registered before MainActivity is built, since the exit event is posted while home's
        // first request fails.
        ExitWatcher watcher = new ExitWatcher();
        EventBus.getDefault().register(watcher);
        try {
            // Building home makes its first request with the forgotten token, which signs the user
            // out.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = nextStarted(main, WxLoginActivity.class);
            assertFalse(UserDbModel.isLogin());
            assertTrue(watcher.posted);
            assertTrue(main.isFinishing());
            // The login screen is told the session expired, which makes it show the notice.
            assertTrue(next.getBooleanExtra("loginExpire", false));

            WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class, next).setup().get();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(notice.isShowing());
            assertEquals("此账号已在其他设备或在其他平台登录，请重新登录", shadowOf(notice).getMessage().toString());
            // started as the app's only screen: back leaves the app
            login.onBackPressed();
            assertTrue(login.isFinishing());
        } finally {
            // Unregistered even when an assertion fails, so the watcher does not outlive the test.
            EventBus.getDefault().unregister(watcher);
        }
    }
}
