/*
 * Downloads a URL into a directory on an AsyncTask and can unpack zip archives. Each task copies
 * the HTTP body to a file in the background. Back on the main thread it calls the owning
 * DownLoadUtils' listener, or shows a failure toast. Because the task is an inner class, it uses
 * whichever listener is set when it finishes.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件下载与解压
 */
public class DownLoadUtils {

	private Context context;
	private DownLoadFinishListerner downLoadFinishListerner;

	public DownLoadUtils(Context context) {
		this.context = context;
	}

	public DownloaderTask getTask() {
		return new DownloaderTask();
	}

	public void setDownLoadFinishListerner(DownLoadFinishListerner listerner) {
		this.downLoadFinishListerner = listerner;
	}

	/** 下载完成回调：filePath 为传入的目录，url 为下载地址 */
	public interface DownLoadFinishListerner {
		void onDownLoadFinish(String filePath, String url, DownloaderTask task);
	}

	/**
	 * 下载任务，execute(url, 目录[, 文件名])；不给文件名时取地址最后一段
	 */
	public class DownloaderTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set in doInBackground so that onPostExecute can pass them to the listener; AsyncTask
		 * makes those background writes visible on the main thread.
		 */
		private String url;
		private String dir;

		@Override
		protected Boolean doInBackground(String... params) {
			url = params[0];
			dir = params[1];
			// Without a third argument the file name is the text after the last slash, so
			// ".../files/pkg.zip" gives "pkg.zip"; a URL with no slash becomes the whole name.
			String fileName = params.length > 2 ? params[2] : url.substring(url.lastIndexOf("/") + 1);
			InputStream in = null;
			OutputStream out = null;
			try {
				File dirFile = new File(dir);
				dirFile.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// Any status other than 200 counts as failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					LogUtil.e("DownLoadUtils", url + ": HTTP " + conn.getResponseCode());
					return false;
				}
				in = conn.getInputStream();
				out = new FileOutputStream(new File(dirFile, fileName));
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return true;
			} catch (Exception e) {
				LogUtil.e("DownLoadUtils", url + ": " + e);
				return false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (downLoadFinishListerner != null) {
					// Passes the directory, not the full file path.
					downLoadFinishListerner.onDownLoadFinish(dir, url, this);
				}
			} else {
				ToastUtil.showMessage(context, "下载失败");
			}
		}
	}

	/** 把 zipFile 解压到 outPath 目录 */
	public static void UnZipFolder(String zipFile, String outPath) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			File outDir = new File(outPath);
			String outCanonical = outDir.getCanonicalPath();
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				// An entry whose canonical path falls outside the output directory, such as one
				// named "../x", aborts extraction with an IOException; files already written are
				// kept.
				if (!file.getCanonicalPath().startsWith(outCanonical)) {
					throw new java.io.IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent directories are created here because their own entries may be missing
					// or come later in the archive.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						int len;
						// read returns -1 at the end of the current entry, not of the archive, so
						// each file gets only its own bytes.
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
			}
		} finally {
			in.close();
		}
	}
}
