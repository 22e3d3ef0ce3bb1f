package liang.lollipop.rvbannerlib.banner

import android.support.v7.widget.RecyclerView

/**
 * RecyclerView scroll states; value is the raw RecyclerView constant.
 */
enum class ScrollState(val value: Int) {
    IDLE(RecyclerView.SCROLL_STATE_IDLE),
    DRAGGING(RecyclerView.SCROLL_STATE_DRAGGING),
    SETTLING(RecyclerView.SCROLL_STATE_SETTLING)
}
