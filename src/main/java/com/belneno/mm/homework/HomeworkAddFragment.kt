/*
 * Builds a homework submission screen in which a parent types text and attaches up to 15 video,
 * audio or image items, each uploaded before it is added to the list. The data-bound Presenter
 * routes taps to the recorder, the video picker, the image selector or the camera, and each
 * returned file goes to its own uploader while one shared UploadDialog shows progress. A
 * successful upload becomes a HomeworkItem in the adapter, and submitting passes the text, the
 * items and the publish flag to HomeworkViewModel. Submission results come back through LiveData
 * observers, and EventBus events keep the submit button in step with the content.
 */
package com.belneno.mm.homework

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.BaseApplication
import com.zenlenix.IBaseViewModel
import com.zenlenix.callback.ResultCallback
import com.zenlenix.net.HomeworkItem
import com.zenlenix.utils.ConfigUtil
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.ScrollGridLayoutManager
import com.zenlenix.widgets.fragments.BaseFragment
import com.image.select.ImageSelector
import com.image.select.bean.ImageInfo
import com.belneno.app.R
import com.belneno.mm.databinding.FragmentHomeworkAddBinding
import com.belneno.mm.event.HomeworkEmptyEvent
import com.belneno.mm.event.HomeworkRefreshEvent
import com.belneno.mm.homework.record.RecordDialog
import com.belneno.mm.homework.record.RecordResult
import com.belneno.mm.homework.video.LocalVideoListActivity
import com.belneno.mm.upload.AudioUploader
import com.belneno.mm.upload.BaseUploader
import com.belneno.mm.upload.PhotoListUploader
import com.belneno.mm.upload.UploadSession
import com.belneno.mm.upload.UploadDialog
import com.belneno.mm.upload.VideoUploadManager
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.yanzhenjie.permission.AndPermission
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.result.ResultOkFilter
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.xlog.XLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_homework_add.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * Screen state lives in these fields. The uploaders and the dialog are created lazily and then
 * reused. mCancelUpload is swapped before each upload so the dialog's cancel button stops
 * whichever uploader ran last.
 */
class HomeworkAddFragment : BaseFragment(), IBaseViewModel<HomeworkViewModel> {
    /**
     * Filled from the fragment arguments in onCreate. A missing or zero baby id falls back to the
     * application-wide one.
     */
    private var mBabyId: Int = 0
    private var mSectionId: Int = 0
    private var mSectionName: String
    private var mCourseProductId: Int = 0
    private var mUploadingDialog: UploadDialog? = null
    private var mVideoUploadManager: VideoUploadManager? = null
    private var mAudioUploadManager: AudioUploader? = null
    private var mImageUploadManager: PhotoListUploader? = null
    private var mCapturePath: String? = null
    /**
     * The dialog's cancel listener reads this at the moment of cancelling, not when the dialog was
     * built, so one dialog can serve video, audio and image uploads in turn.
     */
    private var mCancelUpload: (() -> Unit)? = null

    private lateinit var dataBinding: FragmentHomeworkAddBinding
    /**
     * Created in onActivityCreated, which runs after onViewCreated, so code running before then
     * sees null and counts it as zero items.
     */
    private var mAdapter: AddListAdapter? = null
    /**
     * Starts true on every launch and is changed only by the checkbox listener, not read back from
     * the stored preference.
     */
    private var mCanPublish = true

    /**
     * Bound as the layout's handler, so its onClick receives taps from the views the layout wires
     * to it.
     */
    inner class Presenter {

        fun onClick(view: View) {
            when {
                // The fast-click guard comes first, so every branch is debounced, including back
                // and submit.
                CommonUtils.isFastClick() -> return
                view.id == R.id.iv_back -> activity?.finish()
                view.id == R.id.tv_submit -> attemptSubmit()
                view.id == R.id.tv_homework_voice -> {
                    // Each add branch stops at exactly 15 items. Image picking further caps its
                    // count in addImage so a batch cannot pass the limit.
                    if (mAdapter != null && mAdapter!!.itemCount == 15) {
                        ToastUtils.show("最多支持15个视频、音频或者图片作业")
                        return
                    }
                    addVoice()
                }
                view.id == R.id.tv_homework_video -> {
                    if (mAdapter != null && mAdapter!!.itemCount == 15) {
                        ToastUtils.show("最多支持15个视频、音频或者图片作业")
                        return
                    }
                    addVideo()
                }
                view.id == R.id.tv_homework_photo -> {
                    if (mAdapter != null && mAdapter!!.itemCount == 15) {
                        ToastUtils.show("最多支持15个视频、音频或者图片作业")
                        return
                    }
                    addImage()
                }
                view.id == R.id.tv_homework_capture -> {
                    if (mAdapter != null && mAdapter!!.itemCount == 15) {
                        ToastUtils.show("最多支持15个视频、音频或者图片作业")
                        return
                    }
                    attemptCapture()
                }
            }
        }
    }

