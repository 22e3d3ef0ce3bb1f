package com.belneno.mm.mine.activecode

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 兑换课程: the code entry page first, then the baby binding page for a valid code.
 */
class ActiveCodeActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("兑换课程")
        // Only a main account may redeem; everyone else is shown who the main account is.
        MainCustomerChecker(this).start()
    }

    override fun createFragment(): Fragment {
        return ActiveCodeFragment()
    }

    fun showFaq() {
        showDialog("只有主账号可以兑换课程，请使用主账号登录后兑换。", "我知道了", null)
    }
}
