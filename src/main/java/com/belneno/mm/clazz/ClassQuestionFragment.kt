package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bumptech.glide.Glide
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ClassQuestionBinding
import com.belneno.mm.login.LoginViewModel
import com.yuri.xlog.XLogger

/**
 * 课堂问题：看图从四个选项中选出答案（answer 为正确选项的序号 1..4）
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
        lastProgress = arguments?.getInt("position") ?: -1
        setLogTag("QUESTION[$lastProgress]")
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
        options = listOf(dataBinding.cbFirst, dataBinding.cbSecond, dataBinding.cbThird, dataBinding.cbFourth)
        // 单选：选中一个选项时取消其它选项
        options.forEach { option ->
            option.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) options.filter { it != option }.forEach { it.isChecked = false }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        Glide.with(this).load(CommonUtils.getImageUrl(image)).into(dataBinding.ivBg)
        setLoaded(true)
    }

    inner class ClassQuestionItem {
        fun onClick(view: View) {
            if (CommonUtils.isFastClick()) return
            if (view == dataBinding.btnNext) checkAnswer() else mActivity?.showControlBar()
        }
    }

    private fun checkAnswer() {
        val chosen = options.indexOfFirst { it.isChecked }
        if (chosen < 0) {
            ToastUtils.show("请选择答案")
            return
        }
        if ((chosen + 1).toString() == answer) {
            ToastUtils.show("回答正确")
            mActivity?.next()
        } else {
            ToastUtils.show("回答错误，再想一想")
        }
    }
}
