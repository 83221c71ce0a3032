package com.hz.ack.accessibility;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.hz.ack.R;
import com.hz.ack.accessibility.record.EventDataProvider;
import com.hz.ack.accessibility.record.RecordGestureView;
import com.hz.ack.accessibility.record.RecordPointView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen overlay that lets every touch through and shows the recorded points and paths, in
 * the order they were recorded. Screen coordinates are used as they are: the window starts at the
 * screen's top left corner.
 */
public class DisplayView extends FrameLayout {
    private static DisplayView instance;

    private DisplayView(Context context) {
        super(context);
    }

    /**
     * The overlay for the context WindowUtils holds; a new context gets a new overlay.
     */
    public static DisplayView getInstance() {
        Context context = WindowUtils.getInstance().getContext();
        if (instance == null || instance.getContext() != context) {
            instance = new DisplayView(context);
        }
        return instance;
    }

    /**
     * Puts the overlay on screen (once) and makes it visible.
     */
    public void show() {
        setVisibility(VISIBLE);
        // An added view has a parent, so a second show only makes it visible again; adding it
        // twice would throw.
        if (getParent() == null) {
            // Not touchable, so the markers never block the touches beneath.
            WindowUtils.getInstance().addView(this, WindowUtils.createFullScreenParams(false));
        }
    }

    /**
     * Clears the overlay and takes it off screen.
     */
    public void dismiss() {
        // Markers are removed first, so getEvents starts empty when the overlay is shown again.
        removeAllViews();
        WindowUtils.getInstance().removeView(this);
    }

    /**
     * Shows a click marker centred on the point.
     */
    public void addPoint(RecordPointView pointView, Point point) {
        int size = getResources().getDimensionPixelOffset(R.dimen.point_size);
        LayoutParams params = new LayoutParams(size, size);
        // E.g. size 40 at (100, 200) puts the top left at (80, 180), centring the marker.
        params.leftMargin = point.x - size / 2;
        params.topMargin = point.y - size / 2;
        addView(pointView, params);
    }

    /**
     * Shows a path; the view draws it from its own top left corner, which is put at the path's.
     */
    public void addPath(RecordGestureView gestureView, List<Point> points) {
        // An empty list leaves both at Integer.MAX_VALUE, which places the view off screen.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = left;
        params.topMargin = top;
        addView(gestureView, params);
    }

    /**
     * The events of the shown markers, in the order they were added.
     */
    public List<EventData> getEvents() {
        List<EventData> events = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must implement EventDataProvider; any other view here fails with a
            // ClassCastException.
            events.add(((EventDataProvider) getChildAt(i)).getEventData());
        }
        return events;
    }

    /**
     * Hides every marker (while a script plays).
     */
    public void hideAll() {
        // Only the children change; the window stays, so the markers' order and events are kept.
        setChildrenVisibility(GONE);
    }

    public void showAll() {
        setChildrenVisibility(VISIBLE);
    }

    private void setChildrenVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(visibility);
        }
    }
}
