/*
 * Shows each purchased material as a list row with its status, courier details and shipping
 * address, and shows or hides the row's sections and address buttons to match. One row layout is
 * inflated per holder, and the holder sets up its click listeners once, when it is created.
 * Binding fills the title, time and status, then setCourierData picks the courier logo and the
 * address block from the item's courier record and from the list-wide default address. Only
 * whether mDefaultAddress is null is checked, and rows read it when they are bound, so it should
 * be set before the rows are bound or refreshed. Holders are reused, so binding writes the
 * visibility of the sections it changes rather than relying on the layout's defaults.
 */
package com.belneno.mm.mine.product

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.net.bean.ProductMaterialBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils

/**
 * 物流材料列表适配器
 */
class ProductMaterialListAdapter(context: Context) : BaseListAdapter<ProductMaterialBean>(context) {


    /**
     * One value shared by all rows. setCourierData only checks whether it is null: the name, phone
     * and address it shows come from the item's courierRes, not from this object.
     */
    private var mDefaultAddress: AddressBean? = null

    /**
     * Only stores the reference and refreshes nothing, so rows already bound keep their old
     * address section until they are bound again.
     */
    fun setDefaultAddress(addressBean: AddressBean?) {
        mDefaultAddress = addressBean
    }

    /**
     * Returns whatever was last set, or null before any call to setDefaultAddress.
     */
    fun getDefaultAddress(): AddressBean? {
        return mDefaultAddress
    }


    /**
     * Passing parent with attachToRoot false lets the row's root take layout params from the
     * parent without adding it, and the list attaches it later.
     */
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_product_material_item, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Inner, so the holder can reach the adapter's mContext, getItem, click listeners and
     * mDefaultAddress.
     */
    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Taken once from the inflated layout, before any binding changes it, so every bind can
         * restore the original status colours after a refunded row painted the view in priceColor.
         */
        private val mStatusColors = itemView.findViewById<TextView>(R.id.tv_material_status).textColors

