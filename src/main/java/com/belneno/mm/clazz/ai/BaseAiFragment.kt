/*
 * A base for fragments hosted in AIActivity. It keeps a typed host reference only between attach
 * and detach, and it makes subclasses implement nextQuestion. It also gives them the same lazy
 * id-to-view cache, which is cleared when the view is destroyed.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.view.View
import com.zenlenix.widgets.fragments.BaseFragment
import com.yuri.xlog.XLogger

abstract class BaseAiFragment : BaseFragment() {

    protected var mActivity: AIActivity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // This cast throws if the host is not an AIActivity or the context is null.
        mActivity = context as AIActivity
    }

    override fun onDetach() {
        super.onDetach()
        XLogger.e("onDetach......")
        // After detach this is null, so uses of mActivity must check for null.
        mActivity = null
    }

    private var mViewCache: HashMap<Int, View?>? = null

    abstract fun nextQuestion()

    open fun findCachedView(viewId: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }

        var cachedView: View? = mViewCache!![viewId]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(viewId)
            mViewCache!![viewId] = cachedView
        }
        return cachedView
    }

    open fun clearViewCache() {
        mViewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
