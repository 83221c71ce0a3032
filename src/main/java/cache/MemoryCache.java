package cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps in memory, least recently used first out once they pass a quarter of the heap limit.
 */
public class MemoryCache {

    /**
     * Access order (third argument true): get moves an entry to the end, so iteration starts at
     * the least recently used.
     */
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    /**
     * E.g. a 256 MB heap limit gives a 64 MB cache.
     */
    private final long limit = Runtime.getRuntime().maxMemory() / 4;
    private long size = 0;

    public synchronized Bitmap get(String url) {
        return cache.get(url);
    }

    /**
     * A null bitmap is not kept.
     */
    public synchronized void put(String url, Bitmap bitmap) {
        // Removing first keeps size right when a URL is replaced and re-inserts it as most recent.
        Bitmap old = cache.remove(url);
        size -= sizeOf(old);
        if (bitmap == null) {
            return;
        }
        cache.put(url, bitmap);
        size += sizeOf(bitmap);
        Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
        // Evicts from the oldest; a single bitmap over the limit evicts everything, itself
        // included.
        while (size > limit && it.hasNext()) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    public synchronized void clear() {
        cache.clear();
        size = 0;
    }

    /**
     * Bytes held.
     */
    public synchronized long getSize() {
        return size;
    }

    private static long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
