/*
 * Activity that reads the material list, edit flag, source and order id from its launch intent
 * into fields when it is created. The fragment from createFragment can read these values through
 * the getters.
 */
package com.belneno.mm.mine.address

import android.os.Bundle
import android.support.v4.app.Fragment

import com.zenlenix.widgets.BaseTitleActivity

class AddressActivity : BaseTitleActivity() {
    private lateinit var materialList: List<String>
    private var isEdit: Boolean = false
    private var from: String = ""
    private var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("收货地址")
        // Missing extras, or a missing intent, fall back to an empty list, false or an empty
        // string.
        materialList = intent?.getStringArrayListExtra("materialList") ?: mutableListOf()
        isEdit = intent?.getBooleanExtra("isEdit", false) ?: false
        from = intent?.getStringExtra("from") ?: ""
        orderId = intent?.getStringExtra("orderId") ?: ""
        setResult(0)
    }

    override fun createFragment(): Fragment {
        return ClassBaseFragment()
    }

    fun getMaterialList(): List<String> = materialList
    fun getIdEdit(): Boolean = isEdit
    fun getFrom(): String = from
    fun getOrderId(): String = orderId
}
