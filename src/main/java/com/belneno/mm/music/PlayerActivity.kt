/*
 * Runs the player screen for one course: it loads the course's audio list through MusicViewModel,
 * saves it with MusicDbModel, and starts playback once the list has arrived and the player service
 * is bound. startPlay is called from both the list observer and the service connection, and it
 * returns early until both are ready. Playback is grouped by term: mCourseTermNames holds the term
 * names and mPlayTabIndex marks the term whose playlist is open. EventBus subscribers refresh the
 * title, cover, play icon, buffer bar and play mode, and a listener set on MusicPlayerService
 * drives the seek bar.
 */
package com.belneno.mm.music

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.ComponentName
import android.content.ServiceConnection
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.db.Music
import com.zenlenix.db.model.MusicDbModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.callback.ResultCallback
import com.zenlenix.widgets.BaseTitleActivity
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ActivityPlayerBinding
import com.belneno.mm.event.MetaChangedEvent
import com.belneno.mm.event.PlayModeEvent
import com.belneno.mm.event.StatusChangedEvent
import com.belneno.mm.music.color.UIUtils
import com.belneno.mm.music.player.MusicPlayerService
import com.belneno.mm.music.player.MusicPlayerController as PlayManager
import com.belneno.app.MusicService
import com.belneno.mm.music.player.listener.ProgressListener
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音乐播放界面
 */
class PlayerActivity : BaseTitleActivity(), IBaseViewModel<MusicViewModel> {

    override fun getViewModel(): MusicViewModel = obtainViewModel(MusicViewModel::class.java)

    /**
     * Holds one entry per loaded audio item, so a term name can repeat. It stays null until the
     * list arrives, and startPlay treats null as not ready.
     */
    private var mCourseTermNames: Array<String>? = null
    private var mCourseId: Int = 0
    private var mCourseProductId: Int = 0
    private var mPlayingMusic: Music? = null
    /**
     * Set by onPause and cleared by onResume. updateProgress skips all view writes while it is
     * true.
     */
    private var isPaused: Boolean = false
    /**
     * Returned by PlayManager.bind. onDestroy passes it to unbind and then nulls it.
     */
    private var serviceToken: PlayManager.BoundContext? = null
    /**
     * Index into mCourseTermNames of the term whose playlist was last opened. playPosition
     * compares against it to choose between playAt and opening a new list, and playCourseTerm
     * advances it past terms that have no music.
     */
    private var mPlayTabIndex: Int = 0
    private var mCoverAnimator: ObjectAnimator? = null
    private lateinit var mDataBinding: ActivityPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mDataBinding = DataBindingUtil.inflate<ActivityPlayerBinding>(layoutInflater, R.layout.activity_player, null, false)
        setContentView(mDataBinding.root)

        val viewModel = obtainViewModel(MusicViewModel::class.java)
        mDataBinding.viewModel = viewModel
        mDataBinding.presenter = Presenter()

        // The observers are attached before getData starts the load at the end of onCreate.
        subscribeToNavigationChanges(viewModel)

        setNoTitle()
        mCourseId = intent?.getIntExtra("extra_course_id", 0) ?: 0
        mCourseProductId = intent?.getIntExtra("extra_course_product_id", 0) ?: 0

