/*
 * Abstract event that stamps its type and display name onto the inherited EventData at
 * construction. Subclasses must own their on-screen marker views: they copy marker positions into
 * the event, remove markers, renumber them, show or hide them, and switch dragging on or off.
 */
package com.hz.ack.accessibility.click.event;

import com.hz.ack.accessibility.EventData;

public abstract class BaseEvent extends EventData {

    public BaseEvent(String name, EventTypeEnum eventTypeEnum) {
        setType(eventTypeEnum);
        setName(name);
    }

    /**
     * 填充坐标信息
     */
    public abstract void fillCoordinates();

    /**
     * 删除点位显示组件
     */
    public abstract boolean removePointView();

    /**
     * 变更序号
     *
     * @param index
     */
    public abstract void setIndex(int index);

    /**
     * 设置点位组件显示或不显示
     *
     * @param display 是否显示
     */
    public abstract boolean setPointViewDisplay(boolean display);

    /**
     * 设置点位组件是否拖拽
     *
     * @param dragAble 是否可以拖拽
     */
    public abstract boolean setPointViewDragAble(boolean dragAble);


}
