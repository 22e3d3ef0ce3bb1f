/*
 * Shows the "mine" tab: the signed-in user's profile, a horizontal list of babies, and shortcut
 * buttons that open account, family, order, purchase, code, service, setting and scan screens.
 * MineViewModel does the loading and switching, and this fragment observes its LiveData to fill
 * the views and end the pull-to-refresh. Binding and observers are set up in onViewCreated, and
 * the adapter and popup in onActivityCreated, which also starts the first load; later reloads go
 * through lazyLoad, which starts an auto refresh whose listener calls getData. Scanning asks for
 * camera permission, launches the ZXing scanner, and sends the decoded text to handleQRcodeResult,
 * which opens a screen based on the JSON "type" field.
 */
package com.belneno.mm.mine

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.IBaseViewModel
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.net.bean.BabyInfoRes
import com.zenlenix.qrcode.QRCodeBase
import com.zenlenix.qrcode.QRCodeEvaluating
import com.zenlenix.qrcode.QRCodeHomeworkAdd
import com.zenlenix.qrcode.QRCodeHomeworkView
import com.zenlenix.qrcode.QRCodePoster
import com.zenlenix.qrcode.QRCodeResultActivity
import com.zenlenix.utils.AppUtils
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.ViewShadowHelper
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentTabMineBinding
import com.belneno.mm.homework.HomeworkAddActivity
import com.belneno.mm.homework.detail.HomeworkDetailActivity
import com.belneno.mm.mine.account.AccountActivity
import com.belneno.mm.mine.activecode.ActiveCodeActivity
import com.belneno.mm.mine.baby.BabyEditActivity
import com.belneno.mm.mine.family.FamilyManagerActivity
import com.belneno.mm.mine.invite.InvitePosterActivity
import com.belneno.mm.mine.order.OrderListActivity
import com.belneno.mm.mine.product.ProductActivity
import com.belneno.mm.mine.service.CustomerServiceActivity
import com.belneno.mm.mine.setting.SettingActivity
import com.belneno.mm.section.EvaluatingBean
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.xlog.XLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be hosted by MineActivity, because onAttach casts the context to it; the baby item popup
 * and the baby edit launch go through that activity.
 */
class MineTabFragment : LazyLoadFragment(), IBaseViewModel<MineViewModel> {

    /**
     * Set in onViewCreated; getData, lazyLoad and the observers read it, so calling them before
     * the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: FragmentTabMineBinding
    /**
     * Both are created in onActivityCreated, after the observers are registered, so the observers
     * reach them only through null-safe calls.
     */
    private var babyAdapter: BabyListAdapter? = null
    private var popUp: BabySelectPopup? = null

    /**
     * Holds the host only between onAttach and onDetach; callers use mActivity?. so that nothing
     * runs once the fragment is detached.
     */
    private var mActivity: MineActivity? = null

