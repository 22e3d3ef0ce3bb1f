/*
 * Plays one lesson video in a fragment built by newInstance, whose arguments onCreate reads back
 * to set the screen orientation and the ContentVideo. Once the activity exists, onActivityCreated
 * connects the player's callbacks to the host activity and calls lazyLoad, which turns the stored
 * clarity preference into a rendition index for initPlay. initPlay builds a JZDataSource from the
 * non-empty MP4 URLs, picks a player class from videoView's playerType and error count, and starts
 * playback at a given position. onClaritySelected reruns initPlay at the current position, and
 * onResume and onPause resume and pause the shared Jzvd player.
 */
package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd
import com.zenlenix.IBaseViewModel
import com.zenlenix.net.bean.ContentVideo
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ClassVideoBinding
import com.belneno.mm.login.LoginViewModel
import com.belneno.mm.player.media.PlayerSettings
import com.belneno.mm.player.media.PlayerTypeOne
import com.yuri.xlog.XLogger
import kotlinx.android.synthetic.main.fragment_class_video.*

class ClassVideoFragment : ClassBaseFragment(), IBaseViewModel<LoginViewModel> {
    companion object {
        /**
         * onCreate reads these arguments back under the same keys, so a key renamed here must also
         * change there.
         */
        fun newInstance(position: Int, isLandscape: Boolean, videos: ContentVideo): ClassVideoFragment {
            return ClassVideoFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putBoolean("isLandscape", isLandscape)
                    putSerializable("video", videos)
                }
            }
        }
    }

    private lateinit var dataBinding: ClassVideoBinding
    private var isLandscape = false
    private var mUrl: String? = null
    private var mVideos: ContentVideo? = null
    override fun getViewModel(): LoginViewModel {
        return obtainViewModel(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XLogger.e(logTag())
        // -1 marks a fragment created without arguments, and it also appears in the log tag set
        // below, as in VIDEO[-1].
        itemPosition = arguments?.getInt("position") ?: -1
        setLogTag("VIDEO[$itemPosition]")
        // A missing flag or missing arguments both give true, so the activity is switched to
        // landscape.
        isLandscape = arguments?.getBoolean("isLandscape", true) ?: true
        mVideos = arguments?.getSerializable("video") as ContentVideo?
        XLogger.e(mVideos?.toString())
        if (isLandscape) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    // Rendition index 0, 1 or 2, matching stored clarity 360, 480 or 720. lazyLoad replaces the
    // starting value 1 before any playback.
    private var mCurrentPlayIndex = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        XLogger.e(logTag())
        return inflater.inflate(R.layout.fragment_class_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        XLogger.e(logTag())
        dataBinding = ClassVideoBinding.bind(view).apply {
            viewModel = this@ClassVideoFragment.getViewModel()
            item = Presenter()
        }
        subscribeToNavigationChanges(dataBinding.viewModel!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        XLogger.e(logTag())
        // videoView comes from the synthetic layout import, so this needs the view inflated in
        // onCreateView. lazyLoad runs only after the listener is set, so the first playback
        // already reports to it.
        videoView?.apply {
            setOnPlayListener(object : PlaybackControl {
                override fun isPlaying(): Boolean {
                    // Pauses the player before handing over to the host's back handling, and always reports true.
                    Jzvd.goOnPlayOnPause()
                    mActivity?.onBackPressed()
                    return true
                }

                // Runs when playback finishes. It marks the item as played to the end, then tells
                // the host activity.
                override fun play() {
                    onPlayedToEnd()
                    mActivity?.onPlayComplete()
                }

                override fun pause() {

                }

                override fun setDuration(duration: Long) {
                    setTotalDuration(duration)
                }

                override fun setSubmitting(submitting: Boolean) {
                    if (submitting) showLoading() else hideLoading()
                }

                // Stopping ends the whole host activity, not only this fragment.
                override fun stop() {
                    activity?.finish()
                }

            })
        }
        lazyLoad()
    }

    // Returns the ldMp4 URL whatever clarity is chosen, and needs mVideos to have been supplied
    // through the arguments.
    override fun getUrl(): String = mVideos!!.ldMp4

    override fun lazyLoad() {
        super.lazyLoad()
        XLogger.e(logTag())
        // Stored clarity 360 maps to index 0, and 480 maps to 1; 480 is also the default when
        // nothing is stored. Any other value maps to 2. Playback always starts at 0 ms here.
        when (PrefsUtil.get(context, "key_clarity", 480)) {
            360 -> initPlay(0, 0L)
            480 -> initPlay(1, 0L)
            else -> initPlay(2, 0L)
        }
        setLoaded(true)

    }

    private fun initPlay(index: Int, position: Long) {
        // Without a video nothing is played, and both mCurrentPlayIndex and the stored clarity
        // stay unchanged.
        if (mVideos == null) {
            XLogger.i("Videos is null")
            return
        }
        // The clarity is written back from the index, so a stored value such as 1080, which
        // lazyLoad maps to 2, is saved again as 720.
        mCurrentPlayIndex = index
        when (mCurrentPlayIndex) {
            0 -> PrefsUtil.put(context, "key_clarity", 360)
            1 -> PrefsUtil.put(context, "key_clarity", 480)
            else -> PrefsUtil.put(context, "key_clarity", 720)
        }
        // LinkedHashMap keeps the insertion order fd, ld, sd, and empty URLs are skipped, so a
        // rendition's position in the map can differ from mCurrentPlayIndex.
        val map = LinkedHashMap<String, String>()
        if (!TextUtils.isEmpty(mVideos!!.fdMp4))
            map["流畅"] = mVideos!!.fdMp4
        if (!TextUtils.isEmpty(mVideos!!.ldMp4))
            map["标清"] = mVideos!!.ldMp4
        if (!TextUtils.isEmpty(mVideos!!.sdMp4))
            map["高清"] = mVideos!!.sdMp4

        val mJzDataSource = JZDataSource(map, "")
        val wanted = when (mCurrentPlayIndex) { 0 -> "流畅"; 1 -> "标清"; else -> "高清" }
        // Uses the position of the requested rendition's label, or clamps the index into the map
        // when that label is absent. Example: with fdMp4 empty the map is {ld, sd}, so index 1
        // finds ld's label at 0. Index 0 finds nothing and clamps to 0, which plays ldMp4. An
        // empty map gives 0.
        mJzDataSource.currentUrlIndex = map.keys.indexOf(wanted).takeIf { it >= 0 }
            ?: mCurrentPlayIndex.coerceIn(0, maxOf(map.size - 1, 0))
        mJzDataSource.headerMap["key"] = "value"
        mJzDataSource.looping = false

        // When videoView.errorCount is 5 or more, playerType moves 0→2, 2→1 and otherwise to 0 on every call, and
        // the player class follows the new value; below 5 the current playerType picks the class
        // unchanged.
        if (dataBinding.videoView.errorCount >= 5) {
            when (dataBinding.videoView.playerType) {
                0 -> {
                    dataBinding.videoView.playerType = 2
                    dataBinding.videoView.setUp(mJzDataSource, 1, JZMediaSystem::class.java)
                }
                2 -> {
                    dataBinding.videoView.playerType = 1
                    dataBinding.videoView.setUp(mJzDataSource, 1, PlayerTypeOne::class.java)
                }
                else -> {
                    dataBinding.videoView.playerType = 0
                    dataBinding.videoView.setUp(mJzDataSource, 1, PlayerSettings::class.java)
                }
            }
        } else {
            when (dataBinding.videoView.playerType) {
                2 -> dataBinding.videoView.setUp(mJzDataSource, 1, JZMediaSystem::class.java)
                1 -> dataBinding.videoView.setUp(mJzDataSource, 1, PlayerTypeOne::class.java)
                else -> dataBinding.videoView.setUp(mJzDataSource, 1, PlayerSettings::class.java)
            }
        }
        // This is set before startVideo so the new stream begins at the position captured in
        // onClaritySelected, or at 0 when called from lazyLoad.
        dataBinding.videoView.seekToInAdvance = position
        dataBinding.videoView.startVideo()
        // Runs after the branch above, so the value stored under "key_player_type" is the one
        // after any change to playerType.
        PrefsUtil.put(context, "key_player_type", dataBinding.videoView.playerType)
    }

    override fun onClaritySelected(clarity: Int) {
        XLogger.e("clarity:" + clarity)
        // Clarity 0 is not a rendition; it only calls Jzvd.goOnPlayOnResume() and leaves the current stream
        // playing.
        if (clarity == 0) {
            Jzvd.goOnPlayOnResume()
            return
        }
        // The position is read before initPlay sets up the player again, so the new rendition
        // resumes where the old one was.
        val positionMs = dataBinding.videoView.currentPositionWhenPlaying
        XLogger.e("currentPositionWhenPlaying:" + positionMs)
        val index: Int
        // Choosing the rendition that is already playing returns before the toast and the reload.
        // Any value other than 360 or 480 means index 2.
        when (clarity) {
            360 -> {
                index = 0
                if (mCurrentPlayIndex == 0) return
                ToastUtils.show("已切换至" + "流畅")
            }
            480 -> {
                index = 1
                if (mCurrentPlayIndex == 1) return
                ToastUtils.show("已切换至" + "标清")
            }
            else -> {
                index = 2
                if (mCurrentPlayIndex == 2) return
                ToastUtils.show("已切换至" + "高清")
            }
        }
        initPlay(index, positionMs)
    }

    override fun onResume() {
        super.onResume()
        // Paired with Jzvd.goOnPlayOnPause() in onPause, following the fragment's resume and pause.
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XLogger.e(logTag())
    }

    override fun onDetach() {
        super.onDetach()
        XLogger.e(logTag())
    }

    override fun onDestroy() {
        super.onDestroy()
        XLogger.e(logTag())
    }

    override fun subscribeToNavigationChanges(viewModel: LoginViewModel) {
    }

    // Bound as the layout's item variable in onViewCreated.
    inner class Presenter {
        fun onClick(view: View) {
        }
    }
}
