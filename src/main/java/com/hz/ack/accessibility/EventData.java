package com.hz.ack.accessibility;

import android.graphics.Point;

import com.hz.ack.R;
import com.hz.ack.accessibility.click.event.EventTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a script as it is stored: its kind, its point or path, and its delay and duration in
 * ms. Stored steps come back from Gson as plain EventData.
 */
public class EventData implements Serializable {
    private String name;
    /**
     * Stored steps come back as plain EventData, so type, not the class, tells the kind of step.
     */
    private EventTypeEnum type;
    private String key;
    /**
     * 单击的坐标
     */
    private Point point;
    /**
     * 滑动经过的坐标
     */
    private List<Point> points;
    /**
     * 执行前的延迟ms
     */
    private int delay;
    /**
     * 持续时间ms
     */
    private int duration;
    /**
     * Not assigned in this class; subclasses set it.
     */
    protected int index;

    public int getIndex() {
        return index;
    }

    public EventTypeEnum getType() {
        return type;
    }

    public void setType(EventTypeEnum type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 点位的图片
     */
    public int getImageResId() {
        // Not final, so a subclass can return its own marker images.
        return R.mipmap.point_target;
    }

    /**
     * 点位锁定(执行中)时的图片
     */
    public int getImageActionResId() {
        return R.mipmap.point_target_action;
    }
}
