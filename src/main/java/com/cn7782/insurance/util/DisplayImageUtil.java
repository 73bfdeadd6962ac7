/*
 * Builds Universal Image Loader display options that show one given drawable while loading, for an
 * empty URI and on failure, and that cache images in memory and on disk.
 */
package com.cn7782.insurance.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageUtil {
	
	 public static DisplayImageOptions initialize(int default_image){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
			  .showImageOnLoading(default_image) // resource or drawable
			  .showImageForEmptyUri(default_image) // resource or drawable
			  .showImageOnFail(default_image) // resource or drawable
			  .cacheInMemory(true)
			  .cacheOnDisk(true)
			  .build();
			return options;
	 }
}
