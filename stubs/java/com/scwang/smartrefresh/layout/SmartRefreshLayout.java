// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x, not
// served): a FrameLayout around the content view. Pulling down while the content is at its top
// starts a refresh; pulling up at its end, or scrolling a RecyclerView content to its end, starts
// loading more (when load-more is on and there is more data). The listener is told, and the
// state stays Refreshing/Loading until the code calls a finish method. There is no header or
// footer art; the content follows the finger while pulled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState state = RefreshState.None;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private int dragDirection;
    private View scrollWatched;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content != scrollWatched) {
            scrollWatched = content;
            if (content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        if (dy > 0 && !view.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        content();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != RefreshState.None) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (dragDirection == 0 || content == null) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= triggerDistance;
                int direction = dragDirection;
                dragDirection = 0;
                if (far && direction > 0) {
                    startRefresh();
                } else if (far) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    private boolean startRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        state = RefreshState.Refreshing;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        return true;
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !canLoadMore()) {
            return;
        }
        state = RefreshState.Loading;
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        // Where the footer sits after the last page is look-only: there is no footer here.
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** Also turns load-more on, unless the code has set it on or off itself. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    /** The state turns Refreshing at once; the listener is told from the message queue. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        state = RefreshState.Refreshing;
        post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing && onRefreshListener != null) {
                    onRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
        }
        if (noMoreData) {
            this.noMoreData = true;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        state = RefreshState.None;
        return this;
    }
}
