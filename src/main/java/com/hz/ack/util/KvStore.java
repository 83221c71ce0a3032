/*
 * Key-value storage over MMKV's default instance, reached through getInstance, which creates the
 * singleton and also attaches the store. Every instance method therefore depends on getInstance
 * having run. Typed getters return fixed defaults for missing keys: false, 0, an empty string or
 * an empty set. put picks the MMKV encode overload from the value's runtime type and stores
 * anything else as its toString text. putList stores Gson JSON, so values from both must be read
 * back with getString and parsed, e.g. with JsonUtil.fromJsonList.
 */
package com.hz.ack.util;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.melvetix.util.Logger;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class KvStore {
    private static MMKV store;
    private static KvStore instance;

    public static KvStore getInstance() {
        if (instance == null) {
            synchronized (KvStore.class) {
                if (instance == null) {
                    instance = new KvStore();

                }
            }
        }
        if (store == null) {
            store = MMKV.defaultMMKV();
        }
        return instance;
    }

    public void clearAll() {
        store.clearAll();
    }

    public boolean containsKey(String key) {
        return store.containsKey(key);
    }

    public Boolean getBool(String key) {
        return store.decodeBool(key, false);
    }

    public byte[] getBytes(String key) {
        return store.decodeBytes(key);
    }

    public Double getDouble(String key) {
        return store.decodeDouble(key, 0);
    }

    public Float getFloat(String key) {
        return store.decodeFloat(key, 0);
    }

    public Integer getInt(String key) {
        return store.decodeInt(key, 0);
    }

    public Integer getIntOrDefault(String key, int defaultValue) {
        return store.decodeInt(key, defaultValue);
    }

    public Long getLong(String key) {
        return store.decodeLong(key, 0);
    }

    public Parcelable getParcelable(String key) {
        return store.decodeParcelable(key, null);
    }

    public String getString(String key) {
        return store.decodeString(key, "");
    }

    public Set<String> getStringSet(String key) {
        return store.decodeStringSet(key, Collections.<String>emptySet());
    }

    public void put(String key, Object object) {

        if (object instanceof String) {
            store.encode(key, (String) object);
        } else if (object instanceof Integer) {
            store.encode(key, (Integer) object);
        } else if (object instanceof Boolean) {
            store.encode(key, (Boolean) object);
        } else if (object instanceof Float) {
            store.encode(key, (Float) object);
        } else if (object instanceof Long) {
            store.encode(key, (Long) object);
        } else if (object instanceof Double) {
            store.encode(key, (Double) object);
        } else if (object instanceof byte[]) {
            store.encode(key, (byte[]) object);
        } else {
            // Other types lose their type here: a Character 'x' is stored as the string "x" and
            // only getString can read it.
            store.encode(key, object.toString());
        }
    }

    public void putList(String key, List list) {
        // The list's full JSON is logged before being written.
        Logger.infoWithTag("KvUtil", "kv添加集合数据 key:" + key + " list:：" + (new Gson()).toJson(list));
        store.encode(key, (new Gson()).toJson(list));
    }

    public void remove(String key) {
        store.removeValueForKey(key);
    }

    public void removeAll(String[] keys) {
        store.removeValuesForKeys(keys);
    }


}
