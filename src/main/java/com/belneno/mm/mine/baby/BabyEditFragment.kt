/*
 * Screen for adding or editing a baby profile, covering name, birthday, gender, parent relation
 * and head image. A non-zero baby id from the arguments makes BabyViewModel load the record, and
 * its observer fills the form; an id of 0 shows the default image and preselects boy. The pickers,
 * the gender toggles and the image upload write into the fields gender, headImg and customerType
 * or into the bound text views. Presenter's confirm branch reads those back into a BabyInfoRes,
 * validates it, and calls updateBaby or saveBaby. When saveDone emits a value, the activity
 * finishes with RESULT_OK.
 */
package com.belneno.mm.mine.baby

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.dialog.BaseDialog
import com.zenlenix.bus.LiveDataEventBus
import com.zenlenix.net.bean.BabyInfoRes
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.KeyboardUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.fragments.BaseFragment
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.image.select.ImageSelector
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.FragmentBabyEditBinding
import com.belneno.mm.upload.ByteArrayUploader
import com.belneno.mm.upload.BaseUploader
import com.belneno.mm.upload.UploadDialog
import com.yuri.xlog.XLogger

class BabyEditFragment : BaseFragment(), IBaseViewModel<BabyViewModel> {

    /**
     * Zero means add mode. Any other value selects edit mode in onActivityCreated, in the saveDone
     * toast and in the confirm branch.
     */
    private var babyId: Int = 0
    private lateinit var dataBinding: FragmentBabyEditBinding
    private var imageUploadManager: ByteArrayUploader? = null
    private var uploadingDialog: UploadDialog? = null
    /**
     * Holds "1" after selectBoy and "2" after selectGirl, and is sent as-is in baby.gender.
     */
    private var gender = "1"
    /**
     * Default image path used when adding. It is replaced by the loaded record's headimg or by a
     * successful upload, and is always passed through CommonUtils.getResizeImageUrl with a size
     * before loading.
     */
    private var headImg = "app/img/img_baby.png"
    /**
     * Stores the picked parentList index as a string. It stays empty until the relation picker is
     * used.
     */
    private var customerType = ""
    private lateinit var etBabyName: EditText
    /**
     * Index 0 is an empty entry, so picking the first row stores "0", which confirm rejects like
     * no choice at all; indices 1 to 6 are real relations.
     */
    private val parentList: ArrayList<String> =
            arrayListOf(
                    ""
                    , "爸爸"
                    , "妈妈"
                    , "爷爷"
                    , "奶奶"
                    , "外公"
                    , "外婆"
            )
    private var mActivity: BabyEditActivity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be BabyEditActivity; any other host makes this cast throw.
        this.mActivity = context as BabyEditActivity
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both fall back to 0, which means add mode.
        babyId = arguments?.getInt("extra_baby_id", 0) ?: 0

