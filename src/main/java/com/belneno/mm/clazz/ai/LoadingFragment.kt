/*
 * Shows resource loading progress as a bar and a percentage label. The first time the value
 * reaches 100, it hands control back to the host activity. showError makes the error text visible
 * and lets a tap on it close the activity.
 */
package com.belneno.mm.clazz.ai

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.belneno.app.R

/**
 * 练习资源加载进度；加载到100时通知所在页面开始练习，出错时显示提示，点击退出
 */
class LoadingFragment : Fragment() {

    private var finished = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ai_loading, container, false)
    }

    fun setProgress(progress: Int) {
        view?.findViewById<ProgressBar>(R.id.pb_loading)?.progress = progress
        view?.findViewById<TextView>(R.id.tv_progress)?.text = "$progress%"
        // finished makes sure the host is told only once, even if 100 or more is reported again.
        // For a host that is neither AIActivity nor AiLoadingActivity, the flag is still set but
        // no one is notified.
        if (progress >= 100 && !finished) {
            finished = true
            val host = activity
            when (host) {
                is AIActivity -> host.removeLoadingFragment()
                is AiLoadingActivity -> host.onResult()
            }
        }
    }

    fun showError() {
        view?.findViewById<TextView>(R.id.tv_error)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { activity?.finish() }
        }
    }
}
