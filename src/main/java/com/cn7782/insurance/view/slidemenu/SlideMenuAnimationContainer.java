/*
 * Lays out a menu at the left edge with the content on top of it, and slides the content right by
 * the menu's measured width to show the menu, or back to zero to hide it. Opening and closing only
 * set a target; computeScroll then moves contentOffset frame by frame, and each frame's
 * requestLayout lets onLayout place the content at that offset. The listener hears opened or
 * closed on the frame where the slide ends, and while the menu is open, touches that land on the
 * shifted content are held back from it.
 */
package com.cn7782.insurance.view.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 侧滑菜单容器：第一个子视图是菜单，放在左侧；第二个子视图是内容。
 * 打开时内容向右滑出菜单的宽度，露出菜单；菜单打开时触摸内容会先交给 Listener.onContentTouchedWhenOpening。
 */
public class SlideMenuAnimationContainer extends ViewGroup {

	/**
	 * Callbacks for the end of each slide and for touches on the content while the menu is open.
	 */
	public interface Listener {
		void onSlideMenuOpened();

		void onSlideMenuClosed();

		/** 菜单打开时内容被触摸；返回 true 表示这次触摸已处理，内容不再收到 */
		boolean onContentTouchedWhenOpening();
	}

	/** 菜单项被选中后要执行的动作 */
	public interface MenuItemSelectedAction {
		void execute(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Length of each slide in milliseconds, eased by the decelerating interpolator.
	 */
	private static final int DURATION = 300;

	private Listener listener;
	private MenuItemSelectedAction menuItemSelectedAction;
	private final Scroller scroller;
	/** 内容当前的水平偏移 */
	private int contentOffset = 0;
	/**
	 * Set as soon as a slide starts, not when it ends, so toggling mid-slide reverses the slide
	 * already under way.
	 */
	private boolean opened = false;

	public SlideMenuAnimationContainer(Context context) {
		this(context, null);
	}

	public SlideMenuAnimationContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setMenuItemSelectedAction(MenuItemSelectedAction action) {
		this.menuItemSelectedAction = action;
	}

	public void toggleSlideMenu() {
		if (opened) {
			closeSlideMenu();
		} else {
			openSlideMenu();
		}
	}

	private void openSlideMenu() {
		if (opened) {
			return;
		}
		opened = true;
		View menu = getMenuView();
		// With a single child there is no menu, so the target is 0 and the content does not move.
		animateContentTo(menu == null ? 0 : menu.getMeasuredWidth());
	}

	public void closeSlideMenu() {
		if (!opened) {
			return;
		}
		opened = false;
		animateContentTo(0);
	}

	private void animateContentTo(int target) {
		// Stopping the running slide first lets the new one start from wherever the content is:
		// closing from offset 120 runs dx = -120 over the full 300 ms. The stopped slide never
		// reaches its end frame, so only the new one reports a state.
		scroller.forceFinished(true);
		scroller.startScroll(contentOffset, 0, target - contentOffset, 0, DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs while drawing. requestLayout moves the content through onLayout, and invalidate
		// asks for the next frame until the Scroller reaches its end, when the state is reported
		// once.
		if (scroller.computeScrollOffset()) {
			contentOffset = scroller.getCurrX();
			requestLayout();
			invalidate();
			if (scroller.isFinished()) {
				notifyState();
			}
		}
	}

	private void notifyState() {
		if (listener == null) {
			return;
		}
		if (opened) {
			listener.onSlideMenuOpened();
		} else {
			listener.onSlideMenuClosed();
		}
	}

	private View getMenuView() {
		// With one child, that child is the content and there is no menu; with no children,
		// getChildAt(0) yields null and both helpers return null.
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getContentView() {
		return getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes whatever their mode. A positive menu width from the layout params
		// is kept but clamped to the container, so 600 in a 480 container measures 480. Match or
		// wrap widths measure at most the container width, and the content always gets the full
		// width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getMenuView();
		if (menu != null) {
			LayoutParams lp = menu.getLayoutParams();
			int menuWidthSpec = lp != null && lp.width > 0
					? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			menu.measure(menuWidthSpec, heightSpec);
		}
		View content = getContentView();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getMenuView();
		if (menu != null) {
			menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		}
		View content = getContentView();
		if (content != null) {
			// When the menu is open and at rest, the offset snaps to the menu's current width, so
			// a remeasure that changes the menu width moves the content with it.
			if (opened && scroller.isFinished() && menu != null) {
				contentOffset = menu.getMeasuredWidth();
			}
			content.layout(contentOffset, 0, contentOffset + content.getMeasuredWidth(),
					content.getMeasuredHeight());
		}
	}

	private boolean isOnContent(MotionEvent ev) {
		View content = getContentView();
		// When the menu is closed the content's left edge is 0, so every point counts as on the
		// content.
		return content != null && ev.getX() >= content.getLeft();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes only down events on the content while open. With no listener the touch is taken;
		// otherwise the listener decides. Once a touch is taken, onTouchEvent returns true, so the
		// rest of that gesture comes here and not to the content.
		if (!opened || !isOnContent(ev) || ev.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		return listener == null || listener.onContentTouchedWhenOpening();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (opened && isOnContent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