    /**
     * A null context passes the nullable cast, but any host other than MineActivity throws
     * ClassCastException here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MineActivity?
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the inflated view and wires the view model, the click Presenter and this lifecycle
        // owner before the observers are subscribed.
        dataBinding = FragmentTabMineBinding.bind(view)
        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        dataBinding.presenter = Presenter()
        dataBinding.lifecycleOwner = this
        subscribeToNavigationChanges(viewModel)

        // The refresh layout is used only for pull-to-refresh; each refresh reloads user info, and
        // the babyList observer ends the refresh.
        dataBinding.refreshLayout.setEnableLoadMore(false)
        dataBinding.refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            getData()
        })

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dataBinding.recyclerViewBaby.layoutManager = linearLayoutManager
        // The same 8dp corner radius and 4dp downward offset are used for all three cards; the
        // shadow colour is ARGB with alpha 0x1a, about 10% opaque grey.
        val radius = DensityUtils.dp2px(context, 8f)
        val offsetY = DensityUtils.dp2px(context, 4f)
        ViewShadowHelper.setShadow(dataBinding.recyclerViewBaby, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#1a424242"), offsetY,
            0, 0)
        ViewShadowHelper.setShadow(dataBinding.llCenterContent, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#1a424242"), offsetY,
            0, 0)
        ViewShadowHelper.setShadow(dataBinding.llService, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#1a424242"), offsetY,
            0, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter and popup need a non-null context, which is present once the activity is
        // created.
        babyAdapter = BabyListAdapter(context!!)
        popUp = BabySelectPopup(context!!)
        dataBinding.recyclerViewBaby.adapter = babyAdapter
        // Tapping a baby opens the selection popup for that entry; the popup's listener closes
        // over babyInfo, so each tap acts on the baby that was tapped.
        babyAdapter!!.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<BabyInfoRes> {
            override fun onItemClick(babyInfo: BabyInfoRes, position: Int) {
                // Requests a 120-sized copy of the head image for the popup, which is smaller than
                // the 200 used for the user avatar.
                val face = CommonUtils.getResizeImageUrl(babyInfo.headimg, 120)
                mActivity?.onBabyPopupShow()
                popUp?.setBabyInfo(babyInfo.name, face, babyInfo.isSelect)
                    ?.setListener(object : BabySelectListener {
                        override fun onChange() {
                            // Switching is asynchronous; the result comes back through the
                            // switchResult observer, which marks the chosen baby in the adapter.
                            dataBinding.getViewModel()?.selectBaby(babyInfo)
                        }

                        override fun onEdit() {
                            mActivity?.let {
                                ActivityLauncher.from(it)
                                    .target(BabyEditActivity::class.java)
                                    .putExtra("extra_baby_id", babyInfo.babyId)
                                    .startForResult()
                                    .filter(ResultOkFilter())
                                    .subscribe {
                                        // Only runs when the edit screen returns RESULT_OK; it
                                        // posts a null event on the "baby_info_change" channel for
                                        // other listeners, then reloads this tab.
                                        LiveDataEventBus.with("baby_info_change").setValue(null)
                                        this@MineTabFragment.lazyLoad()
                                    }
                            }
                        }

                    })?.showPopupWindow()
            }

        })

        // First load, made directly without the auto-refresh animation.
        getData()
    }

    /**
     * Starts the refresh layout's auto refresh, whose listener calls getData; the result screens
     * in this fragment use it to reload after a change.
     */
    override fun lazyLoad() {
        dataBinding.refreshLayout.autoRefresh()
    }

    override fun getData() {
        dataBinding.getViewModel()?.loadUserInfo()
    }

    /**
     * Puts the content view back before loading again, so the data replaces whatever state was
     * shown before the reload.
     */
    override fun onReload() {
        super.onReload()
        showContent()
        getData()
    }

