/*
 * Shows a pronunciation score dialog whose Builder stores the score in the fragment arguments
 * under "score". bindData reads it back, prints the number and picks one of three images by
 * threshold. Creating the dialog without that argument reads the score as 0, which shows the
 * lowest image.
 */
package com.belneno.mm.clazz.ai

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belneno.app.R
import com.belneno.mm.views.dialog.BaseQieDialog

class ScoreDialog : BaseQieDialog<Int>() {
    override fun getLayoutId() = R.layout.layout_dialog_ai_pronounce_score

    override fun initViews(view: View?) {

    }

    override fun bindData() {
        arguments?.let { bundle ->
            //分数
            val score = bundle.getInt("score")
            view?.findViewById<TextView>(R.id.tv_score)?.apply {
                text = score.toString()
            }

            // Above 70 shows great, 41 to 70 shows good, and 40 or below shows soso; for example,
            // 70 gives good and 71 gives great.
            if (score > 70) {
                view?.findViewById<ImageView>(R.id.iv_main)?.apply {
                    setImageResource(R.drawable.bg_image_pronounce_great)
                }
            } else if (score > 40) {
                view?.findViewById<ImageView>(R.id.iv_main)?.apply {
                    setImageResource(R.drawable.bg_image_pronounce_good)
                }
            } else {
                view?.findViewById<ImageView>(R.id.iv_main)?.apply {
                    setImageResource(R.drawable.bg_image_pronounce_soso)
                }
            }
        }
    }

    fun dismissDialog() {
        dismissSelf()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //===========  Builder ==============
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var score = 0

        fun setScore(s: Int) : Builder{
            score = s
            return this
        }

        /**
         * Each build returns a new dialog, so one builder can produce several dialogs with the
         * same score.
         */
        fun build() : ScoreDialog{
            return ScoreDialog().apply {

                // This key must match the one bindData reads.
                arguments = Bundle().apply {
                    //分数
                    putInt("score" , score)
                }
            }
        }
    }

}
