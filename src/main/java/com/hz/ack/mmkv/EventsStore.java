/*
 * Keeps the record-config list as JSON in KvStore under RECORD_CONFIG_LIST, in the same way
 * ClickStore handles click events but with no logging and no lookup by index. getRecordConfigList
 * parses with RecordConfigListType and returns an empty list when parsing yields null.
 * replaceRecordConfigList removes the key and then writes through saveRecordConfigList.
 */
package com.hz.ack.mmkv;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.util.KvStore;
import com.hz.ack.util.RecordConfigKeys;

import java.util.ArrayList;
import java.util.List;

public class EventsStore {

    static class RecordConfigListType extends TypeToken<List<EventsConfig>> {
        RecordConfigListType() {
        }
    }

    /**
     * Parse errors from Gson are not caught here, so callers see them; only a null result is
     * replaced by an empty, modifiable list.
     */
    public static List<EventsConfig> getRecordConfigList() {
        List<EventsConfig> eventsConfigs = new Gson().fromJson(KvStore.getInstance().getString(RecordConfigKeys.RECORD_CONFIG_LIST), new RecordConfigListType().getType());
        return eventsConfigs == null ? new ArrayList<>() : eventsConfigs;
    }

    @Deprecated
    public static List<EventsConfig> getLegacyRecordConfigList() {
        return new Gson().fromJson(KvStore.getInstance().getString(RecordConfigKeys.RECORD_CONFIG_LIST_SIZE), new RecordConfigListType().getType());
    }

    public static void saveRecordConfigList(List<EventsConfig> list) {
        KvStore.getInstance().putList(RecordConfigKeys.RECORD_CONFIG_LIST, list);
    }

    @Deprecated
    public static void saveLegacyRecordConfigListSize(int size) {
        KvStore.getInstance().put(RecordConfigKeys.RECORD_CONFIG_LIST_SIZE, size);
    }

    public static void replaceRecordConfigList(List<EventsConfig> list) {
        KvStore.getInstance().remove(RecordConfigKeys.RECORD_CONFIG_LIST);
        saveRecordConfigList(list);
    }

}
