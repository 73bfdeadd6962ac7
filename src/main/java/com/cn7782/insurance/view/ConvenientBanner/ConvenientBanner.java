/*
 * A FrameLayout that stacks a ViewPager and a bottom-centered row of indicator dots. setPages
 * installs the adapter and rebuilds the dots if dot images were already set; setPageIndicator may
 * also be called afterwards. Auto-turning is driven by adSwitchTask on a Handler: resumeTurning
 * queues it, and it moves one page and re-queues itself while turning is true. canTurn records
 * whether touches should pause and resume the turning.
 */
package com.cn7782.insurance.view.ConvenientBanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示每一项，底部居中是页码指示点；startTurning 后按间隔自动翻页，到最后一页后回到第一页，
 * 手指按住时暂停。
 */
public class ConvenientBanner<T> extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout pointContainer;
	private final ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
	private List<T> datas;
	private CBPageAdapter<T> pageAdapter;
	/** 指示点图片：{未选中, 选中} */
	private int[] pageIndicatorId;

	/**
	 * Created on the constructing thread, so the task runs on that thread's looper, normally the
	 * UI thread.
	 */
	private final Handler handler = new Handler();
	private long autoTurningTime;
	/**
	 * turning gates the queued task; canTurn is set only by startTurning and stopTurning.
	 */
	private boolean turning;
	private boolean canTurn;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (!turning) {
				return;
			}
			if (pageAdapter != null && pageAdapter.getCount() > 1) {
				// Wraps around: with 3 pages, page 2 goes to page 0. That jump is made without
				// animation, while forward moves are smooth.
				int next = (viewPager.getCurrentItem() + 1) % pageAdapter.getCount();
				viewPager.setCurrentItem(next, next != 0);
			}
			// Re-queued even with one page or none, so the task keeps checking until turning is
			// paused.
			handler.postDelayed(adSwitchTask, autoTurningTime);
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointContainer = new LinearLayout(context);
		pointContainer.setOrientation(LinearLayout.HORIZONTAL);
		// dp rounds down, so 6 dp at density 1.5 is 9 px.
		int padding = dp(6);
		pointContainer.setPadding(padding, padding, padding, padding);
		addView(pointContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** 设置数据及生成每页视图的 Holder */
	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator,
			List<T> datas) {
		this.datas = datas;
		pageAdapter = new CBPageAdapter<T>(this, holderCreator, datas);
		viewPager.setAdapter(pageAdapter);
		if (pageIndicatorId != null) {
			// There is one dot per item, so a new data set needs the dots rebuilt.
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	/** 指示点图片：{未选中, 选中} */
	public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
		this.pageIndicatorId = pageIndicatorId;
		pointContainer.removeAllViews();
		pointViews.clear();
		// With no data yet the dots are only cleared; setPages builds them later.
		if (datas == null) {
			return this;
		}
		for (int i = 0; i < datas.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(dp(3), 0, dp(3), 0);
			pointViews.add(point);
			pointContainer.addView(point);
		}
		updateIndicator(viewPager.getCurrentItem());
		return this;
	}

	private void updateIndicator(int position) {
		// Needs both images, index 0 for unselected and index 1 for selected; otherwise the dots
		// keep whatever image they had.
		if (pageIndicatorId == null || pageIndicatorId.length < 2) {
			return;
		}
		for (int i = 0; i < pointViews.size(); i++) {
			pointViews.get(i).setImageResource(i == position ? pageIndicatorId[1] : pageIndicatorId[0]);
		}
	}

	/** 开始自动翻页，间隔 autoTurningTime 毫秒 */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		canTurn = true;
		this.autoTurningTime = autoTurningTime;
		resumeTurning();
		return this;
	}

	/** 停止自动翻页 */
	public void stopTurning() {
		canTurn = false;
		pauseTurning();
	}

	private void resumeTurning() {
		// Removing any queued task first keeps only one task queued, so repeated calls do not
		// speed up turning.
		pauseTurning();
		turning = true;
		handler.postDelayed(adSwitchTask, autoTurningTime);
	}

	private void pauseTurning() {
		turning = false;
		handler.removeCallbacks(adSwitchTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Lifting a finger, cancelling or touching outside restarts the delay from zero, and
		// pressing down pauses it. The event is always passed on to the children.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_OUTSIDE) {
			if (canTurn) {
				resumeTurning();
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (canTurn) {
				pauseTurning();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the queued task but leaves the flags unchanged, so a later touch-up restarts
		// turning if canTurn is still true.
		handler.removeCallbacks(adSwitchTask);
	}
}
