/*
 * Shows an order's course products and then its physical materials in one list, taking products
 * from the base adapter's dataList and materials from a separately set list. The row count adds
 * both sizes. A position below the product count is a product row, and any later position is a
 * material row whose material index is shifted back by the product count. Both kinds of row use
 * the same layout and differ only in the label prefix. Only product rows forward clicks to the
 * item listener.
 */
package com.belneno.mm.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.net.bean.SkuMaterialBean
import com.zenlenix.net.bean.SkuProductBean
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseViewHolder
import com.belneno.app.R

class OrderSkuListAdapter(context: Context) : BaseListAdapter<SkuProductBean>(context) {

    private var materialList: List<SkuMaterialBean>? = null

    /**
     * The list is kept as given, and getItemCount and getMaterialItem read it again on every call.
     */
    fun setMaterialList(list: List<SkuMaterialBean>?){
        this.materialList = list
    }

    override fun getItemCount(): Int {
        // A null list counts as zero, so 2 products and 3 materials give 5 rows.
        return getProductCount() + getMaterialCount()
    }

    private fun getProductCount(): Int{
        return dataList?.size?:0
    }

    private fun getMaterialCount(): Int{
        return materialList?.size?:0
    }


    override fun getDataViewType(position: Int): Int {
        // With 2 products, positions 0 and 1 are TYPE_PRODUCT and positions 2 to 4 are
        // TYPE_MATERIAL.
        return if(position < getProductCount()){
            TYPE_PRODUCT
        }else{
            TYPE_MATERIAL
        }
    }

    // Material rows follow the product rows
    private fun getMaterialItem(position: Int): SkuMaterialBean?{
        // Position 3 with 2 products reads material index 1. The result is null when no material
        // list was set.
        return materialList?.get(position - getProductCount())
    }

    override fun onCreateNormalViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.layout_sku_product_item,parent, false)
        // The holder keeps viewType so that binding and clicks can tell the two kinds of row
        // apart.
        return MyViewHolder(v, viewType)
    }

    private inner class MyViewHolder(itemView: View, val viewType: Int): BaseViewHolder(itemView){
        override fun onBindViewHolder(position: Int) {
            if(viewType == TYPE_PRODUCT){
                val productBean = getItem(position)
                itemView.findViewById<TextView>(R.id.tv_sku_name).text = "课程- ${productBean.courseProductName}"
            }else{
                val materialBean = getMaterialItem(position)
                itemView.findViewById<TextView>(R.id.tv_sku_name).text = "实物- ${materialBean?.materialName}"
            }

        }
        override fun onItemClick(v: View?, position: Int) {
            super.onItemClick(v, position)
            // Material rows reach only the base click handling and never the item listener.
            if(viewType == TYPE_PRODUCT){
                onItemClickListener?.onItemClick(getItem(position), position)
            }
        }
    }

    companion object{
        const val TYPE_PRODUCT = 0
        const val TYPE_MATERIAL = 1
    }
}
