/*
 * Holds one recorded event: its type, delay, duration and key, plus either a single point or a
 * list of points. It converts this into an EventData subclass. The constructor defaults the type
 * to RECORD_CLICK; setters fill the rest, and convertToEventData copies every field into a
 * RecordClickEvent or a RecordPathEvent chosen by type.
 */
package com.hz.ack.accessibility.record;

import android.graphics.Point;

import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.click.event.EventTypeEnum;
import com.hz.ack.accessibility.record.event.RecordClickEvent;
import com.hz.ack.accessibility.record.event.RecordPathEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 脚本引擎加载的事件信息(还未加载到节点上，仅为单个事件的信息)
 */
@Deprecated
public class PointInfo implements Serializable {
    /**
     * 点的类型
     */
    private EventTypeEnum type;
    /**
     * 执行的延迟时间ms
     */
    private int delay;
    /**
     * 持续的时间ms
     */
    private int duration;
    /**
     * Set only by the constructor and copied into the EventData by convertToEventData.
     */
    private String key;

    public PointInfo(String key) {
        this.key = key;
        setType(EventTypeEnum.RECORD_CLICK);
    }


    @Deprecated
    public EventData convertToEventData() {
        EventData item = null;
        // Only RECORD_CLICK and RECORD_PATH produce an item; any other type leaves item null and
        // the method returns null. A null type throws NullPointerException at this switch.
        switch (type) {
            case RECORD_CLICK:
                item = new RecordClickEvent();
                break;
            case RECORD_PATH:
                item = new RecordPathEvent();
                break;
        }
        if (item == null) {
            return null;
        }
        item.setDelay(getDelay());
        item.setDuration(getDuration());
        item.setKey(key);
        // Both the point list and the single point are copied whatever the type, so a click event
        // also receives the list, which may be null.
        item.setPoints(getPointList());
        item.setPoint(getPoint());
        return item;
    }

    public int getDelay() {
        // The getter clamps and stores the value: any delay under 50 ms, including 0 or negative,
        // becomes 50. For example, setDelay(10) followed by getDelay() returns 50.
        if (this.delay < 50) {
            this.delay = 50;
        }
        return delay;
    }

    public int getDuration() {
        // Same clamp as getDelay, raising any duration under 50 ms to 50 and keeping it.
        if (this.duration < 50) {
            this.duration = 50;
        }
        return duration;
    }

    public String getKey() {
        return key;
    }

    /**
     * 单击事件
     */

    private Point point;

    /**
     * 滑动事件，滑动所经过的全部点
     */
    private List<Point> pointList;

    public Point getPoint() {
        return point;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public EventTypeEnum getType() {
        return type;
    }


    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setPointList(List<Point> pointList) {
        this.pointList = pointList;
    }

    public void setType(EventTypeEnum type) {
        this.type = type;
    }
}
