/*
 * Entry screen for login. It starts a WeChat authorization request and turns the returned auth
 * code into a login through LoginViewModel. It then either opens the main screen or returns
 * RESULT_OK to its caller. The "launch" intent flag picks that exit path and also decides whether
 * back press leaves or asks the user to stay. Login results arrive as observable updates wired in
 * onCreate, and the authorization result arrives as a WXAuthEvent through EventBus.
 */
package com.belneno.mm.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlenix.IBaseViewModel;
import com.zenlenix.dialog.CommonDialog;
import com.zenlenix.event.AppExitEvent;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belneno.app.MainActivity;
import com.belneno.app.R;
import com.belneno.mm.config.AppConfig;
import com.belneno.mm.databinding.ActivityPreLoginBinding;
import com.belneno.mm.event.WXAuthEvent;
import com.belneno.mm.h5.H5Urls;
import com.belneno.mm.views.BaseViewModelActivity;
import com.belneno.mm.views.MyWebActivity;
import com.yuri.activity.lib.launcher.ActivityLauncher;
import com.yuri.activity.lib.result.ActivityResult;
import com.yuri.activity.lib.result.ResultOkFilter;
import com.yuri.activity.lib.result.ResultObserver;
import com.yuri.xlog.XLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微信登录入口
 */
public class WxLoginActivity extends BaseViewModelActivity implements IBaseViewModel {

    /**
     * The view model is read back from this binding in onWxLoginEvent, so the binding must be set
     * in onCreate before any authorization event is handled.
     */
    private ActivityPreLoginBinding binding;

    private IWXAPI wxApi;

    @Override
    public Object getViewModel() {
        return obtainViewModel();
    }

