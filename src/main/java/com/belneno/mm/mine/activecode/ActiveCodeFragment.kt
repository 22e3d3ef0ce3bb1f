/*
 * Reads a redemption code from the entry field, checks it locally, and passes it to
 * ActiveCodeViewModel.checkActiveCode. The view model's activeCodeResult then decides between
 * swapping in BindBabyFragment and showing a toast. The click handler disables the next button and
 * the result observer turns it back on, so another press cannot start a second check before a
 * result arrives.
 */
package com.belneno.mm.mine.activecode

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentActiveCodeBinding

/**
 * Code entry: a code the server accepts replaces this page with the baby binding page.
 */
class ActiveCodeFragment : BaseFragment(), IBaseViewModel<ActiveCodeViewModel> {

    private lateinit var dataBinding: FragmentActiveCodeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_active_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is assigned before subscribeToNavigationChanges because the observers read
        // dataBinding whenever results arrive.
        dataBinding = FragmentActiveCodeBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        dataBinding.nextButton.setOnClickListener {
            // Surrounding whitespace is trimmed, so a code made only of spaces counts as empty.
            val code = dataBinding.codeEdit.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.show("请输入兑换码")
            } else if (UserDbModel.getUser()?.isMain() != true) {
                ToastUtils.show("只有主账号可以兑换课程")
            } else {
                dataBinding.nextButton.isEnabled = false
                dataBinding.viewModel?.checkActiveCode(code)
            }
        }
    }

    override fun getViewModel(): ActiveCodeViewModel = obtainViewModel(ActiveCodeViewModel::class.java)

    override fun subscribeToNavigationChanges(viewModel: ActiveCodeViewModel) {
        viewModel.activeCodeResult.observe(this, Observer {
            dataBinding.nextButton.isEnabled = true
            // A null result and a false result are both treated as an invalid code.
            if (it == true) {
                // The code is read from the field again when the result arrives. It becomes the
                // first argument of BindBabyFragment.newInstance, and the other two arguments are
                // empty.
                val code = dataBinding.codeEdit.text.toString().trim()
                // Replacing the container given by this fragment's own id puts the binding page in
                // its place. commitAllowingStateLoss lets the swap run even if the result arrives
                // after state was saved.
                fragmentManager?.beginTransaction()
                        ?.replace(id, BindBabyFragment.newInstance(code, "", ""))
                        ?.commitAllowingStateLoss()
            } else {
                ToastUtils.show("兑换码无效")
            }
        })
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })
    }
}
