/*
 * Builds Universal Image Loader options that show the given drawable while loading, for an empty
 * URI and on failure, round the corners with radius 8, and cache the image in memory and on disk.
 */
package com.cn7782.insurance.activity.tab.information;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 加载图片类
 */
public class DisplayImageUtil {

	// 加载默认的图片，当你设为true,如果URL的图片为空或者不能被下载使用
	public static DisplayImageOptions initialize(int defu_image) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defu_image)
				.showImageForEmptyUri(defu_image)
				.showImageOnFail(defu_image)
				.displayer(new RoundedBitmapDisplayer(8))
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		return options;
	}

}
