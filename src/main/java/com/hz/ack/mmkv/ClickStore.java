/*
 * Stores the click-event script list as JSON in KvStore under CLICK_EVENT_LIST and reads it back
 * as EventsConfig objects. Reads go through getEventsConfigList, which parses with the TypeToken
 * subclass and turns a null result into an empty list. getEventsConfig picks one entry by position
 * and falls back to a fresh initClickEventsConfig default. Writes go through saveEventsConfigList,
 * and replaceEventsConfigList removes the key before writing.
 */
package com.hz.ack.mmkv;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.KvStore;
import com.hz.ack.util.RecordConfigKeys;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClickStore {
    private static final String TAG = "ClickEventKvHelper";

    /**
     * Returns the default config for a negative or too-large index, and for any exception thrown
     * while reading or parsing. With two stored scripts, index 2 gives the default.
     */
    public static EventsConfig getEventsConfig(int index) {
        try {
            List<EventsConfig> eventsConfigList = getEventsConfigList();
            if (index < 0 || eventsConfigList == null || eventsConfigList.size() <= index) {
                return EventsConfig.initClickEventsConfig();
            }
            return eventsConfigList.get(index);
        } catch (Exception unused) {
            return EventsConfig.initClickEventsConfig();
        }
    }

    public static List<EventsConfig> getEventsConfigList() {
        Logger.errorWithTag("aaaaaaaaa",KvStore.getInstance().getString(RecordConfigKeys.CLICK_EVENT_LIST));
        List<EventsConfig> eventsConfigs = new Gson().fromJson(KvStore.getInstance().getString(RecordConfigKeys.CLICK_EVENT_LIST), new ClickEventListType().getType());
        Logger.errorWithTag(TAG, "获取KV中脚本列表：" + JsonUtil.toJson(eventsConfigs));
        // Gson parse errors are not caught here and reach the caller; only a null parse result is
        // replaced by a new, modifiable empty list.
        return eventsConfigs == null ? new ArrayList<>() : eventsConfigs;
    }

    @Deprecated
    public static List<EventsConfig> getLegacyEventsConfigList() {
        return new Gson().fromJson(KvStore.getInstance().getString(RecordConfigKeys.CLICK_EVENT_LIST_SIZE), new ClickEventListType().getType());
    }

    public static void saveEventsConfigList(List<EventsConfig> list) {
        KvStore.getInstance().putList(RecordConfigKeys.CLICK_EVENT_LIST, list);
    }

    @Deprecated
    public static void saveLegacyEventsConfigListSize(int size) {
        KvStore.getInstance().put(RecordConfigKeys.CLICK_EVENT_LIST_SIZE, size);
    }

    /**
     * The TypeToken subclass keeps the List<EventsConfig> element type at runtime, so Gson builds
     * EventsConfig objects rather than generic maps.
     */
    static class ClickEventListType extends TypeToken<List<EventsConfig>> {
        ClickEventListType() {
        }
    }

    public static void replaceEventsConfigList(List<EventsConfig> list) {
        KvStore.getInstance().remove(RecordConfigKeys.CLICK_EVENT_LIST);
        saveEventsConfigList(list);
    }
}
