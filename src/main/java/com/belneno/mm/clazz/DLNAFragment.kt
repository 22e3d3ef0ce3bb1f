/*
 * Shows a panel half the screen wide that searches the local network for cast receivers, connects
 * to the one the user taps and pushes the URL given to newInstance to it. onCreate gets the
 * service manager and player. onActivityCreated, which needs the view to exist, registers the
 * browse, connect and playback callbacks and starts the search. Browse results fill DLNATVAdapter,
 * and a successful connect swaps the search panel for the in-progress panel and starts playback.
 * The host hears about push start, push stop and dismissal through OnFragmentListener, and
 * onDestroy stops browsing and detaches every callback.
 */
package com.belneno.mm.clazz

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenlenix.utils.DensityUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseListAdapter
import com.zenlenix.widgets.ProgressImageView
import com.zenlenix.widgets.fragments.ClassBaseFragment
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayer
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.belneno.app.R
import com.yuri.xlog.XLogger

/**
 * A simple [Fragment] subclass.
 */
class DLNAFragment : ClassBaseFragment() {

    /**
     * Created in onActivityCreated, so it is null before then and every use goes through ?.
     */
    private var mAdapter: DLNATVAdapter? = null
    private var mLelinkServiceManager: ILelinkServiceManager? = null
    /**
     * Set to null in onDestroy, so later calls through ?. on it do nothing.
     */
    private var mLelinkPlayer: LelinkPlayer? = null
    /**
     * Read from the "url" argument and stays a non-null String.
     */
    private var mUrl: String = ""
    /**
     * Public, so the host may set it directly or through setOnFragmentListener; all calls on it
     * are null-safe, so an unset listener only skips the notifications.
     */
    var mListener: OnFragmentListener? = null

    /**
     * 投屏fragment生命周期回调
     */
    interface OnFragmentListener {

        /**
         * Called from startPushMedia right after start() is requested, not when the receiver
         * reports that playback began.
         */
        fun onStartPush()

        /**
         * Called when exit is tapped, when playback completes and on player errors that are not
         * filtered out.
         */
        fun onStopPush()

        /**
         * Also called on any touch outside the panels; removing the fragment is left to the host.
         */
        fun onDismiss()
    }

    companion object {

        /**
         * Stores url under the key that onCreate reads back; keeping it in arguments lets it
         * survive when the fragment is recreated.
         */
        fun newInstance(url: String): DLNAFragment {
            val fragment = DLNAFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLelinkServiceManager = LelinkServiceManager.getInstance(context)
        mLelinkPlayer = LelinkPlayer(context)
        // A missing argument gives an empty string instead of null.
        mUrl = arguments?.getString("url") ?: ""
        XLogger.e("url:$mUrl")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dlna, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        // 宽一半
        val ratioWidth = DensityUtils.getScreenWidth(context) / 2
        // The cast only holds while cl_dlna_search sits directly in a FrameLayout; a screen 1080
        // pixels wide gives a width of 540. Assigning layoutParams again is what applies the new
        // width.
        val lp = requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_search).layoutParams as FrameLayout.LayoutParams
        lp.width = ratioWidth.toInt()
        requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_search).layoutParams = lp