    @Override
    public void subscribeToNavigationChanges(Object viewModel) {
        observeViewModel((LoginViewModel) viewModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLogger.e();

        binding = DataBindingUtil.inflate(

                getLayoutInflater(),
                R.layout.activity_pre_login,
                null,
                false);
        setContentView(binding.getRoot());
        // The view model is set on the binding before observeViewModel reads it back, so the
        // observers attach to the same instance the layout uses.
        binding.setViewModel(obtainViewModel());
        binding.setPresenter(new ClickHandler());
        observeViewModel(binding.getViewModel());

        setFitSystemWindow(true);
        setNoTitle();

        // Records whether this screen was opened as the app entry. The flag is also passed on to
        // LoginActivity, so it carries over into the mobile login path.
        launchFromLauncher = getIntent().getBooleanExtra("launch", false);
        // A "loginExpire" extra shows a notice that the account signed in elsewhere. The dialog
        // has no action on confirm.
        if (getIntent().getBooleanExtra("loginExpire", false)) {
            CommonDialog.builder(WxLoginActivity.this).setTitle("温馨提示")
                    .setMessage("此账号已在其他设备或在其他平台登录，请重新登录")
                    .setPositiveButton("确定", null)
                    .build()
                    .show(WxLoginActivity.this);
        }

        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        wxApi.registerApp(AppConfig.wxAppId);

        // Set up front so a caller sees cancellation unless navigateAfterLogin later replaces it
        // with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    public void observeViewModel(LoginViewModel viewModel) {
        // 直接监听登录结果
        viewModel.loginSuccess.observe(this, result -> handleLoginResult(result));
        // 要进行错误处理
        viewModel.loginError.observe(this, msg -> handleLoginError(msg));
    }

    private void handleLoginResult(Boolean result) {
        XLogger.e("result:" + result);
        ToastUtils.show("登录成功");
        dismissProgressDialog();
        // 登陆成功，导航到相应的页面
        if (!result) {// 需要跳转到绑定号码页面
            // false comes from LoginViewModel when a main customer has no mobile. The phone bind
            // screen opens, and navigation continues only for a result that passes ResultOkFilter.
            ActivityLauncher.from(this).target(PhoneBindActivity.class)
                    .startForResult()
                    .filter(new ResultOkFilter())
                    .subscribe(new ResultObserver() {
                        @Override
                        public void onNext(ActivityResult o) {
                            onResult(o);
                        }

                        public void onResult(ActivityResult ar) {
                            navigateAfterLogin();
                        }
                    });
        } else {
            navigateAfterLogin();
        }
    }

    private void handleLoginError(String message) {
        XLogger.i(message);
        dismissProgressDialog();
        showAlert(message);
    }

    private void showAlert(String msg) {
        CommonDialog.builder(WxLoginActivity.this).setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("我知道了", null)
                .build()
                .show(WxLoginActivity.this);
    }

    public LoginViewModel obtainViewModel() {
        return createViewModel(LoginViewModel.class);
    }


    private void sendWxAuthRequest() {
        // Without WeChat installed, the method only shows a toast and returns before any dialog
        // appears, so there is nothing to dismiss.
        if (!AppUtils.isWxInstalled(this)) {
            ToastUtils.show("请先安装微信");
            return;
        }
        // The dialog stays up while WeChat is open. onWxLoginEvent later dismisses it or replaces
        // it with a login progress message.
        showProgressDialog("跳转到微信中...");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        boolean result = wxApi.sendReq(req);
        XLogger.e("WxLogin.send.result:" + result);
        // A false send result dismisses the dialog and shows a toast.
        if (!result)// 失败
        {
            dismissProgressDialog();
            ToastUtils.show("微信启动失败");
        }
    }


    // WeChat login result handling
    @Subscribe
    public void onWxLoginEvent(WXAuthEvent event) {
        // ERR_OK carries an auth code, which the view model exchanges for a login. The outcome
        // returns through loginSuccess or loginError, whose handlers close the progress dialog.
        if (event.errCode == BaseResp.ErrCode.ERR_OK)// 成功
        {
            XLogger.e("auth code received");
            showProgressDialog("登录中...");
            binding.getViewModel().loginWithWx(event.code);

        } else if (event.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)// 取消
        {
            dismissProgressDialog();
            ToastUtils.show("用户已取消");
        } else if (event.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED)// 拒绝授权
        {
            dismissProgressDialog();
            ToastUtils.show("用户拒绝授权");
        } else {
            // Any other error code only closes the dialog and logs the code; the user sees no
            // message.
            dismissProgressDialog();
            XLogger.i("errCode:" + event.errCode);
        }
    }

    // end wx stuff

    public class ClickHandler {
        /**
         * Set as the layout presenter in onCreate. The view id picks the action, and ids not
         * listed here do nothing.
         */
        public void onClick5(View view) {
            switch (view.getId()) {
                case R.id.tv_wx_login:
                    sendWxAuthRequest();
                    break;
                case R.id.tv_mobile_login:
                    // Mobile login runs as a child screen. When its result passes ResultOkFilter,
                    // this screen exits the same way as after a WeChat login.
                    ActivityLauncher.from(WxLoginActivity.this)
                            .target(LoginActivity.class)
                            .putExtra("launch", launchFromLauncher)
                            .startForResult()
                            .filter(new ResultOkFilter())
                            .subscribe(new ResultObserver() {
                                @Override
                                public void onNext(ActivityResult o) {
                                    onResult(o);
                                }

                                public void onResult(ActivityResult result) {
                                    navigateAfterLogin();
                                }
                            });
                    break;
                case R.id.tv_user_agreement:
                    ActivityLauncher.from(WxLoginActivity.this)
                            .target(MyWebActivity.class)
                            .putExtra("title", "用户服务协议")
                            .putExtra("url", H5Urls.agreementUrl())
                            .start();
                    break;
                case R.id.tv_private_agreement:
                    ActivityLauncher.from(WxLoginActivity.this)
                            .target(MyWebActivity.class)
                            .putExtra("title", "隐私协议")
                            .putExtra("url", H5Urls.privacyUrl())
                            .start();
                    break;
            }
        }
    }

    /**
     * Set from the "launch" intent extra in onCreate; it is false when the extra is absent.
     */
    private boolean launchFromLauncher = false;

    private void navigateAfterLogin() {
        // 判断是启动还是正常返回
        XLogger.e("launch:" + launchFromLauncher);
        // When opened as the app entry, the main screen is started; otherwise RESULT_OK is handed
        // back to whoever started this screen. Both paths finish this screen.
        if (launchFromLauncher) {
            ActivityLauncher.from(WxLoginActivity.this).target(MainActivity.class).start();
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only an app-entry launch allows a normal back. Otherwise a non-cancelable dialog offers
        // to stay or to exit, and exit posts AppExitEvent and finishes this screen.
        if (launchFromLauncher) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(WxLoginActivity.this)
                    .setMessage("必须登录后才能正常使用，请先登录")
                    .setCancelable(false)
                    .setPositiveButton("我知道了", null)
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new AppExitEvent());
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
