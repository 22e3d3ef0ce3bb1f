/*
 * Binds a list of order records to rows that show the buyer's avatar and name, the order number,
 * the paid price, the payment state and the purchase time. For orders that carry material, each
 * row also shows a courier and shipping-address section. Each view holder wires its click
 * listeners once when it is created. Its onBindViewHolder then repaints the row from the OrderBean
 * at that position and calls setCourierData and setSkuProductData. The expand flag on each
 * OrderBean is the shared state: the detail toggle writes it and setSkuProductData reads it.
 * Address-button taps go to the adapter's onItemChildClickListener with the row position, while
 * copying the tracking number is handled inside the row.
 */
package com.belneno.mm.mine.order

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.net.bean.OrderBean
import com.zenlenix.utils.MoneyUtils
import com.zenlenix.utils.DateUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.bumptech.glide.Glide
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import kotlinx.android.synthetic.main.layout_order_item.view.*

class OrderListAdapter(context: Context) : BaseListAdapter<OrderBean>(context) {

    // Nullable address that the two accessors below store and return as-is; it stays null until
    // setDefaultAddress is called.
    private var mDefaultAddress: AddressBean? = null

    fun getDefaultAddress(): AddressBean? {
        return mDefaultAddress
    }

    fun setDefaultAddress(addressBean: AddressBean?) {
        mDefaultAddress = addressBean
    }

