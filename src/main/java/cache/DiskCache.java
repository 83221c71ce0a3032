package cache;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images as files in the app's cache folder, one file per URL named by the URL's hash.
 */
public class DiskCache {

    /**
     * Null until init runs, so every other method needs init first.
     */
    private File cacheDir;

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        cacheDir.mkdirs();
    }

    /**
     * The file for the URL; it exists only if the image was downloaded before.
     */
    public File getFile(String url) {
        // URLs with equal hashCode map to the same file name.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        // listFiles is null when the folder is missing or unreadable.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    /**
     * Bytes on disk.
     */
    public long getSize() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }
}
