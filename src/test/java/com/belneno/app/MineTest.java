/*
 * Drives the mine tab and the screens it leads to (baby switching and editing, family management,
 * earnings and their records, the QR scan) under Robolectric against the stub server. Customers
 * and babies are seeded straight into the server's store before each screen loads. newFamily,
 * addBaby and login build a signed-in family with fresh ids, and openMine reaches the mine screen
 * through the home header. row, column, find, popup and picker locate the views a test clicks or
 * reads. Screens started from one another are built from the intent the previous one started,
 * results are delivered back with receiveResult, and server-driven changes are awaited with
 * Backend.waitFor. The tall w400dp-h1600dp screen leaves room for more rows to be laid out, which
 * matters because row and column read only laid-out children.
 */
package com.belneno.app;

import static com.belneno.app.Backend.click;
import static com.belneno.app.Backend.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belneno.mm.databinding.ActivityGroupDetailBinding;
import com.belneno.mm.databinding.FragmentAccountInviteListBinding;
import com.belneno.mm.home.NewHomeFragment;
import com.belneno.mm.homework.HomeworkAddActivity;
import com.belneno.mm.homework.detail.HomeworkDetailActivity;
import com.belneno.mm.mine.MineActivity;
import com.belneno.mm.mine.MineTabFragment;
import com.belneno.mm.mine.PosterShareActivity;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.account.AccountDetailActivity;
import com.belneno.mm.mine.account.AccountGroupDetailActivity;
import com.belneno.mm.mine.account.AwardListFragment;
import com.belneno.mm.mine.account.InviteListFragment;
import com.belneno.mm.mine.account.WithDrawsListFragment;
import com.belneno.mm.mine.account.dialog.AccountQuestionDialog;
import com.belneno.mm.mine.account.dialog.AccountWithdrawDialog;
import com.belneno.mm.mine.activecode.ActiveCodeActivity;
import com.belneno.mm.mine.baby.BabyEditActivity;
import com.belneno.mm.mine.family.FamilyManagerActivity;
import com.belneno.mm.mine.order.OrderListActivity;
import com.belneno.mm.mine.product.ProductActivity;
import com.belneno.mm.mine.service.CustomerServiceActivity;
import com.belneno.mm.mine.setting.SettingActivity;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.image.select.ImageSelectActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenlenix.BaseApplication;
import com.zenlenix.bus.LiveDataEventBus;
import com.zenlenix.db.Baby;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.qrcode.QRCodeResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Store;
import stubserver.StubServer;

