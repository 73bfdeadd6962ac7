/*
 * Animates a view turning about a vertical axis through a chosen centre. At each frame the angle
 * is interpolated, a Camera applies a Z move and a Y rotation, and the result is shifted so that
 * it pivots on the centre. Pairs of these animations can give a card-flip effect.
 */
package com.cn7782.insurance.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	/**
	 * This field is created in initialize, so the framework must call initialize before
	 * applyTransformation runs.
	 */
	private Camera mCamera;

	/**
	 * @param fromDegrees 起始角度
	 * @param toDegrees 结束角度
	 * @param centerX 旋转中心x
	 * @param centerY 旋转中心y
	 * @param depthZ Z轴最大平移
	 * @param reverse true 时Z轴平移由0到depthZ，否则由depthZ到0
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// A new Camera is made each time the animation is initialized, so each run starts from a
		// clean camera.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is interpolated linearly. For example, from 0 to 90 at time 0.5 gives 45
		// degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		mCamera.save();
		if (mReverse) {
			// With depthZ 300 at time 0.5, the Z move is 150 in either branch. Here it grows
			// toward 300; in the other branch it shrinks toward 0.
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Shifting by minus the centre before the camera matrix, and back after it, makes the
		// rotation pivot on the centre instead of the top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
