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
import com.zenlenix.widgets.adapter.OnItemClickListener
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.j
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentMaterialPurchaseBinding
import com.belneno.mm.mine.address.AddressActivity
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.a.b_2
import com.yuri.activity.lib.a.f

/**
 * 已购原料
 */
class ProductMaterialFragment : LazyLoadFragment(), IBaseViewModel<ProductViewModel> {

    /**
     * Bound in onViewCreated, so getData() and every observer need the view to exist first.
     */
    private lateinit var dataBinding: FragmentMaterialPurchaseBinding
    private var mAdapter: ProductMaterialListAdapter? = null
    /**
     * Page numbers start at 1; page 1 replaces the list, later pages append.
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
        dataBinding = FragmentMaterialPurchaseBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        subscribeToNavigationChanges(viewModel)

        initRefreshLayout(requireView().findViewById(R.id.refreshLayout))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).b(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).a(object : com.scwang.smartrefresh.layout.c.d {
            override fun b(layout: j) {
                // Pulling again restarts from the first page.
                mPageIndex = 1
                getData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).a(object : com.scwang.smartrefresh.layout.c.b_2 {
            override fun a(layout: j) {
                // Loads the next page after the current one.
                mPageIndex = mPageIndex + 1
                getData()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is created here, after onViewCreated has registered the observers. Until
        // then their safe calls on mAdapter drop any data, so loads are only requested below.
        mAdapter = ProductMaterialListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The confirm button only sends a confirmation when a default address is known.
                // Without one, or for any other view, the tap opens the address screen.
                if (view?.id == R.id.tvConfirmAddress) {
                    val defaultAddress = mAdapter?.defaultAddress
                    defaultAddress?.let {
                        showMessage("确认地址...")
                        // The same default address object is reused, so each confirmation
                        // overwrites its orderId with the tapped item's order.
                        it.orderId = (mAdapter?.getItem(position) as ProductMaterialBean?)?.orderId.toString()
                        dataBinding.viewModel?.confirmAddress(it)
                        return
                    }
                }
                toAddressActivity(mAdapter?.getItem(position) as ProductMaterialBean?)
            }
        })
        dataBinding.viewModel?.loadDefaultAddress()
        setLoading(true)
    }

    override fun lazyLoad() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).k()
    }

    override fun getData() {
        dataBinding.viewModel?.loadProductMaterials(mPageIndex)
    }

    private fun toAddressActivity(bean: ProductMaterialBean?) {
        if (null == bean) return
        // Passes a one-item material list built from this item's name, plus its order id.
        com.yuri.activity.lib.c.a.a(this@ProductMaterialFragment)
                .a(AddressActivity::class.java)
                .b("materialList", arrayListOf(bean.materialName))
                .a("orderId", bean.orderId.toString())
                .b()
                .filter(com.yuri.activity.lib.a.c())
                .subscribe(object : f() {
                    override fun onNext(t: b_2) {
                        handleResult(t)
                    }

                    private fun handleResult(t: b_2) {
                        // After returning, the default address is fetched again only if none is
                        // known yet, then the list is reloaded.
                        if (null == mAdapter?.defaultAddress) {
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
                // A response for page 1 replaces the adapter data and decides between the empty
                // view and the content.
                if (it.currentPage == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).g()
                    mAdapter?.setData(response.list)
                    mAdapter?.notifyDataSetChanged()
                    if (mAdapter?.itemCount == 0) showEmpty("暂无已购产品") else showContent()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).h()
                    mAdapter?.addData(response.list)
                    mAdapter?.notifyDataSetChanged()
                }
                // The flag is false only when the response's current page equals its page count.
                if (it.currentPage == it.pages) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).b(false) else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).b(true)
            }
        })
        viewModel.failEvent.observe(this, Observer<FailInfo> { failInfo ->
            if (mPageIndex > 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).h()
                ToastUtils.show(failInfo?.message ?: "获取失败")
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).g()
                CommonDialog.newBuilder(context)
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
        // Rebinds all rows because every item's confirm state depends on the default address.
        viewModel.defaultAddress.observe(this, Observer<AddressBean> { it ->
            mAdapter?.setDefaultAddress(it)
            mAdapter?.notifyDataSetChanged()
        })

        viewModel.addressConfirmed.observe(this, Observer {
            reloadFirstPage()
            lazyLoad()
        })

        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })

    }

    override fun getViewModel(): ProductViewModel {
        return obtainViewModel(ProductViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
