/*
 * Logs in with a phone number and an SMS code, using LoginViewModel. sendCode checks the number
 * and requests a code. The codeSent event then starts a countdown that disables the code button
 * until it completes, and sendCode ignores taps while that countdown is live. login checks both
 * fields and calls loginByMobile. The loginSuccess event sets RESULT_OK on the host and closes it.
 * Each request shows a loading indicator that every result observer hides again.
 */
package com.belneno.mm.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.rx.RxUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.LoginBinding
import com.belneno.mm.h5.H5Urls
import com.belneno.mm.views.MyWebActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import io.reactivex.disposables.Disposable

/**
 * 手机号验证码登录，登录成功后返回 RESULT_OK
 */
class LoginFragment : BaseFragment(), IBaseViewModel<LoginViewModel> {

    companion object {
        /**
         * The given bundle, possibly null, becomes the arguments unchanged.
         */
        fun newInstance(args: Bundle?): LoginFragment = LoginFragment().apply { arguments = args }
    }

    private lateinit var dataBinding: LoginBinding
    /**
     * Null before the first code is sent; sendCode treats a non-null, undisposed value as a
     * countdown still running.
     */
    private var countdown: Disposable? = null

    override fun getViewModel(): LoginViewModel = obtainViewModel(LoginViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        dataBinding = LoginBinding.bind(view)
        dataBinding.setViewModel(getViewModel())
        dataBinding.setHandler(LoginHandler())
        // The binding's view model was set just above, so the non-null assertion holds here.
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        // The code button uses its own listener, not LoginHandler.
        dataBinding.codeButton.setOnClickListener { sendCode() }
        return view
    }

    override fun subscribeToNavigationChanges(viewModel: LoginViewModel) {
        viewModel.codeSent.observe(this, Observer {
            hideLoading()
            ToastUtils.show("验证码已发送")
            startCountdown()
        })
        viewModel.codeError.observe(this, Observer {
            hideLoading()
            // Shows the view model's message, or a fixed text when it is null.
            ToastUtils.show(it ?: "验证码发送失败")
        })
        viewModel.loginSuccess.observe(this, Observer {
            hideLoading()
            // The result is set before finishing, so the caller sees OK.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        })
        viewModel.loginError.observe(this, Observer {
            hideLoading()
            ToastUtils.show(it ?: "登录失败")
        })
    }

    /**
     * Trimmed, so surrounding spaces do not count toward the 11-character check.
     */
    private fun phone(): String = dataBinding.phoneInput.text.toString().trim()

    private fun sendCode() {
        // countdown?.isDisposed == false is true only for an existing, undisposed countdown; when
        // countdown is null the whole test is false and the send goes ahead.
        if (CommonUtils.isFastClick() || countdown?.isDisposed == false) return
        // Only the length is checked; any 11 characters pass.
        if (phone().length != 11) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        showLoading("发送中...")
        dataBinding.viewModel?.sendLoginCode(phone())
    }

    private fun startCountdown() {
        dataBinding.codeButton.isEnabled = false
        // Each emitted value is shown as "<value>s". Errors are ignored, and on completion the
        // button is enabled and relabelled for resending.
        countdown = RxUtils.countdown(60).subscribe({
            dataBinding.codeButton.text = "${it}s"
        }, {}, {
            dataBinding.codeButton.isEnabled = true
            dataBinding.codeButton.text = "重新发送"
        })
    }

    private fun login() {
        val code = dataBinding.codeInput.text.toString().trim()
        if (phone().length != 11) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        // The code is only required to be non-empty after trimming.
        if (code.isEmpty()) {
            ToastUtils.show("请输入验证码")
            return
        }
        showLoading("登录中...")
        dataBinding.viewModel?.loginByMobile(phone(), code)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops the countdown from writing to views that no longer exist.
        countdown?.dispose()
    }

    inner class LoginHandler {
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) return
            // The phone icon clears the number; the agreement and subtitle texts open the service
            // and privacy pages. Other views do nothing.
            when (view) {
                dataBinding.loginButton -> login()
                dataBinding.phoneIcon -> dataBinding.phoneInput.setText("")
                dataBinding.agreementText -> openPage("用户服务协议", H5Urls.agreementUrl())
                dataBinding.subtitleText -> openPage("隐私协议", H5Urls.privacyUrl())
            }
        }
    }

    /**
     * The page title and URL travel to MyWebActivity as the "title" and "url" extras.
     */
    private fun openPage(title: String, url: String) {
        ActivityLauncher.from(this).target(MyWebActivity::class.java)
                .putExtra("title", title)
                .putExtra("url", url)
                .start()
    }
}