    override fun subscribeToNavigationChanges(viewModel: MineViewModel) {
        viewModel.babyList.observe(this, Observer { list ->
            dataBinding.refreshLayout.finishRefresh()
            setDataLoaded(true)
            XLogger.e()
            // The list is copied into a mutable list, which is handed to the adapter; the extra
            // entry is then appended to that same instance before the adapter is notified.
            list?.toMutableList()?.let {
                babyAdapter?.setData(it)
                // Append an extra entry with babyId -1 while fewer than three babies are listed
                if (it.size < 3) {
                    val babyInfoRes = BabyInfoRes()
                    babyInfoRes.babyId = -1
                    it.add(babyInfoRes)
                }
                // With two babies the list holds three entries, the two babies plus the babyId -1
                // entry; with three or more, nothing is appended.
                babyAdapter?.notifyDataSetChanged()
            }
        })

        viewModel.user.observe(this, Observer { user ->
            user?.let {
                dataBinding.tvUsername.text = it.nickname
                dataBinding.tvUserPhone.text = it.mobile
                // The main-customer badge is shown only for users whose isMain() returns true, and
                // hidden with GONE otherwise so that it takes no space.
                if (it.isMain()) {
                    dataBinding.ivMineMainCustomer.visibility = View.VISIBLE
                } else {
                    dataBinding.ivMineMainCustomer.visibility = View.GONE
                }
                Glide.with(this)
                    .load(CommonUtils.getResizeImageUrl(it.headimg, 200))
                    .placeholder(R.drawable.ic_default_11)
                    .into(dataBinding.ivAvatar)
            }
        })

        // Clears the loading state and marks the new baby as selected on success; on failure a
        // toast asks the user to retry.
        viewModel.switchResult.observe(this, Observer { result ->
            hideLoading()
            if (result!!.success) {
                babyAdapter?.babySelect(result.babyId)
            } else {
                ToastUtils.show("切换宝宝失败，请重试")
            }
        })

        // With a null message, the toast falls back to the same switch-failure text used by
        // switchResult.
        viewModel.errorMessage.observe(this, Observer { message ->
            hideLoading()
            ToastUtils.show(message ?: "切换宝宝失败，请重试")
        })
        // When the view model reports an expired login, it hands off to CommonUtils.toLogin.
        viewModel.loginExpiredEvent.observe(this, Observer {
            CommonUtils.toLogin(context)
        })
    }

    /**
     * Builds the view model through obtainViewModel, so every call inside this fragment asks the
     * same provider.
     */
    override fun getViewModel(): MineViewModel = obtainViewModel(MineViewModel::class.java)

