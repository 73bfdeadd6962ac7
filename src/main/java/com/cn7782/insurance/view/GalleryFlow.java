/*
 * A Gallery that enables static child transformations. Each child is tilted around the Y axis
 * according to how far its center is from the gallery center, and a Camera moves it along Z. The
 * gallery center is cached in onSizeChanged and read in getChildStaticTransformation.
 */
package com.cn7782.insurance.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流式的 Gallery：离中心越远的项绕 Y 轴转得越多、缩得越小，中间一项正对用户
 */
public class GalleryFlow extends Gallery {

	private final Camera camera = new Camera();
	/** 最大旋转角度 */
	private int maxRotationAngle = 60;
	/** 最大缩小距离（Z 轴） */
	private int maxZoom = -120;
	/**
	 * Horizontal center of the padded area in gallery coordinates; it is 0 until the first size
	 * change.
	 */
	private int coveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childWidth > 0 && childCenter != coveflowCenter) {
			// The angle scales with distance measured in child widths. With width 200 and a center
			// 100 px left of the middle, the angle is 30 degrees; at 300 px it would be 90 and is
			// clamped to 60. Children left of center get positive angles.
			rotationAngle = (int) (((float) (coveflowCenter - childCenter) / childWidth) * maxRotationAngle);
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		coveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		camera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getLayoutParams() != null && child.getLayoutParams().height > 0
				? child.getLayoutParams().height : child.getHeight();
		int width = child.getLayoutParams() != null && child.getLayoutParams().width > 0
				? child.getLayoutParams().width : child.getWidth();
		int rotation = Math.abs(rotationAngle);
		// Net Z is 100 plus the zoom. At 0 degrees this gives -20 and at 30 degrees it gives 25;
		// at the full 60 degrees the zoom step is skipped, leaving 100.
		camera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < maxRotationAngle) {
			float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}
		camera.rotateY(rotationAngle);
		camera.getMatrix(matrix);
		// Shifting before and after makes the rotation happen about the child's center rather than
		// its top-left corner.
		matrix.preTranslate(-(width / 2f), -(height / 2f));
		matrix.postTranslate(width / 2f, height / 2f);
		// Restores the camera so the next child starts untransformed.
		camera.restore();
	}
}
