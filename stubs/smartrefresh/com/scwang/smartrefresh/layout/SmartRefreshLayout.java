// Stand-in for SmartRefreshLayout (the library is not served): a container for one content
// view. Pulling the content down past a threshold while it is at its top starts a refresh,
// pulling it up at its bottom (or, with auto load-more, scrolling it to its bottom) starts a
// load-more; the listeners are called and the content stays offset until finishRefresh /
// finishLoadMore. No header or footer views.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Gestures and scrolling feed one state field that gates everything. onInterceptTouchEvent takes
 * the gesture once the finger moves past the touch slop toward an edge the content cannot scroll
 * past. onTouchEvent then moves the content by half the finger's travel; on release, an offset
 * beyond 60dp sets REFRESHING or LOADING, holds the content at 60dp and calls the listener, so a
 * 150dp pull (offset 75dp) refreshes. The scroll watcher added on attach starts a load-more
 * without any drag. While not IDLE, no gesture is taken; only the matching finish call returns to
 * IDLE and animates the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private final int touchSlop;
    private final float threshold;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View content = content();
        if (enableAutoLoadMore && enableLoadMore && state == IDLE && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore(content, 0);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Starts a refresh as a pull would, on the next frame; false while already busy. */
    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        state = REFRESHING;
        post(() -> {
            if (state == REFRESHING && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            settle();
        }
    }

    @Override
    public void finishLoadMore() {
        if (state == LOADING) {
            settle();
        }
    }

    private void settle() {
        state = IDLE;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    private void startLoadMore(View content, float offset) {
        state = LOADING;
        content.setTranslationY(offset);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = (dy > touchSlop && !content.canScrollVertically(-1) && enableRefresh)
                    || (dy < -touchSlop && !content.canScrollVertically(1) && enableLoadMore);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) {
            return false;
        }
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (offset > threshold && enableRefresh) {
                    state = REFRESHING;
                    content.setTranslationY(threshold);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (offset < -threshold && enableLoadMore) {
                    startLoadMore(content, -threshold);
                } else {
                    settle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return false;
        }
    }
}