    /**
     * Set as the binding's presenter; the layout routes its clicks to onClick, which matches on
     * the view id.
     */
    inner class Presenter {

        // Each button except scan returns early when CommonUtils.isFastClick() reports true, so a
        // quick double tap opens one screen rather than two.
        fun onClick(view: View) {
            when (view.id) {

                R.id.iv_mine_activity -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!).target(InvitePosterActivity::class.java).start()
                }
                R.id.tv_mine_money -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(AccountActivity::class.java)
                        .start()
                }
                R.id.tv_mine_family -> {
                    if (CommonUtils.isFastClick()) return
                    // The family, purchase and exchange screens are started for a result, and only
                    // RESULT_OK triggers lazyLoad; the other screens are started plainly and leave
                    // this tab untouched.
                    ActivityLauncher.from(context!!)
                        .target(FamilyManagerActivity::class.java)
                        .startForResult()
                        .filter(ResultOkFilter())
                        .subscribe {
                            this@MineTabFragment.lazyLoad()
                        }
                }
                R.id.tv_mine_order -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(OrderListActivity::class.java)
                        .start()
                }
                R.id.tv_mine_purchase -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(ProductActivity::class.java)
                        .startForResult()
                        .filter(ResultOkFilter())
                        .subscribe {
                            this@MineTabFragment.lazyLoad()
                        }
                }
                R.id.tv_mine_exchange -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(ActiveCodeActivity::class.java)
                        .startForResult()
                        .filter(ResultOkFilter())
                        .subscribe {
                            this@MineTabFragment.lazyLoad()
                        }
                }
                R.id.tv_mine_contact -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(CustomerServiceActivity::class.java)
                        .start()
                }
                R.id.tv_mine_setting -> {
                    if (CommonUtils.isFastClick()) return
                    ActivityLauncher.from(context!!)
                        .target(SettingActivity::class.java)
                        .start()
                }
                // Scan has no fast-click guard and goes through the camera permission request
                // first.
                R.id.tv_mine_scan -> startScan()
            }
        }
    }

    /**
     * Asks for the CAMERA runtime permission through AndPermission and only opens the scanner once
     * it is granted.
     */
    private fun startScan() {
        AndPermission.with(this)
            .runtime()
            .permission(android.Manifest.permission.CAMERA)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    toScanActivity()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>?) {
                    context?.let {
                        CommonDialog.builder(it)
                            .setTitle("提示")
                            .setMessage("扫描二维码需要使用到您的相机权限")
                            .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    // Reads context again inside the click, because the fragment
                                    // may have detached while the dialog was open.
                                    context?.let { ctx ->
                                        AppUtils.openAppSettings(ctx, ctx.packageName)
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .build()
                            .show(this@MineTabFragment)
                    }
                }

            })
            .start()
    }

    private fun toScanActivity() {
        // forSupportFragment sends the scan result to this fragment's onActivityResult rather than
        // to the activity; only QR codes are accepted and the beep is off.
        IntentIntegrator.forSupportFragment(this)
            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            .setPrompt("对准二维码/条码放入框内")
            .setBeepEnabled(false)
            .initiateScan()
    }

    /**
     * Web links are refused with a toast. Any other text must be a JSON object with string "type",
     * int "customerId" and string "mobile"; missing fields or non-JSON text throw JSONException,
     * and the catch block then shows the raw text in QRCodeResultActivity.
     */
    private fun handleQRcodeResult(content: String) {
        XLogger.e(content)
        if (content.startsWith("http://") || content.startsWith("https://")) {
            ToastUtils.show("请使用微信扫码")
            return
        }
        try {
            val jsonObject = JSONObject(content)
            val type = jsonObject.getString("type")
            val userId = jsonObject.getInt("customerId")
            val mobile = jsonObject.getString("mobile")
            XLogger.e("type:$type,userId:$userId,mobile:$mobile")
            // If no user is stored, user?.mobile is null and never equals the scanned mobile, so
            // the mismatch dialog is shown.
            val user = UserDbModel.getUser()

            // The scanned code must belong to the same account as this phone; otherwise a dialog
            // shows the code's mobile and nothing is opened.
            if (mobile != user?.mobile) {
                CommonDialog.builder(context)
                    .setMessage("请使用与电视端同一账号进行操作,电视端账号：$mobile")
                    .setPositiveButton("我知道了", null)
                    .build()
                    .show(this)
                return
            }
            // There are four recognized types, and any other value matches no branch, so nothing
            // happens and no error is shown.
            when (type) {
                "poster" -> {
                    val qrCodeType = object : TypeToken<QRCodeBase<QRCodePoster>>() {}.type
                    // Each branch parses the full content again with Gson into QRCodeBase of the
                    // branch's data type. A Gson parse error becomes null, and a null payload is
                    // raised as JSONException("data"), so a bad payload reaches the same
                    // raw-result fallback as bad JSON.
                    val qrCode = try {
                        Gson().fromJson<QRCodeBase<QRCodePoster>>(content, qrCodeType)
                    } catch (e: JsonParseException) {
                        null
                    }
                    // For example, {"type":"poster","customerId":5,"mobile":m} with a matching m
                    // but no "data" object yields qrCode.data == null, so the raw text is shown in
                    // QRCodeResultActivity.
                    val data = qrCode?.data ?: throw JSONException("data")
                    XLogger.d(data)
                    ActivityLauncher.from(this)
                        .target(PosterShareActivity::class.java)
                        .putExtra("extra_baby_id", data.babyId)
                        .putExtra("extra_course_id", data.courseId)
                        .putExtra("extra_course_product_id", data.courseProductId)
                        .putExtra("extra_lesson_id", data.lessonId)
                        .putExtra("extra_goods_id", data.goodsId)
                        .putExtra("awardStatus", data.awardStatus)
                        .putExtra("money", data.money)
                        .putExtra("babyHead", data.babyHead)
                        .start()
                }
                "homeworkAdd" -> {

                    val qrCodeType = object : TypeToken<QRCodeBase<QRCodeHomeworkAdd>>() {}.type
                    val qrCode = try {
                        Gson().fromJson<QRCodeBase<QRCodeHomeworkAdd>>(content, qrCodeType)
                    } catch (e: JsonParseException) {
                        null
                    }
                    // Captured by the result observer below, so the baby id used to open the
                    // detail screen is the one from the scanned code.
                    val homeworkAdd = qrCode?.data ?: throw JSONException("data")
                    val bundle = Bundle()
                    bundle.putInt("extra_section_id", homeworkAdd.sectionId)
                    bundle.putInt("extra_course_product_id", homeworkAdd.courseProductId)
                    bundle.putString("extra_section_name", homeworkAdd.sectionName)
                    bundle.putInt("extra_baby_id", homeworkAdd.babyId)
                    ActivityLauncher.from(this)
                        .target(HomeworkAddActivity::class.java)
                        .putExtras(bundle)
                        .startForResult()
                        .filter(ResultOkFilter())
                        .subscribe(object : ResultObserver() {
                            override fun onNext(activityResultInfo: ActivityResult) {
                                // A missing intent or extra gives homeworkId 0, which is passed to
                                // the detail screen as it is.
                                val homeworkId = activityResultInfo.data?.getIntExtra("homeworkId", 0) ?: 0
                                // Runs only if the fragment still has an activity when the add
                                // screen returns OK.
                                activity?.let {

                                    ActivityLauncher.from(it)
                                        .target(HomeworkDetailActivity::class.java)
                                        .putExtra("extra_baby_id", homeworkAdd.babyId)
                                        .putExtra("homeworkId", homeworkId)
                                        .start()
                                }
                            }
                        })
                }
                "evaluating" -> {
                    val qrCodeType = object : TypeToken<QRCodeBase<QRCodeEvaluating>>() {}.type
                    val qrCode = try {
                        Gson().fromJson<QRCodeBase<QRCodeEvaluating>>(content, qrCodeType)
                    } catch (e: JsonParseException) {
                        null
                    }
                    val data = qrCode?.data ?: throw JSONException("data")
                    val evaluatingBean = EvaluatingBean()
                    evaluatingBean.quizId = data.quizId
                    evaluatingBean.babyId = data.babyId
                    evaluatingBean.courseId = data.courseId
                    evaluatingBean.courseProductId = data.courseProductId
                    evaluatingBean.lessonId = data.lessonId
                    // This type opens no activity screen; the five ids are copied into an
                    // EvaluatingBean and passed to CommonUtils.toEvaluatingMiniProgram.
                    CommonUtils.toEvaluatingMiniProgram(context!!, evaluatingBean)
                }
                "homeworkView" -> {
                    val qrCodeType = object : TypeToken<QRCodeBase<QRCodeHomeworkView>>() {}.type
                    val qrCode = try {
                        Gson().fromJson<QRCodeBase<QRCodeHomeworkView>>(content, qrCodeType)
                    } catch (e: JsonParseException) {
                        null
                    }
                    val data = qrCode?.data ?: throw JSONException("data")
                    ActivityLauncher.from(context!!)
                        .target(HomeworkDetailActivity::class.java)
                        .putExtra("extra_baby_id", data.babyId)
                        .putExtra("homeworkId", data.homeworkId)
                        .start()
                }
            }


        } catch (e: JSONException) {
            XLogger.e(e.message)

            // The fallback for non-JSON text, missing required fields and unreadable payloads: the
            // raw scanned text is shown on a generic result screen.
            ActivityLauncher.from(this)
                .target(QRCodeResultActivity::class.java)
                .putExtra("result", content)
                .start()
        }

    }

    /**
     * Every activity result reaches this fragment, so scanner results are separated from all the
     * others.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results go to super.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {

            val result = scanResult.contents
            // Null contents means the user left the scanner without reading a code, which is
            // reported with a toast.
            if (result == null) {
                ToastUtils.show("扫码取消")
            } else {
                handleQRcodeResult(result)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {

        /**
         * Takes no arguments, so the fragment carries no state until it is attached and its view
         * is created.
         */
        fun newInstance(): MineTabFragment {
            return MineTabFragment()
        }
    }

}
