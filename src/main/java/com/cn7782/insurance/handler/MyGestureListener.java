/*
 * Closes the host Activity on a fling that moves right far enough while staying nearly level; only
 * the start and end points matter, not the speed.
 */
package com.cn7782.insurance.handler;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听：水平向右滑动超过屏幕宽度的1/4时关闭当前界面
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	private Activity activity;

	public MyGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Either event may be null, and the gesture is then ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		// A quarter of the screen width, e.g. 270 px on a 1080 px wide display; the difference
		// below is not made absolute, so only rightward moves count.
		int minDistance = activity.getResources().getDisplayMetrics().widthPixels / 4;
		// 竖直方向移动过多时不算横滑
		if (Math.abs(e2.getY() - e1.getY()) > 100) {
			return false;
		}
		if (e2.getX() - e1.getX() > minDistance) {
			activity.finish();
			return true;
		}
		return false;
	}
}
