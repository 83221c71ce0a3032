// Stands in for com.tencent.mmkv.MMKV (Tencent's key-value store, whose native library cannot load
// on the JVM). Keeps the members KvStore calls; values live in the app's SharedPreferences file
// "mmkv.default", each written as a type letter, ':' and its text, so a value keeps its type and
// survives a new process.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.util.Set;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final char STRING = 's', INT = 'i', BOOL = 'b', FLOAT = 'f', LONG = 'l', DOUBLE = 'd', BYTES = 'y';

    private static Context appContext;

    private final String mmapId;

    private MMKV(String mmapId) {
        this.mmapId = mmapId;
    }

    /** Must come before defaultMMKV; returns the root folder, as the real store does. */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(DEFAULT_ID);
    }

    /** Looked up on every call, so an instance follows the context of the latest initialize. */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(mmapId, Context.MODE_PRIVATE);
    }

    private boolean write(String key, char type, String text) {
        return prefs().edit().putString(key, type + ":" + text).commit();
    }

    /** The stored text of a value of the given type; null when absent or of another type. */
    private String read(String key, char type) {
        Object value = prefs().getAll().get(key);
        if (!(value instanceof String)) {
            return null;
        }
        String s = (String) value;
        return s.length() >= 2 && s.charAt(0) == type && s.charAt(1) == ':' ? s.substring(2) : null;
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return write(key, STRING, value);
    }

    public boolean encode(String key, int value) {
        return write(key, INT, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return write(key, BOOL, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return write(key, FLOAT, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return write(key, LONG, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return write(key, DOUBLE, String.valueOf(value));
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return write(key, BYTES, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String s = read(key, BOOL);
        return s == null ? defaultValue : Boolean.parseBoolean(s);
    }

    public byte[] decodeBytes(String key) {
        String s = read(key, BYTES);
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    public double decodeDouble(String key, double defaultValue) {
        String s = read(key, DOUBLE);
        return s == null ? defaultValue : Double.parseDouble(s);
    }

    public float decodeFloat(String key, float defaultValue) {
        String s = read(key, FLOAT);
        return s == null ? defaultValue : Float.parseFloat(s);
    }

    public int decodeInt(String key, int defaultValue) {
        String s = read(key, INT);
        return s == null ? defaultValue : Integer.parseInt(s);
    }

    public long decodeLong(String key, long defaultValue) {
        String s = read(key, LONG);
        return s == null ? defaultValue : Long.parseLong(s);
    }

    /** Parcelables are kept as marshalled bytes; a null class gives null, as in the real store. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (tClass == null || bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public String decodeString(String key, String defaultValue) {
        String s = read(key, STRING);
        return s == null ? defaultValue : s;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Set ? (Set<String>) value : defaultValue;
    }

    public boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    public void removeValuesForKeys(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
