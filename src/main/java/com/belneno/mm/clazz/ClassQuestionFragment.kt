/*
 * A quiz page in the lesson screen: it forces landscape, shows the question image and four check
 * boxes, and on the next button compares the checked letters with the answer from the arguments.
 * Once the result dialog reports back, the host moves on through next; a tap anywhere else shows
 * the host's control bar. Position, image and answer come only from the arguments set in
 * newInstance.
 */
package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bumptech.glide.Glide
import com.zenlenix.IBaseViewModel
import com.zenlenix.callback.ResultCallback
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ClassQuestionBinding
import com.belneno.mm.login.LoginViewModel
import com.belneno.mm.views.dialog.QuestionResultDialog
import com.yuri.xlog.XLogger

/**
 * 课堂问题：看图从四个选项 A..D 中选出答案（answer 为正确选项，如 "B" 或 "A,C"）
 */
class ClassQuestionFragment : ClassBaseFragment(), IBaseViewModel<LoginViewModel> {
    companion object {
        fun newInstance(position: Int, image: String?, answer: String?): ClassQuestionFragment {
            return ClassQuestionFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("image", image)
                    putString("answer", answer)
                }
            }
        }
    }

    private lateinit var dataBinding: ClassQuestionBinding
    private var image: String? = null
    private var answer: String? = null
    private var options: List<CheckBox> = emptyList()

    override fun getViewModel(): LoginViewModel = obtainViewModel(LoginViewModel::class.java)

    override fun subscribeToNavigationChanges(viewModel: LoginViewModel) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // getInt gives 0 for a missing key, so -1 appears only when there are no arguments at all.
        itemPosition = arguments?.getInt("position") ?: -1
        setLogTag("QUESTION[$itemPosition]")
        image = arguments?.getString("image")
        answer = arguments?.getString("answer")
        XLogger.e("image:$image,answer:$answer")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = ClassQuestionBinding.bind(view)
        dataBinding.setViewModel(getViewModel())
        dataBinding.setItem(ClassQuestionItem())
        // This order maps index 0..3 to the letters A..D used in checkAnswer.
        options = listOf(dataBinding.cbFirst, dataBinding.cbSecond, dataBinding.cbThird, dataBinding.cbFourth)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading waits until the host exists; lazyLoad then marks the page loaded, so visibility
        // changes reach onVisible and onInvisible.
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        Glide.with(this).load(CommonUtils.getImageUrl(image)).into(dataBinding.ivBg)
        setLoaded(true)
    }

    inner class ClassQuestionItem {
        fun onClick(view: View) {
            // Taps that isFastClick rejects are dropped.
            if (CommonUtils.isFastClick()) return
            if (view == dataBinding.btnNext) checkAnswer() else mActivity?.showControlBar()
        }
    }

    /**
     * 选项 A..D 与 answer（正确选项，如 "B" 或 "A,C"）比较，结果框 2 秒后进入下一个
     */
    private fun checkAnswer() {
        // Checked indices come in ascending order and map to letters, e.g. first and third checked
        // give [A, C].
        val chosen = options.indices.filter { options[it].isChecked }.map { "ABCD"[it].toString() }
        if (chosen.isEmpty()) {
            ToastUtils.show("请选择答案")
            return
        }
        // Split on commas, trimmed, blanks dropped and sorted, so "C, A" becomes [A, C] and
        // matches that choice; a null answer gives an empty list, which never matches because an
        // empty choice returned above.
        val right = answer?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.sorted() ?: emptyList()
        // On a match the builder gets null, otherwise the correct letters joined, e.g. "A,C".
        val dialog = QuestionResultDialog.newBuilder()
                .setAnswer(if (chosen == right) null else right.joinToString(","))
                .build()
        dialog.setListener(ResultCallback<Int> { mActivity?.next() })
        mActivity?.let { dialog.show(R.id.rootView, it.supportFragmentManager) }
    }
}
