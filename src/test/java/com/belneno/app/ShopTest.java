package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.mm.mine.activecode.ActiveCodeActivity;
import com.belneno.mm.mine.activecode.NotMainCustomerDialog;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;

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
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Signs in the parent of a WeChat answer, as the login screen does. */
    static void signIn(String wechatCode) throws Exception {
        boolean[] answered = {false};
        new LoginHttpModel().loginWX(4, wechatCode, new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Backend.waitFor(() -> answered[0]);
        assertTrue(UserDbModel.isLogin());
    }

    /** Starts a mine screen as the mine menu does: a plain intent, no extras. */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void activationCodeOfMainAccountIsCheckedAndRefused() throws Exception {
        signIn("wx-lily-mum");
        ActiveCodeActivity screen = open(ActiveCodeActivity.class);
        Backend.waitFor(() -> screen.findViewById(R.id.btn_active_code_next) != null);
        EditText code = screen.findViewById(R.id.active_code_text);
        View next = screen.findViewById(R.id.btn_active_code_next);

        next.performClick();
        assertEquals("请输入兑换码", toast());

        code.setText("GIFT-2024-0001");
        next.performClick();
        Backend.waitFor(() -> "兑换码无效".equals(toast()));
        assertTrue(next.isEnabled());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName()) == null);
    }

    @Test
    public void notMainAccountIsShownTheMainAccount() throws Exception {
        signIn("wx-lily-dad");
        ActiveCodeActivity screen = open(ActiveCodeActivity.class);
        Backend.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(NotMainCustomerDialog.class.getName());
        Backend.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        TextView name = dialog.getDialog().findViewById(R.id.iv_user_name);
        assertEquals("Lily妈妈", name.getText().toString());
        assertEquals("13800000001", ((TextView) dialog.getDialog().findViewById(R.id.iv_user_mobile)).getText().toString());

        EditText code = screen.findViewById(R.id.active_code_text);
        code.setText("GIFT-2024-0001");
        screen.findViewById(R.id.btn_active_code_next).performClick();
        assertEquals("只有主账号可以兑换课程", toast());
    }
}
