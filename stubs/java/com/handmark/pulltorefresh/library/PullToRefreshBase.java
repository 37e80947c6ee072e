/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical layout holding the
 * refreshable view; pulling down while that view is at its top calls onPullDownToRefresh, and
 * onRefreshComplete ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in pixels, a finger must pull down to refresh. */
    private static final float PULL = 100;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Shows the state of a refresh in the header. */
    protected abstract void onRefreshing(boolean refreshing);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        onRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mode == Mode.PULL_FROM_START && !refreshing
                && event.getY() - downY > PULL && isReadyForPullStart()) {
            refreshing = true;
            onRefreshing(true);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
            return true;
        }
        return false;
    }
}
