/*
 * Pages the two purchase lists in a ViewPager and ties a SlidingTabLayout to it, with the titles
 * 课程 and 实物 in the same order as the pages.
 */
package com.belneno.mm.mine.product

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.app.R

/**
 * 已购: the purchased courses and the purchased materials, one tab each.
 */
class ProductActivity : BaseTitleActivity() {

    /**
     * The order matches the pages below: index 0 is courses and index 1 is materials.
     */
    private val titles = arrayOf<String?>("课程", "实物")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        setTitleText("已购")
        // The fragments are created on each onCreate. getItem hands them out only when the adapter
        // has no fragment under its tag for that position.
        val pages = listOf<Fragment>(ProductCourseFragment.newInstance(), ProductMaterialFragment.newInstance())
        val viewPager = findViewById<ViewPager>(R.id.vp_product)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = pages[position]

            override fun getCount() = pages.size
        }
        findViewById<SlidingTabLayout>(R.id.tab_product).setViewPager(viewPager, titles)
    }
}