        XLogger.e("babyId:$babyId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_baby_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding = FragmentBabyEditBinding.bind(view)
        // The view model and the presenter are set on the binding before the observers are
        // attached, so layout click bindings reach Presenter.onClick.
        dataBinding.viewModel = getViewModel()
        dataBinding.presenter = Presenter()

        subscribeToNavigationChanges(dataBinding.viewModel!!)

        // Tapping the background hides the keyboard. etBabyName is only assigned in
        // onActivityCreated, which runs before any tap can arrive.
        view.setOnClickListener {
            KeyboardUtils.hideKeyboard(etBabyName)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (babyId != 0) {
            showLoading()
            // Loading stays visible until babyInfoData emits a non-null record.
            dataBinding.viewModel?.loadBabyInfo(babyId)
        } else {
            Glide.with(context!!)
                    .load(CommonUtils.getResizeImageUrl(headImg, 300))
                    .placeholder(R.drawable.baselib_default_white_place_holder)
                    .into(dataBinding.imgBabyHead)
            selectBoy()
        }
        // Assigned here for the hide-keyboard calls in the background listener and in Presenter.
        etBabyName = dataBinding.etBabyName

    }

    override fun subscribeToNavigationChanges(viewModel: BabyViewModel) {
        // Null emissions are ignored. The relation row is hidden because customerType is only
        // required when adding.
        viewModel.babyInfoData.observe(this, Observer {
            it?.let {
                hideLoading()
                dataBinding.tvBabyBirthday.text = it.birthday
                dataBinding.etBabyName.setText(it.name)
                if (it.gender.equals("1")) selectBoy() else selectGirl()
                headImg = it.headimg
                gender = it.gender
                dataBinding.viewBabyParent.visibility = View.GONE
                Glide.with(context!!)
                        .load(CommonUtils.getResizeImageUrl(it.headimg, 100))
                        .placeholder(R.drawable.baselib_default_white_place_holder)
                        .into(dataBinding.imgBabyHead)
            }
        })
        // hideLoading runs on every emission; only a non-null value shows the toast and finishes.
        viewModel.saveDone.observe(this, Observer {
            hideLoading()
            it?.let {
                ToastUtils.show(if (0 == babyId) "添加成功" else "保存成功")
                // The bus event fires only when the saved baby is the one BaseApplication
                // currently reports.
                if (babyId == BaseApplication.instance.getBabyId()) {
                    LiveDataEventBus.with("baby_info_change").value = null
                }
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        })
        // The emitted Boolean is ignored; every emission shows the same retry toast.
        viewModel.loadError.observe(this, Observer<Boolean> {
            ToastUtils.show("请稍后重试")
        })
        viewModel.loginExpiredEvent.observe(this, object : Observer<Void> {
            override fun onChanged(t: Void?) {
                CommonUtils.toLogin(context)
            }
        })
    }

    override fun getViewModel(): BabyViewModel {
        return obtainViewModel(BabyViewModel::class.java)
    }

    /**
     * Highlights the boy border and label in the boy colour and resets the girl side; selectGirl
     * mirrors this.
     */
    fun selectBoy() {
        gender = "1"
        dataBinding.imgBabyBoy.setBorderColor(resources.getColor(R.color.text_baby_boy))
        dataBinding.imgBabyGirl.setBorderColor(Color.WHITE)
        dataBinding.tvBabyBoy.setTextColor(resources.getColor(R.color.text_baby_boy))
        dataBinding.tvBabyGirl.setTextColor(resources.getColor(R.color.text_baby_default))
    }

    fun selectGirl() {
        gender = "2"
        dataBinding.imgBabyGirl.setBorderColor(resources.getColor(R.color.text_baby_girl))
        dataBinding.imgBabyBoy.setBorderColor(Color.WHITE)
        dataBinding.tvBabyBoy.setTextColor(resources.getColor(R.color.text_baby_default))
        dataBinding.tvBabyGirl.setTextColor(resources.getColor(R.color.text_baby_girl))
    }

    /**
     * 选择关系
     */
    fun showParentPickerView() {
        // options1 indexes parentList; the label goes to the text view and the index goes to
        // customerType.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            dataBinding.tvBabyParent?.text = parentList[options1]
            customerType = options1.toString()
        }).setCancelText("取消").setSubmitText("确定")
                .setCancelColor(resources.getColor(R.color.baselib_picker_color))
                .setSubmitColor(resources.getColor(R.color.baselib_picker_color))
                .build<String>()
        pvOptions.setPicker(parentList)
        pvOptions.show()
    }

    fun showBirthPickerView() {
        // The formatted date is written straight into the text view, and confirm reads the
        // birthday back from that text, so no separate field holds it.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, _ -> dataBinding.tvBabyBirthday.text = DateUtils.formatDate(date.time).toString() }
        ).setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(resources.getColor(R.color.baselib_picker_color))
                .setCancelColor(resources.getColor(R.color.baselib_picker_color))
                .build()

