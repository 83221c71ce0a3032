/*
 * Loads images into ImageView widgets asynchronously. Each call first checks a memory cache, and
 * on a miss submits a task to a five-thread pool that gets the bitmap through HttpUtils.loadBitmap
 * with the disk cache. pendingUrls records the latest URL requested for each view. Both the worker
 * task and the UI-thread display task compare their request against that map, so a reused view
 * never receives the image of a request it has since replaced. The worker downloads and caches the
 * bitmap, then posts a display task to the UI thread of the view's Activity.
 */
package com.melvetix.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cache.DiskCache;
import cache.MemoryCache;

import com.melvetix.util.HttpUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	DiskCache diskCache = new DiskCache();

	/**
	 * Views are weak keys, so entries go away once a view is collected. The synchronized wrapper
	 * is needed because the UI thread writes the map while pool threads read it.
	 */
	private Map<ImageView, String> pendingUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;

	private static volatile ImageLoader instance;

	/**
	 * Double-checked locking; the volatile field makes a fully built instance visible to other
	 * threads. The context is used only by the first call that creates the instance.
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The disk cache is initialised here, before any task can ask it for a file.
	 */
	public ImageLoader(Context context) {
		diskCache.init(context);
		executor = Executors.newFixedThreadPool(5);
	}

	private void submitLoad(String url, ImageView icon, int placeholderRes) {
		ImageRequest request = new ImageRequest(url, icon, placeholderRes);
		executor.submit(new BitmapLoadTask(request));
	}

	/**
	 * Recording the URL before anything else makes any earlier in-flight request for the same view
	 * stale. The view is touched directly, so this runs on the UI thread.
	 */
	public void display(String url, ImageView icon, int placeholderRes) {
		pendingUrls.put(icon, url);

		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			icon.setImageBitmap(bitmap);
		else {
			submitLoad(url, icon, placeholderRes);
			// The placeholder is shown while loading; the queued task already sees this URL in
			// pendingUrls.
			icon.setImageResource(placeholderRes);
		}
	}

	private Bitmap downloadBitmap(String url) {
		// A null or empty URL yields null, which the display task turns into the placeholder.
		if (url == null || url.equals(""))
			return null;
		return HttpUtils.loadBitmap(url, diskCache);
	}

	public void clearCache() {
		memoryCache.clear();
		diskCache.clear();
		// Emptying pendingUrls makes every in-flight request stale, so none of them will display.
		pendingUrls.clear();
	}

	public Long getDiskCacheSize() {
		return diskCache.getSize();
	}

	public Long getMemoryCacheSize() {
		return memoryCache.getSize();
	}

	/**
	 * A request is stale when the view has no entry or now maps to another URL. Example:
	 * display(A, v) then display(B, v) leaves v mapped to B, so the task for A stops.
	 */
	boolean isRequestStale(ImageRequest request) {
		String latestUrl = pendingUrls.get(request.view);
		return latestUrl == null || !latestUrl.equals(request.url);
	}

	class BitmapLoadTask implements Runnable {

		ImageRequest request;
		BitmapLoadTask(ImageRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			// Skips the download when the view was rebound while the task waited in the queue.
			if (isRequestStale(request))
				return;

			Bitmap bitmap = downloadBitmap(request.url);
			// The bitmap is cached before the second check, so a later request for this URL can
			// hit memory even if this view has moved on.
			memoryCache.put(request.url, bitmap);
			if (isRequestStale(request))
				return;
			BitmapDisplayTask task = new BitmapDisplayTask(bitmap, request);

			// The view's context must be an Activity, because the result has to be set on its UI
			// thread.
			Activity activity = (Activity) request.view.getContext();
			activity.runOnUiThread(task);
		}
	}

	class BitmapDisplayTask implements Runnable {
		Bitmap bitmap;
		ImageRequest request;

		public BitmapDisplayTask(Bitmap b, ImageRequest request) {
			bitmap = b;
			this.request = request;
		}

		@Override
		public void run() {
			// Checked again because the view may be rebound between posting and running.
			if (isRequestStale(request))
				return;
			if (bitmap != null)
				request.view.setImageBitmap(bitmap);
			else
				request.view.setImageResource(request.placeholderRes);

		}
	}
	
	private class ImageRequest {
		
		public String url;
		public ImageView view;
		public int placeholderRes;
		
		public ImageRequest(String url, ImageView view, int placeholderRes) {
			super();
			this.url = url;
			this.view = view;
			this.placeholderRes = placeholderRes;
		}
		
	}

}
