/*
 * A dialog with two choices that reports the tapped one as an Int result and then closes itself.
 * Tapping tv_list sends 1 and tapping tv_log sends 2, each through notifyResult before
 * dismissSelf. Views are looked up through a lazy id-to-view map that belongs to this dialog. The
 * map is emptied in onDestroyView, so a recreated view hierarchy is searched again.
 */
package com.belneno.mm.clazz.ai

import android.view.View
import android.widget.TextView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.views.dialog.BaseQieDialog

class AiFinishDialog : BaseQieDialog<Int>() {

    companion object {
        fun with(): Builder {
            return Builder()
        }
    }

    class Builder {
        fun build(): AiFinishDialog {
            return AiFinishDialog()
        }
    }

    override fun initViews(view: View?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_ai_pronounce_finish
    }

    override fun bindData() {
        val ivListBtn: TextView? = getCachedView(R.id.tv_list) as TextView?
        ivListBtn?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A repeated fast tap returns before any result is sent, so the result is not
                    // reported twice.
                    if (CommonUtils.isFastClick()) return
                    notifyResult(1)
                    dismissSelf()
                }
            })
        }

        val ivLogBtn: TextView? = getCachedView(R.id.tv_log) as TextView?
        ivLogBtn?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (CommonUtils.isFastClick()) return
                    notifyResult(2)
                    dismissSelf()
                }
            })
        }

    }

    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView: View? = viewCache!![viewId]
        if (cachedView == null) {
            // With no view yet, null is returned and nothing is cached.
            val rootView = view ?: return null
            cachedView = rootView.findViewById(viewId)
            // A null lookup is stored too, but the map then reads as null, so the next call
            // searches again.
            viewCache!![viewId] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from the destroyed hierarchy would keep being returned.
        clearViewCache()
    }
}