        pvTime.show()
    }

    // 弹出图片选择界面
    private fun openImagePicker() {
        // Starts single-image selection with cropping; the result comes back to onActivityResult
        // under ImageSelector.REQUEST_CODE.
        ImageSelector.instance.setMode(0).setCrop(true).start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片裁剪结果
        if (requestCode == ImageSelector.REQUEST_CODE) {
            when (resultCode) {
                // The cropped image arrives as a byte array under "cropResult"; cancelled or other
                // result codes are ignored.
                Activity.RESULT_OK -> uploadAvatar(data?.getByteArrayExtra("cropResult"))
                else -> {
                }
            }
        }
    }

    /**
     * The dialog and uploader are created lazily and reused across uploads, while the listener is
     * replaced on every call, so only the latest call's callbacks update the dialog.
     */
    private fun uploadAvatar(bytes: ByteArray?) {
        XLogger.e()
        if (bytes == null) {
            XLogger.e("bytes is null")
            return
        }

        if (uploadingDialog == null) {
            // Cancelling the dialog cancels the upload that is in progress.
            uploadingDialog = (UploadDialog.newBuilder(context)
                    .setOnCancelListener(DialogInterface.OnCancelListener {
                        // 上传取消
                        imageUploadManager?.cancel()
                    }) as BaseDialog.Builder).build() as UploadDialog
        }
        uploadingDialog!!.show(this)

        if (imageUploadManager == null) {
            imageUploadManager = ByteArrayUploader(context)
        }

        imageUploadManager?.setUploadListener(object : BaseUploader.AvatarUploadListener<String> {
            override fun onPrepare() {
                uploadingDialog?.setStatusText("图片等待上传")
            }

            override fun onUploadStart() {
                uploadingDialog?.setStatusText("已上传")
            }

            override fun onProgress(progress: Int) {
                uploadingDialog?.setProgress(progress)
            }

            // On success the dialog is closed first. A null path keeps the previous headImg and
            // image.
            override fun onSuccess(remoteImagePath: String?) {
                ToastUtils.show("上传成功")
                XLogger.e(remoteImagePath)
                uploadingDialog?.cancelUpload()
                remoteImagePath?.let {
                    headImg = it
                    Glide.with(context!!)
                            .load(CommonUtils.getResizeImageUrl(headImg, 300))
                            .placeholder(R.drawable.baselib_default_white_place_holder)
                            .into(dataBinding.imgBabyHead)
                }
            }

            // Shows the uploader's message, or a generic failure text when the message is null,
            // and closes the dialog.
            override fun onError(message: String?) {
                XLogger.i(message)
                ToastUtils.show(message ?: "上传失败")
                uploadingDialog?.cancelUpload()
            }
        })
        imageUploadManager?.uploadBytes(bytes)
    }

    /**
     * Cancels any upload still running and closes the dialog, then drops both references.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageUploadManager?.cancel()
        imageUploadManager = null
        uploadingDialog?.cancelUpload()
        uploadingDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Writes the id under the same key that onCreate reads; pass 0 to open the screen in add
         * mode.
         */
        fun newInstance(babyId: Int): BabyEditFragment {
            val fragment = BabyEditFragment()
            val args = Bundle()
            args.putInt("extra_baby_id", babyId)
            fragment.arguments = args
            return fragment
        }
    }

    inner class Presenter {
        fun onClick(view: View) {
            // Rapid repeated taps are dropped before any branch runs.
            if (CommonUtils.isFastClick()) {
                return
            }
            when (view.id) {
                R.id.btn_confirm -> {
                    // The button is disabled while saving, and each validation failure re-enables
                    // it before returning.
                    dataBinding.btnConfirm.isClickable = false
                    val baby = BabyInfoRes()
                    baby.customerId = UserDbModel.getUserId()
                    baby.name = dataBinding.etBabyName.text.toString()
                    baby.birthday = dataBinding.tvBabyBirthday.text.toString()
                    baby.customerType = customerType
                    baby.gender = gender
                    baby.headimg = headImg
                    if (baby.name.isNullOrEmpty()) {
                        ToastUtils.show("请输入宝宝昵称")
                        dataBinding.btnConfirm.isClickable = true
                        return
                    }
                    if (baby.birthday.isNullOrEmpty()) {
                        ToastUtils.show("请选择宝宝生日")
                        dataBinding.btnConfirm.isClickable = true
                        return
                    }
                    // The relation is checked only when adding; for example, customerType "" or
                    // "0" is rejected, while "2" passes.
                    if (0 == babyId && (baby.customerType.isNullOrEmpty() || "0" == baby.customerType)) {
                        ToastUtils.show("请选择家长身份")
                        dataBinding.btnConfirm.isClickable = true
                        return
                    }
                    showLoading()
                    // A non-zero id updates the existing record; zero creates a new one.
                    if (0 != babyId) {
                        dataBinding.viewModel?.updateBaby(baby)
                    } else {
                        dataBinding.viewModel?.saveBaby(baby)
                    }
                }
                R.id.baby_boy_wrap -> selectBoy()
                R.id.baby_girl_wrap -> selectGirl()
                R.id.view_baby_parent -> {
                    KeyboardUtils.hideKeyboard(etBabyName)
                    showParentPickerView()
                }
                R.id.view_baby_birthday -> {
                    KeyboardUtils.hideKeyboard(etBabyName)
                    showBirthPickerView()
                }
                R.id.img_upload_btn -> openImagePicker()
            }
        }
    }

}
