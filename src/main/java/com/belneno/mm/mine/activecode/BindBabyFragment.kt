/*
 * Lets the user pick a baby for a code or an existing order, and shows the course and material
 * list tied to that code before submitting the choice. onCreateView reads the arguments and
 * registers observers on BindBabyViewModel's LiveData. onActivityCreated then installs the list
 * adapter and starts three loads, and the same loads run again from getData. The observers set the
 * shared state (selectedBabyId, skuId, hasMaterial, canNotBind) and the button label, and onClick
 * submits from that state. The orderIdResult observer ends the flow: it may open AddressActivity,
 * then finishes the host activity with RESULT_OK.
 */
package com.belneno.mm.mine.activecode

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.net.response.ActiveCodeBabyListResponse
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentBindBabyBinding
import com.belneno.mm.mine.address.AddressActivity
import com.belneno.mm.mine.baby.BabyEditActivity
import com.yuri.activity.lib.launcher.ActivityLauncher

class BindBabyFragment : LazyLoadFragment(), View.OnClickListener, IBaseViewModel<BindBabyViewModel> {

    companion object {
        /**
         * The keys here must match the ones onCreateView reads. An empty orderId makes onClick
         * call bindBaby; a non-empty one makes it call onBindFinished.
         */
        fun newInstance(code: String, courseName: String, orderId: String): Fragment {
            val fragment = BindBabyFragment()
            val bundle = Bundle()
            bundle.putString("code", code)
            bundle.putString("courseName", courseName)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var dataBinding: FragmentBindBabyBinding
    private var mBabyAdapter: BindBabyListAdapter? = null
    /**
     * Set only when three babies in the loaded list have isExchangeCourseProduct true; after that
     * the button just closes the activity.
     */
    private var canNotBind: Boolean = false
    /**
     * Decides whether a successful submit also opens AddressActivity with materialNameList.
     */
    private var hasMaterial: Boolean = false
    /**
     * -1 means nothing selected. Each list load resets it to the first baby's id, so the first
     * baby starts out selected.
     */
    private var selectedBabyId: Int = -1
    private var code = ""
    private var orderId = ""
    /**
     * Stays -1 if the detail has no SKUs, and is sent to bindBaby unchanged in that case.
     */
    private var skuId = -1
    private var materialNameList = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_bind_baby, container, false)
        dataBinding = FragmentBindBabyBinding.bind(root)
        dataBinding.viewModel = getViewModel()
        // Observers are registered here, before the loads that onActivityCreated starts.
        subscribeToNavigationChanges(dataBinding.viewModel!!)
        if (arguments != null) {
            code = arguments?.getString("code") ?: ""
            orderId = arguments?.getString("orderId") ?: ""
            val courseName = arguments?.getString("courseName") ?: ""
            // The activeCodeDetail observer later replaces this title with goodsName.
            if (courseName.isNotEmpty()) {
                dataBinding.bindBabyCodeTitle.text = courseName
            }
            // The detail observer may relabel the button again, depending on whether the first SKU
            // has materials.
            if (orderId.isNotEmpty()) {
                dataBinding.btnBindBabyNext.text = "完成"
            }
        }
        return root


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dataBinding.bindBabyBabyList.layoutManager = layoutManager
        dataBinding.btnBindBabyNext.setOnClickListener(this)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mBabyAdapter = BindBabyListAdapter(context!!)
        dataBinding.bindBabyBabyList.adapter = mBabyAdapter
        mBabyAdapter!!.onItemClickListener = object : BaseListAdapter.OnItemClickListener<ActiveCodeBabyListResponse> {
            override fun onItemClick(itemData: ActiveCodeBabyListResponse, position: Int) {
                // babyId -1 marks the create entry added by the babyList observer. After an OK
                // result the host's result is set and all three loads run again, so the new baby
                // shows up.
                if (itemData.babyId == -1) {
                    ActivityLauncher.from(this@BindBabyFragment)
                            .target(BabyEditActivity::class.java)
                            .startForResult().filter(com.yuri.activity.lib.result.ResultOkFilter())
                            .subscribe {
                                activity?.setResult(Activity.RESULT_OK)
                                getData()
                            }
                } else {
                    // A real baby is highlighted and its id is kept for onClick.
                    mBabyAdapter!!.babySelect(itemData.babyId)
                    selectedBabyId = itemData.babyId
                }
            }
        }
        setPrepared(true)
        // These are the same three loads as in getData.
        dataBinding.viewModel?.loadBabyList(code)
        dataBinding.viewModel?.loadActiveCodeDetail(code)
        dataBinding.viewModel?.loadBabyListByOrderId(orderId)
    }

    override fun getViewModel(): BindBabyViewModel {
        return obtainViewModel(BindBabyViewModel::class.java)
    }

