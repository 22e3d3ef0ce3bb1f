/*
 * Builds one InviteItemFragment per poster from the posterList argument and pages them in a
 * ViewPager; the three buttons act on whichever page is current. Factory.create packs the list
 * into the arguments and turns null into an empty list. The pages list is rebuilt on each view
 * creation and reuses any fragment the child manager restored, so the buttons call the instances
 * the pager shows.
 */
package com.belneno.mm.mine.invite

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.net.bean.PosterBean
import com.belneno.app.R

/**
 * One goods' posters, one InviteItemFragment page each, with buttons that share the shown poster
 * to a WeChat chat or Moments, or copy its link.
 */
class PosterFragmentHolder : Fragment() {

    private val pages = ArrayList<InviteItemFragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poster_holder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val posters = arguments?.getParcelableArrayList<PosterBean>("posterList") ?: ArrayList()
        pages.clear()
        posters.forEachIndexed { i, it ->
            pages.add(childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_poster_holder}:$i") as? InviteItemFragment
                ?: InviteItemFragment.newInstance(it))
        }
        val viewPager = view.findViewById<ViewPager>(R.id.vp_poster_holder)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]

            override fun getCount() = pages.size
        }
        view.findViewById<View>(R.id.tv_poster_share_wechat).setOnClickListener {
            // getOrNull covers an empty list, where currentItem is 0 but no page exists.
            pages.getOrNull(viewPager.currentItem)?.startShare(false)
        }
        view.findViewById<View>(R.id.tv_poster_share_timeline).setOnClickListener {
            pages.getOrNull(viewPager.currentItem)?.startShare(true)
        }
        view.findViewById<View>(R.id.tv_poster_copy_link).setOnClickListener {
            pages.getOrNull(viewPager.currentItem)?.copyLink()
        }
    }

    class Factory {
        fun create(posterList: List<PosterBean>?): PosterFragmentHolder {
            val fragment = PosterFragmentHolder()
            val bundle = Bundle()
            bundle.putParcelableArrayList("posterList", ArrayList(posterList ?: emptyList()))
            fragment.arguments = bundle
            return fragment
        }
    }

    companion object {
        /**
         * Shared Factory instance, so callers write PosterFragmentHolder.factory.create(list).
         */
        val factory = Factory()
    }
}
