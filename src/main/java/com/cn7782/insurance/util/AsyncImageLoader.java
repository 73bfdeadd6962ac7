/*
 * Loads network images on a new thread for each cache miss and keeps the results as soft
 * references, which the garbage collector may clear under memory pressure, so a later call fetches
 * the image again. The callback always runs on the main thread through a Handler bound to the main
 * looper.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片，内存缓存；加载完成后在主线程回调
 */
public class AsyncImageLoader {

	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/** 有缓存时直接返回，否则返回null并在加载完成后回调 */
	public Drawable loadDrawable(Context context, final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// A cleared soft reference counts as a miss; on a hit the Drawable is returned
			// directly and the callback is not called.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed loads are not cached, so the next call retries; the callback still fires,
				// with a null Drawable.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			// Any exception, including a malformed URL, is logged and turned into null rather than
			// propagated.
			LogUtil.e("AsyncImageLoader", url + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