        // When the service connects, its interface is stored and startPlay is tried; this is one
        // of the two triggers for playback.
        serviceToken = PlayManager.bind(this, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                XLogger.e()
                PlayManager.playerService = null
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                XLogger.e()
                PlayManager.playerService = MusicService.Stub.asInterface(service)
                startPlay()
            }
        })

        // The cover turns once every 20 seconds at a constant speed and repeats forever. It first
        // starts only when resumeRotateAnimation sees a playing status.
        mCoverAnimator = ObjectAnimator
                .ofFloat(findViewById<NiceImageView>(R.id.iv_music_image), "rotation", 0f, 359f)
                .setDuration(20000)
        mCoverAnimator!!.repeatCount = ValueAnimator.INFINITE
        mCoverAnimator!!.repeatMode = ValueAnimator.RESTART
        mCoverAnimator!!.interpolator = LinearInterpolator()
        mCoverAnimator!!.addUpdateListener(RotationUpdateListener)

        // The listener acts only when the user releases the thumb, so dragging does not seek until
        // then.
        findViewById<SeekBar>(R.id.sb_music).setOnSeekBarChangeListener(ProgressSeekBarListener())

        // The static background image is loaded through Glide and asked to be encoded as JPEG at
        // quality 50.
        Glide.with(this)
                .load(R.drawable.bg_music_play)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(50)
                .into(findViewById<ImageView>(R.id.iv_music_bg))

        // The listener is held by MusicPlayerService, not by this activity. onDestroy swaps in an
        // empty one so the service stops calling into this screen.
        MusicPlayerService.setProgressListener(object : ProgressListener {

            override fun onProgress(progress: Long, duration: Long) = updateProgress(progress, duration)
        })

        UIUtils.updatePlayMode(findViewById<ImageView>(R.id.iv_music_play_mode), false)

        getData()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun getData() {
        // The dialog shown here is dismissed by failEvent, by a prepared StatusChangedEvent, or
        // just before the empty-playlist dialog.
        showProgressDialog()
        mDataBinding.viewModel?.loadAppreciateAudios(mCourseId, mCourseProductId)
    }

    private fun playMusic(music: Music) {
        showProgressDialog()
        PlayManager.addMusic(music)
    }

    private fun stopRotateAnimation() {
        XLogger.e()
        // Pausing keeps the cover at its current angle, so resumeRotateAnimation continues from
        // there.
        mCoverAnimator?.pause()
    }

    private fun resumeRotateAnimation() {
        XLogger.e()
        mCoverAnimator?.run {
            // A paused animator is resumed. The first play needs start, because resume has no
            // effect on an animator that was never started.
            if (isStarted) {
                resume()
            } else {
                start()
            }
        }
    }

    private fun updateNowPlaying(music: Music?) {
        XLogger.e("name:${music?.name}")

        // mPlayingMusic is overwritten even with null. In that case the title and cover keep their
        // previous content.
        mPlayingMusic = music
        if (music == null) {
            XLogger.i("music is null")
            return
        }

        findViewById<TextView>(R.id.tv_audio_title)?.run {
            text = music.name
        }
        // The cover is requested at a resized URL of width 400 and shows a placeholder until it
        // loads.
        val imageUrl = CommonUtils.getResizeImageUrl(music.image, 400)
        findViewById<NiceImageView>(R.id.iv_music_image)?.run {
            Glide.with(this@PlayerActivity)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_default_11)
                    .into(this)
        }
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        XLogger.e("isPlaying:$isPlaying")
        if (isPlaying) {
            findViewById<ImageView>(R.id.iv_music_play_pause)?.run {
                setImageResource(R.drawable.ic_music_pause)
            }
            resumeRotateAnimation()
        } else {
            findViewById<ImageView>(R.id.iv_music_play_pause)?.run {
                setImageResource(R.drawable.ic_music_play)
            }
            stopRotateAnimation()
        }
    }

    /**
     * The service's position and duration become the seek bar's progress and max as they are. For
     * example, 65000 of 180000 sets progress 65000 and max 180000, so the seekTo value on release
     * uses the same units.
     */
    private fun updateProgress(position: Long, duration: Long) {
        if (!isPaused) {
            findViewById<SeekBar>(R.id.sb_music).progress = position.toInt()
            findViewById<SeekBar>(R.id.sb_music).max = duration.toInt()
            findViewById<TextView>(R.id.tv_music_current).text = UIUtils.formatTime(position)
            findViewById<TextView>(R.id.tv_music_duration).text = UIUtils.formatTime(duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayModeChangedEvent(event: PlayModeEvent) {
        XLogger.e()
        UIUtils.updatePlayMode(findViewById<ImageView>(R.id.iv_music_play_mode), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMetaChangedEvent(event: MetaChangedEvent) {
        XLogger.e()
        updateNowPlaying(event.music)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayStatus(event: StatusChangedEvent) {
        XLogger.e()

        if (event.isPrepared) {
            dismissProgressDialog()
            findViewById<ImageView>(R.id.iv_music_play_pause)?.run {
                visibility = View.VISIBLE
            }
        }
        updatePlayIcon(event.isPlaying)
        findViewById<SeekBar>(R.id.sb_music)?.run {
            // The buffer percentage is scaled onto the bar's max using Long math, so max × percent
            // cannot overflow Int. For example, max 180000 and 40 percent give 72000.
            secondaryProgress = (max * event.percent.toLong() / 100).toInt()
        }
    }

    override fun subscribeToNavigationChanges(viewModel: MusicViewModel) {
        viewModel.run {
            // The list is saved under the course and product ids before the term names are built,
            // because playCourseTerm later reads music back from MusicDbModel by term name. A null
            // list is still passed to save but leaves mCourseTermNames unchanged.
            audiosLiveData.observe(this@PlayerActivity, Observer {
                MusicDbModel.save(mCourseId, mCourseProductId, it)
                it?.apply {
                    XLogger.e("size:${size}")
                    mCourseTermNames = Array(size, {
                        XLogger.e("i:$it")
                        get(it).courseTermName
                    })
                }

                // This is the second playback trigger; startPlay proceeds only if the service is
                // already bound.
                startPlay()
            })

            failEvent.observe(this@PlayerActivity, Observer {
                dismissProgressDialog()
                // When the event is present and isNotCancelled is false, the dialog offers a retry
                // that reruns getData. Otherwise it offers only exit.
                if (it != null && !it.isNotCancelled) {
                    showDialog(it.message ?: "加载失败", "退出", View.OnClickListener {
                        onBackPressed()
                    }, "重试", View.OnClickListener {
                        getData()
                    })
                } else {
                    showDialog(it?.message ?: "加载失败", "退出", View.OnClickListener {
                        onBackPressed()
                    })
                }
            })

            // An expired login sends the user to the login screen.
            loginExpiredEvent.observe(this@PlayerActivity, Observer {
                CommonUtils.toLogin(this@PlayerActivity)
            })
        }
    }

    /**
     * Whichever of the two callbacks finishes last starts the first term at track 0. An empty term
     * array starts nothing.
     */
    private fun startPlay() {
        if (PlayManager.playerService == null) {
            XLogger.e("Service is not init")
            return
        }

        if (mCourseTermNames == null) {
            XLogger.e("mCourseTermNames is null")
            return
        }

        XLogger.e()
        if (mCourseTermNames!!.isNotEmpty()) {
            playTermList(0, 0)
        }
    }

    /**
     * Callers must ensure mCourseTermNames is non-null and tabIndex is in range, since the element
     * is read with !!.
     */
    private fun playTermList(tabIndex: Int, position: Int) {
        mPlayTabIndex = tabIndex
        playCourseTerm(mCourseTermNames!![tabIndex].orEmpty(), position)
    }

    /**
     * An empty term name returns without playing anything or closing the progress dialog.
     */
    private fun playCourseTerm(courseTermName: String, position: Int) {
        if (TextUtils.isEmpty(courseTermName)) {
            return
        }

        val musicList = MusicDbModel.getMusicList(courseTermName)
        XLogger.e("musicList.size:${musicList.size}")
        // With terms [A, B, C] where A and B have no music, the index goes from 0 to 1 to try B,
        // then from 1 to 2 to try C. If C is also empty, 3 >= 3 shows the exit dialog. The same
        // position is carried into each later term.
        if (musicList.size == 0) {
            XLogger.e("music list size is 0")

            // Skip empty terms; give up once every term has been tried
            if (++mPlayTabIndex >= mCourseTermNames?.size ?: 0) {
                dismissProgressDialog()
                CommonDialog.builder(this@PlayerActivity)
                        .setMessage("播放列表为空")
                        .setCancelable(false)
                        .setPositiveButton("退出") { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .build()
                        .show(this@PlayerActivity)
                return
            }

            playTermList(mPlayTabIndex, position)
            return
        }

        // The whole term list is handed to the player, starting at position, with the tag "music".
        showProgressDialog()
        PlayManager.openPlaylist(position, musicList, "music")
    }

    /**
     * A choice from the playlist dialog plays within the current queue when the term is unchanged.
     * Otherwise it loads the chosen term's list, which can also skip forward past empty terms.
     */
    private fun playPosition(tabIndex: Int, position: Int) {
        if (mCourseTermNames == null) return

        if (mPlayTabIndex == tabIndex) {
            PlayManager.playAt(position)
        } else {
            mPlayTabIndex = tabIndex
            playCourseTerm(mCourseTermNames!![tabIndex].orEmpty(), position)
        }
    }

    private fun showPlayList() {
        // The dialog opens on the current term tab and highlights the track the player reports as
        // current.
        val position = PlayManager.getCurrentPosition()

        XLogger.e("position:$position")
        PlayListDialog.create(this).build()
                .setData(mCourseTermNames, mPlayTabIndex)
                .setSelectedItem(position)
                .setOnResultListener(ResultCallback<PlayListDialog.TabSelection> {
                    it?.run { playPosition(it.tab, it.position) }
                })
                .show(this)
    }

    /**
     * Bound to the layout through data binding as presenter. Its onClick routes each button id to
     * a PlayManager call or to a UI action.
     */
    inner class Presenter {

        fun onClick(v: View)
        {
            if (CommonUtils.isFastClick()) return

            when(v.id){
                R.id.iv_music_next ->{
                    XLogger.e("click next")
                    if (CommonUtils.isFastClick()) return

                    PlayManager.next()
                }
                R.id.iv_music_play_list->{
                    showPlayList()
                }
                R.id.iv_music_loop->{
                    UIUtils.updatePlayMode(findViewById<ImageView>(R.id.iv_music_play_mode),true)
                }
                R.id.iv_music_play_pause->{
                    XLogger.e("play pause")
                    // The play/pause icon is not changed here. It changes only when the resulting
                    // StatusChangedEvent arrives.
                    PlayManager.pause()
                }
                R.id.iv_music_pre->{
                    XLogger.e("click pre")
                    if (CommonUtils.isFastClick()) return

                    PlayManager.previous()
                }
                R.id.back->{
                    XLogger.e("back")
                    onBackPressed()
                }
            }

        }
    }

    private object RotationUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
        }
    }

    private class ProgressSeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        /**
         * Seeks to the released thumb position, in the units updateProgress gave the bar.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let { PlayManager.seekTo(it.progress) }
        }
    }

    override fun onBackPressed() = super.onBackPressed()

    override fun onDestroy() {
        super.onDestroy()
        XLogger.e()
        // The queue is cleared before unbinding, so playback does not continue for this screen's
        // lists after it closes.
        PlayManager.clearQueue()
        serviceToken?.run {
            PlayManager.unbind(this)
            serviceToken = null
        }

        mCoverAnimator?.cancel()
        mCoverAnimator = null

        // The empty listener replaces the one set in onCreate, so MusicPlayerService no longer
        // holds this activity through it.
        MusicPlayerService.setProgressListener(object : ProgressListener {

            override fun onProgress(progress: Long, duration: Long) {
            }
        })
    }
}