    init {
        mSectionName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for an absent key, so an absent baby id and an explicit 0 take
        // the same fallback.
        mBabyId = arguments?.getInt("extra_baby_id") ?: 0
        XLogger.e("babyId:" + mBabyId)
        if (mBabyId == 0) {
            mBabyId = BaseApplication.getBabyId()
        }
        mSectionId = arguments?.getInt("extra_section_id") ?: 0
        mSectionName = arguments?.getString("extra_section_name") ?: ""
        mCourseProductId = arguments?.getInt("extra_course_product_id") ?: 0
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole life and not only while its view exists.
        EventBus.getDefault().register(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homework_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding wraps the view inflated in onCreateView. The view model must be set before
        // subscribeToNavigationChanges, which reads it back with !!.
        dataBinding = FragmentHomeworkAddBinding.bind(view)
        dataBinding.homeworkViewModel = getViewModel()
        dataBinding.handler = Presenter()
        subscribeToNavigationChanges(dataBinding.homeworkViewModel!!)
        // A check change updates the flag sent with the submission and also saves it under
        // key_can_publish_hw.
        cb_homework.setOnCheckedChangeListener { buttonView, isChecked ->
            XLogger.e("isChecked:" + isChecked)
            mCanPublish = isChecked
            PrefsUtil.put(context,"key_can_publish_hw",isChecked)
        }
        recyclerView.layoutManager = ScrollGridLayoutManager(context, 4)


        recyclerView.isFocusableInTouchMode = false
        recyclerView.isNestedScrollingEnabled = false

        // Submit starts disabled and is enabled once there is text or an uploaded item. Each
        // upload success also enables it directly.
        tv_submit.isEnabled = false
        et_homework.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Non-empty text always enables submit. Empty text leaves it enabled only if the
                // adapter holds items, for example 0 chars with 2 items keeps it enabled.
                val count = s?.length ?: 0
                if (count > 0) {
                    tv_submit.isEnabled = true
                } else {

                    val itemCount = mAdapter?.itemCount ?: 0
                    tv_submit.isEnabled = itemCount > 0

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tv_title.text = mSectionName
        // The adapter is created here and not in onViewCreated, so the text watcher and the add
        // checks treat the list as empty until this runs.
        mAdapter = AddListAdapter(context!!)
        recyclerView.adapter = mAdapter

    }


    /**
     * Validates and sends the homework. The result arrives later through the observers in
     * subscribeToNavigationChanges, which hide the loading shown here.
     */
    private fun attemptSubmit() {
        val content = et_homework.text.toString()
        // Only the trimmed text is checked and sent, so input made only of spaces counts as empty.
        val text = content.trim()
        XLogger.e("text:" + text)
        val items = mAdapter?.data
        val submissionCount = items?.size ?: 0
        // Rejects only when both the item list and the trimmed text are empty. Either one alone is
        // enough to submit.
        if (submissionCount == 0 && TextUtils.isEmpty(text)) {
            ToastUtils.show("作业内容不能为空")
            return
        }
        showLoading("提交作业中...")
        // items may be null if the adapter does not exist yet. It is passed on as it is.
        dataBinding.homeworkViewModel?.submit2(mBabyId, mSectionId, mCourseProductId, text, mCanPublish, items)

    }


    override fun subscribeToNavigationChanges(viewModel: HomeworkViewModel) {
        // All three observers use the fragment as lifecycle owner, so they stop delivering once it
        // is destroyed, and each one hides the loading shown by attemptSubmit.
        viewModel.submitResult.observe(this, Observer { homeworkId ->
            hideLoading()
            ToastUtils.show("提交作业成功")

            val intent = Intent()
            // A null id from the view model is sent back to the caller as 0.
            intent.putExtra("homeworkId", homeworkId ?: 0)
            activity?.setResult(Activity.RESULT_OK,intent)
            activity?.finish()
            // The refresh event is posted after finish() is called. finish() does not tear the
            // fragment down at once, so the post still runs.
            EventBus.getDefault().post(HomeworkRefreshEvent())
        })
        viewModel.failEvent.observe(this, Observer { failInfo ->
            hideLoading()
            ToastUtils.show(failInfo?.message)
        })
        viewModel.loginExpiredEvent.observe(this, Observer {
            hideLoading()
            CommonUtils.toLogin(context)
        })
    }


    override fun getViewModel(): HomeworkViewModel {
        return obtainViewModel(HomeworkViewModel::class.java)
    }

    @Subscribe
    fun onHomeworkEmptyEvent(event: HomeworkEmptyEvent){
        // Submit is disabled only if the text is blank as well. Otherwise text alone keeps it
        // enabled.
        val content = et_homework.text.toString()

        if(TextUtils.isEmpty(content.trim())) {
            tv_submit.isEnabled = false
        }
    }


    private fun addVideo(){
        // The picker result goes through ResultOkFilter, so cancelled picks never reach onNext and
        // no upload starts.
        ActivityLauncher.from(this)
                .target(LocalVideoListActivity::class.java).startForResult()
                .filter(ResultOkFilter())
                .subscribe (object : ResultObserver(){
                    override fun onNext(result:ActivityResult) {
                        val data = result.data
                        // Missing extras become an empty path, an empty thumbnail and a zero
                        // duration. They are passed on unchecked.
                        val videoPath = data?.getStringExtra("videoPath") ?: ""
                        val thumb = data?.getStringExtra("thumb") ?: ""
                        val duration = data?.getIntExtra("duration", 0) ?: 0
                        attemptVideoUpload(videoPath, thumb, duration)
                    }
                })
    }
    

    /**
     * Shows the shared dialog, points its cancel action at the video uploader, and starts the
     * upload. On success the file becomes a HomeworkItem with type 0 carrying the local path,
     * thumbnail, duration and returned URL.
     */
    private fun attemptVideoUpload(videoPath:String, thumb:String, duration:Int) {
        // The dialog is built once and kept. Later uploads of any kind reuse it and only replace
        // mCancelUpload.
        if (mUploadingDialog == null) {
            mUploadingDialog = UploadDialog.newBuilder(context)
                    .setOnCancelListener { dialog ->
                        mCancelUpload?.invoke()
                    }
                    .create() as UploadDialog
        }
        mCancelUpload = { mVideoUploadManager?.cancel() }
        mUploadingDialog!!.show(this)
        mUploadingDialog!!.setStatusText("视频等待上传")
        if (mVideoUploadManager == null) {
            mVideoUploadManager = VideoUploadManager(context)
        }
        // The callback is set again on each call, so a reused manager reports to the closure
        // holding the current file's path, thumb and duration.
        mVideoUploadManager?.setCallback( object : AudioUploader.UploadCallback {
            override fun onPrepare() {
                activity?.runOnUiThread { mUploadingDialog?.setStatusText("视频等待上传") }
            }
            override fun onUploadStart() {
                activity?.runOnUiThread { mUploadingDialog?.setStatusText("已上传") }
            }
            override fun onProgress(current: Long, total: Long) {
                mUploadingDialog?.updateProgress(current, total)
            }
            override fun onSuccess(url:String?) {
                XLogger.e(url)
                ToastUtils.show("上传成功")
                // cancelUpload on the dialog is how success and error both close the progress
                // display here.
                mUploadingDialog?.cancelUpload()
                val homeworkItem = HomeworkItem()
                homeworkItem.path = videoPath
                homeworkItem.thumbPath = thumb
                homeworkItem.type = 0
                homeworkItem.url = url
                homeworkItem.time = duration
                mAdapter?.addItem(homeworkItem)
                tv_submit?.isEnabled = true
            }

            override fun onError2(errMsg:String?) {
                XLogger.i(errMsg)
                ToastUtils.show(errMsg)
                mUploadingDialog?.cancelUpload()
            }
        })
        mVideoUploadManager?.uploadFile(videoPath)
    }

    // Takes a photo once the camera permission is granted
    private fun attemptCapture() {
        // Capture starts only after the runtime CAMERA permission is granted. A denial does
        // nothing.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted { startCapture() }
                .onDenied { }
                .start()
    }

    private fun startCapture() {

        // The photo goes to a fixed images folder under the app's private files directory, named
        // by the current time in milliseconds. The parent folder is created on first use.
        val path = context?.filesDir?.absolutePath + File.separator + "images" + File.separator
        val f = File(path, System.currentTimeMillis().toString() + ".o")
        if (!f.parentFile.exists()) {
            f.parentFile.mkdirs()
        }
        // Kept in a field because the camera returns only a result code, and onActivityResult
        // needs this path to find the file.
        mCapturePath = f.absolutePath
        val photoURI: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val providerKey = ConfigUtil.getString(context, "FILE_PROVIDER")
            photoURI = FileProvider.getUriForFile(context!!, providerKey, f)
        } else {
            photoURI = Uri.fromFile(f)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // The camera writes the full-size image to the given URI. The result is handled in
        // onActivityResult under REQUEST_TAKE_PHOTO_CODE.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE)
    }

    private fun addImage() {
        var maxCount = 15
        // The selector is limited to the free slots. With 0 items remain is 15 and the limit stays
        // 15. With 6 items remain is 9, so at most 9 can be picked.
        val remain = 15 - (mAdapter?.itemCount ?: 0)
        if (remain < 15) {
            maxCount = remain
        }
        ImageSelector.instance.maxCount(maxCount)
                .setMode(1)
                .showCamera(false)
                .start(this)
    }

    /**
     * Shared by camera capture and the gallery selector. It converts each ImageInfo to an upload
     * item, pre-processes all of them, and starts the upload only after every one has finished.
     */
    private fun attemptImageUpload(imageInfos: List<ImageInfo>?) {
        XLogger.e()
        // A null or empty list, such as a capture with no saved path, returns before any dialog is
        // shown.
        if (imageInfos == null || imageInfos.isEmpty()) {
            XLogger.e("no imageinfo found")
            return
        }
        if (mUploadingDialog == null) {
            mUploadingDialog = UploadDialog.newBuilder(context)
                    .setOnCancelListener { dialog ->
                        mCancelUpload?.invoke()
                    }
                    .create() as UploadDialog
        }
        mCancelUpload = { mImageUploadManager?.cancel() }
        mUploadingDialog!!.show(this)
        // Both status texts are set in a row, so the processing text is the one that stays
        // visible.
        mUploadingDialog!!.setStatusText("图片等待上传")
        mUploadingDialog!!.setStatusText("图片处理中...")

        val imageItems = ArrayList<UploadSession.ImageItem>()
        for (imageInfo in imageInfos) {
            val item = UploadSession.ImageItem()
            item.fromInfo(imageInfo)
            imageItems.add(item)
        }
        // Pre-process the images off the main thread, then upload them all
        Observable.fromIterable(imageItems)
                .doOnNext(Consumer<UploadSession.ImageItem> { one -> one.doNeedle() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UploadSession.ImageItem> { one -> XLogger.e(one.watermarkLogo) },
                        Consumer<Throwable> { throwable ->
                            XLogger.e(throwable.message ?: "preprocess image error")
                            mUploadingDialog?.cancelUpload()
                            ToastUtils.show(throwable.message ?: "preprocess image error")
                        },
                        Action { startImageUpload(imageItems) })
    }

    /**
     * Wraps the processed images in one UploadSession and gives it to the shared photo uploader.
     * The listener is set before setUploadInfo, and progress arrives as a single integer rather
     * than current and total.
     */
    private fun startImageUpload(imageItems:List<UploadSession.ImageItem>) {
        val uploadInfo = UploadSession()
        uploadInfo.state = 3
        uploadInfo.items = imageItems
        uploadInfo.count = imageItems.size

        if (mImageUploadManager == null) {
            mImageUploadManager = PhotoListUploader(context)
        }
        mImageUploadManager?.setUploadListener(object : BaseUploader.AvatarUploadListener<List<String>> {
            override fun onPrepare() {

            }
            override fun onUploadStart() {

            }
            override fun onProgress(progress:Int) {
                mUploadingDialog?.setProgress(progress)

            }
            override fun onSuccess(urls:List<String>?) {
                ToastUtils.show("上传成功")
                mUploadingDialog?.cancelUpload()
                if (urls != null) {
                    val list = ArrayList<HomeworkItem>()
                    // URLs are matched to local images by position, so urls[i] is taken to belong
                    // to imageItems[i]. Items get type 1.
                    for (index in urls.indices) {
                        val homeworkItem = HomeworkItem()
                        homeworkItem.path = imageItems[index].path
                        homeworkItem.url = urls[index]
                        homeworkItem.type = 1
                        list.add(homeworkItem)

                    }
                    // Images are added as one batch followed by a full refresh. Video and audio
                    // use addItem one at a time.
                    mAdapter?.addData(list)
                    mAdapter?.notifyDataSetChanged()
                    tv_submit?.isEnabled = true
                }
            }
            override fun onError(error:String?) {
                XLogger.i(error)
                ToastUtils.show(error)
                mUploadingDialog?.cancelUpload()
            }
        })
        mImageUploadManager?.setUploadInfo(uploadInfo)
    }

    private fun addVoice(){
        // The recorder dialog returns a RecordResult. An empty path stops here without an upload
        // or a dialog.
        RecordDialog.createBuilder(context)
                .build()
                .setOnResultListener(ResultCallback<RecordResult> { recordInfo ->
                    if(TextUtils.isEmpty(recordInfo.path)){
                        XLogger.e("no recrod file found")
                        return@ResultCallback
                    }
                    attemptAudioUpload(recordInfo.path, recordInfo.duration)
                })
                .show(this)
    }


    private fun attemptAudioUpload(filePath:String, duration:Int) {
        // Recordings shorter than 2 duration units are rejected with a toast: 1 is refused, 2
        // uploads.
        if (duration < 2) {
            ToastUtils.show("录音时间过短")
            return
        }
        if (mUploadingDialog == null) {
            mUploadingDialog = UploadDialog.newBuilder(context)
                    .setOnCancelListener { dialog ->
                        mCancelUpload?.invoke()
                    }
                    .create() as UploadDialog
        }
        // The dialog's cancel action now targets the audio uploader, replacing any earlier video
        // or image target.
        mCancelUpload = { mAudioUploadManager?.cancel() }
        mUploadingDialog!!.show(this)
        mUploadingDialog!!.setStatusText("语音等待上传")
        if (mAudioUploadManager == null) {
            mAudioUploadManager = AudioUploader(context)
        }
        // The callback is set again on each upload so that onSuccess records this call's path and
        // duration as a type 2 item.
        mAudioUploadManager?.setCallback(object : AudioUploader.UploadCallback{
            override fun onPrepare() {
                activity?.runOnUiThread { mUploadingDialog?.setStatusText("语音等待上传") }

            }

            override fun onUploadStart() {
                activity?.runOnUiThread { mUploadingDialog?.setStatusText("已上传") }
            }

            override fun onProgress(current:Long, total:Long) {
                mUploadingDialog?.updateProgress(current, total)

            }

            override fun onSuccess(url:String?) {
                XLogger.e(url)
                ToastUtils.show("上传成功")
                mUploadingDialog?.cancelUpload()
                val homeworkItem = HomeworkItem()
                homeworkItem.type = 2
                homeworkItem.time = duration
                homeworkItem.path = filePath
                homeworkItem.url = url
                mAdapter?.addItem(homeworkItem)
                tv_submit?.isEnabled = true
            }

            override fun onError2(errMsg:String?) {
                XLogger.i(errMsg)
                ToastUtils.show(errMsg)
                mUploadingDialog?.cancelUpload()
            }
        })
        mAudioUploadManager?.uploadFile(filePath)
    }
    
    
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera results are matched by this fragment's request code, and only RESULT_OK uploads.
        // A cancelled capture leaves the empty file in place and uploads nothing.
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            XLogger.e()
            val imageInfos = ArrayList<ImageInfo>()
            // If mCapturePath is null the list stays empty, and attemptImageUpload returns early.
            if (mCapturePath != null) {
                val imageInfo = ImageInfo(mCapturePath!!, "", 0)
                imageInfos.add(imageInfo)
            }
            attemptImageUpload(imageInfos)
        } else if (requestCode == ImageSelector.REQUEST_CODE) {
            // Images picked through the selector started in addImage()
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns its picks as a parcelable list under selected_result. A
                // null list is handled by attemptImageUpload's early return.
                val imageInfos = data?.getParcelableArrayListExtra<ImageInfo>("selected_result")
                attemptImageUpload(imageInfos)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the event handler is never left registered
        // after the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Request code for the camera intent, compared in onActivityResult to tell camera results
         * apart from selector results.
         */
        private const val REQUEST_TAKE_PHOTO_CODE = 100

        /**
         * The caller's bundle becomes the arguments read in onCreate under extra_baby_id,
         * extra_section_id, extra_section_name and extra_course_product_id.
         */
        fun newInstance(args: Bundle?): HomeworkAddFragment {
            val fragment = HomeworkAddFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
