/*
 * Event backed by one draggable ClickPointView. Attaching the view links both ways and resets
 * timing to the defaults; later calls forward display, drag and index changes to that view and
 * read its centre as the event's point.
 */
package com.hz.ack.accessibility.click.event;

import android.view.View;

import com.hz.ack.AppConfig;
import com.hz.ack.accessibility.click.view.ClickPointView;

import java.io.Serializable;

public class BasePointEvent extends BaseEvent implements Serializable {
    /**
     * Transient, so a deserialized event has no view; every override below dereferences it, so
     * setPointView must run first.
     */
    private transient ClickPointView pointView;

    public BasePointEvent(String name, EventTypeEnum eventTypeEnum) {
        super(name, eventTypeEnum);
    }

    /**
     * 填充 点击 的坐标
     */
    @Override
    public void fillCoordinates() {
        setPoint(pointView.getClickPoint());
    }

    public ClickPointView getPointView() {
        return pointView;
    }

    /**
     * 删除点位的显示
     */
    @Override
    public boolean removePointView() {
        // The view reference is dropped after removal, so any further view call needs a new
        // setPointView.
        boolean removeFlag = pointView.removeFromWindow();
        pointView = null;
        return removeFlag;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        pointView.setIndex(index);
    }

    /**
     * 关联Point
     *
     * @param pointView 点位view
     */
    public void setPointView(ClickPointView pointView) {
        pointView.setBaseEvent(this);
        // Attaching a view overwrites any duration and delay already set with the app defaults.
        setDuration(AppConfig.defaultDuration);
        setDelay(AppConfig.defaultDelay);
        this.pointView = pointView;
    }

    /**
     * 设置点位显示或不显示
     *
     * @param display 是否显示
     */
    @Override
    public boolean setPointViewDisplay(boolean display) {
        pointView.setVisibility(display ? View.VISIBLE : View.GONE);
        return false;
    }

    /**
     * 设置点位是否拖拽
     *
     * @param dragAble 是否可以拖拽
     */
    @Override
    public boolean setPointViewDragAble(boolean dragAble) {
        pointView.setCanDrag(dragAble);
        pointView.setActionView(!dragAble);
        return true;
    }
}
