/*
 * Returns a cached bitmap at once when its soft reference still holds it. Otherwise it starts a
 * thread that downloads the URL, caches a non-null result and posts the callback to the main
 * looper, returning null in the meantime.
 */
package com.college.reader.middle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载网络图片：已加载过的图片直接返回，否则在后台线程下载，完成后在UI线程回调
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Bitmap image, String imageUrl);
	}

	public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// The map is locked because download threads also write to it.
		synchronized (imageCache) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download is not cached, so the next call tries again; the callback
				// still runs, with null.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				mUIHandler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public static Bitmap loadImageFromUrl(String url) {
		return CR_HttpClient.returnBitMap(url);
	}
}
