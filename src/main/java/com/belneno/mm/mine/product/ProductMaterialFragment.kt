/*
 * Shows a paged, pull-to-refresh list of purchased materials and lets each row either confirm the
 * current default address for its order or open an address screen. Refresh and load-more gestures
 * set mPageIndex and call getData, which asks the view model for that page. Results come back
 * through the LiveData observers registered in subscribeToNavigationChanges, which fill or extend
 * the adapter depending on the response's currentPage. Observers are registered in onViewCreated,
 * but the adapter is only created in onActivityCreated, which is why they reach it through
 * mAdapter?. and why setPrepared(true) comes after the adapter is attached and the default address
 * is requested.
 */
package com.belneno.mm.mine.product

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.net.ListResponse
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.net.bean.ProductMaterialBean
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter.OnItemChildClickListener
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.MaterialPurchaseBinding
import com.belneno.mm.mine.address.AddressActivity
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver

/**
 * 已购原料
 */
class ProductMaterialFragment : LazyLoadFragment(), IBaseViewModel<ProductViewModel> {

    private lateinit var dataBinding: MaterialPurchaseBinding
    private var mAdapter: ProductMaterialListAdapter? = null
    /**
     * One-based page number sent to loadProductMaterials; set to 1 on refresh, raised by one on
     * load-more, and lowered again by the fail observer when a later page fails.
     */
    private var mPageIndex = 1

    companion object {
        fun newInstance(): ProductMaterialFragment {
            return ProductMaterialFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_material_purchase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = MaterialPurchaseBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        subscribeToNavigationChanges(viewModel)

        setContentLayout(requireView().findViewById(R.id.refreshLayout))
        // Load-more stays off until a response reports a currentPage below its pages count.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                mPageIndex = 1
                getData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // For example, after page 1 has loaded, pulling up requests page 2; if that
                // request fails, failEvent puts the index back to 1.
                mPageIndex = mPageIndex + 1
                getData()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The non-null assertion throws if the fragment has no context at this point.
        mAdapter = ProductMaterialListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View?, position: Int) {
                // A confirm click with a known default address sends that address, tagged with
                // this row's orderId, to confirmAddress and returns; every other click, or a
                // confirm click with no default address, falls through to the address screen.
                if (view?.id == R.id.tv_material_address_confirm) {
                    val defaultAddress = mAdapter?.getDefaultAddress()
                    defaultAddress?.let {
                        showLoading("确认地址...")
                        it.orderId = mAdapter?.getItem(position)?.orderId.toString()
                        dataBinding.viewModel?.confirmAddress(it)
                        return
                    }
                }
                toAddressActivity(mAdapter?.getItem(position))
            }
        })
        // The reply arrives through the defaultAddress observer, which gives it to the adapter so
        // rows can offer confirmation.
        dataBinding.viewModel?.loadDefaultAddress()
        setPrepared(true)
    }

    override fun lazyLoad() {
        // autoRefresh fires the refresh listener above, so each lazy load restarts from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun getData() {
        dataBinding.viewModel?.loadProductMaterials(mPageIndex)
    }

    private fun toAddressActivity(bean: ProductMaterialBean?) {
        if (null == bean) return
        // Passes the row's material name as a one-element list plus its order id, and only results
        // passing ResultOkFilter reach the observer.
        com.yuri.activity.lib.launcher.ActivityLauncher.from(this@ProductMaterialFragment)
                .target(AddressActivity::class.java)
                .putStringArrayListExtra("materialList", arrayListOf(bean.materialName))
                .putExtra("orderId", bean.orderId.toString())
                .startForResult()
                .filter(com.yuri.activity.lib.result.ResultOkFilter())
                .subscribe(object : ResultObserver() {
                    override fun onNext(t: ActivityResult) {
                        handleResult(t)
                    }

                    private fun handleResult(t: ActivityResult) {
                        // The default address is fetched again only when the adapter still has
                        // none; the list is always reloaded from page 1.
                        if (null == mAdapter?.getDefaultAddress()) {
                            dataBinding.viewModel?.loadDefaultAddress()
                        }
                        lazyLoad()
                    }
                })
    }

    override fun subscribeToNavigationChanges(viewModel: ProductViewModel) {
        viewModel.materialList.observe(this, Observer<ListResponse<ProductMaterialBean>> { response ->
            setDataLoaded(true)
            response?.let {
                // Page 1 replaces the adapter contents and ends the refresh, showing the empty
                // state when no rows remain; any other page appends rows and ends the load-more.
                if (it.currentPage == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    mAdapter?.setData(response.list)
                    mAdapter?.notifyDataSetChanged()
                    if (mAdapter?.itemCount == 0) showEmpty("暂无已购产品") else showContent()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    mAdapter?.addData(response.list)
                    mAdapter?.notifyDataSetChanged()
                }
                // For example, currentPage 2 with pages 3 keeps load-more enabled, while
                // currentPage 3 with pages 3 turns it off.
                if (it.currentPage == it.pages) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false) else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        })
        viewModel.failEvent.observe(this, Observer<FailInfo> { failInfo ->
            if (mPageIndex > 1) {
                mPageIndex = mPageIndex - 1
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                ToastUtils.show(failInfo?.message ?: "获取失败")
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                CommonDialog.builder(context)
                        .setMessage(failInfo?.message ?: "获取失败")
                        .setCancelable(false)
                        .setPositiveButton("退出", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                activity?.finish()
                            }
                        })
                        .build()
                        .show(this@ProductMaterialFragment)
            }
        })
        viewModel.defaultAddress.observe(this, Observer<AddressBean> { it ->
            mAdapter?.setDefaultAddress(it)
            mAdapter?.notifyDataSetChanged()
        })

        viewModel.addressConfirmed.observe(this, Observer {
            // Clearing the loaded flag before lazyLoad makes the list reload from page 1 so the
            // confirmed address shows.
            setDataLoaded(false)
            lazyLoad()
        })

        // An expired login sends the user to the login flow through CommonUtils.toLogin.
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })

    }

    override fun getViewModel(): ProductViewModel {
        return obtainViewModel(ProductViewModel::class.java)
    }

    override fun onDestroyView() {
        // The observers were registered with the fragment itself as lifecycle owner, which
        // outlives its view, so without removing them here a recreated view would add a second set
        // and each event would be handled twice.
        val viewModel = getViewModel()
        viewModel.materialList.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.defaultAddress.removeObservers(this)
        viewModel.addressConfirmed.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)
        super.onDestroyView()
    }
}
