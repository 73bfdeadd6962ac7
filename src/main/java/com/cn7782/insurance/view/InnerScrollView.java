/*
 * A ScrollView nested in an outer scroll view that shares touch scrolling with it. While a finger
 * is down it asks parentScrollView not to intercept touches, and it hands control back once its
 * own content is already at the top or bottom edge. currentY carries the last finger position from
 * onInterceptTouchEvent into onTouchEvent. scrollTo records how far it moves to a target view, and
 * resume moves back by that recorded distance. If parentScrollView is null, touch handling is that
 * of a plain ScrollView.
 */
package com.cn7782.insurance.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {
	public ScrollView parentScrollView;//外部的scrollView
	private int lastScrollDelta = 0;//上次滑动的距离
	int mTop = 10;//滑动到指定view时，该view距判定区域顶部的边距
	
	

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	Handler handler = new Handler();
	public void resume() {
		// 撤销上次的滑动
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, getScrollRange(), 0,
				0, true);
		// After resetting, a second resume with no scrollTo in between scrolls by zero.
		lastScrollDelta = 0;
	}
	public void scrollTo(final View targetView) {
		 // The target's top is read when the runnable runs, 50 ms after the call, not at call
		 // time.
		 handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int oldScrollY = getScrollY();
				int top = targetView.getTop() - mTop; 
				int delatY = top - oldScrollY;
				// For example, with scrollY 200, a target top of 510 and mTop 10, the view scrolls
				// to 500 and records 300 for resume to undo.
				lastScrollDelta=delatY;
				smoothScrollTo(0, top);
			}
		}, 50);
	}
	 
	/**
	 * Gives the child's height minus this view's height, floored at 0, and gives 0 when there is
	 * no child.
	 */
	private int getScrollRange() {
		int scrollRange = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			scrollRange = Math.max(0,
					child.getHeight() - getHeight());
		}
		return scrollRange;
	}
	int currentY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			currentY=(int)ev.getY();
			setParentScrollAble(false);
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View view = (View) getChildAt(0);
		if (parentScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int height = view.getMeasuredHeight();//子view的高度
				height -= this.getMeasuredHeight();
				System.out.println("height="+height);
				int scrollY = getScrollY();
				System.out.println("scrollY="+scrollY);
				int y = (int) ev.getY();
				System.out.println("y="+y);
				// When the finger moves down and the content is already at its top, the parent
				// takes over and false leaves the event unconsumed here.
				if (currentY<y) {//手指向下移动，view向上移动。
					if (scrollY<=0) {
						setParentScrollAble(true);
						return false;
					}
					setParentScrollAble(false);
				} else if (currentY>y) {//手指向上滑动，view向下移动。
					// Here height is the maximum scroll offset, so reaching it means the inner
					// content is at its bottom and the parent scrolls instead.
					if (scrollY>=height) {
						setParentScrollAble(true);
						return false;
					}
					setParentScrollAble(false);
				}
				currentY=y;
			}
		}
		
		return super.onTouchEvent(ev);
	}
	/**
	 * true lets the parent intercept touches again, and false blocks it.
	 */
	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
}
