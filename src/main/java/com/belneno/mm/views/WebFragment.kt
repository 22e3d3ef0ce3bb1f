/*
 * Hosts a web page and answers the page's "router" calls. It parses the JSON message, turns its
 * data back into JSON and reads that as the payload class of the named page, then starts the
 * matching screen or posts an event. The handler is registered after the base setup of the web
 * view. The page loads once the activity exists, using the url that newInstance stored in the
 * arguments.
 */
package com.belneno.mm.views

import android.os.Bundle
import com.google.gson.Gson
import com.gzsll.jsbridge.WVJBWebView
import com.tencent.smtt.sdk.WebView
import com.zenlenix.BaseApplication
import com.belneno.mm.circle.CircleActivity
import com.belneno.mm.event.MainTabEvent
import com.belneno.mm.h5.H5FilesBrowserActivity
import com.belneno.mm.h5.data.H5Constants
import com.belneno.mm.h5.data.H5FileBrowser
import com.belneno.mm.h5.data.H5LessonData
import com.belneno.mm.h5.data.H5Router
import com.belneno.mm.h5.data.H5SubmitHomeworkData
import com.belneno.mm.h5.data.H5WebViewData
import com.belneno.mm.homework.HomeworkAddActivity
import com.belneno.mm.login.WxLoginActivity
import com.belneno.mm.mine.MineActivity
import com.belneno.mm.section.SectionListActivity
import com.belneno.mm.section.SectionListFragment
import com.belneno.mm.activity.BundleUtils
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus

/**
 * The page of MyWebActivity: loads the "url" argument into the bridge web view. Besides the
 * handlers of BaseWebFragment, a page opens the app's own screens through the "router" handler
 * with an H5Router message ({"pageName": one of H5Constants, "data": that page's payload}).
 */
class WebFragment : BaseWebFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reads the url stored by newInstance; a missing bundle or url loads an empty string.
        loadUrl(arguments?.getString("url") ?: "")
    }

    override fun setupWebView(webView: WebView?) {
        super.setupWebView(webView)
        (webView as WVJBWebView).registerHandler("router", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("router:$data")
                val gson = Gson()
                val router = gson.fromJson(data.toString(), H5Router::class.java)
                // Writing data back to JSON lets each branch read it again as its own payload
                // class, whatever type H5Router parsed it into.
                val payload = gson.toJson(router.data)
                when (router.pageName) {
                    H5Constants.PAGE_LESSON -> {
                        val lesson = gson.fromJson(payload, H5LessonData::class.java)
                        // Copies the four lesson ids into a SectionParam, which BundleUtils turns
                        // into the section list's extras.
                        val param = SectionListFragment.SectionParam()
                        param.courseId = lesson.courseId
                        param.courseProductId = lesson.courseProductId
                        param.courseProductType = lesson.courseProductType
                        param.lessonId = lesson.lessonId
                        ActivityLauncher.from(this@WebFragment).target(SectionListActivity::class.java)
                                .putExtras(BundleUtils.getSectionBundle(param)).start()
                    }
                    H5Constants.PAGE_LOGIN -> ActivityLauncher.from(this@WebFragment).target(WxLoginActivity::class.java).start()
                    H5Constants.PAGE_WEBVIEW -> {
                        val page = gson.fromJson(payload, H5WebViewData::class.java)
                        // Opens another instance of this web screen with the page's title and url,
                        // so linked pages stack as activities.
                        ActivityLauncher.from(this@WebFragment).target(MyWebActivity::class.java)
                                .putExtra("title", page.title)
                                .putExtra("url", page.url)
                                .start()
                    }
                    // Home is not started as a screen; the page name is posted in a MainTabEvent
                    // for a subscriber to act on.
                    H5Constants.PAGE_HOME -> EventBus.getDefault().post(MainTabEvent(router.pageName))
                    H5Constants.PAGE_MINE -> ActivityLauncher.from(this@WebFragment).target(MineActivity::class.java).start()
                    H5Constants.PAGE_CIRCLE -> ActivityLauncher.from(this@WebFragment).target(CircleActivity::class.java).start()
                    H5Constants.PAGE_HOMEWORK_SUBMIT -> {
                        val homework = gson.fromJson(payload, H5SubmitHomeworkData::class.java)
                        val extras = Bundle()
                        extras.putInt("extra_section_id", homework.sectionId)
                        extras.putInt("extra_course_product_id", homework.courseProductId)
                        extras.putString("extra_section_name", homework.sectionName)
                        // The baby id comes from the application state, not from the page's
                        // payload.
                        extras.putInt("extra_baby_id", BaseApplication.getBabyId())
                        ActivityLauncher.from(this@WebFragment).target(HomeworkAddActivity::class.java)
                                .putExtras(extras).start()
                    }
                    // The whole payload travels as one H5FileBrowser extra under "files".
                    H5Constants.PAGE_FILES_BROWSERS -> ActivityLauncher.from(this@WebFragment)
                            .target(H5FilesBrowserActivity::class.java)
                            .putExtra("files", gson.fromJson(payload, H5FileBrowser::class.java))
                            .start()
                    else -> XLogger.w("unknown page:${router.pageName}")
                }
            }
        })
    }

    /**
     * Steps back in the page history; false when there is nothing to go back to.
     */
    fun goBack(): Boolean = onBackPressed()

    companion object {
        @JvmStatic
        fun newInstance(url: String?, title: String?): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
}
