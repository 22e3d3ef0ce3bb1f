/*
 * Shows the signed-in user's family screen: a horizontal list of linked parent accounts and a
 * horizontal list of babies, both filled from FamilyViewModel LiveData. onCreate builds the views
 * and adapters, registers the observers, and ends by calling getData, which asks the view model to
 * load customers and babies. The observers in subscribeToNavigationChanges push results into the
 * adapters, close the progress dialog, and handle failures, delete results and expired logins.
 * Entries whose id is -1 are placeholder cards for "invite a parent" and "add a baby". Inviting
 * goes through attemptShare, which picks a thumbnail and hands it to wechatShare to send a WeChat
 * web-page message.
 */
package com.belneno.mm.mine.family

import com.belneno.mm.config.AppConfig
import android.app.Activity
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.net.bean.BabyInfoRes
import com.zenlenix.net.bean.FamilyCustomerBean
import com.zenlenix.net.response.FamilyCustomerResponse
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.SpannableBuilder
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.BaseTitleActivity
import com.zenlenix.widgets.ViewShadowHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityFamilyManagerBinding
import com.belneno.mm.mine.baby.BabyEditActivity
import com.belneno.mm.viewmodel.FailInfo
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.xlog.XLogger
import kotlinx.android.synthetic.main.activity_family_manager.*
import java.net.URLEncoder

/**
 * 家庭成员管理页
 */

class FamilyManagerActivity : BaseTitleActivity(), IBaseViewModel<FamilyViewModel> {
    /**
     * Created by the first wechatShare call and reused by later calls.
     */
    private var mWXAPI: IWXAPI? = null
    /**
     * onCreate stores this instance in the binding, and the rest of the class reaches it through
     * dataBinding.viewModel.
     */
    override fun getViewModel(): FamilyViewModel {
        return obtainViewModel(FamilyViewModel::class.java)
    }

