/*
 * Shows invite posters grouped into tabs that cannot be swiped between. onCreate binds the layout
 * and the view model, registers the observers, then calls getData, which shows a progress dialog
 * and asks the view model for posters. When the result arrives, mTitles is filled from each
 * group's name and a pager adapter is built that gives each page one group's poster list. Failures
 * and login expiry lead to dialogs or the login screen. mTitles must be filled before the adapter
 * is set, because getCount reads its size.
 */
package com.belneno.mm.mine.invite

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.zenlenix.IBaseViewModel
import com.zenlenix.net.bean.GoodsPosterBean
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityInvitePosterBinding
import com.belneno.mm.mine.account.AccountActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import kotlinx.android.synthetic.main.activity_invite_poster.*

class InvitePosterActivity : BaseTitleActivity(), IBaseViewModel<InviteViewModel> {

    override fun getViewModel(): InviteViewModel = obtainViewModel(InviteViewModel::class.java)

    private lateinit var dataBinding: ActivityInvitePosterBinding

    private lateinit var mTitles: Array<String?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_invite_poster, null, false)
        setContentView(dataBinding.root)
        setTitleText("邀请好友得奖励")
        tv_invite_record.setOnClickListener {
            ActivityLauncher.from(this).target(AccountActivity::class.java).start()
        }

        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        // The observers are registered here, before getData starts the request.
        subscribeToNavigationChanges(viewModel)

        viewPager.setScrollable(false)
        getData()
    }

    override fun getData() {
        showProgressDialog()
        dataBinding.viewModel?.getGoodsPoster()
    }

    override fun subscribeToNavigationChanges(viewModel: InviteViewModel) {
        viewModel.posterResultEvent.observe(this, Observer {
            dismissProgressDialog()
            // A null list only dismisses the progress dialog, and the tabs stay as they were.
            it?.let {
                mTitles = arrayOfNulls(it.size)
                for (i in 0 until it.size) {
                    mTitles[i] = it[i].name
                }
                viewPager.adapter = MyPagerAdapter(supportFragmentManager, it)
                tabLayout?.setViewPager(viewPager, mTitles)
            }

        })
        viewModel.failEvent.observe(this, Observer {
            dismissProgressDialog()
            // When isNotCancelled is false, the dialog offers both exit and retry. Otherwise,
            // including a null event, it offers only exit, with "加载失败" as the fallback message.
            if (it != null && !it.isNotCancelled)
                showDialog(it.message ?: "加载失败", "退出", View.OnClickListener {
                    onBackPressed()
                }, "重试", View.OnClickListener {
                    getData()
                })
            else showDialog(it?.message ?: "加载失败", "退出", View.OnClickListener { onBackPressed() })
        })
        viewModel.loginExpiredEvent.observe(this, Observer {
            CommonUtils.toLogin(this)
        })
    }

    private inner class MyPagerAdapter(fragmentManager: FragmentManager, val list: List<GoodsPosterBean>) : FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return PosterFragmentHolder.factory.create(list[position].posterList)
        }

        override fun getCount(): Int {
            // The page count is one per poster group, taken from mTitles, so three groups give
            // three pages.
            return mTitles.size
        }
    }
}