    override fun getData() {
        dataBinding.viewModel?.loadBabyList(code)
        dataBinding.viewModel?.loadActiveCodeDetail(code)
        dataBinding.viewModel?.loadBabyListByOrderId(orderId)
    }

    override fun subscribeToNavigationChanges(viewModel: BindBabyViewModel) {

        viewModel.babyList.observe(this, Observer {
            if (it != null) {
                // An empty list leaves no selection (-1).
                selectedBabyId = it.firstOrNull()?.babyId ?: -1
                // Fewer than three babies means a free slot, so an entry with babyId -1 is
                // appended to a copy of the received list; tapping it opens baby creation instead of
                // selecting.
                val babies = ArrayList(it)
                if (babies.size < 3) {
                    val createBabyResponse = ActiveCodeBabyListResponse()
                    createBabyResponse.babyId = -1
                    babies.add(createBabyResponse)
                }
                mBabyAdapter?.setData(babies)
                mBabyAdapter?.notifyDataSetChanged()

                // Counts over the received list, not the copy, so the create entry is never
                // counted. A list of three babies that are all flagged gives i == 3. With fewer
                // than three babies the count can never reach 3.
                var i = 0
                for (item: ActiveCodeBabyListResponse in it) {
                    if (item.isExchangeCourseProduct == true) {
                        i++
                    }
                }
                if (i == 3) {
                    canNotBind = true
                    dataBinding.btnBindBabyNext.text = "暂不兑换"
                    dataBinding.ivCanNotBind.visibility = View.VISIBLE
                }
            }
        })


        viewModel.activeCodeDetail.observe(this, Observer {
            if (it != null) {
                dataBinding.bindBabyCodeTitle.text = it.goodsName
                //对应的课程
                val skuResList = it.skuResList
                // Only the first SKU is used. Its id becomes skuId, its products fill the course
                // list, and its materials decide hasMaterial. A null or empty skuResList leaves
                // all of these unchanged.
                if (skuResList != null && skuResList.isNotEmpty()) {
                    skuId = skuResList[0].id
                    val skuList = skuResList[0].skuProductList
                    if (skuList != null) {
                        // Clearing first keeps repeated loads, such as the one after creating a
                        // baby, from adding duplicate rows.
                        dataBinding.bindBabyCourseList.removeAllViews()
                        for (item in skuList) {
                            val viewItem = LayoutInflater.from(context).inflate(R.layout.fragment_bind_baby_course_item, dataBinding.bindBabyCourseList, false)
                            val viewText = viewItem.findViewById<TextView>(R.id.bind_baby_course_item_text)
                            viewText.text = item.courseName
                            dataBinding.bindBabyCourseList.addView(viewItem)
                        }
                    }
                    val materialList = skuResList[0].skuMaterialList
                    if (materialList != null && materialList.isNotEmpty()) {
                        // Cleared before refilling so that names from an earlier load are not
                        // kept.
                        materialNameList.clear()
                        hasMaterial = true
                        dataBinding.btnBindBabyNext.text = "下一步"
                        for (item in materialList) {
                            materialNameList.add(item.materialName)
                        }
                    } else {
                        hasMaterial = false
                        dataBinding.btnBindBabyNext.text = "完成"
                    }
                }
            }
        })


        viewModel.orderIdResult.observe(this, Observer {
            // Re-enables the button that onClick disabled, even when the result is null or empty,
            // so the user can submit again.
            dataBinding.btnBindBabyNext.isClickable = true
            if (it != null && it.isNotEmpty()) {
                // The non-empty result string is passed on as the orderId for the address screen.
                if (hasMaterial) {
                    ActivityLauncher.from(context!!).target(AddressActivity::class.java)
                            .putStringArrayListExtra("materialList", materialNameList)
                            .putExtra("from", "bindBaby")
                            .putExtra("orderId", it).start()
                }
                // Runs whether or not the address screen was started.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        })
        // Any login-expired event sends the user to login.
        viewModel.loginExpiredEvent.observe(this, Observer { CommonUtils.toLogin(context) })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_bind_baby_next) {
            // Once canNotBind is set, the button closes the screen without sending a request.
            if (canNotBind) {
                activity?.finish()
                return
            }
            // Disabled to block repeat submits until orderIdResult arrives.
            dataBinding.btnBindBabyNext.isClickable = false
            // The orderId passed in decides which call is made. Both calls send selectedBabyId,
            // which may still be -1 if the list was empty.
            if (orderId.isNotEmpty()) {
                dataBinding.viewModel?.onBindFinished(selectedBabyId,orderId)
            } else {
                dataBinding.viewModel?.bindBaby(selectedBabyId, code, skuId)
            }
        }
    }

    override fun lazyLoad() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
