/*
 * Configures a RecyclerView as a banner. The setters only record values in a private Builder;
 * init() copies them into a new LBannerLayoutManager, attaches a pager or linear snap helper and
 * refreshes the adapter. Auto-advance runs through a main-looper Handler: onResume queues a
 * delayed message, handleMessage advances one page and queues the next, and onPause removes it.
 * The current page index is shared by the scroll methods, nextPosition and the layout manager's
 * selection callback, which also forwards each selection to the registered listeners.
 */
package liang.lollipop.rvbannerlib

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import liang.lollipop.rvbannerlib.banner.LBannerLayoutManager
import liang.lollipop.rvbannerlib.banner.Orientation
import liang.lollipop.rvbannerlib.banner.OnSelectedListener
import liang.lollipop.rvbannerlib.banner.ScrollState

class BannerUtil private constructor(private val recyclerView: RecyclerView):
    Handler.Callback,OnSelectedListener{

    companion object {
        private const val WHAT_NEXT_PAGE = 12

        fun with(recyclerView: RecyclerView): BannerUtil {
            return BannerUtil(recyclerView)
        }
    }

    /**
     * Holds settings until init() reads them, so a setter called after init has no effect on the
     * layout manager until init() runs again.
     */
    private class Builder{
        var orientation = Orientation.HORIZONTAL
        var secondaryExposed = 0
        var scaleGap = 0.14f
        var secondaryExposedWeight = 0.8f
        var isAutoNext = false
        var autoNextDelayed = 3000L
        var isPagerMode = false
    }

    private val builder = Builder()
    private val onSelectedListenerList = ArrayList<OnSelectedListener>()
    /**
     * True moves forward. nextPosition flips it at either end, so auto-advance sweeps back and
     * forth instead of wrapping around.
     */
    private var positionDirection = true
    private var position = 0
    /**
     * Bound to the main looper, so handleMessage and the scroll it starts run on the UI thread.
     */
    private val autoHandler = Handler(Looper.getMainLooper(), this)

    fun attachAdapter(adapter: RecyclerView.Adapter<*>):BannerUtil{
        this.recyclerView.adapter = adapter
        return this
    }

    fun setOrientation(o:Orientation) : BannerUtil{
        this.builder.orientation = o
        return this
    }

    fun setSecondaryExposed(secondaryExposed:Int) : BannerUtil{
        this.builder.secondaryExposed = secondaryExposed
        return this
    }

    /**
     * Because this clears secondaryExposed, call setSecondaryExposed after setScaleGap if both are
     * wanted; in the reverse order the exposed value is lost.
     */
    fun setScaleGap(scale:Float): BannerUtil{
        this.builder.scaleGap = scale
        // 使用缩放时不使用 次级预览
        this.builder.secondaryExposed = 0
        return this
    }

    fun setSecondaryExposedWeight(weight:Float) : BannerUtil{
        this.builder.secondaryExposedWeight = weight
        return this
    }

    fun isAutoNext(auto:Boolean) : BannerUtil{
        this.builder.isAutoNext = auto
        return this
    }

    fun setAutoNextDelayed(delayed:Long) : BannerUtil{
        this.builder.autoNextDelayed = delayed
        return this
    }

    fun isPagerMode(isPager:Boolean):BannerUtil{
        this.builder.isPagerMode = isPager
        return this
    }

    fun init():BannerUtil{
        val layoutManager = LBannerLayoutManager()
        layoutManager.orientation = builder.orientation
        layoutManager.secondaryExposed = builder.secondaryExposed
        layoutManager.scaleGap = builder.scaleGap
        layoutManager.secondaryExposedWeight = builder.secondaryExposedWeight
        // Selections the layout manager reports come back through onSelected, which keeps position
        // in step with the page the user swiped to.
        layoutManager.onSelectedListener = this
        this.recyclerView.layoutManager = layoutManager
        val helper = if (builder.isPagerMode){
            PagerSnapHelper()
        }else{
            LinearSnapHelper()
        }
        helper.attachToRecyclerView(this.recyclerView)
        notifyDataSetChanged()
        return this
    }

    fun notifyDataSetChanged():BannerUtil{
        this.recyclerView.adapter?.notifyDataSetChanged()
        return this
    }

    /**
     * Records the target at once, without waiting for the scroll; onSelected later overwrites it
     * with the page the layout manager reports.
     */
    fun scrollToPosition(position:Int):BannerUtil{
        this.recyclerView.scrollToPosition(position)
        this.position = position
        return this
    }

    fun smoothScrollToPosition(position:Int):BannerUtil{
        this.recyclerView.smoothScrollToPosition(position)
        this.position = position
        return this
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg?.what == WHAT_NEXT_PAGE){
            nextPosition()
            // Queueing the message again keeps the cycle going until onPause removes it; returning
            // true marks the message as handled.
            this.autoHandler.sendEmptyMessageDelayed(WHAT_NEXT_PAGE,builder.autoNextDelayed)
            return true
        }
        return false
    }

    fun onResume():BannerUtil{
        if (builder.isAutoNext){
            this.autoHandler.sendEmptyMessageDelayed(WHAT_NEXT_PAGE,builder.autoNextDelayed)
        }
        return this
    }

    fun onPause():BannerUtil{
        // Removes every pending advance message, including any extra ones queued by repeated
        // onResume calls.
        this.autoHandler.removeMessages(WHAT_NEXT_PAGE)
        return this
    }

    /**
     * The sweep reverses once the step leaves 0 until itemCount. With 3 items moving forward from
     * 2, the calls give 1, 0, 1, 2, 1 and so on. With
     * no adapter, max is 0.
     */
    fun nextPosition(): BannerUtil {
        // 基于方向调整偏移量
        if (positionDirection){
            position ++
        }else{
            position --
        }
        val max = this.recyclerView.adapter?.itemCount ?: 0
        if (position < 0){
            positionDirection = true
            position = 1
        }else{
            if (position >= max){
                positionDirection = false
                // Steps back to one before the last index, so the end page is not shown twice;
                // with max 5, position lands on 3.
                position = max - 2
            }
        }
        // The clamp covers small lists. With one item, going forward gives max - 2 = -1 and going
        // backward gives 1; both clamp to 0, so the banner stays on page 0.
        position = position.coerceIn(0, maxOf(max - 1, 0))
        smoothScrollToPosition(position)
        return this
    }

    /**
     * The next auto-advance continues from this reported page, in whatever direction is current.
     */
    override fun onSelected(position: Int, state: ScrollState) {
        this.position = position
        for (listener in onSelectedListenerList){
            listener.onSelected(position,state)
        }
    }

    fun addOnSelectedListener(listener: OnSelectedListener): BannerUtil {
        onSelectedListenerList.add(listener)
        return this
    }

    fun removeOnSelectedListener(listener: OnSelectedListener): BannerUtil {
        onSelectedListenerList.remove(listener)
        return this
    }

}
