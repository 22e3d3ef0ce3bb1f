/*
 * Binds a phone number to the signed-in account with an SMS code, using the same LoginViewModel as
 * the login page. sendCode checks the number and calls sendBindCode. The codeSent event starts a
 * countdown on the code text, and sendCode ignores taps while that countdown is live. bind checks
 * both fields and calls bindPhone. Only a bindSuccess value of true sets RESULT_OK on the host and
 * closes it; every other outcome shows a toast.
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
import com.belneno.mm.databinding.PhoneBindFragmentBinding
import com.belneno.mm.h5.H5Urls
import com.belneno.mm.views.MyWebActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import io.reactivex.disposables.Disposable

/**
 * 微信登录后绑定手机号，绑定成功后返回 RESULT_OK
 */
class PhoneBindFragment : BaseFragment(), IBaseViewModel<LoginViewModel> {

    companion object {
        fun newInstance(): PhoneBindFragment = PhoneBindFragment()
    }

    /**
     * Set in onCreateView; the click handlers and observers read the inputs through it.
     */
    private lateinit var dataBinding: PhoneBindFragmentBinding
    /**
     * Null before the first code is sent. sendCode refuses a new send while this is non-null and
     * not yet disposed.
     */
    private var countdown: Disposable? = null

    override fun getViewModel(): LoginViewModel = obtainViewModel(LoginViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_phone_bind, container, false)
        dataBinding = PhoneBindFragmentBinding.bind(view)
        dataBinding.setLoginViewModel(getViewModel())
        dataBinding.setPresenter(Presenter())
        // The binding's view model was set just above, so the non-null assertion holds here.
        subscribeToNavigationChanges(dataBinding.loginViewModel!!)
        // The countdown text also serves as the send-code button, with its own listener.
        dataBinding.countdownText.setOnClickListener { sendCode() }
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
            ToastUtils.show(it ?: "验证码发送失败")
        })
        viewModel.bindSuccess.observe(this, Observer {
            hideLoading()
            // A value of false or null counts as a failed bind and keeps the page open.
            if (it == true) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                ToastUtils.show("绑定失败")
            }
        })
        // Shows the view model's message, or a fixed text when it is null.
        viewModel.bindError.observe(this, Observer {
            hideLoading()
            ToastUtils.show(it ?: "绑定失败")
        })
    }

    /**
     * Trimmed, so surrounding spaces do not count toward the 11-character check.
     */
    private fun phone(): String = dataBinding.phoneInput.text.toString().trim()

    private fun sendCode() {
        // countdown?.isDisposed == false is true only for an existing, undisposed countdown; a
        // null countdown lets the send proceed.
        if (CommonUtils.isFastClick() || countdown?.isDisposed == false) return
        if (phone().length != 11) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        showLoading("发送中...")
        dataBinding.loginViewModel?.sendBindCode(phone())
    }

    private fun startCountdown() {
        dataBinding.countdownText.isEnabled = false
        // Each emitted value is shown as "<value>s". Errors are ignored, and on completion the
        // text is enabled and relabelled for resending.
        countdown = RxUtils.countdown(60).subscribe({
            dataBinding.countdownText.text = "${it}s"
        }, {}, {
            dataBinding.countdownText.isEnabled = true
            dataBinding.countdownText.text = "重新发送"
        })
    }

    private fun bind() {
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
        showLoading("绑定中...")
        dataBinding.loginViewModel?.bindPhone(phone(), code)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops the countdown from writing to views that no longer exist.
        countdown?.dispose()
    }

    inner class Presenter {
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) return
            // The avatar acts as the back button; the agreement text opens the service agreement
            // page. Other views do nothing.
            when (view) {
                dataBinding.loginButton -> bind()
                dataBinding.avatarView -> activity?.onBackPressed()
                dataBinding.agreementText -> ActivityLauncher.from(this@PhoneBindFragment).target(MyWebActivity::class.java)
                        .putExtra("title", "用户服务协议")
                        .putExtra("url", H5Urls.agreementUrl())
                        .start()
            }
        }
    }
}
