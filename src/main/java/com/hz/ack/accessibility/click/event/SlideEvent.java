/*
 * Swipe event defined by a start and an end marker view, plus an optional shared canvas that draws
 * a line between them keyed by the event's index. Coordinates are read from the two markers as a
 * two-element point list. Every index, visibility or removal change is mirrored onto the canvas
 * entry, so the drawn line tracks the markers.
 */
package com.hz.ack.accessibility.click.event;

import android.graphics.Point;
import android.view.View;

import com.hz.ack.AppConfig;
import com.hz.ack.accessibility.click.view.SlideCanvasView;
import com.hz.ack.accessibility.click.view.SlidePointView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlideEvent extends BaseEvent implements Serializable {
    /**
     * The markers and canvas are transient, so they must be set again through the setters before
     * any view method runs.
     */
    private transient SlidePointView start;
    private transient SlidePointView end;

    private transient SlideCanvasView swipeCanvasView;

    public SlideEvent() {
        super("滑动", EventTypeEnum.SLIDE);
        // Slides use the slide duration rather than the point default.
        setDuration(AppConfig.slideDuration);
        setDelay(AppConfig.defaultDelay);
    }

    public void canvasStartEndPointLine() {
        if (swipeCanvasView == null) return;
        // The end listener is registered only once start has laid out, and each listener fires
        // once, so the line uses positions measured after both markers have laid out.
        start.addGlobalLayoutListener(() -> {
            end.addGlobalLayoutListener(() -> {
                swipeCanvasView.setStartEndPoint(getIndex(), start.getCanvasPoint(), end.getCanvasPoint());
            });
        });
    }

    /**
     * 填充 滑动 的坐标
     */
    @Override
    public void fillCoordinates() {
        // Order matters: index 0 is the start and index 1 the end, matching the canvas's line
        // slots.
        List<Point> points = new ArrayList<>();
        points.add(start.getClickPoint());
        points.add(end.getClickPoint());
        setPoints(points);
    }


    public SlidePointView getEnd() {
        return end;
    }

    public SlidePointView getStart() {
        return start;
    }

    public SlideCanvasView getSwipeCanvasView() {
        return swipeCanvasView;
    }

    public void pointViewPositionChange(SlidePointView.SlideTypeEnum slideTypeEnum) {
        SlidePointView slidePointView;
        // Any type other than START moves the end slot.
        if (slideTypeEnum.equals(SlidePointView.SlideTypeEnum.START)) {
            slidePointView = start;
        } else {
            slidePointView = end;
        }
        if (swipeCanvasView != null)
            swipeCanvasView.setStartEndPoint(getIndex(), slideTypeEnum, slidePointView.getCanvasPoint());
    }

    /**
     * 删除点位显示
     */
    @Override
    public boolean removePointView() {
        if (swipeCanvasView != null) swipeCanvasView.removeLine(getIndex());
        start.removeFromWindow();
        // Only the end marker's removal result is returned.
        boolean removeFlag = end.removeFromWindow();
        start = null;
        end = null;
        return removeFlag;
    }

    public void setEnd(SlidePointView end) {
        this.end = end;
    }

    @Override
    public void setIndex(int index) {
        // Runs before index is reassigned because the canvas entry is still keyed by the old
        // value; for example, going from 2 to 5 moves the line stored under 2 to key 5.
        updateCanvasIndex(this.index, index);
        this.index = index;
        start.setIndex(index);
        end.setIndex(index);
    }

    /**
     * 设置组件是否显示
     *
     * @param display 是否显示
     */
    @Override
    public boolean setPointViewDisplay(boolean display) {
        if (swipeCanvasView != null) {
            // Showing redraws the line from the markers' current canvas positions; hiding deletes
            // the entry, so a hidden slide draws nothing.
            if (display) {
                swipeCanvasView.setStartEndPoint(getIndex(), start.getCanvasPoint(), end.getCanvasPoint());
            } else {
                swipeCanvasView.removeLine(getIndex());
            }
        }
        start.setVisibility(display ? View.VISIBLE : View.GONE);
        end.setVisibility(display ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * 设置点位是否拖拽
     *
     * @param dragAble 是否可以拖拽
     */
    @Override
    public boolean setPointViewDragAble(boolean dragAble) {
        start.setCanDrag(dragAble);
        start.setActionView(!dragAble);

        end.setCanDrag(dragAble);
        end.setActionView(!dragAble);
        return false;
    }

    public void setStart(SlidePointView start) {
        this.start = start;
    }

    public void setSwipeCanvasView(SlideCanvasView swipeCanvasView) {
        this.swipeCanvasView = swipeCanvasView;
    }

    public void updateCanvasIndex(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) return;
        if (swipeCanvasView == null) return;
        swipeCanvasView.updateIndex(oldIndex, newIndex);
    }
}
