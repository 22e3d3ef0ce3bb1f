/*
 * Lays out banner pages along one axis, all sized like the first item and set one page apart, with
 * part of the viewport reserved so neighbouring pages show at the edges. onLayoutChildren builds a
 * frame for every adapter position, and layoutItems then attaches the pages whose frames meet the
 * window at offset, recycles the rest and scales each page by how much it overlaps the central
 * slot. The scroll methods clamp and move offset and rerun layoutItems, so selection and scaling
 * follow every scroll step. The selection goes to onSelectedListener after each non-pre-layout
 * pass and on each scroll state change.
 */
package liang.lollipop.rvbannerlib.banner

import android.graphics.PointF
import android.graphics.Rect
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.View
import kotlin.math.max
import kotlin.math.min

class LBannerLayoutManager : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Decides which axis frames are stacked on, which scroll method RecyclerView may call and
     * which reserved space is non-zero.
     */
    var orientation = Orientation.HORIZONTAL
    /**
     * Fraction of the width or height reserved for neighbours when secondaryExposed is 0; at 0.14
     * a 1000 px wide list reserves 280 px in total.
     */
    var scaleGap = 0.14F
    /**
     * Smallest scale a page gets: scale runs linearly from this value at no overlap with the
     * central slot to 1 at full overlap.
     */
    var secondaryExposedWeight = 0.8F

    /**
     * Frame of each adapter position in content coordinates, where offset 0 puts the first page in
     * the central slot; Rects are reused across layouts.
     */
    private val itemsFrames = SparseArray<Rect>()
    /**
     * Whether each position has an attached view, so layoutItems never adds the same position
     * twice.
     */
    private val itemsAttached = SparseBooleanArray()

    /**
     * Scroll distance along the active axis, used as the leading edge of the visible window in
     * frame coordinates; it survives relayouts.
     */
    private var offset = 0

    /**
     * Adapter position of the page at least half inside the central slot, or -1 when there is
     * none.
     */
    private var selectedPosition = -1

    /**
     * Both orientations give MATCH_PARENT; pages come out smaller only because the reserved space
     * is passed as used space when measuring.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return if (orientation == Orientation.HORIZONTAL) {
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        } else {
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Pixels left for neighbours on each side; 0 falls back to scaleGap, any other value reserves
     * twice this amount.
     */
    var secondaryExposed = 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // With no items, or without recycler or state, offset resets so a later layout starts at
        // the first page.
        if (itemCount == 0 || recycler == null || state == null) {
            offset = 0
            if (recycler != null) {
                removeAndRecycleAllViews(recycler)
            }
            return
        }
        // After scrapping there are no children, so layoutItems re-adds every visible position
        // from its fresh frame.
        detachAndScrapAttachedViews(recycler)

        val extraWidth = getHorizontalSpace()
        val extraHeight = getVerticalSpace()

        // Only position 0 is measured; every frame takes its size, so other pages are laid out in
        // bounds of that size.
        val baseView = recycler.getViewForPosition(0)
        measureChildWithMargins(baseView, extraWidth, extraHeight)
        val baseWidth = getDecoratedMeasuredWidth(baseView)
        val baseHeight = getDecoratedMeasuredHeight(baseView)

        val itemCount = itemCount
        // 首先生成矩形
        var startY = (extraHeight * 0.5F).toInt()
        // Frames start half the reserved space in, so at offset 0 the first page is centered: with
        // 280 px reserved and 720 px pages, page 0 spans x 140..860 and page 1 starts at 860.
        var startX = (extraWidth * 0.5F).toInt()
        // 生成每个Item的坐标
        for (index in 0 until itemCount) {
            val itemRect = itemsFrames[index] ?: Rect()
            itemRect.set(
                startX,
                startY,
                startX + baseWidth,
                startY + baseHeight
            )
            itemsFrames.put(index, itemRect)
            // Every position is marked detached because all views were just scrapped.
            itemsAttached.put(index, false)
            // 转到下个位置
            when (orientation) {
                Orientation.HORIZONTAL -> {
                    startX += baseWidth
                }
                Orientation.VERTICAL -> {
                    startY += baseHeight
                }
            }
        }
        // 放置每个子View
        layoutItems(recycler, state)
    }

    /**
     * 放置每个子View
     */
    private fun layoutItems(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Pre-layout passes leave views, scales and selection untouched.
        if (state.isPreLayout) {
            return
        }

        // 获取除去padding区域的布局
        val parentFrame = Rect(
            if (orientation == Orientation.HORIZONTAL) {
                offset
            } else {
                0
            },
            if (orientation == Orientation.VERTICAL) {
                offset
            } else {
                0
            },
            getUsedWidth() + if (orientation == Orientation.HORIZONTAL) {
                offset
            } else {
                0
            },
            getUsedHeight() + if (orientation == Orientation.VERTICAL) {
                offset
            } else {
                0
            }
        )
        // 子View当前的区域
        val oldFrame = Rect()
        // parentFrame is the padded area shifted by offset along the scroll axis; children are
        // visited from the last index down because removing one shifts the indices after it, and
        // any whose decorated bounds miss the window is recycled and marked detached.
        for (index in childCount - 1 downTo 0) {
            val child = getChildAt(index) ?: continue
            oldFrame.left = getDecoratedLeft(child)
            oldFrame.top = getDecoratedTop(child)
            oldFrame.right = getDecoratedRight(child)
            oldFrame.bottom = getDecoratedBottom(child)
            // 如果相交则不回收
            if (Rect.intersects(parentFrame, oldFrame)) {
                continue
            }
            itemsAttached.put(getPosition(child), false)
            removeAndRecycleView(child, recycler)
        }
        // 获取横向的预留空间
        val horizontalSpace = getHorizontalSpace()
        // 获取纵向预留的空间
        val verticalSpace = getVerticalSpace()
        // 准备放置
        val itemCount = itemCount
        // Attaches each position whose frame meets the window and has no view yet; frames exist
        // for all positions once onLayoutChildren has run.
        for (position in 0 until itemCount) {
            // 不相交或已放置则继续
            if (!Rect.intersects(parentFrame, itemsFrames[position]) || itemsAttached[position]) {
                continue
            }
            val child = recycler.getViewForPosition(position)
            // decorate
            measureChildWithMargins(child, horizontalSpace, verticalSpace)
            addView(child)
            val frame = itemsFrames[position]
            // Subtracting the window origin turns frame coordinates into on-screen ones: with
            // offset 1440, a frame at x 1580 lands at 140.
            layoutDecorated(
                child,
                frame.left - parentFrame.left,
                frame.top - parentFrame.top,
                frame.right - parentFrame.left,
                frame.bottom - parentFrame.top
            )
            // 记录此位置已放置
            itemsAttached.put(position, true)
        }
        // 进行缩放
        parentFrame.set(
            parentFrame.left + horizontalSpace / 2,
            parentFrame.top + verticalSpace / 2,
            parentFrame.right - horizontalSpace / 2,
            parentFrame.bottom - verticalSpace / 2
        )
        // parentFrame has just been shrunk by half the reserved space on each side, leaving only
        // the central slot a settled page fills.
        var selectedIndex = -1
        // 计算每个子View的缩放
        for (index in 0 until itemCount) {
            val child = getChildAt(index) ?: continue
            val position = getPosition(child)
            val frame = itemsFrames[position]
            val visibleRatio = getVisibleRatio(parentFrame, frame)
            // With weight 0.8, full overlap gives 1.0, half overlap 0.9 and touching 0.8; a page
            // farther off has a negative ratio and scales below 0.8.
            val scale = visibleRatio * (1 - secondaryExposedWeight) + secondaryExposedWeight
            child.scaleY = scale
            child.scaleX = scale
            // The first child in view order that is at least half inside the slot is selected.
            if (selectedIndex < 0 && visibleRatio >= 0.5F) {
                selectedIndex = index
            }
        }
        selectedPosition = if (selectedIndex < 0) {
            -1
        } else {
            getPosition(getChildAt(selectedIndex)!!)
        }
        // The listener hears the selection on every pass, including each scroll step, not only
        // when it changes.
        onSelectedListener?.onSelected(selectedPosition, scrollState)
    }

    /**
     * 获取两个矩形在滑动方向上的交叠长度占第一个矩形长度的比例
     */
    private fun getVisibleRatio(parent: Rect, item: Rect): Float {
        // Only the scroll axis counts; the other axis is ignored.
        val visibleLength =
            when (orientation) {
                Orientation.HORIZONTAL -> overlapLength(
                    parent.left,
                    item.left,
                    parent.right,
                    item.right
                )
                Orientation.VERTICAL -> overlapLength(
                    parent.top,
                    item.top,
                    parent.bottom,
                    item.bottom
                )
            }
        val maxLength = when (orientation) {
            Orientation.HORIZONTAL -> parent.width()
            Orientation.VERTICAL -> parent.height()
        }
        // A slot 140..860 and a page 500..1220 overlap by 360 of 720, giving 0.5.
        return (visibleLength * 1.0F) / maxLength
    }

    /**
     * 获取两个范围的交叠长度
     */
    private fun overlapLength(parentStart: Int, itemStart: Int, parentEnd: Int, itemEnd: Int): Int {
        // Negative when the ranges do not meet: 0..100 and 150..250 give -50.
        return min(parentEnd, itemEnd) - max(parentStart, itemStart)
    }

    /**
     * 获取水平方向上预留的空间
     */
    private fun getHorizontalSpace(): Int {
        // Space is reserved only along the scroll axis.
        if (orientation != Orientation.HORIZONTAL) {
            return 0
        }
        // Returns the total for both sides, so callers halve it per side.
        return if (secondaryExposed == 0) {
            (width * (scaleGap * 2)).toInt()
        } else {
            secondaryExposed * 2
        }
    }

    /**
     * 获取竖直方向上预留的高度
     */
    private fun getVerticalSpace(): Int {
        if (orientation != Orientation.VERTICAL) {
            return 0
        }
        return if (secondaryExposed == 0) {
            (height * (scaleGap * 2)).toInt()
        } else {
            secondaryExposed * 2
        }
    }

    /**
     * 获取所有Item布局的区域宽度
     */
    private fun getUsedWidth(): Int {
        // Width inside padding, used for the visible window and the scroll limits.
        return width - paddingRight - paddingLeft
    }

    /**
     * 获取所有Item布局的区域高度
     */
    private fun getUsedHeight(): Int {
        return height - paddingBottom - paddingTop
    }

    /**
     * Consumes at most the distance that keeps offset in range and returns that amount, telling
     * RecyclerView how much scrolled.
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // up or right
        val future = offset + dx
        var realOffset = dx

        val usedWidth = getUsedWidth()
        val horizontalSpace = getHorizontalSpace()
        val halfWidth = usedWidth / 2

        // 最大能向左滑动宽度的一半
        val leftOffset = halfWidth * -1
        // 最大能向右滑动用用所有的 - 一半
        val rightOffset = itemCount * (usedWidth - horizontalSpace) + horizontalSpace - halfWidth
        // Offset may run half the used width past either end page's settled offset: for 1000 px,
        // 280 reserved, 720 px pages and 5 items the range is -500..3380, while page 4 settles at
        // 2880.
        if (future < leftOffset) {
            // 左侧滑动到极限了
            realOffset = leftOffset - offset
        } else if (future > rightOffset) {
            // 右侧滑动到极限了
            realOffset = rightOffset - offset
        }
        // Children move opposite to offset, then layoutItems recycles, attaches and rescales for
        // the new window.
        offset += realOffset
        offsetChildrenHorizontal(-realOffset)
        if (recycler != null && state != null) {
            layoutItems(recycler, state)
        }
        return realOffset
    }

    /**
     * Returns the distance from offset to the target page's frame edge along the scroll axis:
     * target 2 with a 720 px stride, 140 px half space and offset 0 gives x = 1580.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        val offsetX = getHorizontalSpace() / 2
        val offsetY = getVerticalSpace() / 2
        val gapH = getUsedHeight() - getVerticalSpace()
        val gapW = getUsedWidth() - getHorizontalSpace()
        val x = if (orientation == Orientation.HORIZONTAL) {
            targetPosition * 1.0F * gapW + offsetX - offset
        } else {
            0F
        }
        val y = if (orientation == Orientation.VERTICAL) {
            targetPosition * 1.0F * gapH + offsetY - offset
        } else {
            0F
        }
        return PointF(
            x,
            y
        )
    }

    /**
     * Same clamping as scrollHorizontallyBy, along y with height and vertical space.
     */
    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // up or right
        val future = offset + dy
        var realOffset = dy

        val usedHeight = getUsedHeight()
        val verticalSpace = getVerticalSpace()
        val halfHeight = usedHeight / 2

        // 最大能向左滑动宽度的一半
        val leftOffset = halfHeight * -1
        // 最大能向右滑动用用所有的 - 一半
        val rightOffset = itemCount * (usedHeight - verticalSpace) + verticalSpace - halfHeight
        if (future < leftOffset) {
            // 左侧滑动到极限了
            realOffset = leftOffset - offset
        } else if (future > rightOffset) {
            // 右侧滑动到极限了
            realOffset = rightOffset - offset
        }
        offset += realOffset
        offsetChildrenVertical(-realOffset)
        if (recycler != null && state != null) {
            layoutItems(recycler, state)
        }
        return realOffset
    }

    override fun scrollToPosition(position: Int) {
        // Position is clamped to 0..itemCount; when no frame is stored for it, as before the first
        // layout, offset stays.
        val pos = min(max(position, 0), itemCount)
        offset = when (orientation) {
            // Offset becomes the frame edge minus half the reserved space, centering that page:
            // page 2 at x 1580 with 280 reserved gives 1440.
            Orientation.HORIZONTAL -> itemsFrames[pos]?.let { it.left - getHorizontalSpace() / 2 } ?: offset
            Orientation.VERTICAL -> itemsFrames[pos]?.let { it.top - getVerticalSpace() / 2 } ?: offset
        }
        // The new offset takes effect in the next onLayoutChildren, which keeps offset and
        // rebuilds the views.
        requestLayout()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Without a RecyclerView or state nothing scrolls.
        if (recyclerView == null || state == null) {
            return
        }
        val pos = min(max(position, 0), itemCount)
        // 执行平滑滚动
        val smoothScroller = LinearSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = pos
        // LinearSmoothScroller moves through scrollHorizontallyBy or scrollVerticallyBy, taking
        // its direction from computeScrollVectorForPosition.
        startSmoothScroll(smoothScroller)
    }

    /**
     * Only the axis matching orientation is scrollable, so RecyclerView calls just one of the two
     * scroll methods.
     */
    override fun canScrollHorizontally(): Boolean {
        return orientation == Orientation.HORIZONTAL
    }

    override fun canScrollVertically(): Boolean {
        return orientation == Orientation.VERTICAL
    }

    /**
     * Last scroll state, sent with every selection report.
     */
    private var scrollState = ScrollState.IDLE
    var onSelectedListener: OnSelectedListener? = null

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Matches the RecyclerView state against each ScrollState's value; anything neither
        // SETTLING nor DRAGGING counts as IDLE.
        scrollState = when (state) {
            ScrollState.SETTLING.value -> {
                ScrollState.SETTLING
            }
            ScrollState.DRAGGING.value -> {
                ScrollState.DRAGGING
            }
            else -> {
                ScrollState.IDLE
            }
        }
        // Reports the selection from the latest layout pass, so a listener can act once scrolling
        // settles.
        onSelectedListener?.onSelected(selectedPosition, scrollState)
    }

}
