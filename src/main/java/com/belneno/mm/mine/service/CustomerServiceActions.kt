/*
 * Loads the service contact through CustomerServiceViewModel and keeps the latest response in
 * config, which both the views and the click handler read. The observer writes the WeChat account
 * and phone number to the two texts and loads the QR image with Glide. The ClickHandler set on the
 * binding acts on whatever config holds at click time.
 */
package com.belneno.mm.mine.service

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenlenix.widgets.fragments.BaseFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentCustomerServiceBinding
import com.zenlenix.net.response.CustomerServiceResponse

/**
 * The customer-service page: the service WeChat account (with its QR code) and phone number from
 * the server; the first button copies the WeChat account, the second dials the phone.
 */
class CustomerServiceActions : BaseFragment() {

    private lateinit var dataBinding: FragmentCustomerServiceBinding
    /**
     * Null until the first response, and again if a null response arrives; button clicks do
     * nothing while it is null.
     */
    private var config: CustomerServiceResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customer_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentCustomerServiceBinding.bind(view)
        val viewModel = obtainViewModel(CustomerServiceViewModel::class.java)
        dataBinding.customerServiceViewModel = viewModel
        dataBinding.handler = ClickHandler()
        viewModel.responseLiveData.observe(this, Observer {
            config = it
            // config is stored before the null check, so a null response also clears it for the
            // buttons.
            it ?: return@Observer
            dataBinding.firstText.text = it.wechat
            dataBinding.secondText.text = it.mobile
            // The QR value goes through CommonUtils.getImageUrl before Glide loads it into
            // thirdImage.
            Glide.with(this).load(CommonUtils.getImageUrl(it.qrcode)).into(dataBinding.thirdImage)
        })
        viewModel.loadCustomerConfig()
    }

    inner class ClickHandler {
        fun onClick(view: View) {
            val service = config ?: return
            when (view) {
                // A null WeChat account copies an empty string.
                dataBinding.firstButton -> CommonUtils.copyToClipboard(context!!, service.wechat ?: "")
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                dataBinding.secondButton -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service.mobile)))
            }
        }
    }
}