    /**
     * lateinit and assigned first thing in onCreate, so reading it earlier throws.
     */
    private lateinit var dataBinding: ActivityFamilyManagerBinding
    private var mAdapter: ParentListAdapter? = null
    private var mBabyAdapter: BabyListAdapter? = null
    /**
     * Set to true just before each share request is built.
     */
    private var mStartShare = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent, then passed to setContentView, so the binding root becomes
        // the whole content view.
        dataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_family_manager, null,
                false)
        setContentView(dataBinding.root)
        setTitleText("我的家庭")

        val viewModel = getViewModel()
        dataBinding.viewModel = viewModel
        // The observers are registered before getData runs at the end of onCreate, so they are in
        // place when those loads finish.
        subscribeToNavigationChanges(viewModel)

        val parentLayoutManager = LinearLayoutManager(this)
        parentLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = parentLayoutManager
        // Both values are converted from dp to pixels, so the actual corner radius and shadow
        // length scale with screen density.
        val radius = DensityUtils.dp2px(applicationContext, 8.0f)//圆角弧度
        val shadow = DensityUtils.dp2px(applicationContext, 4.0f)//阴影长度
        ViewShadowHelper.setShadow(dataBinding.viewBottom, Color.parseColor("#FFFFFF"), radius,
                Color.parseColor("#1a424242"), shadow, 0, 0)

        // The description is built from five coloured runs that alternate grey and orange; the
        // orange runs highlight what is shared and how joined parents can log in.
        val spannableBuilder = SpannableBuilder()

        val span0 = ForegroundColorSpan(Color.parseColor("#666666"))
        spannableBuilder.append("邀请家长一起陪伴孩子学习，不让一个家长缺席孩子的成长。" +
                "加入圈子的家长，将", span0)

        val span1 = ForegroundColorSpan(Color.parseColor("#ff6d00"))
        spannableBuilder.append("共享宝宝的个人信息、课程信息", span1)

        val span2 = ForegroundColorSpan(Color.parseColor("#666666"))
        spannableBuilder.append("，且均可", span2)

        val span3 = ForegroundColorSpan(Color.parseColor("#ff6d00"))
        spannableBuilder.append("微信扫码或使用已绑定的手机号登录「示例课堂」上课系统", span3)


        val span4 = ForegroundColorSpan(Color.parseColor("#666666"))
        spannableBuilder.append("（APP、小程序、电脑端、电视端）上课哦～", span4)

        tv_desc.text = spannableBuilder

        // The user is read once here, so the name, phone and main-account badge do not update
        // while this screen stays open.
        val user = UserDbModel.getUser()

        findViewById<TextView>(R.id.tv_username)?.text = user.nickname

        findViewById<TextView>(R.id.tv_user_phone)?.text = user.mobile

        // The main-account badge is visible only when isMain() is true and is removed from layout
        // otherwise.
        if (user.isMain()) {
            findViewById<ImageView>(R.id.iv_mine_main_customer)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_mine_main_customer)?.visibility = View.GONE
        }

        // The avatar URL is requested at size 200 through getResizeImageUrl; the placeholder
        // drawable is shown while the image loads.
        Glide.with(this).load(CommonUtils.getResizeImageUrl(user.headimg, 200)).placeholder(R.drawable.ic_default_11).into(dataBinding.ivAvatar)


        mAdapter = ParentListAdapter(this)
        recyclerView.adapter = mAdapter

        // The invite button and the -1 placeholder card both lead to attemptShare.
        findViewById<TextView>(R.id.tv_invite).setOnClickListener {
            attemptShare()
        }

        mAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<FamilyCustomerBean> {
            override fun onItemClick(bean: FamilyCustomerBean, pos: Int) {
                // isFastClick drops taps that come too quickly after the previous one.
                if (CommonUtils.isFastClick()) {
                    return
                }
                // -1 marks the placeholder card that the customer observer adds when the list is
                // empty.
                if (bean.customerId == -1) {
                    attemptShare()
                } else {
                    val currentUser = UserDbModel.getUser()
                    // A tap on a real parent does nothing unless the current user is the main
                    // account, so only that account can delete parents.
                    if (currentUser != null && currentUser.isMain()) {
                        showDeleteDialog(bean)
                    }
                }
            }
        })

        val babyLayoutManager = LinearLayoutManager(this)
        babyLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dataBinding.babyRecyclerView.layoutManager = babyLayoutManager
        // The same radius and shadow values used for the bottom panel are applied to the top
        // panel.
        val r = DensityUtils.dp2px(this, 8.0f)//圆角弧度
        val s = DensityUtils.dp2px(this, 4.0f)//阴影长度
        ViewShadowHelper.setShadow(dataBinding.viewTop, Color.parseColor("#FFFFFF"), r,
                Color.parseColor("#1a424242"), s, 0, 0)

        mBabyAdapter = BabyListAdapter(this)
        dataBinding.babyRecyclerView.adapter = mBabyAdapter
        mBabyAdapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<BabyInfoRes> {
            override fun onItemClick(bean: BabyInfoRes,
                                     pos: Int) {

                if (CommonUtils.isFastClick()) {
                    return
                }

                // A -1 card is the add-baby placeholder, so the editor opens with no baby id.
                if (bean.babyId == -1) {
                    ActivityLauncher.from(this@FamilyManagerActivity)
                            .target(BabyEditActivity::class.java)
                            .startForResult().filter(ResultOkFilter()).subscribe {
                                // This runs only when the editor returns RESULT_OK
                                // (ResultOkFilter); it posts null on the "baby_info_change" bus
                                // channel, then reloads the baby list.
                                LiveDataEventBus.with("baby_info_change").value = null
                                dataBinding.viewModel?.loadBabies()
                            }

                } else {
                    // A real baby card passes its id as extra_baby_id so the editor opens that
                    // baby.
                    ActivityLauncher.from(this@FamilyManagerActivity)
                            .target(BabyEditActivity::class.java)
                            .putExtra("extra_baby_id", bean.babyId)
                            .startForResult().filter(ResultOkFilter()).subscribe {
                                LiveDataEventBus.with("baby_info_change").value = null
                                dataBinding.viewModel?.loadBabies()
                            }
                }

                // RESULT_OK is set on every tap that passes the debounce, right after the editor
                // is launched, not when it returns.
                setResult(Activity.RESULT_OK)

            }

        })

        getData()
    }

    /**
     * The progress dialog is closed by the customer observer or by failEvent; the baby observer
     * does not close it.
     */
    override fun getData() {
        showProgressDialog()
        dataBinding.viewModel?.loadCustomers()
        dataBinding.viewModel?.loadBabies()
    }

    private fun showDeleteDialog(bean: FamilyCustomerBean?) {
        if (bean == null) return
        val spannableBuilder = SpannableBuilder()

        val span0 = ForegroundColorSpan(Color.parseColor("#666666"))
        spannableBuilder.append("删除家长后，该家长使用微信登录示例课堂APP或其他上课系统\n", span0)

        val span1 = ForegroundColorSpan(Color.parseColor("#FF0000"))
        spannableBuilder.append("将无任何课程可以学习\n\n", span1)

        val span2 = ForegroundColorSpan(Color.parseColor("#666666"))
        spannableBuilder.append("确定删除吗？删除后将不可恢复", span2)

        // The positive button dismisses the dialog before starting the delete; the negative button
        // has no listener, so it only closes the dialog.
        CommonDialog.builder(this)
                .setTitle("您真的要删除吗？")
                .setMessage(spannableBuilder)
                .setPositiveButton("确定") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    startDelete(bean)
                }
                .setNegativeButton("取消", null)
                .build().show(this)
    }

    /**
     * The result comes back through the getDeleteResult or getDeleteError observer, and both close
     * this progress dialog.
     */
    private fun startDelete(bean: FamilyCustomerBean) {
        showProgressDialog("删除中...")
        dataBinding.viewModel?.deleteCustomer(bean.customerId)
    }

    private fun attemptShare() {
        val headimg = UserDbModel.getUser().headimg
        // The OSS quality parameter asks for a compressed copy of the avatar to use as a
        // thumbnail; this URL is used only when headimg is not empty.
        var url = headimg
        url += "?x-oss-process=image/quality,q_75"
        // 没有头像时使用应用图标作为分享缩略图
        if (!TextUtils.isEmpty(headimg)) {
            // Glide loads the image as a Bitmap into a SimpleTarget, so the share is sent from its
            // callback once loading finishes.
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .into(object : SimpleTarget<Bitmap>() {
                        // If the avatar fails to load, the app icon is used as the thumbnail
                        // instead.
                        override fun onResourceReady(bitmap: Bitmap,
                                                     transition: Transition<in Bitmap>?) {
                            wechatShare(bitmap)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            wechatShare(
                                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                        }
                    })
        } else {
            wechatShare(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        }
    }

    /**
     * bmp may be null, in which case the message is sent without a thumbnail.
     */
    private fun wechatShare(bmp: Bitmap?) {
        // The API is created with checkSignature set to true and registered with the app id once,
        // on the first call.
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(applicationContext,
                    AppConfig.wxAppId, true)
            mWXAPI!!.registerApp(AppConfig.wxAppId)
        }
        // If WeChat is not installed, the user sees a toast and nothing is sent.
        if (!mWXAPI!!.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信")
            return
        }
        mStartShare = true
        val webpage = WXWebpageObject()
        val user = UserDbModel.getUser()
        val baby = BabyDbModel.getBaby()
        // The invite link carries the inviter's id plus the URL-encoded nickname, avatar URL and
        // baby name; orEmpty makes a null field an empty parameter instead of the text "null".
        webpage.webpageUrl =
                "https://m.app.example/" +
                        "mine/invite-parent?customerId=" + user.id +
                        "&nickname=" + URLEncoder.encode(user.nickname.orEmpty(), "UTF-8") +
                        "&headimg=" + URLEncoder.encode(user.headimg.orEmpty(), "UTF-8") +
                        "&babyname=" + URLEncoder.encode(baby.name.orEmpty(), "UTF-8")
        val msg = WXMediaMessage(webpage)
        msg.title = user.nickname + " 邀请您一起来陪宝宝学习"
        msg.description = ""
        if (bmp != null) {
            msg.thumbData = BitmapUtils.toThumbBytes(bmp)
        }
        val req = SendMessageToWX.Req()
        // Appending the current time in milliseconds gives each request a transaction tag that
        // differs per millisecond.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession//WXSceneTimeline分享到朋友圈，WXSceneSession分享给朋友.WXSceneFavorite添加到微信收藏
        // The return value of sendReq is only logged; nothing on this screen reacts to it.
        val sendResult = mWXAPI!!.sendReq(req)
        XLogger.e("sendResult:$sendResult")
    }


    /**
     * Registers six observers, all tied to this activity's lifecycle.
     */
    override fun subscribeToNavigationChanges(viewModel: FamilyViewModel) {
        viewModel.getCustomerResponse().observe(this,
                Observer<FamilyCustomerResponse> { data ->
                    dismissProgressDialog()
                    if (data != null) {
                        // When no entry is a real parent, the invite button is shown, and an empty
                        // list gets one -1 card. For example, an empty response becomes a single
                        // invite card with the button visible, while two real parents hide the
                        // button and add no card.
                        if (data.customerResList.none { it.customerId != -1 }) {
                            if (data.customerResList.isEmpty()) {
                                val bean = FamilyCustomerBean()
                                bean.customerId = -1
                                data.customerResList.add(bean)
                            }
                            tv_invite?.visibility = View.VISIBLE
                        } else {
                            tv_invite?.visibility = View.GONE
                        }
                        mAdapter?.setData(data.customerResList)
                        mAdapter?.notifyDataSetChanged()
                    }
                })

        viewModel.getBabyList().observe(this,
                Observer<MutableList<BabyInfoRes>> { babyInfoResList ->
                    if (babyInfoResList != null) {
                        mBabyAdapter?.setData(babyInfoResList)
                        // A -1 add-baby card is appended only when there are fewer than three
                        // babies and no card is present yet. For example, two babies become three
                        // cards, while three babies get no add card, so the list shows at most
                        // three real babies.
                        if (babyInfoResList.size < 3 && babyInfoResList.none { it.babyId == -1 }) {
                            val bean = BabyInfoRes()
                            bean.babyId = -1
                            babyInfoResList.add(bean)
                        }
                        mBabyAdapter?.notifyDataSetChanged()
                    }
                })

        viewModel.failEvent.observe(this,
                Observer<FailInfo> { failInfo ->
                    dismissProgressDialog()
                    // A non-null failInfo with isNotCancelled false gives a dialog with both exit
                    // and retry (getData); a null failInfo, or isNotCancelled true, gives exit
                    // only.
                    if (failInfo != null && !failInfo.isNotCancelled) {
                        showDialog(failInfo.message
                                ?: "加载失败", "退出", View.OnClickListener { onBackPressed() }, "重试"
                        ) { getData() }
                    } else {
                        showDialog(failInfo?.message ?: "加载失败",
                                "退出") { onBackPressed() }
                    }
                })

        viewModel.getDeleteResult().observe(this, Observer {
            dismissProgressDialog()
            // Comparing with true also treats a null value as failure; on success both lists are
            // reloaded through getData.
            if (it == true) {
                ToastUtils.show("删除成功")
                getData()
            } else {
                ToastUtils.show("删除失败")
            }
        })

        viewModel.getDeleteError().observe(this, Observer {
            dismissProgressDialog()
            // Shows the error text when there is one, otherwise the default failure message.
            ToastUtils.show(it ?: "删除失败")
        })

        // Any emission of this event sends the user to login, whatever value it carries.
        viewModel.loginExpiredEvent.observe(this, Observer {
            CommonUtils.toLogin(this)
        })
    }
}
