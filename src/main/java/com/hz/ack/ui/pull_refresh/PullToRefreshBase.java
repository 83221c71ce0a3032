package com.hz.ack.ui.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.ack.R;

/**
 * Wraps a scrollable view between a header and a footer. Pulling down while the view is at its top,
 * or up while it is at its bottom, past the trigger distance fires the listener; the label stays
 * at "refreshing" until finishPullDown/finishPullUp.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Only half the finger's travel counts, so the pull feels heavier than a scroll. */
    private static final float FRICTION = 2.0f;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T refreshableView;
    private final View headerView;
    private final View footerView;
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;
    private int pullState = PULL_NONE;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        String text = getResources().getString(R.string.pull_to_refresh_last_updated, label);
        for (View view : new View[]{headerView, footerView}) {
            TextView timeView = view.findViewById(R.id.pull_to_refresh_time);
            timeView.setText(text);
            timeView.setVisibility(VISIBLE);
        }
    }

    public void finishPullDown() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void finishPullUp() {
        refreshing = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullState = PULL_NONE;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && isReadyForPullDown()) {
                pullState = PULL_DOWN;
            } else if (dy < -touchSlop && isReadyForPullUp()) {
                pullState = PULL_UP;
            }
        }
        return pullState != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullState == PULL_NONE) {
            return super.onTouchEvent(event);
        }
        View stateView = pullState == PULL_DOWN ? headerView : footerView;
        TextView label = stateView.findViewById(R.id.pull_to_refresh_text);
        boolean pastTrigger = Math.abs(event.getY() - downY) / FRICTION >= triggerDistance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                stateView.setVisibility(VISIBLE);
                label.setText(pastTrigger ? R.string.pull_to_refresh_release
                        : pullState == PULL_DOWN ? R.string.pull_to_refresh_pull_down : R.string.pull_to_refresh_pull_up);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = pullState;
                pullState = PULL_NONE;
                if (event.getAction() == MotionEvent.ACTION_UP && pastTrigger && onRefreshListener != null) {
                    refreshing = true;
                    stateView.setVisibility(VISIBLE);
                    label.setText(R.string.pull_to_refresh_refreshing);
                    if (state == PULL_DOWN) {
                        onRefreshListener.onPullDownToRefresh(this);
                    } else {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    stateView.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
