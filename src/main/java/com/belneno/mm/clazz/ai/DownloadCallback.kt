package com.belneno.mm.clazz.ai

/**
 * Progress of an ExerciseDownloader run, reported on the main thread; progress is 0..100.
 */
interface DownloadCallback {
    fun onError(error: String?)
    fun onProgress(progress: Float)
    fun onComplete()
}
