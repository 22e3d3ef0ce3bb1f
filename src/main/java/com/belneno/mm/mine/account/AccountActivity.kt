/*
 * Shows the user's earnings summary. `onCreate` binds a view model and `Presenter` to the layout,
 * fills name and avatar from the locally stored user, then shows a progress dialog and starts
 * `loadAccount`. Results come back through the view model's LiveData observed in
 * `subscribeToNavigationChanges`: success fills the money and group figures, failure shows an exit
 * or retry dialog, and an expired login redirects to login. `Presenter` routes taps to the detail
 * screens or the withdraw dialog.
 */
package com.belneno.mm.mine.account

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.net.response.AccountResponse
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.widgets.BaseTitleActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityAccountBinding
import com.belneno.mm.mine.account.dialog.AccountWithdrawDialog
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.launcher.ActivityLauncher

/**
 * 我的收益
 */
class AccountActivity : BaseTitleActivity(), IBaseViewModel<AccountViewModel> {

    /**
     * Assigned at the start of `onCreate`; every later use, including the retry button, depends on
     * that.
     */
    private lateinit var dataBinding: ActivityAccountBinding;

    override fun getViewModel(): AccountViewModel {
        return obtainViewModel(AccountViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent and then set as the content view, so the binding's root is the
        // whole screen.
        dataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_account, null, false)
        setContentView(dataBinding.root)
        titleText = "我的收益"
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        dataBinding.presenter = Presenter()
        // Observers are attached before the progress dialog is shown and loading starts, and
        // `handleResponse` or `handleFail` dismisses that dialog.
        subscribeToNavigationChanges(viewModel)
        val user = UserDbModel.getUser()
        findViewById<TextView>(R.id.tv_username).text = user.nickname
        Glide.with(this).load(CommonUtils.getResizeImageUrl(user.headimg, 140))
                .placeholder(R.drawable.baselib_default_gray_place_holder)
                .centerCrop()
                .transform(RoundedCorners(8))
                .into(findViewById<ImageView>(R.id.iv_user_avatar))
        showProgressDialog()
        dataBinding.viewModel?.loadAccount()

    }

    /**
     * Receives taps from the data-bound layout; ids other than the three handled are ignored, and
     * rapid repeat taps are dropped by `isFastClick`.
     */
    inner class Presenter {

        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) return
            when (view.id) {
                R.id.tv_account_detail -> {
                    ActivityLauncher.from(this@AccountActivity)
                            .target(AccountDetailActivity::class.java)
                            .start()
                }
                R.id.tv_account_with_draw -> {
                    AccountWithdrawDialog.create(this@AccountActivity).build().show(this@AccountActivity)
                }

                R.id.tv_check_detail_group -> {
                    ActivityLauncher.from(this@AccountActivity)
                            .target(AccountGroupDetailActivity::class.java)
                            .start()
                }
            }

        }
    }


    /**
     * All three observers are bound to this activity's lifecycle, so updates arrive only while it
     * is active.
     */
    override fun subscribeToNavigationChanges(viewModel: AccountViewModel) {
        viewModel.accountData.observe(this, Observer { handleResponse(it) })
        viewModel.failEvent.observe(this, Observer { handleFail(it) })
        viewModel.loginExpiredEvent.observe(this, Observer { handleLoginExpired(it) })
    }

    private fun handleResponse(response: AccountResponse?) {
        dismissProgressDialog()
        if (response != null) {
            // The withdrawable total adds award and cash-back amounts; for example 1500 + 500
            // gives 2000, which is then passed to `formatMoney`.
            val money = response.canWithdrawAwardMoney + response.canWithdrawCashBackMoney
            findViewById<TextView>(R.id.tv_can_award_money)?.text = MoneyUtils.formatMoney(money)
            findViewById<TextView>(R.id.tv_total_money)?.text = MoneyUtils.formatMoney(response.totalMoney)
            findViewById<TextView>(R.id.tv_already_money)?.text = MoneyUtils.formatMoney(response.alreadyWithdrawMoney)
            findViewById<TextView>(R.id.tv_draw_money_frozen)?.text = MoneyUtils.formatMoney(response.frozenMoney)
            findViewById<TextView>(R.id.tv_cash_back_money)?.text = MoneyUtils.formatMoney(response.cashBackMoney)
            findViewById<TextView>(R.id.tv_can_with_draw_cash_back_money)?.text = MoneyUtils.formatMoney(response.canWithdrawCashBackMoney)

            // Withdrawal stays disabled unless that same sum is positive, so 0 + 0 leaves the
            // button off.
            findViewById<TextView>(R.id.tv_account_with_draw)?.isEnabled = response.canWithdrawAwardMoney + response.canWithdrawCashBackMoney > 0
            // Only a string equal to "1" reveals the group section and reads `groupAccountRes`;
            // otherwise the section keeps its layout visibility.
            if (response.isGroupLeader.equals("1")) {
                findViewById<ConstraintLayout>(R.id.cl_account_group)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_group_order)?.text = response.groupAccountRes.totalOrderNum.toString()
                findViewById<TextView>(R.id.tv_order_30)?.text = response.groupAccountRes.day30OrderNum.toString()
                findViewById<TextView>(R.id.tv_order_7)?.text = response.groupAccountRes.day7OrderNum.toString()
                findViewById<TextView>(R.id.tv_order_yesterday)?.text = response.groupAccountRes.yesterdayOrderNum.toString()
            }
        }
    }

    /**
     * The retry button appears only when `failData` is non-null and `isNotCancelled()` returns
     * false. In every other case, including null, a single exit button is shown, with the message
     * or "加载失败".
     */
    private fun handleFail(failData: FailInfo?) {
        dismissProgressDialog()
        if (failData != null && !failData.isNotCancelled()) {
            showDialog(failData.message ?: "加载失败", "退出", View.OnClickListener {
                onBackPressed()
            }, "重试", View.OnClickListener { dataBinding.viewModel?.loadAccount() })
        } else {
            showDialog(failData?.message ?: "加载失败", "退出", View.OnClickListener {
                onBackPressed()
            })
        }

    }

    /**
     * Any login-expired event hands the user to `CommonUtils.toLogin`; the event's value is not
     * used.
     */
    private fun handleLoginExpired(v: Void?) {
        CommonUtils.toLogin(this)
    }
}