        // Returning true consumes every touch that reaches the root, so the touch closes the panel
        // and goes no further.
        requireView().findViewById<FrameLayout>(R.id.fl_root).setOnTouchListener { _, _ ->
            mListener?.onDismiss()
            true
        }
        // Consume clicks inside the panels
        requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_ing).setOnClickListener { }
        requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_search).setOnClickListener { }
        // Playback on the receiver is stopped before the host is told to stop and dismiss.
        requireView().findViewById<TextView>(R.id.tv_dlna_exit).setOnClickListener {
            mLelinkPlayer?.stop()
            mListener?.onStopPush()
            mListener?.onDismiss()
        }
    }


    /**
     * Runs after onViewCreated, so requireView() is valid here; every listener is registered
     * before startSearch so that no early result or connect is missed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        /**
         * 先设置浏览回调
         */
        mLelinkServiceManager?.setOnBrowseListener { resultCode, resultList -> onBrowseResult(resultCode, resultList) }
        /**
         * 再设置连接回调
         */
        mLelinkPlayer?.setConnectListener(object : IConnectListener {

            override fun onConnect(info: LelinkServiceInfo?, type: Int) {
                showConnected(info, type)
            }


            override fun onDisconnect(info: LelinkServiceInfo?, what: Int, extra: Int) {
                showDisconnected(info, what, extra)
            }
        })

        mLelinkPlayer?.setPlayerListener(PlayerListener())
        // Throws if the fragment has no context at this point.
        mAdapter = DLNATVAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object: BaseListAdapter.OnItemClickListener<LelinkServiceInfo> {
            // A tap only starts connecting; the panels switch and the push begins later, in
            // showConnected, once onConnect fires.
            override fun onItemClick(item: LelinkServiceInfo?, position: Int) {
                //建议在连接前添加等待提示
                showLoading("连接投屏设备中...")
                mLelinkPlayer?.connect(item)
            }
        })
        requireView().findViewById<ProgressImageView>(R.id.loading_view).startLoading()
        startSearch()
    }


    /**
     * 搜索设备
     */
    private fun startSearch() {
        XLogger.e()
        // Results come back through the browse listener into onBrowseResult.
        mLelinkServiceManager?.browse(0)
    }


    /**
     * 停止搜索
     */
    private fun stopSearch() {
        XLogger.e()
        // Called only from onDestroy.
        mLelinkServiceManager?.stopBrowse()
    }


    /**
     * 搜索回调接口
     */
    private fun onBrowseResult(resultCode: Int, resultList: List<LelinkServiceInfo>) {
        XLogger.e("resultCode:${resultCode}")
        // A result code of -1 is reported as an authentication failure and leaves the shown list
        // untouched; every other code is handled as success.
        if (resultCode == -1) {
            XLogger.i("Auth错误，请检查您的网络设置或AppId和AppSecret")
            ToastUtils.show("Auth错误，请检查您的网络设置或AppId和AppSecret")
            return
        }
        XLogger.e("搜索成功")
        XLogger.e("resultSize:${resultList.size}")
        for (info in resultList) {
            XLogger.e("设备名称：${info.name}")
            XLogger.e("IP:${info.ip}")
            XLogger.e("isOnLine:${info.isOnLine}")
            XLogger.e("isConnect:${info.isConnect}")
        }
        // The adapter receives the whole list, replacing what was shown; the update is dropped if
        // the fragment has no activity.
        activity?.runOnUiThread {
            mAdapter?.setData(resultList)
            mAdapter?.notifyDataSetChanged()
        }
        mLelinkServiceManager?.onBrowseListGone()
    }


    /**
     * 显示连接的设备
     */
    private fun showConnected(info: LelinkServiceInfo?, type: Int) {
        // Used only for logging: 1, 3 and 5 get names and any other value logs as IM.
        val typeStr = if (type == 1) "Lelink" else if (type == 3) "DLNA" else if (type == 5) "NEW_LELINK" else "IM"
        XLogger.e("type:${typeStr}")
        XLogger.e("连接成功:${info?.name}")
        // Switching panels and starting the push run in one UI-thread block, so startPushMedia
        // always follows the in-progress panel becoming visible.
        activity?.runOnUiThread {
            hideLoading()
            ToastUtils.show("连接成功")
            requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_ing).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_dlna_search).visibility = View.GONE

            XLogger.e("开始投屏")
            startPushMedia()
        }
    }


    /**
     * 开始推送媒体链接
     */
    private fun startPushMedia() {
        XLogger.e()
        mLelinkServiceManager?.onPushButtonClick()
        val lelinkPlayerInfo = LelinkPlayerInfo()
        // A new player info is built on each connect; the type and mUrl are set before
        // setDataSource, and start() comes only after the source is set.
        lelinkPlayerInfo.type = 102
        lelinkPlayerInfo.url = mUrl
        mLelinkPlayer?.setDataSource(lelinkPlayerInfo)
        mLelinkPlayer?.start()

        mListener?.onStartPush()
    }


    /**
     * 212010 连接失败
     * 212000 连接断开
     */
    private fun showDisconnected(info: LelinkServiceInfo?, what: Int, extra: Int) {
        // Any disconnect or failed connect clears the connecting spinner.
        activity?.runOnUiThread { hideLoading() }
        // For example, what = 212000 gives 连接断开, 212010 gives 连接失败, and 212005 gives 连接失败:212005.
        val disconnect_str = when (what) {
            212000 -> "连接断开"
            212010 -> "连接失败"
            else -> {
                "连接失败:$what"
            }
        }
        XLogger.i(disconnect_str)

        activity?.runOnUiThread { ToastUtils.show(disconnect_str) }
    }


    /**
     * 播放监听回调
     */
    private inner class PlayerListener : ILelinkPlayerListener {

        /**
         * Most callbacks only log; onCompletion and onError are the ones that end the push by
         * notifying the host.
         */
        override fun onLoading() {
            XLogger.e()
        }


        override fun onPause() {
            XLogger.e()
        }


        override fun onCompletion() {
            XLogger.e()

            activity?.runOnUiThread {
                mListener?.onStopPush()
                mListener?.onDismiss()
            }
        }


        override fun onStop() {
            XLogger.e()
        }


        override fun onSeekComplete(position: Int) {
            XLogger.e("position:$position")
        }


        override fun onInfo(what: Int, extra: Int) {
            XLogger.e("what:$what,extra:$extra")
        }


        override fun onVolumeChanged(percent: Float) {
            XLogger.e("percent:$percent")
        }


        override fun onPositionUpdate(duration: Long, position: Long) {
            XLogger.e("duration:$duration,position:$position")
        }


        /**
         * For example, what 210000 with extra 210001 shows 文件不存在 and then stops and dismisses,
         * while what 210010 with extra 22100 returns at once and skips both the toast and the host
         * calls.
         */
        override fun onError(what: Int, extra: Int) {
            XLogger.e("what:${what},extra:${extra}")
            var msg = ""
            when (what) {
                210000 -> when (extra) {
                    210001 -> msg = "文件不存在"
                    210004 -> msg = "IM TV不在线"
                    210002 -> {}
                    210003 -> msg = "IM不支持的媒体类型"
                    else -> msg = "未知"
                }

                211000 -> when (extra) {
                    211001 -> msg = "不支持镜像"
                    211002 -> msg = "镜像权限拒绝"
                    211004 -> msg = "设备不支持镜像"
                    211026 -> msg = "请输入投屏码"
                }

                211010 -> when (extra) {
                    211012 -> msg = "获取镜像信息出错"
                    211011 -> msg = "获取镜像端口出错"
                    // The return branches are the only paths that skip the stop-and-dismiss below.
                    211026 -> return
                    211027 -> msg = "投屏码模式不支持抢占"
                }

                210010 -> when (extra) {
                    210012 -> msg = "播放无响应"
                    211026 -> return
                    22100 -> return
                    211027 -> msg = "投屏码模式不支持抢占"
                }

                210030 -> if (extra == 210012) {
                    msg = "退出 播放无响应"
                }

                210020 -> if (extra == 210012) {
                    msg = "暂停无响应"
                }

                210040 -> if (extra == 210012) {
                    msg = "恢复无响应"
                }
            }
            XLogger.e(msg)
            ToastUtils.show(msg)

            activity?.runOnUiThread {
                mListener?.onStopPush()
                mListener?.onDismiss()
            }
        }


        override fun onStart() {
            XLogger.e()
        }
    }


    /**
     * Detaches the browse, connect and player listeners so the SDK no longer calls into this
     * fragment, then drops the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSearch()
        mLelinkServiceManager?.setOnBrowseListener(null)
        mLelinkPlayer?.setConnectListener(null)
        mLelinkPlayer?.setPlayerListener(null)
        mLelinkPlayer = null
    }

    /**
     * Replaces any earlier listener; it has the same effect as assigning mListener.
     */
    fun setOnFragmentListener(listener: OnFragmentListener) {
        this@DLNAFragment.mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
