/*
 * Scales a bitmap until it covers the target size and then crops the centered area.
 */
package com.cn7782.insurance.util;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageUtility {

	/** 按比例放大/缩小到刚好盖满 w x h，再从中间裁出 w x h */
	public static Bitmap zoomBitmapByCenterCrop(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// An empty source or a zero target returns the input unchanged.
		if (width <= 0 || height <= 0 || w <= 0 || h <= 0) {
			return bitmap;
		}
		// The larger ratio makes both sides reach the target. For example, 200x100 to 50x50 gives
		// max(0.25, 0.5) = 0.5, so the image scales to 100x50 and the crop starts at x 25, y 0.
		float scale = Math.max((float) w / width, (float) h / height);
		// Math.max keeps rounding from leaving a side one pixel smaller than the crop.
		int scaledW = Math.max(w, Math.round(width * scale));
		int scaledH = Math.max(h, Math.round(height * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
		return Bitmap.createBitmap(scaled, (scaledW - w) / 2, (scaledH - h) / 2, w, h);
	}
}
