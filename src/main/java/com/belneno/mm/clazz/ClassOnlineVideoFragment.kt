package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.bean.ContentVideo
import com.zenlenix.net.model.HttpModel
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

/**
 * 课程视频：按 videoId 取得播放凭证后用阿里云播放器播放，取不到凭证时播放 mp4 地址
 */
class ClassOnlineVideoFragment : ClassBaseFragment() {
    companion object {
        fun newInstance(position: Int, isLandscape: Boolean, videoId: String?, contentVideo: ContentVideo?): ClassOnlineVideoFragment {
            return ClassOnlineVideoFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putBoolean("isLandscape", isLandscape)
                    putString("videoId", videoId)
                    putSerializable("video", contentVideo)
                }
            }
        }
    }

    private var videoId: String? = null
    private var videos: ContentVideo? = null
    private var videoView: ClassAliVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lastProgress = arguments?.getInt("position") ?: -1
        setLogTag("ONLINE[$lastProgress]")
        videoId = arguments?.getString("videoId")
        videos = arguments?.getSerializable("video") as ContentVideo?
        val landscape = arguments?.getBoolean("isLandscape", true) ?: true
        mActivity?.requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_online_video, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        videoView = view?.findViewById(R.id.video_view)
        videoView?.setOnPlayListener(object : PlaybackControl {
            override fun isPlaying(): Boolean = videoView?.isPlaying ?: false

            override fun play() {
                // 播放完毕
                mActivity?.onPlayComplete()
            }

            override fun pause() {
                videoView?.pause()
            }

            override fun stop() {
                mActivity?.onBackPressed()
            }

            override fun setDuration(duration: Long) {
                setTotalDuration(duration)
            }

            override fun setSubmitting(submitting: Boolean) {
                if (submitting) mActivity?.showControlBar() else mActivity?.hideVirtualBar()
            }
        })
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        val vid = videoId
        if (TextUtils.isEmpty(vid)) {
            playMp4()
        } else {
            showLoading()
            HttpModel.getInstance().aliyunPlayAuth(vid, object : HttpCallback<String>() {
                override fun onSuccess(data: String?) {
                    hideLoading()
                    if (TextUtils.isEmpty(data)) {
                        playMp4()
                        return
                    }
                    videoView?.playVid(vid, data)
                    videoView?.prepareAliPlayer()
                }

                override fun onFailure(errorId: Int, error: String?) {
                    XLogger.i("code:$errorId,msg:$error")
                    hideLoading()
                    playMp4()
                }
            })
        }
        setLoaded(true)
    }

    private fun playMp4() {
        val url = url
        if (TextUtils.isEmpty(url)) {
            XLogger.i("video url is null")
            return
        }
        videoView?.playUrl(url, "")
        videoView?.prepareAliPlayer()
    }

    override fun getUrl(): String {
        val mp4 = videos?.ldMp4 ?: videos?.sdMp4 ?: videos?.fdMp4
        return if (TextUtils.isEmpty(mp4)) "" else CommonUtils.getVideoUrl(mp4)
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.release()
        videoView = null
    }
}
