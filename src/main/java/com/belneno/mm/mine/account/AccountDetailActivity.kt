/*
 * Shows earnings records in three swipeable tabs: scholarship, invites and withdrawals. The three
 * fragments are created up front, and the pager adapter returns them by position. SlidingTabLayout
 * labels the tabs from titles, matching by index.
 */
package com.belneno.mm.mine.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R

/**
 * 收益明细: scholarship, invite and withdrawal records, one tab each.
 */
class AccountDetailActivity : BaseTitleActivity() {

    /**
     * Index-matched with pages below; changing the order of one list without the other mislabels
     * the tabs.
     */
    private val titles = arrayOf<String?>("奖学金", "邀请记录", "提现记录")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        setTitleText("收益明细")
        val pages = listOf<Fragment>(AwardListFragment.newInstance(), InviteListFragment.newInstance(),
                WithDrawsListFragment.newInstance())
        val viewPager = findViewById<ViewPager>(R.id.vp_account_detail)
        // getItem returns the fragments created above instead of building new ones, and the count
        // follows the list size.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = pages[position]

            override fun getCount() = pages.size
        }
        findViewById<SlidingTabLayout>(R.id.tab_account_detail).setViewPager(viewPager, titles)
    }
}