/** The mine tab: user and babies, switching and editing babies, family, earnings, the QR scan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MineTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        // Grants the start-up permissions through Backend before any screen is built.
        Backend.grantStartPermissions();
    }

    /** A parent with a mobile, main customer of a new family, signed in through WeChat. */
    static Store.Customer newFamily(StubServer server, String wechatCode, String mobile) throws Exception {
        // The store is locked while the new ids are computed and the customer is added, so two
        // max-plus-one ids cannot collide.
        synchronized (server.store) {
            Store.Customer c = new Store.Customer();
            // The next id is one past the highest, or 1 in an empty store: with customers 1 and 5
            // the new one is 6. The family id is chosen the same way, so each call starts a new
            // family.
            c.id = 1 + server.store.customers.stream().mapToInt(x -> x.id).max().orElse(0);
            c.familyId = 1 + server.store.customers.stream().mapToInt(x -> x.familyId).max().orElse(0);
            c.type = "2";
            c.isMainCustomer = "1";
            c.openId = wechatCode;
            c.mobile = mobile;
            // A nickname built from the id, such as 家长6, which tests read back through the
            // returned record.
            c.nickname = "家长" + c.id;
            server.store.customers.add(c);
        }
        // Signing in after the customer is added lets the server find it by its openId, the WeChat
        // code.
        return login(server, wechatCode);
    }

    /** Signs in the WeChat user of this answer. */
    static Store.Customer login(StubServer server, String wechatCode) throws Exception {
        // Signs in, then returns the store's record for that code; tests change its fields
        // directly and read the server's later changes from it.
        Backend.signIn(wechatCode);
        return Backend.customer(wechatCode);
    }

    /** A baby of that family, as the server holds it. */
    static Store.Baby addBaby(StubServer server, Store.Customer parent, String name) {
        synchronized (server.store) {
            Store.Baby b = new Store.Baby();
            // Same one-past-the-highest id rule as for customers; the baby joins the parent's
            // family with a fixed gender and birthday and no avatar.
            b.id = 1 + server.store.babies.stream().mapToInt(x -> x.id).max().orElse(0);
            b.familyId = parent.familyId;
            b.name = name;
            b.gender = "1";
            b.birthday = "2020-03-04";
            b.headimg = "";
            server.store.babies.add(b);
            return b;
        }
    }

    /**
     * Pops the next started intent and returns its class name; fails if nothing was started.
     */
    static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /** The home header's "mine" opens MineActivity, as the app's start reaches it. */
    static MineActivity openMine() throws InterruptedException {
        // The route the splash hands to MainActivity, so home is built as at a real start.
        Intent route = StartTest.splashRoute();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, route).setup().get();
        NewHomeFragment home = fragment(main, NewHomeFragment.class);
        click(home.getView().findViewById(R.id.tv_mine));
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        return Robolectric.buildActivity(MineActivity.class, mine).setup().get();
    }

    @Test
    public void mineTabShowsUserBabiesAndFollowsTheServersBaby() throws Exception {
        Store.Customer mum = newFamily(server, "wx-mine-tab", "13900000011");
        Store.Baby first = addBaby(server, mum, "Tom");
        Store.Baby second = addBaby(server, mum, "Amy");
        // Server and app disagree here: the server has Amy selected while the app holds Tom.
        mum.selectedBabyId = second.id;
        BaseApplication.instance.setBabyId(first.id);
        Object[] switched = {null};
        // Keeps the last value posted on baby_switch; observeForever needs no lifecycle owner.
        LiveDataEventBus.with("baby_switch").observeForever(b -> switched[0] = b);

        MineActivity activity = openMine();
        MineTabFragment tab = fragment(activity, MineTabFragment.class);
        RecyclerView babies = tab.getView().findViewById(R.id.recycler_view_baby);
        // Two babies give three items in this list.
        Backend.waitFor(() -> babies.getAdapter() != null && babies.getAdapter().getItemCount() == 3);
        assertTrue(StartTest.texts(babies).containsAll(java.util.List.of("Tom", "Amy")));
        assertTrue(StartTest.texts(tab.getView()).contains(mum.nickname));
        // mum is the family's main customer, so the main badge shows.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_mine_main_customer).getVisibility());

        // the baby the server has selected becomes the app's
        assertEquals(second.id, BaseApplication.instance.getBabyId());
        assertEquals(second.id, BabyDbModel.getBaby().id);
        assertEquals(second.id, ((Baby) switched[0]).id);

        // the menu opens earnings, family, orders, purchases, activation, customer service, settings
        int[] items = {R.id.tv_mine_money, R.id.tv_mine_family, R.id.tv_mine_order, R.id.tv_mine_purchase,
                R.id.tv_mine_exchange, R.id.tv_mine_contact, R.id.tv_mine_setting};
        // screens[i] is the screen items[i] opens; the two arrays must stay in step.
        Class<?>[] screens = {AccountActivity.class, FamilyManagerActivity.class, OrderListActivity.class,
                ProductActivity.class, ActiveCodeActivity.class, CustomerServiceActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(tab.getView().findViewById(items[i]));
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    /** The row of a list whose texts hold this one. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is reported missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The error lists every text found, so a failure shows what the list held.
        throw new AssertionError(text + " not in " + StartTest.texts(list));
    }

    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void switchingBabySelectsItOnServerAndApp() throws Exception {
        Store.Customer dad = newFamily(server, "wx-mine-switch", "13900000012");
        Store.Baby first = addBaby(server, dad, "Ben");
        Store.Baby second = addBaby(server, dad, "Zoe");
        // Ben starts out selected on the server.
        dad.selectedBabyId = first.id;
        Object[] switched = {null};
        LiveDataEventBus.with("baby_switch").observeForever(b -> switched[0] = b);

        MineTabFragment tab = fragment(openMine(), MineTabFragment.class);
        RecyclerView babies = tab.getView().findViewById(R.id.recycler_view_baby);
        Backend.waitFor(() -> StartTest.texts(babies).contains("Zoe"));
        assertEquals(first.id, BaseApplication.instance.getBabyId());

        // Clicking a baby opens a popup about it; its change action selects that baby on the
        // server and then in the app.
        click(row(babies, "Zoe"));
        View popup = popup();
        assertTrue(StartTest.texts(popup).contains("Zoe"));
        click(popup.findViewById(R.id.tv_baby_select_popup_change));
        // The wait ends when the app adopts Zoe; the server, the local database and the
        // baby_switch event are then checked to agree.
        Backend.waitFor(() -> BaseApplication.instance.getBabyId() == second.id);
        assertEquals(second.id, dad.selectedBabyId);
        assertEquals(second.id, BabyDbModel.getBaby().id);
        assertEquals(second.id, ((Baby) switched[0]).id);
        // Only the selected baby's row carries the tag.
        assertEquals(View.VISIBLE, row(babies, "Zoe").findViewById(R.id.tv_baby_tag).getVisibility());
        assertEquals(View.GONE, row(babies, "Ben").findViewById(R.id.tv_baby_tag).getVisibility());

        // the selected baby's popup offers no switch; a baby gone from the server is refused
        click(row(babies, "Zoe"));
        assertEquals(View.GONE, popup().findViewById(R.id.tv_baby_select_popup_change).getVisibility());
        click(popup().findViewById(R.id.tv_baby_select_cancel));
        // Ben is removed from the server, under its lock, while the app still lists him, so
        // selecting him gets the server's refusal.
        synchronized (server.store) {
            server.store.babies.remove(first);
        }
        click(row(babies, "Ben"));
        click(popup().findViewById(R.id.tv_baby_select_popup_change));
        Backend.waitFor(() -> "宝宝不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused switch leaves the app on Zoe.
        assertEquals(second.id, BaseApplication.instance.getBabyId());
    }

    /** The first view of this type, or with this text, under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, parent before children. text is compared only when non-null, and then root
        // must be a TextView or the cast throws, so pass text only with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // null when nothing under root matches.
        return null;
    }

    /** The picker the last click opened. */
    static View picker() {
        // The decor view of the latest dialog, so find can search the whole picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    static void assertToast(String text) throws InterruptedException {
        // Polls because toasts follow server answers; a toast with other text, or none, keeps the
        // wait going.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addingBabyFromFamilyRefusesMissingFieldsThenSaves() throws Exception {
        Store.Customer mum = newFamily(server, "wx-mine-add", "13900000013");
        // The family starts with one selected baby, Leo.
        mum.selectedBabyId = addBaby(server, mum, "Leo").id;
        FamilyManagerActivity family = Robolectric.buildActivity(FamilyManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyManagerActivity.class)).setup().get();
        RecyclerView babies = family.findViewById(R.id.baby_recycler_view);
        Backend.waitFor(() -> StartTest.texts(babies).contains("添加宝宝"));

        click(row(babies, "添加宝宝"));
        Intent open = shadowOf(family).getNextStartedActivity();
        assertEquals(BabyEditActivity.class.getName(), open.getComponent().getClassName());
        // Baby id 0 puts the editor in add mode, which the title confirms.
        assertEquals(0, open.getIntExtra("extra_baby_id", 0));
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, open).setup().get();
        assertEquals("添加宝宝", edit.getTitleText());

        // Confirm checks one field at a time, name, then birthday, then parent role, each refusal
        // naming the first one missing.
        click(edit.findViewById(R.id.btn_confirm));
        assertToast("请输入宝宝昵称");
        ((EditText) edit.findViewById(R.id.et_baby_name)).setText("Mia");
        click(edit.findViewById(R.id.btn_confirm));
        assertToast("请选择宝宝生日");
        click(edit.findViewById(R.id.view_baby_birthday));
        // DatePicker months count from 0, so month 5 is June and the field reads 2021-06-06.
        find(picker(), DatePicker.class, null).updateDate(2021, 5, 6);
        click(find(picker(), TextView.class, "确定"));
        assertEquals("2021-06-06", ((TextView) edit.findViewById(R.id.tv_baby_birthday)).getText().toString());
        click(edit.findViewById(R.id.btn_confirm));
        assertToast("请选择家长身份");
        // The girl choice is saved as gender "2", checked below.
        click(edit.findViewById(R.id.baby_girl_wrap));
        click(edit.findViewById(R.id.view_baby_parent));
        // Value 2 in the role picker is shown as 妈妈.
        find(picker(), NumberPicker.class, null).setValue(2);
        click(find(picker(), TextView.class, "确定"));
        assertEquals("妈妈", ((TextView) edit.findViewById(R.id.tv_baby_parent)).getText().toString());

        click(edit.findViewById(R.id.btn_confirm));
        assertToast("添加成功");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Found by name, since the new baby's id is set by the server.
        Store.Baby mia = server.store.babies.stream().filter(b -> "Mia".equals(b.name)).findFirst().get();
        assertEquals(mum.familyId, mia.familyId);
        assertEquals("2", mia.gender);
        assertEquals("2021-06-06", mia.birthday);
        // The saved parent role is reflected on mum's own record.
        assertEquals("2", mum.type);

        // the family screen reloads its babies when the editor returns
        shadowOf(family).receiveResult(open, Activity.RESULT_OK, null);
        Backend.waitFor(() -> StartTest.texts(babies).contains("Mia"));
    }

    @Test
    public void editingBabyFromMinePopupSavesAndReloads() throws Exception {
        Store.Customer dad = newFamily(server, "wx-mine-edit", "13900000014");
        Store.Baby kid = addBaby(server, dad, "Max");
        dad.selectedBabyId = kid.id;
        // Starts as "none", so reading null later proves an event carrying null was posted.
        Object[] changed = {"none"};
        LiveDataEventBus.with("baby_info_change").observeForever(v -> changed[0] = v);

        MineActivity mine = openMine();
        MineTabFragment tab = fragment(mine, MineTabFragment.class);
        RecyclerView babies = tab.getView().findViewById(R.id.recycler_view_baby);
        Backend.waitFor(() -> StartTest.texts(babies).contains("Max"));
        click(row(babies, "Max"));
        click(popup().findViewById(R.id.tv_baby_select_popup_edit));
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(BabyEditActivity.class.getName(), open.getComponent().getClassName());
        // The editor gets the baby's id, which puts it in edit mode.
        assertEquals(kid.id, open.getIntExtra("extra_baby_id", 0));

        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, open).setup().get();
        assertEquals("宝宝信息", edit.getTitleText());
        EditText name = edit.findViewById(R.id.et_baby_name);
        // The fields fill once the baby has loaded, so the name is waited for.
        Backend.waitFor(() -> "Max".equals(name.getText().toString()));
        assertEquals(kid.birthday, ((TextView) edit.findViewById(R.id.tv_baby_birthday)).getText().toString());
        // The parent-role field is hidden when an existing baby is edited.
        assertEquals(View.GONE, edit.findViewById(R.id.view_baby_parent).getVisibility());
        // the avatar button opens the image selector in crop mode
        click(edit.findViewById(R.id.img_upload_btn));
        Intent select = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());

        name.setText("Maxi");
        click(edit.findViewById(R.id.btn_confirm));
        assertToast("保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The server's record, the local database and the baby_info_change event all reflect the
        // edit.
        assertEquals("Maxi", kid.name);
        assertEquals("Maxi", BabyDbModel.getBaby().name);
        assertEquals(null, changed[0]);

        // back on the mine tab the list reloads
        shadowOf(mine).receiveResult(open, Activity.RESULT_OK, null);
        Backend.waitFor(() -> StartTest.texts(babies).contains("Maxi"));
    }

    /**
     * The WeChat app on this device, as the served SDK checks it: the package with the signature
     * the SDK expects.
     */
    static void installWeChat() throws Exception {
        // Reads, by reflection, the signature constant the SDK compares against, so the installed
        // package matches whichever SDK is on the test classpath.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void familyShowsParentsAndBabiesDeletesParentAndInvitesThroughWeChat() throws Exception {
        Store.Customer mum = newFamily(server, "wx-mine-family", "13900000015");
        // an avatar as the server answers a parent's: a full address of its media
        mum.headimg = server.baseUrl() + "media/avatar/1.png";
        login(server, "wx-mine-family");
        // A second parent in mum's family, not main and without an openId, so only mum signs in.
        Store.Customer dad = new Store.Customer();
        synchronized (server.store) {
            dad.id = 1 + server.store.customers.stream().mapToInt(x -> x.id).max().orElse(0);
            dad.familyId = mum.familyId;
            dad.type = "1";
            dad.isMainCustomer = "0";
            dad.nickname = "Ivy爸爸";
            server.store.customers.add(dad);
        }
        Store.Baby ivy = addBaby(server, mum, "Ivy");
        mum.selectedBabyId = ivy.id;
        // WeChat is installed so the invite below can share through the SDK.
        installWeChat();

        MineActivity mine = openMine();
        MineTabFragment tab = fragment(mine, MineTabFragment.class);
        // Waits for the mine tab to settle the selected baby before the family screen is opened.
        Backend.waitFor(() -> BabyDbModel.getBaby() != null);
        click(tab.getView().findViewById(R.id.tv_mine_family));
        FamilyManagerActivity family = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView parents = family.findViewById(R.id.recyclerView);
        RecyclerView babies = family.findViewById(R.id.baby_recycler_view);
        // Parents and babies load into separate lists, and both are awaited.
        Backend.waitFor(() -> StartTest.texts(parents).contains("爸爸") && StartTest.texts(babies).contains("Ivy"));
        assertEquals(mum.nickname, ((TextView) family.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(mum.mobile, ((TextView) family.findViewById(R.id.tv_user_phone)).getText().toString());
        assertEquals(View.VISIBLE, family.findViewById(R.id.iv_mine_main_customer).getVisibility());
        // The invite entry is hidden here and is shown once dad is removed below.
        assertEquals(View.GONE, family.findViewById(R.id.tv_invite).getVisibility());

        // a baby tile edits that baby
        click(row(babies, "Ivy"));
        Intent edit = shadowOf(family).getNextStartedActivity();
        assertEquals(BabyEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ivy.id, edit.getIntExtra("extra_baby_id", 0));

        // the main user deletes the other parent, who leaves the family
        click(row(parents, "爸爸"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the other parent asks for confirmation; the positive button deletes.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertToast("删除成功");
        Backend.waitFor(() -> StartTest.texts(parents).contains("邀请家长"));
        // dad's record stays in the store, but under another family id than mum's.
        assertTrue(dad.familyId != mum.familyId);
        assertEquals(View.VISIBLE, family.findViewById(R.id.tv_invite).getVisibility());

        // inviting a parent shares the invite page to a WeChat chat, with the avatar as its picture
        click(family.findViewById(R.id.tv_invite));
        // The share starts some time after the click, so the test waits with peek, which leaves
        // the intent queued for the read below.
        Backend.waitFor(() -> shadowOf(family).peekNextStartedActivity() != null);
        Intent share = shadowOf(family).getNextStartedActivity();
        assertNotNull(share);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        Bundle extras = share.getExtras();
        assertEquals(SendMessageToWX.Req.WXSceneSession, extras.getInt("_wxapi_sendmessagetowx_req_scene"));
        String url = extras.getString("_wxwebpageobject_webpageUrl");
        // The page link carries mum's customer id and ends with the selected baby's name.
        assertTrue(url, url.contains("mine/invite-parent?customerId=" + mum.id) && url.endsWith("&babyname=Ivy"));
        // Thumbnail bytes are present, made from mum's avatar.
        assertNotNull(extras.getByteArray("_wxobject_thumbdata"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lily's mum, whose earnings ledger is in the seed. */
    AccountActivity openEarnings() throws Exception {
        // The seed user whose ledger holds the amounts the earnings tests check.
        login(server, "wx-lily-mum");
        return Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
    }

    @Test
    public void earningsShowAmountsGroupAndDialogs() throws Exception {
        AccountActivity account = openEarnings();
        // Waits on one amount; the others are read directly once it shows.
        Backend.waitFor(() -> "53.00".equals(text(account, R.id.tv_can_award_money)));
        assertEquals("109.00", text(account, R.id.tv_total_money));
        assertEquals("30.00", text(account, R.id.tv_already_money));
        assertEquals("26.00", text(account, R.id.tv_draw_money_frozen));
        assertEquals("60.00", text(account, R.id.tv_cash_back_money));
        assertEquals("40.00", text(account, R.id.tv_can_with_draw_cash_back_money));
        // A positive withdrawable amount leaves withdraw enabled;
        // newParentHasNoEarningsAndCannotWithdraw checks the opposite.
        assertTrue(account.findViewById(R.id.tv_account_with_draw).isEnabled());
        assertEquals(View.VISIBLE, account.findViewById(R.id.cl_account_group).getVisibility());
        // Group order counts in this order: total, last 30 days, last 7 days, yesterday.
        assertEquals(java.util.List.of("4", "3", "2", "1"), java.util.List.of(text(account, R.id.tv_group_order),
                text(account, R.id.tv_order_30), text(account, R.id.tv_order_7), text(account, R.id.tv_order_yesterday)));

        // the withdraw dialog copies the account to follow
        click(account.findViewById(R.id.tv_account_with_draw));
        // The withdraw dialog is a fragment, found by its class name as tag.
        AccountWithdrawDialog withdraw = (AccountWithdrawDialog) account.getSupportFragmentManager()
                .findFragmentByTag(AccountWithdrawDialog.class.getName());
        // Copy puts the payout account on the clipboard.
        click(withdraw.getContentView().findViewById(R.id.tv_account_copy));
        ClipboardManager clipboard = (ClipboardManager) account.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例账号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(account.findViewById(R.id.tv_account_detail));
        assertEquals(AccountDetailActivity.class.getName(), next(account));
        click(account.findViewById(R.id.tv_check_detail_group));
        assertEquals(AccountGroupDetailActivity.class.getName(), next(account));

        // the question dialog (opened by no screen) from its own entry: its text, and close reports 0
        AccountQuestionDialog question = ((AccountQuestionDialog.Builder) AccountQuestionDialog.create(account)).createDialog()
                .setContent("奖学金怎么提现？");
        // One-slot holder set by the result listener; it stays null if no result comes.
        Integer[] result = {null};
        question.setOnResultListener(r -> result[0] = r).show(account);
        // Idle so the dialog fragment's view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.texts(question.getView()).contains("奖学金怎么提现？"));
        click(question.getView().findViewById(R.id.iv_close));
        assertEquals(Integer.valueOf(0), result[0]);
    }

    @Test
    public void newParentHasNoEarningsAndCannotWithdraw() throws Exception {
        // A new family with no ledger; newFamily also signs it in.
        newFamily(server, "wx-mine-poor", "13900000016");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        Backend.waitFor(() -> "0.00".equals(text(account, R.id.tv_can_award_money)));
        // Nothing to withdraw disables withdraw and hides the group block.
        assertTrue(!account.findViewById(R.id.tv_account_with_draw).isEnabled());
        assertEquals(View.GONE, account.findViewById(R.id.cl_account_group).getVisibility());
    }

    @Test
    public void earningRecordsArePagedPerTab() throws Exception {
        AccountActivity account = openEarnings();
        click(account.findViewById(R.id.tv_account_detail));
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_account_detail);

        // scholarships: a first page of ten, the rest on scrolling to its end
        RecyclerView awards = fragment(detail, AwardListFragment.class).getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> awards.getAdapter().getItemCount() == 10);
        // Scrolls to the last of the first ten, then pulls up on the parent refresh layout to load
        // the next page, which brings the total to 12.
        awards.scrollToPosition(9);
        pullUp((View) awards.getParent());
        Backend.waitFor(() -> awards.getAdapter().getItemCount() == 12);
        // Scrolls so the new rows are laid out, since texts reads laid-out rows.
        awards.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.texts(awards).containsAll(java.util.List.of("+3.00", "奖学金待提现")));

        // invites: the counts and the records
        pager.setCurrentItem(1);
        // A later tab's fragment is reached after the pager has switched to it.
        InviteListFragment invites = fragment(detail, InviteListFragment.class);
        RecyclerView inviteList = invites.getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> inviteList.getAdapter().getItemCount() == 5);
        // The invite counts sit on the fragment's root binding, read through it.
        FragmentAccountInviteListBinding counts = DataBindingUtil.getBinding(invites.getView());
        Backend.waitFor(() -> "4".equals(counts.tvInviteOrderCount.getText().toString()));
        assertEquals("3", counts.tvInviteSuccessCount.getText().toString());
        assertTrue(StartTest.texts(inviteList).containsAll(java.util.List.of("乐乐奶奶", "未支付", "已支付")));

        // withdrawals
        pager.setCurrentItem(2);
        RecyclerView withdraws = fragment(detail, WithDrawsListFragment.class).getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> withdraws.getAdapter() != null && withdraws.getAdapter().getItemCount() == 3);
        // Withdrawal titles in list order, the failed one first.
        assertEquals(java.util.List.of("未成功", "提现成功", "提现成功"), column(withdraws, R.id.tv_title));
    }

    /** A finger drawn up over a refresh layout, as at the end of its list to load more. */
    static void pullUp(View refreshLayout) {
        // Idle first so the layout has its size; the touch is centred across and starts 10 px
        // above the bottom edge.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int x = refreshLayout.getWidth() / 2;
        int y = refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 px, 20 ms apart, end 400 px higher at 400 ms; the up event follows at
        // 420 ms.
        for (int dy = 20; dy <= 400; dy += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Idle again so the load-more request has started before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one view of each row, top to bottom. */
    static java.util.List<String> column(RecyclerView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Every laid-out row must hold a TextView with that id, or the cast or getText throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void groupMembersFollowDateRangeAndSortOrder() throws Exception {
        AccountActivity account = openEarnings();
        // The group entry only shows once the earnings have loaded, so it is waited for before the
        // click.
        Backend.waitFor(() -> account.findViewById(R.id.cl_account_group).getVisibility() == View.VISIBLE);
        click(account.findViewById(R.id.tv_check_detail_group));
        AccountGroupDetailActivity group = Robolectric.buildActivity(AccountGroupDetailActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // The screen's binding is read from the first child of its content container.
        ActivityGroupDetailBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) group.findViewById(R.id.zenlenix_content)).getChildAt(0));
        RecyclerView members = group.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> members.getAdapter().getItemCount() == 3);
        // Members come sorted by order total, highest first: 3, 1, 0.
        assertEquals(java.util.List.of("小明妈妈", "朵朵爸爸", "乐乐奶奶"), column(members, R.id.tv_username));
        assertEquals(java.util.List.of("3", "1", "0"), column(members, R.id.tv_order_total));
        assertEquals("497.00", column(members, R.id.tv_money_total).get(0));

        // The date label switches the range to the last 30 days, and the totals then drop to 2, 1,
        // 0.
        click(binding.tvDateLabel);
        assertEquals("近30天", binding.tvDateText.getText().toString());
        Backend.waitFor(() -> column(members, R.id.tv_order_total).equals(java.util.List.of("2", "1", "0")));
        // The sort toggle reverses the order to lowest first.
        click(binding.tvSortOrder);
        Backend.waitFor(() -> column(members, R.id.tv_username).equals(java.util.List.of("乐乐奶奶", "朵朵爸爸", "小明妈妈")));
        assertEquals(java.util.List.of("0", "1", "2"), column(members, R.id.tv_order_total));
    }

    /** What the scanner (zxing-android-embedded's capture screen) hands back to the mine tab. */
    static void scanned(MineTabFragment tab, String contents) {
        // null contents means a cancelled scan: no intent and RESULT_CANCELED.
        Intent answer = contents == null ? null : new Intent().putExtra(Intents.Scan.RESULT, contents);
        // The result goes straight to the tab's onActivityResult under the integrator's request
        // code, without running the scanner.
        tab.onActivityResult(IntentIntegrator.REQUEST_CODE, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedTvCodeOpensPosterHomeworkOrRefuses() throws Exception {
        Store.Customer mum = newFamily(server, "wx-mine-scan", "13900000017");
        mum.selectedBabyId = addBaby(server, mum, "Kim").id;
        MineActivity mine = Robolectric.buildActivity(MineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)).setup().get();
        MineTabFragment tab = fragment(mine, MineTabFragment.class);
        // the tab's scan control starts the scanner for QR codes once the camera is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(tab.getView().findViewById(R.id.tv_mine_scan));
        // The scanner starts after the permission check, so its intent is awaited; peek leaves it
        // queued for the read below.
        Backend.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent scanner = shadowOf(mine).getNextStartedActivity();
        assertEquals(com.journeyapps.barcodescanner.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Only QR codes are asked for.
        assertEquals("QR_CODE", scanner.getStringExtra(Intents.Scan.FORMATS));
        // Shared JSON head naming the signed-in mum's id and mobile, which the tab checks before
        // acting on a code.
        String head = "{\"customerId\":" + mum.id + ",\"mobile\":\"" + mum.mobile + "\",";

        scanned(tab, head + "\"type\":\"poster\",\"data\":{\"babyId\":" + mum.selectedBabyId + ",\"courseId\":101,"
                + "\"courseProductId\":1001,\"lessonId\":1,\"goodsId\":501,\"awardStatus\":\"1\",\"money\":500,\"babyHead\":\"baby/k.png\"}}");
        // A poster code opens the poster screen, with each data field passed as an extra.
        Intent poster = shadowOf(mine).getNextStartedActivity();
        assertEquals(PosterShareActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(mum.selectedBabyId, poster.getIntExtra("extra_baby_id", 0));
        assertEquals(1001, poster.getIntExtra("extra_course_product_id", 0));
        assertEquals(1, poster.getIntExtra("extra_lesson_id", 0));
        assertEquals(501, poster.getIntExtra("extra_goods_id", 0));
        assertEquals("1", poster.getStringExtra("awardStatus"));
        assertEquals(500, poster.getIntExtra("money", 0));

        // homework compose for a result, then the homework it made
        scanned(tab, head + "\"type\":\"homeworkAdd\",\"data\":{\"sectionId\":3,\"courseProductId\":1001,"
                + "\"sectionName\":\"绘本\",\"babyId\":" + mum.selectedBabyId + "}}");
        Intent compose = shadowOf(mine).getNextStartedActivity();
        assertEquals(HomeworkAddActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(3, compose.getIntExtra("extra_section_id", 0));
        assertEquals("绘本", compose.getStringExtra("extra_section_name"));
        // The composer's result with homework id 7 makes the tab open that homework.
        shadowOf(mine).receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("homeworkId", 7));
        shadowOf(Looper.getMainLooper()).idle();
        Intent done = shadowOf(mine).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(7, done.getIntExtra("homeworkId", 0));

        scanned(tab, head + "\"type\":\"homeworkView\",\"data\":{\"babyId\":" + mum.selectedBabyId + ",\"homeworkId\":9}}");
        Intent view = shadowOf(mine).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(9, view.getIntExtra("homeworkId", 0));

        // a code from the TV of another account is refused
        scanned(tab, "{\"customerId\":1,\"mobile\":\"13800000001\",\"type\":\"homeworkView\",\"data\":{\"homeworkId\":9}}");
        // A code naming customer 1 is not mum's: nothing opens, and a dialog shows that account's
        // number.
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("电视端账号：13800000001"));

        // a web link, plain text and a cancelled scan
        scanned(tab, "https://m.app.example/x");
        // A web link is refused with a toast and opens nothing.
        assertToast("请使用微信扫码");
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
        scanned(tab, "ABC-123");
        // Text that is neither JSON nor a link is shown as it is.
        Intent plain = shadowOf(mine).getNextStartedActivity();
        assertEquals(QRCodeResultActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("ABC-123", plain.getStringExtra("result"));
        scanned(tab, null);
        assertToast("扫码取消");
    }

    @Test
    public void parentWhoIsNotMainSeesTheMainBadgeAndCannotDelete() throws Exception {
        Store.Customer mum = newFamily(server, "wx-mine-main", "13900000018");
        synchronized (server.store) {
            Store.Customer dad = new Store.Customer();
            dad.id = 1 + server.store.customers.stream().mapToInt(x -> x.id).max().orElse(0);
            dad.familyId = mum.familyId;
            dad.type = "1";
            dad.isMainCustomer = "0";
            dad.openId = "wx-mine-not-main";
            dad.mobile = "13900000019";
            server.store.customers.add(dad);
        }
        // Signs in as dad, who is not the main customer.
        login(server, "wx-mine-not-main");
        FamilyManagerActivity family = Robolectric.buildActivity(FamilyManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyManagerActivity.class)).setup().get();
        RecyclerView parents = family.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> StartTest.texts(parents).contains("妈妈"));
        // dad's own header has no main badge, while mum's row carries one.
        assertEquals(View.GONE, family.findViewById(R.id.iv_mine_main_customer).getVisibility());
        assertEquals(View.VISIBLE, row(parents, "妈妈").findViewById(R.id.iv_main_customer).getVisibility());
        // Keeping the latest dialog from before the click lets the identity check show that
        // clicking mum opened no delete dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(row(parents, "妈妈"));
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