    // Every row inflates the same layout whatever viewType is passed; attachToRoot is false so the
    // RecyclerView attaches the view itself.
    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, parent, false))
    }

    // This is an inner class so it can reach the outer adapter's mContext, getItem and
    // onItemChildClickListener.
    private inner class MyViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Nested list adapter for this order's SKU products and materials; it is created once per
         * holder and refilled on every bind.
         */
        private var adapter: OrderSkuListAdapter? = null

        init {
            itemView!!.recyclerViewSku.layoutManager = LinearLayoutManager(mContext)
            adapter = OrderSkuListAdapter(mContext)
            itemView!!.recyclerViewSku.adapter = adapter

            // The toggle flips the list's visibility and stores the new state in the item's expand
            // flag, so a rebind after scrolling restores it rather than keeping what a previous
            // item left. layoutPosition is read at click time because the holder is reused for
            // other positions; if getItem yields null, only the views change.
            itemView!!.tv_check_detail.setOnClickListener({
                if (itemView!!.recyclerViewSku.visibility == View.VISIBLE) {
                    this@OrderListAdapter.getItem(layoutPosition)?.expand = false
                    itemView!!.tv_check_detail.text = "查看详情"
                    itemView!!.recyclerViewSku.visibility = View.GONE
                } else {
                    this@OrderListAdapter.getItem(layoutPosition)?.expand = true
                    itemView!!.tv_check_detail.text = "收起详情"
                    itemView!!.recyclerViewSku.visibility = View.VISIBLE
                }
            })

            // These three address buttons do no work here; they hand the tapped view and the
            // current position to the outer listener, which can tell them apart by view id. With
            // no listener set, a tap does nothing.
            itemView!!.tv_material_address_add.setOnClickListener { v -> onItemChildClickListener?.onItemChildClick(v, layoutPosition) }
            itemView!!.tv_material_address_confirm.setOnClickListener { v -> onItemChildClickListener?.onItemChildClick(v, layoutPosition) }
            itemView!!.tv_material_address_modify.setOnClickListener { v -> onItemChildClickListener?.onItemChildClick(v, layoutPosition) }
            // Copies the current item's tracking number; if the bean, courierRes or courierNo is
            // null, an empty string is copied instead.
            itemView!!.tv_material_kuaidi_copy.setOnClickListener({
                val bean = this@OrderListAdapter.getItem(layoutPosition)
                val copyStr = bean?.courierRes?.courierNo ?: ""
                CommonUtils.copyToClipboard(mContext, copyStr)
            })
        }

        /**
         * Views that only some states show (status tip, refund row, copy button, courier section)
         * are explicitly set each time, because a recycled holder still carries the previous
         * order's visibility.
         */
        override fun onBindViewHolder(position: Int) {
            val bean = this@OrderListAdapter.getItem(position)
            // The avatar URL is passed through the resize helper with 100, shows a gray
            // placeholder while loading, and is cropped to a circle.
            Glide.with(mContext).load(CommonUtils.getResizeImageUrl(bean.headimg, 100))
                    .placeholder(R.drawable.baselib_default_gray_place_holder)
                    .circleCrop().into(itemView!!.iv_user_avatar)

            itemView!!.tv_username.text = bean.wechatNickname
            itemView!!.tv_order_no.text = "订单号：${bean.orderNo}"
            itemView!!.tv_order_status_tip.visibility = View.GONE
            itemView!!.tv_pay_price.text = MoneyUtils.formatMoney(bean.price)
            itemView!!.ll_order_price_refund.visibility = View.GONE
            // payStatus is a string code: "0" unpaid, "1" paid, "2" refunded. Only "2" reveals the
            // status tip and the refund row with the refund amount and time, both of which were
            // hidden just above.
            if (bean.payStatus == "0") {
                itemView!!.tv_order_status.text = "未支付"
                itemView!!.tv_order_status.setTextColor(mContext.resources.getColor(R.color.baselib_text_content))
            } else if (bean.payStatus == "1") {
                itemView!!.tv_order_status.text = "已支付"
                itemView!!.tv_order_status.setTextColor(mContext.resources.getColor(R.color.pricePayed))
            } else if (bean.payStatus == "2") {
                itemView!!.tv_order_status.text = "已退款"
                itemView!!.tv_order_status.setTextColor(mContext.resources.getColor(R.color.priceRefunded))
                itemView!!.tv_order_status_tip.visibility = View.VISIBLE
                itemView!!.ll_order_price_refund.visibility = View.VISIBLE
                itemView!!.tv_pay_price_refund.text = MoneyUtils.formatMoney(bean.refundPrice)
                itemView!!.tv_refund_time.text =
                        "退款时间：${DateUtils.format(bean.refundTime, "yyyy-MM-dd HH:mm:ss")}"
                // A refunded order hides the courier section here, and the payStatus check below
                // hides it again, so refund rows never show it whatever materialStatus holds.
                itemView!!.cl_order_courier.visibility = View.GONE
            }

            itemView!!.tv_material_title.text = bean.goodsName
            itemView!!.tv_material_time.text =
                    "购买时间：${DateUtils.format(bean.orderTime, "yyyy-MM-dd HH:mm:ss")}"
            // materialStatus "0" means no courier section. Otherwise the label reads "1" awaiting
            // address confirmation, "2" awaiting shipment or "3" shipped. For example, payStatus
            // "1" with materialStatus "3" shows the section, the shipped label and the copy
            // button, then fills it via setCourierData.
            if (bean.materialStatus == "0") {
                itemView!!.cl_order_courier.visibility = View.GONE
            } else if (bean.payStatus == "2") {
                itemView!!.cl_order_courier.visibility = View.GONE
            } else {
                itemView!!.cl_order_courier.visibility = View.VISIBLE
                // The copy button is hidden first and shown again only for "3", so a row reused
                // from a shipped order does not keep it.
                itemView!!.tv_material_kuaidi_copy.visibility = View.GONE
                if (bean.materialStatus == "1") {
                    itemView!!.tv_courier_status.text = "待确认地址"
                } else if (bean.materialStatus == "2") {
                    itemView!!.tv_courier_status.text = "待发货"
                } else if (bean.materialStatus == "3") {
                    itemView!!.tv_courier_status.text = "已发货"
                    itemView!!.tv_material_kuaidi_copy.visibility = View.VISIBLE
                }
                setCourierData(bean)
            }

            // Runs for every row, whatever the pay or material state.
            setSkuProductData(bean)

        }

        /**
         * Mirrors the toggle in init: the expand flag drives the list's visibility and the button
         * label. The nested adapter's product and material lists are then replaced, possibly with
         * null, and the whole nested list is redrawn.
         */
        private fun setSkuProductData(bean: OrderBean) {
            if (bean.expand) {
                itemView!!.recyclerViewSku.visibility = View.VISIBLE
                itemView!!.tv_check_detail.text = "收起详情"
            } else {
                itemView!!.recyclerViewSku.visibility = View.GONE
                itemView!!.tv_check_detail.text = "查看详情"
            }
            adapter?.setData(bean.skuRes?.skuProductList)
            adapter?.setMaterialList(bean.skuRes?.skuMaterialList)
            adapter?.notifyDataSetChanged()
        }

        /**
         * Without courierRes, the courier line is hidden and the address area shows only a prompt
         * to add an address plus the Add button. With courierRes, the courier line appears only
         * when courierCompany is non-empty, and the recipient's name, phone and address are filled
         * in.
         */
        private fun setCourierData(bean: OrderBean) {
            //加载物流
            if (bean.courierRes == null) {
                itemView!!.ll_material_kuaidi.visibility = View.GONE
                itemView!!.ll_material_address.visibility = View.VISIBLE
                itemView!!.tv_material_user_name.visibility = View.GONE
                itemView!!.tv_material_user_phone.visibility = View.GONE
                itemView!!.tv_material_user_address.text = "请及时添加收货地址，以免耽误您宝宝的学习。"
                itemView!!.view_material_address_button.visibility = View.VISIBLE
                itemView!!.tv_material_address_add.visibility = View.VISIBLE
                itemView!!.tv_material_address_modify.visibility = View.GONE
                itemView!!.tv_material_address_confirm.visibility = View.GONE
            } else {

                val courCompany = bean.courierRes?.courierCompany ?: ""
                if (TextUtils.isEmpty(courCompany)) {
                    //物流信息隐藏
                    itemView!!.ll_material_kuaidi.visibility = View.GONE
                    itemView!!.view_divider_courier_1.visibility = View.GONE
                } else {
                    itemView!!.ll_material_kuaidi.visibility = View.VISIBLE
                    itemView!!.view_divider_courier_1.visibility = View.VISIBLE
                    itemView!!.tv_material_kuaidi_name.text = courCompany
                    itemView!!.tv_material_kuaidi_number.text = bean.courierRes?.courierNo ?: ""
                    // The icon comes from a substring match on the company name, tested in this
                    // order with the first match winning; names that match none of them get the
                    // default icon.
                    if (courCompany.contains("顺丰")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_sf)
                    } else if (courCompany.contains("申通")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_sto)
                    } else if (courCompany.contains("天天")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_tt)
                    } else if (courCompany.contains("韵达")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_yd)
                    } else if (courCompany.contains("圆通")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_yt)
                    } else if (courCompany.contains("中通")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_zt)
                    } else if (courCompany.contains("百世")) {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_kuaidi_baishi)
                    } else {
                        itemView!!.iv_material_kuaidi.setImageResource(R.drawable.ic_default_11)
                    }
                }


                if (bean.courierRes == null) {
                    itemView!!.tv_material_user_name.visibility = View.GONE
                    itemView!!.tv_material_user_phone.visibility = View.GONE
                    itemView!!.tv_material_user_address.text = "请及时添加收货地址，以免耽误您宝宝的学习。"

                    itemView!!.view_divider_courier_2.visibility = View.VISIBLE
                    itemView!!.view_material_address_button.visibility = View.VISIBLE
                    itemView!!.tv_material_address_add.visibility = View.VISIBLE
                    itemView!!.tv_material_address_modify.visibility = View.GONE
                    itemView!!.tv_material_address_confirm.visibility = View.GONE
                } else {
                    itemView!!.tv_material_user_name.visibility = View.VISIBLE
                    itemView!!.tv_material_user_phone.visibility = View.VISIBLE

                    itemView!!.tv_material_user_name.text = bean.courierRes?.name
                    itemView!!.tv_material_user_phone.text = bean.courierRes?.mobile
                    // Joins province, city, district and address with single spaces; a null part
                    // appears as the text "null", because Kotlin string templates render null that
                    // way.
                    itemView!!.tv_material_user_address.text = "${bean.courierRes?.province} " +
                            "${bean.courierRes?.city} ${bean.courierRes?.district} ${bean.courierRes?.address}"

                    // When courierRes is present the address area is always shown; only its
                    // buttons vary with materialStatus below.
                    itemView!!.ll_material_address.visibility = View.VISIBLE
                    // Only materialStatus "1" keeps the divider and the Modify and Confirm buttons
                    // visible; Add stays hidden because an address already exists. "2", "3" and
                    // any other code hide the divider and all three buttons. For example, status
                    // "2" shows the address read-only.
                    if (bean.materialStatus == "2") {
                        itemView!!.view_divider_courier_2.visibility = View.GONE
                        itemView!!.view_material_address_button.visibility = View.GONE
                        itemView!!.tv_material_address_modify.visibility = View.GONE
                        itemView!!.tv_material_address_confirm.visibility = View.GONE
                        itemView!!.tv_material_address_add.visibility = View.GONE
                    } else if (bean.materialStatus == "1") {
                        itemView!!.view_divider_courier_2.visibility = View.VISIBLE
                        itemView!!.view_material_address_button.visibility = View.VISIBLE
                        itemView!!.tv_material_address_modify.visibility = View.VISIBLE
                        itemView!!.tv_material_address_confirm.visibility = View.VISIBLE
                        itemView!!.tv_material_address_add.visibility = View.GONE
                    } else if (bean.materialStatus == "3") {
                        itemView!!.view_divider_courier_2.visibility = View.GONE
                        itemView!!.view_material_address_button.visibility = View.GONE
                        itemView!!.tv_material_address_modify.visibility = View.GONE
                        itemView!!.tv_material_address_confirm.visibility = View.GONE
                        itemView!!.tv_material_address_add.visibility = View.GONE
                    } else {
                        itemView!!.view_divider_courier_2.visibility = View.GONE
                        itemView!!.view_material_address_button.visibility = View.GONE
                        itemView!!.tv_material_address_modify.visibility = View.GONE
                        itemView!!.tv_material_address_confirm.visibility = View.GONE
                        itemView!!.tv_material_address_add.visibility = View.GONE
                    }
                }
            }
        }

    }

}
