/*
 * Disk cache that serializes one object per key into its own file under the app cache directory.
 * get returns one shared instance per directory path. Its synchronized put and getAsObject lock on
 * that instance, so cache reads and writes do not interleave within the process. The String
 * overloads use the same object path, so a string is stored as a serialized String.
 */
package com.cn7782.insurance.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件，存放在应用缓存目录的 ACache 下
 */
public class ACache {

	/**
	 * Keyed by absolute directory path, so Contexts that report the same cache directory share one
	 * instance and therefore one lock.
	 */
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		String path = dir.getAbsolutePath();
		ACache cache = INSTANCES.get(path);
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(path, cache);
		}
		return cache;
	}

	private File newFile(String key) {
		// Recreates the directory on every access, so a directory removed after construction is
		// restored before use.
		cacheDir.mkdirs();
		// The file name is the key's hashCode in decimal, so a null key throws
		// NullPointerException here.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
			out.writeObject(value);
		} catch (Exception e) {
			LogUtil.e("ACache", "put " + key + ": " + e);
			// Removes any partly written file so a later read does not meet truncated data.
			newFile(key).delete();
		} finally {
			close(out);
		}
	}

	public void put(String key, String value) {
		// The cast selects the Serializable overload; without it this method would call itself
		// forever.
		put(key, (Serializable) value);
	}

	/** 没有缓存或读取失败时返回null */
	public synchronized Object getAsObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} catch (Exception e) {
			LogUtil.e("ACache", "get " + key + ": " + e);
			return null;
		} finally {
			close(in);
			close(fileIn);
		}
	}

	public String getAsString(String key) {
		Object value = getAsObject(key);
		// Returns null both when nothing is cached and when the cached object is not a String.
		return value instanceof String ? (String) value : null;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