        init {
            // The item is looked up by layoutPosition when the click happens, not when the row is
            // bound, so a reused holder copies the number of the item it shows now; with no item
            // or no courier record it copies an empty string.
            itemView.findViewById<TextView>(R.id.tv_material_kuaidi_copy).setOnClickListener {
                val material = getItem(layoutPosition)
                CommonUtils.copyToClipboard(mContext, material?.courierRes?.courierNo ?: "")
            }
            // The add, confirm and modify buttons all pass the clicked view itself and the current
            // position to onItemChildClickListener, so the receiver can tell them apart by the
            // view's id. If no listener is set, nothing happens.
            itemView.findViewById<TextView>(R.id.tv_material_address_add).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, layoutPosition)
            }
            itemView.findViewById<TextView>(R.id.tv_material_address_confirm).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, layoutPosition)
            }
            itemView.findViewById<TextView>(R.id.tv_material_address_modify).setOnClickListener {
                onItemChildClickListener?.onItemChildClick(it, layoutPosition)
            }
        }


        /**
         * Sets the texts shared by all statuses first, then branches on the status code string.
         * Status "0" ends binding early; all other codes go on to setCourierData.
         */
        override fun onBindViewHolder(position: Int) {
            val priceColor = mContext.resources.getColor(R.color.priceRefunded)
            val bean = getItem(position)
            itemView.findViewById<TextView>(R.id.tv_material_title).text = bean.materialName
            itemView.findViewById<TextView>(R.id.tv_material_time).text =
                "购买时间:${DateUtils.format(bean.orderTime, "yyyy-MM-dd HH:mm:ss")}"
            // Runs before the status branch so that a holder reused from a refunded row does not
            // keep priceColor.
            itemView.findViewById<TextView>(R.id.tv_material_status).setTextColor(mStatusColors)
            // A refunded item hides the courier strip, both dividers, the address block and all
            // three address buttons, then returns so that setCourierData does not show any of them
            // again.
            if (bean.materialStatus == "0") {
                itemView.findViewById<TextView>(R.id.tv_material_status).text = "已退款"
                itemView.findViewById<TextView>(R.id.tv_material_status).setTextColor(priceColor)
                itemView.findViewById<LinearLayout>(R.id.ll_material_kuaidi).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_divider1).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_divider2).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.ll_material_address).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.GONE
                return
            } else if (bean.materialStatus == "1") {
                itemView.findViewById<TextView>(R.id.tv_material_status).text = "待确认地址"
            } else if (bean.materialStatus == "2") {
                itemView.findViewById<TextView>(R.id.tv_material_status).text = "待发货"
            } else if (bean.materialStatus == "3") {
                itemView.findViewById<TextView>(R.id.tv_material_status).text = "已发货"
            }
            //物流信息
            setCourierData(bean)
        }

        /**
         * 快递信息
         */
        private fun setCourierData(bean: ProductMaterialBean) {
            // Rows whose status is not "0" reach this method. It first settles the courier strip
            // from courierRes, then the address block from mDefaultAddress and the status, and
            // later steps override earlier ones for the views they share.
            val courierBean = bean.courierRes
            // With no courier record, the row shows the add-address prompt and only the add
            // button. It returns before the logo and default-address checks, so mDefaultAddress
            // plays no part in this case.
            if (courierBean == null) {
                itemView.findViewById<LinearLayout>(R.id.ll_material_kuaidi).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.ll_material_address).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_user_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_user_phone).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_user_address).text = "请及时添加收货地址，以免耽误您宝宝的学习。"
                itemView.findViewById<View>(R.id.view_divider2).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
                return
            }
            // TextUtils.isEmpty is true for both null and an empty company, and either one hides
            // the courier strip and its divider.
            if (TextUtils.isEmpty(courierBean.courierCompany)) {
                itemView.findViewById<LinearLayout>(R.id.ll_material_kuaidi).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_divider1).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_material_kuaidi).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_divider1).visibility = View.VISIBLE
                val courierCompany = courierBean.courierCompany ?: ""
                itemView.findViewById<TextView>(R.id.tv_material_kuaidi_name).text = courierCompany
                itemView.findViewById<TextView>(R.id.tv_material_kuaidi_number).text = courierBean.courierNo ?: ""
                // The logo comes from the first keyword in this chain that the company name
                // contains, so a name holding two keywords gets the icon of the earlier one. A
                // name that matches none gets ic_default_11.
                if (courierCompany.contains("顺丰")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_sf)
                } else if (courierCompany.contains("申通")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_sto)
                } else if (courierCompany.contains("天天")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_tt)
                } else if (courierCompany.contains("韵达")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_yd)
                } else if (courierCompany.contains("圆通")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_yt)
                } else if (courierCompany.contains("中通")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_zt)
                } else if (courierCompany.contains("百世")) {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_kuaidi_baishi)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_material_kuaidi).setImageResource(R.drawable.ic_default_11)
                }
            }
            // With no default address, the row shows the same prompt and add-only button as when
            // the courier record is missing, even though the courier strip above may already be
            // visible.
            if (mDefaultAddress == null) {
                itemView.findViewById<RelativeLayout>(R.id.ll_material_address).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_user_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_user_phone).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_user_address).text = "请及时添加收货地址，以免耽误您宝宝的学习。"
                itemView.findViewById<View>(R.id.view_divider2).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
            } else {
                // The address text joins the four fields with single spaces, so province "A", city
                // "B", district "C" and address "D" show as "A B C D".
                itemView.findViewById<TextView>(R.id.tv_material_user_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_user_phone).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_material_user_name).text = courierBean.name
                itemView.findViewById<TextView>(R.id.tv_material_user_phone).text = courierBean.mobile
                itemView.findViewById<TextView>(R.id.tv_material_user_address).text =
                    courierBean.province + " " + courierBean.city + " " + courierBean.district + " " + courierBean.address
                itemView.findViewById<RelativeLayout>(R.id.ll_material_address).visibility = View.VISIBLE
                // Status "2" and "3" show the address with no buttons. Status "1" offers modify
                // and confirm but no add. Any other code also hides the address block itself,
                // since "0" has already returned in onBindViewHolder.
                if (bean.materialStatus == "2") {
                    itemView.findViewById<View>(R.id.view_divider2).visibility = View.GONE
                    itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.GONE
                } else if (bean.materialStatus == "1") {
                    itemView.findViewById<View>(R.id.view_divider2).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.GONE
                } else if (bean.materialStatus == "3") {
                    itemView.findViewById<View>(R.id.view_divider2).visibility = View.GONE
                    itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.view_divider2).visibility = View.GONE
                    itemView.findViewById<View>(R.id.view_material_address_button).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_modify).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_confirm).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_material_address_add).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.ll_material_address).visibility = View.GONE
                }
            }
        }

        /**
         * Runs the base class handling first, then passes the item at this position, together with
         * the position, to onItemClickListener when one is set.
         */
        override fun onItemClick(view: View?, position: Int) {
            super.onItemClick(view, position)
            onItemClickListener?.onItemClick(getItem(position), position)
        }
    }
}
