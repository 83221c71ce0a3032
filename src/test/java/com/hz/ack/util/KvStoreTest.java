package com.hz.ack.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {

    @After
    public void tearDown() {
        KvStore.getInstance().clearAll();
    }

    /** Forgets KvStore's MMKV handle, as a new process would, and opens the store again. */
    private static KvStore reopen() throws Exception {
        for (String name : new String[]{"store", "instance"}) {
            Field field = KvStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        MMKV.initialize(RuntimeEnvironment.getApplication());
        return KvStore.getInstance();
    }

    @Test
    public void valuesKeepTheirTypesAcrossANewStore() throws Exception {
        KvStore kv = reopen();
        kv.put("int", 7);
        kv.put("long", 8L);
        kv.put("bool", true);
        kv.put("float", 1.5f);
        kv.put("double", 2.25);
        kv.put("bytes", new byte[]{1, 2, 3});
        kv.put("text", new StringBuilder("文本"));

        kv = reopen();
        assertEquals(7, (int) kv.getInt("int"));
        assertEquals(8L, (long) kv.getLong("long"));
        assertTrue(kv.getBool("bool"));
        assertEquals(1.5f, kv.getFloat("float"), 0f);
        assertEquals(2.25, kv.getDouble("double"), 0);
        assertArrayEquals(new byte[]{1, 2, 3}, kv.getBytes("bytes"));
        assertEquals("文本", kv.getString("text"));
        // A value is read back only as the type it was written with.
        assertEquals(0L, (long) kv.getLong("int"));
        assertEquals("", kv.getString("int"));
        assertEquals(5, (int) kv.getIntOrDefault("absent", 5));

        kv.remove("int");
        kv.removeAll(new String[]{"long", "bool"});
        assertFalse(kv.containsKey("int") || kv.containsKey("long") || kv.containsKey("bool"));
        assertTrue(reopen().containsKey("float"));
    }
}
