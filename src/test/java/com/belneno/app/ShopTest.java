/*
 * Drives the mine area's shop screens under Robolectric against a stub server and checks what the
 * user would see. Each test signs in a stub WeChat account, opens a screen with a plain intent,
 * clicks its views and polls with Backend.waitFor until a toast, a list's texts or the server's
 * store show the expected outcome. Some tests seed the store with purchases or activation codes
 * before signing in. When a screen starts AddressActivity for a result, the test builds that
 * activity from the started intent, drives it through saveAddress and hands RESULT_OK back to the
 * launcher with receiveResult. The helpers read the server that setUp takes before each test.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import java.util.Arrays;
import java.util.List;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.mm.mine.activecode.ActiveCodeActivity;
import com.belneno.mm.mine.activecode.ActiveCodeFragment;
import com.belneno.mm.mine.activecode.BindBabyFragment;
import com.belneno.mm.mine.address.AddressActivity;
import com.belneno.mm.mine.address.ClassBaseFragment;
import com.belneno.mm.mine.order.OrderListActivity;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.invite.InvitePosterActivity;
import com.belneno.mm.mine.invite.PosterFragmentHolder;
import com.belneno.mm.mine.service.CustomerServiceActions;
import com.belneno.mm.mine.service.CustomerServiceActivity;
import com.belneno.mm.mine.setting.SettingActivity;
import com.belneno.mm.mine.setting.SettingFragment;
import com.belneno.mm.databinding.FragmentCustomerServiceBinding;
import com.belneno.mm.databinding.SettingFragmentBinding;
import com.belneno.mm.login.WxLoginActivity;
import android.content.ClipboardManager;

import android.content.Context;
import android.databinding.DataBindingUtil;
import com.belneno.mm.mine.product.BindBabyDialog;
import com.belneno.mm.mine.product.ProductActivity;
import com.belneno.mm.mine.product.ProductCourseFragment;
import com.belneno.mm.mine.product.ProductMaterialFragment;
import com.belneno.mm.mine.product.ProductMaterialListAdapter;
import com.zenlenix.net.bean.ProductMaterialBean;
import com.belneno.mm.mine.order.OrderListAdapter;
import com.zenlenix.net.bean.OrderBean;
import com.belneno.mm.databinding.FragmentAddressBinding;
import com.belneno.mm.mine.activecode.NotMainCustomerDialog;
import com.zenlenix.db.model.UserDbModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The mine area's shop jobs: activation codes, address, orders, purchases, service, settings, posters. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The stub backend for the running test, set in setUp. Tests seed its store with purchases and
     * codes, and saveAddress reads the SMS codes the store recorded, so it must be set before any
     * of them run.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Backend.use supplies the stub server, and the start permissions are granted before any
        // test opens a screen.
        server = Backend.use();
        Backend.grantStartPermissions();
    }

    /** Signs in the parent of a WeChat answer, as the login screen does. */
    static void signIn(String wechatCode) throws Exception {
        Backend.signIn(wechatCode);
        // Asserting the login state here makes a failed sign-in fail the test at once, before any
        // screen is opened for a user who isn't there.
        assertTrue(UserDbModel.isLogin());
    }

    /** Starts a mine screen as the mine menu does: a plain intent, no extras. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return. The intent names only the component, so a screen that reads extras such as
        // materialList or orderId gets none of them.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String toast() {
        // Returns null until a toast has been shown, which is why the waits put the literal first
        // ("x".equals(toast())): a null keeps the wait polling instead of throwing.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void activationCodeOfMainAccountIsCheckedAndRefused() throws Exception {
        signIn("wx-lily-mum");
        ActiveCodeActivity screen = open(ActiveCodeActivity.class);
        // The views are looked up only after the next button exists, so the two lookups below
        // can't return null.
        Backend.waitFor(() -> screen.findViewById(R.id.btn_active_code_next) != null);
        EditText code = screen.findViewById(R.id.active_code_text);
        View next = screen.findViewById(R.id.btn_active_code_next);

        next.performClick();
        // The empty-code refusal is asserted right after the click, with no wait, so this toast
        // has to appear synchronously.
        assertEquals("请输入兑换码", toast());

        code.setText("GIFT-2024-0001");
        next.performClick();
        // A code the store doesn't hold is sent and refused. After the refusal, the button must be
        // enabled again for another try, and the main account must not be shown the not-main
        // dialog.
        Backend.waitFor(() -> "兑换码无效".equals(toast()));
        assertTrue(next.isEnabled());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName()) == null);
    }

    @Test
    public void notMainAccountIsShownTheMainAccount() throws Exception {
        signIn("wx-lily-dad");
        ActiveCodeActivity screen = open(ActiveCodeActivity.class);
        // The dialog is found by its class name used as the tag. Two waits are needed: first for
        // the fragment to be added, then for its Dialog to exist and show, because getDialog is
        // null until the dialog is built.
        Backend.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName());
        Backend.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        TextView name = dialog.getDialog().findViewById(R.id.iv_user_name);
        assertEquals("Lily妈妈", name.getText().toString());
        assertEquals("13800000001", ((TextView) dialog.getDialog().findViewById(R.id.iv_user_mobile)).getText().toString());

        EditText code = screen.findViewById(R.id.active_code_text);
        code.setText("GIFT-2024-0001");
        screen.findViewById(R.id.btn_active_code_next).performClick();
        // The not-main refusal is asserted without a wait, so it is raised as soon as next is
        // clicked.
        assertEquals("只有主账号可以兑换课程", toast());
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity screen, Class<T> type) {
        // Scans only this activity's own fragment manager, not child managers, and returns the
        // first fragment that is an instance of type (subclasses match too), or null. The waits
        // poll this until it is non-null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The screen a launcher started for a result (its result fragment starts it once added). */
    static Intent startedForResult(Activity screen) throws Exception {
        // Peeking inside the wait consumes nothing while polling. The get on the next line then
        // removes the intent, so a second call waits for the next launch, as the orders test does
        // for its second address screen.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Fills the address form with a new mobile, confirms it with the code the sms gateway sent, saves. */
    void saveAddress(AddressActivity screen, String name, String mobile, String address) throws Exception {
        // The form is reached through the fragment's data binding rather than by view ids.
        FragmentAddressBinding form = fragment(screen, ClassBaseFragment.class).getDataBinding();
        form.addressNameInput.setText(name);
        form.addressMobileInput.setText(mobile);
        form.addressAddressInput.setText(address);
        // Clicking the code label asks for an SMS code for the typed mobile. The wait for the
        // label to change to its sent text ensures the store holds the code before it is read on
        // the next line.
        form.addressCodeLabel.performClick();
        Backend.waitFor(() -> "已发送".equals(form.addressCodeLabel.getText().toString()));
        // smsCodes is keyed by mobile, so the code matches only the number typed into the form.
        form.addressCodeInput.setText(server.store.smsCodes.get(mobile));
        form.addressSaveButton.performClick();
        Backend.waitFor(screen::isFinishing);
        // Only the address screen's own result is checked here. The caller must still pass
        // RESULT_OK to the launcher with receiveResult, because this activity was built apart from
        // its launcher.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void soldCodeBindsTheBabyAndThenAsksForTheAddress() throws Exception {
        server.store.activationCodes.put("GIFT-503-0001", 603); // sold by the test: a purchase
        signIn("wx-lily-mum");
        ActiveCodeActivity screen = open(ActiveCodeActivity.class);
        // Waiting for ActiveCodeFragment gives the replace below a container id to reuse.
        Backend.waitFor(() -> fragment(screen, ActiveCodeFragment.class) != null);
        // what the code page does for a code the server accepts
        screen.getSupportFragmentManager().beginTransaction()
                .replace(fragment(screen, ActiveCodeFragment.class).getId(), BindBabyFragment.Companion.newInstance("GIFT-503-0001", "", ""))
                .commitNow();
        TextView title = screen.findViewById(R.id.bind_baby_code_title);
        TextView next = screen.findViewById(R.id.btn_bind_baby_next);
        RecyclerView babies = screen.findViewById(R.id.bind_baby_baby_list);
        // Both the course title and the two babies of the family must have loaded before anything
        // is asserted, because the page fills them in after the server answers.
        Backend.waitFor(() -> "分级阅读 Level A".equals(title.getText().toString()) && babies.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("分级阅读 Level A"), StartTest.texts(screen.findViewById(R.id.bind_baby_course_list)));
        assertEquals("下一步", next.getText().toString());

        next.performClick();
        // Next binds the code and closes the page with RESULT_OK, then starts the address screen
        // with the materials to ship, "bindBaby" as the from extra, and an orderId that must parse
        // as a positive int.
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent address = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(Arrays.asList("分级读物 A 套装"), address.getStringArrayListExtra("materialList"));
        assertEquals("bindBaby", address.getStringExtra("from"));
        assertTrue(Integer.parseInt(address.getStringExtra("orderId")) > 0);

        // the code is spent
        ActiveCodeActivity again = open(ActiveCodeActivity.class);
        Backend.waitFor(() -> fragment(again, ActiveCodeFragment.class) != null);
        // The same transition is replayed on a fresh screen, so the server sees the code a second
        // time. The test waits only for the used-code toast.
        again.getSupportFragmentManager().beginTransaction()
                .replace(fragment(again, ActiveCodeFragment.class).getId(), BindBabyFragment.Companion.newInstance("GIFT-503-0001", "", ""))
                .commitNow();
        Backend.waitFor(() -> "兑换码已被使用".equals(toast()));
    }

    @Test
    public void addressIsSavedAfterTheSmsCheck() throws Exception {
        signIn("wx-shop-address");
        AddressActivity screen = open(AddressActivity.class);
        FragmentAddressBinding form = fragment(screen, ClassBaseFragment.class).getDataBinding();
        // Saving an empty form is refused synchronously with a toast that asks for name, mobile
        // and an address made of province, city, district and street separated by spaces.
        form.addressSaveButton.performClick();
        assertEquals("请填写姓名、手机号和“省 市 区 详细地址”", toast());

        form.addressNameInput.setText("王芳");
        form.addressMobileInput.setText("13900000011");
        form.addressAddressInput.setText("广东省 深圳市 南山区 科技园路1号");
        // For a mobile with no saved address, the code row is visible. After the address is saved
        // and loaded back, the reopened form hides it (checked at the end of this test).
        assertEquals(View.VISIBLE, form.addressCodeWrap.getVisibility());
        form.addressCodeLabel.performClick();
        Backend.waitFor(() -> "已发送".equals(form.addressCodeLabel.getText().toString()));
        String code = server.store.smsCodes.get("13900000011");

        // Appending a digit makes the code one character longer, so it is wrong whatever code was
        // sent.
        form.addressCodeInput.setText(code + "9");
        form.addressSaveButton.performClick();
        // The wait needs both the error toast and the save button enabled again; otherwise the
        // retry with the right code could be clicked while the button still ignores clicks.
        Backend.waitFor(() -> "验证码错误".equals(toast()) && form.addressSaveButton.isEnabled());
        assertTrue(!screen.isFinishing());

        form.addressCodeInput.setText(code);
        form.addressSaveButton.performClick();
        Backend.waitFor(screen::isFinishing);
        // With the right code the screen shows the saved toast and finishes with RESULT_OK.
        assertEquals("保存成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        AddressActivity reopened = open(AddressActivity.class);
        FragmentAddressBinding saved = fragment(reopened, ClassBaseFragment.class).getDataBinding();
        // The reopened screen fills the form from the server after it opens, so the test waits on
        // the name before checking the address.
        Backend.waitFor(() -> "王芳".equals(saved.addressNameInput.getText().toString()));
        assertEquals("广东省 深圳市 南山区 科技园路1号", saved.addressAddressInput.getText().toString());
        assertEquals(View.GONE, saved.addressCodeWrap.getVisibility());
    }

    @Test
    public void paidOrderTakesItsAddressAndConfirmsTheDefault() throws Exception {
        signIn("wx-shop-orders");
        // The test's purchase needs the family id of the signed-in customer, and the row text
        // checked below holds "家长" followed by that customer's id.
        int family = Backend.customer("wx-shop-orders").familyId;
        server.store.purchase(family, 1001); // paid by the test
        OrderListActivity screen = open(OrderListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list loads after the screen opens; the test waits until the awaiting-address status
        // shows before reading the row.
        Backend.waitFor(() -> StartTest.texts(list).contains("待确认地址"));
        List<String> row = StartTest.texts(list);
        assertTrue(row.containsAll(Arrays.asList("已支付", "自然拼读 Level 1 礼盒", "请及时添加收货地址，以免耽误您宝宝的学习。", "家长" + Backend.customer("wx-shop-orders").id)));

        // At this point the list holds only the one paid order, so the first shown child is its
        // row.
        list.getChildAt(0).findViewById(R.id.tv_material_address_add).performClick();
        Intent started = startedForResult(screen);
        assertEquals(AddressActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("自然拼读卡片", "点读笔"), started.getStringArrayListExtra("materialList"));
        // The address screen is built from the started intent so it receives the materialList
        // extra. The RESULT_OK is then delivered back to the list, which must show the order as
        // awaiting shipment with the recipient's name.
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, started).setup().get();
        saveAddress(address, "李雷", "13900000021", "北京市 北京市 海淀区 中关村大街1号");
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        Backend.waitFor(() -> StartTest.texts(list).contains("待发货"));
        assertTrue(StartTest.texts(list).contains("李雷"));

        // a second paid order offers the saved default address for confirmation
        server.store.purchase(family, 1003);
        // The right title button starts the address screen again for a result. Returning OK
        // without saving anything makes the list load again, now with the second order.
        screen.findViewById(com.zenlenix.R.id.zenlenix_title_right).performClick();
        Intent defaults = startedForResult(screen);
        assertEquals(AddressActivity.class.getName(), defaults.getComponent().getClassName());
        shadowOf(screen).receiveResult(defaults, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2 && StartTest.texts(list).contains("待确认地址"));
        // The first shown row must offer the confirm button for the saved default address, and
        // that confirmation is then clicked.
        View confirm = list.getChildAt(0).findViewById(R.id.tv_material_address_confirm);
        assertTrue(confirm.isShown());
        confirm.performClick();
        Backend.waitFor(() -> "确认地址成功".equals(toast()));
        Backend.waitFor(() -> !StartTest.texts(list).contains("待确认地址"));
        // After the confirmation, both orders must report the same materialStatus, "2".
        for (int i = 0; i < 2; i++) {
            assertEquals("2", ((OrderBean) ((OrderListAdapter) list.getAdapter()).getItem(i)).materialStatus);
        }
    }

    /** The shown row of a list whose texts hold the given one. */
    static View row(RecyclerView list, String text) {
        // Only rows that are attached and laid out are searched, not all adapter positions, so a
        // row that isn't bound or has left the list gives null. The waits rely on that null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static int pendingMaterials(RecyclerView list) {
        // Counts every adapter item whose materialStatus is "1", shown or not, so the count can be
        // compared before and after a confirm.
        ProductMaterialListAdapter adapter = (ProductMaterialListAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) if ("1".equals(((ProductMaterialBean) adapter.getItem(i)).materialStatus)) n++;
        return n;
    }

    @Test
    public void purchasedCourseIsBoundToABabyAndMaterialsTakeTheAddress() throws Exception {
        // Both purchases are in the store before sign-in, so the product screen's first load
        // already includes them.
        server.store.purchase(1, 1002); // paid by the test
        server.store.purchase(1, 1001);
        signIn("wx-lily-mum");
        ProductActivity screen = open(ProductActivity.class);
        ProductCourseFragment courses = fragment(screen, ProductCourseFragment.class);
        RecyclerView courseList = courses.getView().findViewById(R.id.recyclerView);
        courses.getView().findViewById(R.id.tv_purchase_second).performClick(); // 待绑定
        Backend.waitFor(() -> row(courseList, "英文儿歌") != null);
        // On the unbound-courses tab, the course row must show as not yet bound.
        assertTrue(StartTest.texts(row(courseList, "英文儿歌")).contains("未绑定"));

        row(courseList, "英文儿歌").findViewById(R.id.tv_bindbay).performClick();
        Backend.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(BindBabyDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(BindBabyDialog.class.getName());
        // The dialog must show the family's first baby in its first slot before that slot is
        // picked and confirmed.
        Backend.waitFor(() -> dialog.getDialog() != null && "Lily".equals(((TextView) dialog.getDialog().findViewById(R.id.tv_baby_name1)).getText().toString()));
        dialog.getDialog().findViewById(R.id.ll_baby1).performClick();
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> "绑定成功".equals(toast()));
        // A successful binding sets RESULT_OK on the product screen. The row then leaves the
        // unbound tab and, under the all-courses tab, shows as being studied by that baby.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Backend.waitFor(() -> row(courseList, "英文儿歌") == null); // no longer waiting for a baby
        courses.getView().findViewById(R.id.tv_purchase_first).performClick(); // 全部课程
        Backend.waitFor(() -> row(courseList, "英文儿歌") != null);
        assertTrue(StartTest.texts(row(courseList, "英文儿歌")).containsAll(Arrays.asList("学习中", "Lily")));

        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_product)).setCurrentItem(1);
        ProductMaterialFragment materials = fragment(screen, ProductMaterialFragment.class);
        RecyclerView materialList = materials.getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> row(materialList, "点读笔") != null);
        assertTrue(StartTest.texts(row(materialList, "点读笔")).contains("待确认地址"));
        row(materialList, "点读笔").findViewById(R.id.tv_material_address_add).performClick();
        Intent started = startedForResult(screen);
        // The address screen gets only the material of the clicked row.
        assertEquals(Arrays.asList("点读笔"), started.getStringArrayListExtra("materialList"));
        saveAddress(Robolectric.buildActivity(AddressActivity.class, started).setup().get(), "Lily妈妈", "13800000001", "上海市 上海市 徐汇区 漕溪北路1号");
        server.store.purchase(1, 1003); // another paid order: the saved address is now offered for it
        // The result is delivered only after the third purchase exists, so the list load that
        // follows can include that order with its confirm button.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        Backend.waitFor(() -> row(materialList, "分级读物 A 套装") != null
                && row(materialList, "分级读物 A 套装").findViewById(R.id.tv_material_address_confirm).isShown());
        // The count is taken before the confirm, and the wait below expects exactly one fewer
        // material left at status "1".
        int pending = pendingMaterials(materialList);
        row(materialList, "分级读物 A 套装").findViewById(R.id.tv_material_address_confirm).performClick();
        Backend.waitFor(() -> "确认地址成功".equals(toast()));
        Backend.waitFor(() -> pendingMaterials(materialList) == pending - 1);
        ProductMaterialListAdapter adapter = (ProductMaterialListAdapter) materialList.getAdapter();
        // Only items with this material's name are checked, and each of them must have status "2".
        // Items with other names are not looked at.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProductMaterialBean item = (ProductMaterialBean) adapter.getItem(i);
            if (item.materialName.equals("点读笔")) assertEquals("2", item.materialStatus);
        }
    }

    @Test
    public void customerServiceShowsTheConfigAndItsActions() throws Exception {
        signIn("wx-lily-mum");
        CustomerServiceActivity screen = open(CustomerServiceActivity.class);
        TextView wechat = screen.findViewById(R.id.tv_tip1);
        // The service WeChat id and phone number come from the server's config, so the test waits
        // for the first one to appear.
        Backend.waitFor(() -> "belneno-service".equals(wechat.getText().toString()));
        assertEquals("4008000000", ((TextView) screen.findViewById(R.id.tv_tip2)).getText().toString());
        // DataBindingUtil.getBinding returns the binding already attached to the fragment's root
        // view, which gives direct access to its buttons.
        FragmentCustomerServiceBinding page = DataBindingUtil.getBinding(fragment(screen, CustomerServiceActions.class).getView());

        page.firstButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first button copies the WeChat id to the system clipboard as the first item of the
        // primary clip.
        assertEquals("belneno-service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.secondButton.performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The second button fires ACTION_DIAL with a tel: URI, which opens the dialer and needs no
        // call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
    }

    @Test
    public void settingsCheckTheVersion() throws Exception {
        signIn("wx-lily-mum");
        SettingActivity screen = open(SettingActivity.class);
        SettingFragmentBinding page = DataBindingUtil.getBinding(fragment(screen, SettingFragment.class).getView());
        assertEquals("V3.3.6", page.versionText.getText().toString());

        // The binding field topDivider is the check-update row. The cast holds only while the
        // layout keeps it a TextView.
        assertEquals("检查更新", ((TextView) page.topDivider).getText().toString());
        page.topDivider.performClick();
        // The update check reports back through a toast, which the test waits for.
        Backend.waitFor(() -> "已是最新版本".equals(toast()));
    }

    @Test
    public void settingsLogOutToTheLoginScreen() throws Exception {
        signIn("wx-lily-mum");
        SettingActivity screen = open(SettingActivity.class);
        SettingFragmentBinding page = DataBindingUtil.getBinding(fragment(screen, SettingFragment.class).getView());
        assertEquals("退出登录", ((TextView) page.bottomDivider).getText().toString());
        page.bottomDivider.performClick();
        // Logging out clears the login state synchronously on the click, and then starts the
        // WeChat login screen.
        assertTrue(!UserDbModel.isLogin());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** On a 360 x 640 phone, whose drawing cache is too small for the 720-wide poster. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void invitePostersShowPerGoodsAndCopyTheLink() throws Exception {
        signIn("wx-lily-mum");
        InvitePosterActivity screen = open(InvitePosterActivity.class);
        android.support.v4.view.ViewPager tabs = screen.findViewById(R.id.viewPager);
        // The goods tabs come from the server, so the test waits for the pager's adapter to exist
        // and hold two pages.
        Backend.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2);
        assertTrue(StartTest.texts(screen.findViewById(R.id.tabLayout)).containsAll(Arrays.asList("自然拼读", "分级阅读")));
        Backend.waitFor(() -> fragment(screen, PosterFragmentHolder.class) != null && fragment(screen, PosterFragmentHolder.class).getView() != null);
        View holder = fragment(screen, PosterFragmentHolder.class).getView();
        // The holder's inner pager is filled after the holder's view exists, so the test waits for
        // it to have children before counting its two posters.
        Backend.waitFor(() -> ((android.support.v4.view.ViewPager) holder.findViewById(R.id.vp_poster_holder)).getChildCount() > 0);
        assertEquals(2, ((android.support.v4.view.ViewPager) holder.findViewById(R.id.vp_poster_holder)).getAdapter().getCount());

        holder.findViewById(R.id.tv_poster_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the goods id and, as inviteCustomerId, the signed-in customer's
        // id.
        assertEquals("https://m.app.example/h5/goods.html?goodsId=501&inviteCustomerId=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // once its pictures have loaded, the poster is drawn for the share, which stops at its own
        // check (no WeChat app here) and closes its progress dialog
        Backend.waitFor(() -> holder.findViewById(R.id.tv_poster_share_wechat).performClick() && "请先安装微信".equals(toast()));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.tv_invite_record).performClick();
        // The invite-record link opens the account screen.
        assertEquals(AccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
