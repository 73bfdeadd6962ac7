/*
 * Draws the image with a faded, upside-down copy of its lower half beneath it, scaled to fit and
 * centered in the padded area. onDraw turns the drawable into a bitmap, builds the combined image
 * with createReflectedImage, and caches it against that drawable instance. When there is no image,
 * no room or no usable size, it falls back to ImageView's own drawing.
 */
package com.cn7782.insurance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带倒影的图片：图片下方画出它上下翻转、逐渐变淡的一半作为倒影
 */
public class ReflectionImage extends ImageView {

	/** 图片与倒影之间的间隔 */
	private static final int REFLECTION_GAP = 4;

	/**
	 * Bitmap filtering smooths the image when drawBitmap scales it.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The drawable the cache was built from; a different object from getDrawable triggers a
	 * rebuild.
	 */
	private Drawable reflectedDrawable;
	private Bitmap reflectedBitmap;

	public ReflectionImage(Context context) {
		super(context);
	}

	public ReflectionImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReflectionImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		if (drawable != reflectedDrawable || reflectedBitmap == null) {
			Bitmap original = toBitmap(drawable);
			if (original == null) {
				super.onDraw(canvas);
				return;
			}
			reflectedBitmap = createReflectedImage(original);
			reflectedDrawable = drawable;
		}
		// 等比缩放后放在控件中间
		float scale = Math.min((float) width / reflectedBitmap.getWidth(),
				(float) height / reflectedBitmap.getHeight());
		// Fits inside the area: a 100x124 combined image in a 62x62 area gets scale 0.5, so it is
		// drawn at 50x62, 6 px in from the left padding.
		int w = (int) (reflectedBitmap.getWidth() * scale);
		int h = (int) (reflectedBitmap.getHeight() * scale);
		int left = getPaddingLeft() + (width - w) / 2;
		int top = getPaddingTop() + (height - h) / 2;
		canvas.drawBitmap(reflectedBitmap, null, new Rect(left, top, left + w, top + h), paint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size cannot be rendered here; returning null makes
		// onDraw fall back to ImageView's drawing.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 原图加上其下半部分翻转后的渐隐倒影 */
	private static Bitmap createReflectedImage(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes the rows from height/2 downwards and flips them. For an odd height the lower half
		// gets the extra row, so height 81 gives rows 40 to 80, which is 41 rows.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height - height / 2,
				matrix, false);
		// The result height is image plus gap plus reflection, for example 80 + 4 + 40 = 124.
		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflection.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the drawn pixels but scales their alpha by the gradient, from 0x70 at the
		// top of the gap down to 0 at the bottom, fading the reflection out.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), fade);
		return result;
	}
}
