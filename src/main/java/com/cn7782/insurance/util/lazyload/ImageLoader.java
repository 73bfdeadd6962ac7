/*
 * Loads images into ImageViews from a memory cache, then a file cache under the app cache
 * directory, then the network. DisplayImage records which URL each view last asked for. Downloads
 * run on a three-thread pool, are saved to a file, decoded, cached in memory and posted to the
 * main thread, where the view is set only if it still wants that URL. In cache-only mode the file
 * is decoded on the calling thread and nothing is downloaded.
 */
package com.cn7782.insurance.util.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.cn7782.insurance.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片懒加载：内存缓存 + 文件缓存，后台下载后显示到ImageView
 */
public class ImageLoader {

	// 内存缓存按图片字节数限制在可用内存的1/8，超出时丢弃最久未用的图片
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Weak keys let views that are no longer referenced drop out of the map.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	/**
	 * At most three downloads run at once, and further requests wait in the queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "LazyList");
		cacheDir.mkdirs();
	}

	/**
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param isLoadOnlyFromCache true 时只从缓存取，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// The URL is recorded first, so a download still running for an earlier URL will not
		// overwrite this view.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (!isLoadOnlyFromCache) {
			queuePhoto(url, imageView);
		} else {
			// On a memory miss in cache-only mode, a missing or undecodable file leaves the view's
			// current image unchanged.
			Bitmap fromFile = decodeFile(getFile(url));
			if (fromFile != null) {
				memoryCache.put(url, fromFile);
				imageView.setImageBitmap(fromFile);
			}
		}
	}

	private void queuePhoto(final String url, final ImageView imageView) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// The file cache is checked before downloading, so a URL fetched earlier is only
				// decoded again.
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已被复用显示其他地址时不再设置
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private File getFile(String url) {
		// The name is the decimal hashCode of the URL, which may be negative.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap getBitmap(String url) {
		File f = getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new URL(url).openStream();
			// Bytes are copied to the cache file first and decoded from there, so the next request
			// finds them on disk.
			os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			// The stream is closed and set to null before decoding, so the data is flushed and
			// finally does not close it again.
			os.close();
			os = null;
			return decodeFile(f);
		} catch (Exception e) {
			LogUtil.e("ImageLoader", url + ": " + e);
			// Any failure returns null, and the worker then leaves the view unchanged.
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		// Returns null when the file cannot be decoded as an image; the image is decoded at full
		// size.
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}
}
