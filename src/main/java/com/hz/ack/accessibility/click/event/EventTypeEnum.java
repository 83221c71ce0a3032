/*
 * Kinds of recordable events, each able to build a fresh event object of the matching class.
 */
package com.hz.ack.accessibility.click.event;

public enum EventTypeEnum {
    CLICK,//点
    CLICK_DOUBLE, //双击
    SLIDE,//滑动
    HOME,//首页
    BACK,//回退
    SB,//状态栏

    RECORD_CLICK,
    RECORD_PATH,

    ;


    /**
     * Returns a new event with no view attached; RECORD_CLICK and RECORD_PATH hit the default
     * branch and keep the ClickEvent created first, so they yield a plain click.
     */
    public BaseEvent getEventByType() {
        BaseEvent baseEvent = new ClickEvent();
        switch (this) {
            case CLICK:
                baseEvent = new ClickEvent();
                break;
            case CLICK_DOUBLE:
                baseEvent = new ClickDoubleEvent();
                break;
            case SLIDE:
                baseEvent = new SlideEvent();
                break;
            case HOME:
                baseEvent = new HomeEvent();
                break;
            case BACK:
                baseEvent = new BackEvent();
                break;
            case SB:
                baseEvent = new StatusBarEvent();
                break;
            default:
                break;
        }
        return baseEvent;
    }
}
