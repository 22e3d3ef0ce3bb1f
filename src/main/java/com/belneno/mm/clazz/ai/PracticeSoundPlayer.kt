/*
 * Plays short feedback sounds for practice scoring through one lazily created SoundPool.
 * loadSounds must run before the play methods, since it builds the pool and fills the sound ids;
 * until then every play call is skipped because soundPool is null. Several play methods also take
 * an optional callback and fire it from an Rx timer passed through RxSchedulers.ioToMain. That
 * delay is fixed or caller-given and does not depend on the clip's length. release drops the pool,
 * so loadSounds must run again before sounds can play.
 */
package com.belneno.mm.clazz.ai

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.zenlenix.rx.RxSchedulers
import com.belneno.app.R
import com.yuri.xlog.XLogger
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PracticeSoundPlayer private constructor() {
    private var soundPool: SoundPool? = null
    // never loaded, so these stay 0
    private var soundIdSoso = 0
    private var soundIdGood = 0
    private var soundIdGreat = 0
    private var soundIdTryAgain = 0
    private var soundIdTryRecord = 0
    private var soundIdSuccess = 0
    private var soundIdFail = 0
    /**
     * Stream id from the last try-again or try-record play, and the only stream stopPlaying stops.
     * It stays -1 until one of those runs and becomes 0 when the pool was null.
     */
    private var currentPlayId = -1

    /**
     * Creates the pool on first use, then queues four clips. SoundPool.load returns ids at once
     * but decodes asynchronously, so a play right after may be silent. Calling this again reloads
     * the clips and overwrites the ids.
     */
    fun loadSounds(context: Context) {
        if (soundPool == null) {
            initSoundPool()
        }
        soundPool?.apply {
            soundIdSuccess = load(context, R.raw.voice_success, 1)
            soundIdFail = load(context, R.raw.voice_error, 1)
            soundIdTryAgain = load(context, R.raw.ai_try_again, 1)
            soundIdTryRecord = load(context, R.raw.ai_try_record, 1)
        }
    }

    private fun initSoundPool() {
        // API 21 and above uses the builder, while older devices use the constructor on
        // STREAM_MUSIC; both allow up to 10 simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(10)
            soundPool = builder.build()
        } else {
            @Suppress("DEPRECATION")
            soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
        }
    }

    fun playSuccess() {
        XLogger.e()
        XLogger.e("mSoundIdSuccess $soundIdSuccess")
        // Exceptions from play are printed and swallowed, so a sound failure does not interrupt
        // the caller.
        try {
            soundPool?.play(soundIdSuccess, 1f, 1f, 0, 0,1f)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun playSuccessThen(callback: (() -> Unit)?) {
        playSuccess()

        //回调一下
        callback?.apply {
            // The callback runs a fixed 1000 ms after the play call, not after the clip ends.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe{
                    this@apply.invoke()
                }
        }
    }

    fun playSuccessWithDelay(delay: Long, callback: (() -> Unit)?) {
        playSuccess()

        //回调一下
        callback?.apply {
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe{
                    this@apply.invoke()
                }
        }
    }

    fun playError() {
        soundPool?.play(soundIdFail, 1f, 1f, 0, 0,1f)
    }

    fun playErrorWithDelay(delay: Long, callback: (() -> Unit)?) {
        playError()
        //回调一下
        callback?.apply {
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe{
                    this@apply.invoke()
                }
        }
    }

    fun playSoso(subject: String) {
        // Priority 1 here, against 0 for most clips, so when all 10 streams are busy SoundPool
        // favours this one.
        soundPool?.play(soundIdSoso, 1f, 1f, 1, 0,1f)
    }

    fun playGreat(subject: String) {
        soundPool?.play(soundIdGreat, 1f, 1f, 1, 0,1f)
    }

    fun playGood(subject: String) {
        soundPool?.play(soundIdGood, 1f, 1f, 0, 0,1f)
    }

    fun playTryAgain(callback: (() -> Unit)?) {
        // play returns a stream id, or 0 on failure; the elvis keeps 0 when the pool is null.
        currentPlayId = soundPool?.play(soundIdTryAgain, 1f, 1f, 0, 0,1f) ?: 0

        //回调一下
        callback?.apply {
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe{
                    this@apply.invoke()
                }
        }
    }

    fun playTryRecord(callback: (() -> Unit)?) {
        // Unlike playTryAgain, the callback runs at once, while the clip is still playing.
        currentPlayId = soundPool?.play(soundIdTryRecord, 1f, 1f, 0, 0,1f) ?: 0

        //回调一下
        callback?.invoke()
    }

    fun stopPlaying() {
        soundPool?.stop(currentPlayId)
    }

    /**
     * After release, play calls do nothing until loadSounds builds a new pool.
     */
    fun release() {
        soundPool?.release()
        soundPool = null
    }

    companion object {
        /**
         * Built lazily on first read, so the getter does not return null. Assigning null resets
         * it, and the next read builds a fresh player with no pool.
         */
        var instance: PracticeSoundPlayer? = null
            get() {
                if (field == null) {
                    field = PracticeSoundPlayer()
                }
                return field
            }

        /**
         * The !! does not throw here, since the getter fills the field before returning it.
         */
        fun requireInstance(): PracticeSoundPlayer {
            return instance!!
        }
    }
}
