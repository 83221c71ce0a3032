package com.hz.ack.accessibility;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a floating window into drags: once the finger has moved farther than the
 * touch slop, each move reports how far it went since the last one. A touch that never moved
 * that far is passed on as a click. Every release is reported, before the click.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final OnDragListener dragListener;
    private final OnReleaseListener releaseListener;

    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private boolean dragging;

    public DragTouchListener(OnDragListener dragListener, OnReleaseListener releaseListener) {
        this.dragListener = dragListener;
        this.releaseListener = releaseListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw (screen) coordinates, since the window moves under the finger while dragging.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point and the last reported point both start at the touch.
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Slop is compared per axis against the down point; once past it, dragging
                    // stays on until the next down or cancel.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    dragging = Math.abs(x - downX) > slop || Math.abs(y - downY) > slop;
                }
                if (dragging) {
                    // The first report includes the distance covered before the slop was passed,
                    // so the window catches up with the finger.
                    dragListener.onDrag(x - lastX, y - lastY, v);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Called for drags and taps alike.
                releaseListener.onRelease(v);
                if (!dragging) {
                    v.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel reports neither a release nor a click.
                dragging = false;
                break;
        }
        // Consuming DOWN is what brings the later MOVE and UP events to this listener.
        return true;
    }

    public interface OnDragListener {
        /**
         * @param dx pixels moved right since the last report
         * @param dy pixels moved down since the last report
         * @param v  the touched view
         */
        void onDrag(int dx, int dy, View v);
    }

    public interface OnReleaseListener {
        void onRelease(View v);
    }
}
