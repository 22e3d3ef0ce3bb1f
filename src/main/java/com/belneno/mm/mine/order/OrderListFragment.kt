/*
 * Shows a paged list of orders backed by OrderViewModel, with pull-to-refresh and load-more on
 * refreshLayout. The refresh and load-more listeners set pageIndex and call getData, which asks
 * the view model for that page. The orderList observer replaces the adapter data for page 1,
 * appends it for later pages, and enables load-more until currentPage equals pages. failEvent
 * rolls pageIndex back after a failed load-more, or shows a dialog that closes the activity when
 * the first page fails. A row tap either confirms the order's courier address through the view
 * model or opens AddressActivity, and both paths reload the list afterwards.
 */
package com.belneno.mm.mine.order

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.net.ListResponse
import com.zenlenix.net.bean.AddressBean
import com.zenlenix.net.bean.OrderBean
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.belneno.app.R
import com.belneno.mm.databinding.OrderListFragmentBinding
import com.belneno.mm.mine.address.AddressActivity
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.result.ResultOkFilter
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderListFragment : LazyLoadFragment(), IBaseViewModel<OrderViewModel> {


    override fun getViewModel(): OrderViewModel {
        return obtainViewModel(OrderViewModel::class.java)
    }


    companion object {
        fun newInstance() = OrderListFragment()
    }


    private lateinit var dataBinding: OrderListFragmentBinding
    private var adapter: OrderListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dataBinding is set only from here on, and getData reads it, so a load must not start
        // before the view is bound.
        dataBinding = OrderListFragmentBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        subscribeToNavigationChanges(viewModel)
        setContentLayout(refreshLayout)
        // Load-more starts disabled, and the orderList observer turns it on once a page reports
        // that more pages remain.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to the first page makes the observer replace the list rather than
                // append to it.
                pageIndex = 1
                getData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The index moves forward before the request, and failEvent moves it back if the
                // load fails, so the next attempt retries the same page: a failed page 2 leaves
                // pageIndex at 1.
                pageIndex++
                getData()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)

    }


    private var pageIndex = 1
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // context!! throws if the fragment is not attached, and the observer callbacks use
        // adapter?. so they do nothing while it is unset.
        adapter = OrderListAdapter(context!!)
        recyclerView.adapter = adapter
        adapter?.setOnItemChildClickListener(object : BaseListAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View?, position: Int) {
                var model = adapter?.getItem(position)
                if (model == null) return
                var list = ArrayList<String>()
                // The material names go to AddressActivity, and the list stays empty when skuRes
                // or its material list is null.
                model.skuRes?.skuMaterialList?.forEach {
                    list.add(it.materialName)
                }
                // A tap on the confirm button confirms the order's existing courier address instead of
                // opening the address picker. Any other tap in the row opens AddressActivity.
                if (view!!.id == R.id.tv_material_address_confirm) {
                    showLoading("确认地址...")
                    val addressBean = AddressBean()
                    addressBean.address = model.courierRes?.address
                    addressBean.city = model.courierRes?.city
                    addressBean.district = model.courierRes?.district
                    addressBean.province = model.courierRes?.province
                    addressBean.mobile = model.courierRes?.mobile
                    addressBean.gender = model.courierRes?.gender
                    // Missing courier fields become null, except customerId and id, which fall
                    // back to -1 and 0.
                    addressBean.customerId = model.courierRes?.customerId?:-1
                    addressBean.orderId = model.id.toString()
                    // toString on a nullable value gives the text "null" when the courier or its
                    // family id is missing.
                    addressBean.familyId = model.courierRes?.familyId.toString()
                    addressBean.status = model.courierRes?.status
                    addressBean.name = model.courierRes?.name
                    addressBean.id = model.courierRes?.id?:0
                    // The result comes back through addressConfirmed, which hides the loading
                    // indicator and reloads the list.
                    addressBean.isDefault = "1"
                    dataBinding.viewModel?.confirmAddress(addressBean)
                    return
                }
                ActivityLauncher.from(this@OrderListFragment)
                    .target(AddressActivity::class.java)
                    .putExtra("orderId", model.id.toString())
                    .putStringArrayListExtra("materialList", list)
                    .startForResult()
                    .filter(ResultOkFilter())
                    .subscribe(object : ResultObserver() {
                        override fun onNext(b: ActivityResult) {
                            handleResult(b)
                        }

                        private fun handleResult(b: ActivityResult) {
                            // The list reloads from page 1 after AddressActivity returns
                            // RESULT_OK.
                            lazyLoad()
                        }

                    })
            }

        })


        lazyLoad()
    }

    override fun lazyLoad() {
        // autoRefresh fires the OnRefreshListener, so this goes through the pageIndex reset to 1
        // before loading.
        refreshLayout.autoRefresh()
    }

    // Called by OrderListActivity after the default address changes, and it has the same effect as
    // lazyLoad.
    fun refresh(){
        refreshLayout.autoRefresh()
    }


    override fun getData() {
        // Requests whatever page pageIndex holds now, and the reply arrives through orderList or
        // failEvent.
        dataBinding.viewModel?.loadOrders(pageIndex)
    }


    override fun subscribeToNavigationChanges(viewModel: OrderViewModel) {
        viewModel.orderList
            .observe(this, Observer<ListResponse<OrderBean>> {
                setDataLoaded(true)
                it?.apply {
                    // Only page 1 chooses between the empty and content states, while later pages
                    // just append to what is shown.
                    if (this.currentPage == 1) {
                        refreshLayout.finishRefresh()
                        adapter?.setData(this.list)
                        adapter?.notifyDataSetChanged()
                        if (adapter?.itemCount == 0) {
                            showEmpty("暂无订单")
                        } else {
                            showContent()
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                        adapter?.addData(this.list)
                        adapter?.notifyDataSetChanged()
                    }
                    // With pages = 3, load-more is enabled after pages 1 and 2 and disabled once
                    // page 3 arrives.
                    if(this.currentPage==this.pages){
                        refreshLayout.setEnableLoadMore(false)
                    }else{
                        refreshLayout.setEnableLoadMore(true)
                    }

                }
            })

        viewModel.failEvent
            .observe(this, Observer<FailInfo?> { t ->
                if (pageIndex > 1) {
                    refreshLayout.finishLoadMore()
                    pageIndex--
                    ToastUtils.show(t?.message ?: "获取失败")
                } else {
                    refreshLayout.finishRefresh()
                    val message = t?.message ?: "获取失败"
                    CommonDialog
                        .builder(context)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("退出") { dialog, _ ->
                            dialog.dismiss()
                            activity?.finish()

                        }.build().show(this)

                }
            })

        // Reloads whatever Boolean value is delivered.
        viewModel.addressConfirmed.observe(this, Observer<Boolean?>{ b->
            hideLoading()
            lazyLoad()
        })
        // When login has expired, CommonUtils sends the user to the login flow.
        viewModel.loginExpiredEvent.observe(this, Observer<Void?> {
            CommonUtils.toLogin(context)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val viewModel = getViewModel()
        // subscribeToNavigationChanges observes with the fragment's own lifecycle, which outlives
        // the view. Removing the observers here keeps a recreated view from adding a second set on
        // top of the old ones, which would also touch a destroyed refreshLayout.
        viewModel.orderList.removeObservers(this)
        viewModel.failEvent.removeObservers(this)
        viewModel.addressConfirmed.removeObservers(this)
        viewModel.loginExpiredEvent.removeObservers(this)
    }
}
