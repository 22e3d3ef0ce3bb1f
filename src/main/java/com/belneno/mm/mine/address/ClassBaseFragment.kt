/*
 * Fills the address form from the first saved address and shows the material list supplied by
 * AddressActivity. It shows the SMS code row whenever the typed mobile differs from the mobile of
 * the last filled address. Clicks go to AddressHandler, which reads dataBinding, addresses,
 * savedMobile and fill directly. AddressViewModel answers through LiveData: the address list fills
 * the form and the SMS send result locks the code label. Save, verify and failure results
 * re-enable the save button the handler disabled, and a successful save returns RESULT_OK to the
 * activity and closes it.
 */
package com.belneno.mm.mine.address

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentAddressBinding
import com.belneno.mm.mine.address.handler.AddressHandler

/**
 * The address form of AddressActivity. The address field holds "province city district street";
 * a mobile number other than the saved one must be confirmed with an SMS code before saving.
 */
class ClassBaseFragment : BaseFragment(), IBaseViewModel<AddressViewModel> {

    lateinit var dataBinding: FragmentAddressBinding
    /**
     * Saved addresses from the last load. It is empty until the list arrives, and also when it
     * arrives as null; the handler's picker offers these.
     */
    var addresses: List<AddressBean> = ArrayList()
    /**
     * Mobile of the last filled address. It is an empty string until then, so any typed number
     * shows the code row.
     */
    var savedMobile = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentAddressBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        dataBinding.handler = AddressHandler(this)
        subscribeToNavigationChanges(dataBinding.viewModel!!)

        // The host is cast to AddressActivity. Its list decides whether the materials section
        // shows and what each row reads.
        val materials = (activity as AddressActivity).getMaterialList()
        dataBinding.addressMaterialRvWrap.visibility = if (materials.isEmpty()) View.GONE else View.VISIBLE
        dataBinding.addressMaterialRv.layoutManager = LinearLayoutManager(context)
        dataBinding.addressMaterialRv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row is a bare TextView holding one material string.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = materials[position]
            }

            override fun getItemCount() = materials.size
        }
        // The code row starts hidden; the watcher below shows it once the mobile text differs from
        // savedMobile.
        dataBinding.addressCodeWrap.visibility = View.GONE
        dataBinding.addressMobileInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: with savedMobile "123", the text "1234" shows the row and deleting back
                // to "123" hides it again.
                dataBinding.addressCodeWrap.visibility =
                        if (s.toString() == savedMobile) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Loading starts after the observers are registered, so the list result reaches fill.
        dataBinding.viewModel?.loadAddress()
    }

    override fun getViewModel(): AddressViewModel = obtainViewModel(AddressViewModel::class.java)

    override fun subscribeToNavigationChanges(viewModel: AddressViewModel) {
        viewModel.addressList.observe(this, Observer {
            addresses = it ?: ArrayList()
            // Only the first saved address is filled automatically; the others are reached through
            // the handler's picker.
            if (addresses.isNotEmpty()) fill(addresses[0])
        })
        viewModel.smsSentResult.observe(this, Observer {
            if (it == true) {
                // Disabling the label stops further sends from this form, and nothing in this
                // fragment enables it again.
                dataBinding.addressCodeLabel.text = "已发送"
                dataBinding.addressCodeLabel.isEnabled = false
            }
        })
        // The save button comes back on for any verify outcome, passed or not.
        viewModel.smsVerifyResult.observe(this, Observer { dataBinding.addressSaveButton.isEnabled = true })
        viewModel.saveResult.observe(this, Observer {
            dataBinding.addressSaveButton.isEnabled = true
            if (it == true) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        })
        viewModel.failEvent.observe(this, Observer { dataBinding.addressSaveButton.isEnabled = true })
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })
    }

    fun fill(address: AddressBean) {
        // savedMobile is set before the mobile field. The watcher fired by setText then compares
        // against the new value and hides the code row.
        savedMobile = address.mobile ?: ""
        dataBinding.addressNameInput.setText(address.name)
        dataBinding.addressMobileInput.setText(address.mobile)
        // Empty or null parts are dropped. For example, province A, city B, district C and street
        // "D 1" become "A B C D 1", the shape AddressHandler.save splits back into four parts.
        dataBinding.addressAddressInput.setText(listOf(address.province, address.city, address.district, address.address)
                .filter { !it.isNullOrEmpty() }.joinToString(" "))
    }
}
