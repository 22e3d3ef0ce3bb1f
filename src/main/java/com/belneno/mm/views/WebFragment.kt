package com.belneno.mm.views

import android.os.Bundle

/**
 * The page of MyWebActivity: loads the "url" argument into the bridge web view.
 */
class WebFragment : BaseWebFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadUrl(arguments?.getString("url") ?: "")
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
