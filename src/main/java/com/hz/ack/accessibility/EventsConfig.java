package com.hz.ack.accessibility;

import com.hz.ack.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A script: its steps, the pause between loops (ms) and the number of loops.
 */
public class EventsConfig implements Serializable {
    private String name;
    /**
     * 创建时间ms
     */
    private long createTime;
    /**
     * 每轮之间的间隔ms
     */
    private int loopDelay;
    /**
     * 循环次数
     */
    private int recyclerCount;
    private List<EventData> events;

    /**
     * 新的未命名连点脚本，循环次数取默认设置
     */
    public static EventsConfig initClickEventsConfig() {
        EventsConfig config = new EventsConfig();
        // Empty until the finish dialog names it.
        config.name = "";
        // createTime is in ms since the epoch; loopDelay stays 0, so loops run back to back.
        config.createTime = System.currentTimeMillis();
        // Read once at creation; later changes to the default do not reach existing configs.
        config.recyclerCount = AppConfig.defaultCycleNum;
        config.events = new ArrayList<>();
        return config;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLoopDelay() {
        return loopDelay;
    }

    public void setLoopDelay(int loopDelay) {
        this.loopDelay = loopDelay;
    }

    public int getRecyclerCount() {
        return recyclerCount;
    }

    public void setRecyclerCount(int recyclerCount) {
        this.recyclerCount = recyclerCount;
    }

    public List<EventData> getEvents() {
        return events;
    }

    /**
     * Keeps the list given, so later changes to that list show in the config.
     */
    public void setEvents(List<EventData> events) {
        this.events = events;
    }
}
