/*
 * Routes clicks on the address form by comparing the clicked view with the binding's views,
 * reading input straight from the fragment's binding. Saving checks the name, an 11-character
 * mobile and a four-part address, then fills an AddressBean with the order id from
 * AddressActivity. It then disables the save button. It either saves directly when the mobile
 * matches the filled one or sends the address through SMS verification first; the fragment's
 * observers re-enable the button.
 */
package com.belneno.mm.mine.address.handler

import android.app.AlertDialog
import android.view.View
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.utils.ToastUtils
import com.belneno.mm.mine.address.AddressActivity
import com.belneno.mm.mine.address.ClassBaseFragment

/**
 * Clicks of the address form: send the SMS code, save, cancel, pick a saved address, close the tip.
 */
class AddressHandler(private val fragment: ClassBaseFragment) {

    fun onClick(view: View) {
        val binding = fragment.dataBinding
        val mobile = binding.addressMobileInput.text.toString().trim()
        // Views are matched by identity; a click on any other view falls through and does nothing.
        when (view) {
            binding.addressCodeLabel -> {
                // Only the length is checked, not the characters.
                if (mobile.length != 11) {
                    ToastUtils.show("请输入正确的手机号")
                } else {
                    binding.viewModel?.sendSmsCode(mobile)
                }
            }
            binding.addressSaveButton -> save(mobile)
            binding.addressDeleteButton -> fragment.activity?.finish()
            binding.addressSelectButton -> {
                val list = fragment.addresses
                if (list.isEmpty()) {
                    ToastUtils.show("暂无已保存的地址")
                    return
                }
                // Each entry shows the name, the mobile and the joined address parts. Choosing one
                // refills the form, which also resets savedMobile.
                AlertDialog.Builder(fragment.context)
                        .setItems(list.map { "${it.name} ${it.mobile} ${it.province}${it.city}${it.district}${it.address}" }
                                .toTypedArray()) { _, which -> fragment.fill(list[which]) }
                        .show()
            }
            binding.addressTip -> binding.addressTip.visibility = View.GONE
        }
    }

    private fun save(mobile: String) {
        val binding = fragment.dataBinding
        // The limit of 4 keeps spaces inside the street. "A B C D 1" gives [A, B, C, "D 1"], while
        // "A B C" gives three parts and is rejected below.
        val parts = binding.addressAddressInput.text.toString().trim().split(Regex("\\s+"), 4)
        val address = AddressBean()
        address.name = binding.addressNameInput.text.toString().trim()
        address.mobile = mobile
        if (address.name.isNullOrEmpty() || mobile.length != 11 || parts.size < 4) {
            ToastUtils.show("请填写姓名、手机号和“省 市 区 详细地址”")
            return
        }
        address.province = parts[0]
        address.city = parts[1]
        address.district = parts[2]
        address.address = parts[3]
        address.orderId = (fragment.activity as AddressActivity).getOrderId()
        // The button is disabled before the branch; the empty-code path below turns it back on
        // itself because no request is sent.
        binding.addressSaveButton.isEnabled = false
        if (mobile == fragment.savedMobile) {
            binding.viewModel?.saveAddress(address)
        } else {
            val code = binding.addressCodeInput.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
                binding.addressSaveButton.isEnabled = true
                return
            }
            // The address is handed to verifySmsCode together with the mobile and code, instead of
            // going to saveAddress here.
            binding.viewModel?.verifySmsCode(mobile, code, address)
        }
    }
}
