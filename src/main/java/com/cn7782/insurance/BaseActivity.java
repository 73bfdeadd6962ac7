/*
 * Builds a shared screen frame: setContentLayout swaps in a layout with a back button, a title and
 * a right-side button, then inflates the subclass layout into the container under the title bar.
 * The title view, container and right button are only looked up there, so the getters return null
 * before that call, and setTitle, hideBtnRight and setBackground then skip the frame or fall back
 * to the window. The loading dialog is shared through the progress field: loadingLayout creates
 * and shows it, closeLoading dismisses it, and its dismiss listener clears the field so
 * openLoading can show a new one.
 */
package com.cn7782.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带标题栏（返回、标题、右侧按钮）的界面基类；setContentLayout 把内容放进标题栏下方的容器。
 * 直接使用 setContentView 的子类不用这个框架。
 */
public class BaseActivity extends Activity {

	private ViewGroup ly_content;
	private TextView tv_title;
	private View btn_right;

	private AlertDialog progress;
	private String mTipInfo;

	/** 在标题栏框架的内容区域显示布局 */
	public void setContentLayout(int layoutResID) {
		// setContentView replaces any earlier content, so a second call rebuilds the frame and
		// drops the previously inflated content.
		setContentView(R.layout.base);
		ly_content = (ViewGroup) findViewById(R.id.ly_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = findViewById(R.id.btn_right);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title shown is the activity title at this moment; later setTitle calls update it
		// through the override below.
		tv_title.setText(getTitle());
		// attachToRoot is true, so the inflated views go straight into the container and need no
		// addView.
		LayoutInflater.from(this).inflate(layoutResID, ly_content, true);
	}

	/** 内容区域 */
	public View getLyContentView() {
		return ly_content;
	}

	/** 标题栏右侧按钮（id 为 btn_right） */
	public View getBtnRight() {
		return btn_right;
	}

	public void hideBtnRight() {
		if (btn_right != null) {
			// INVISIBLE rather than GONE keeps the button's space, so the rest of the title bar
			// does not shift.
			btn_right.setVisibility(View.INVISIBLE);
		}
	}

	/** 整个界面的背景 */
	public void setBackground(int resId) {
		// With the frame in place the background goes on the container's parent view; without it,
		// on the window.
		if (ly_content != null) {
			((View) ly_content.getParent()).setBackgroundResource(resId);
		} else {
			getWindow().setBackgroundDrawableResource(resId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// tv_title stays null until setContentLayout runs, and the activity may set its title
		// before that.
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/** 显示带提示文字的加载框 */
	public void loadingLayout(String tipInfo) {
		mTipInfo = tipInfo;
		// Each call creates a new dialog and points progress at it.
		progress = new AlertDialog.Builder(this).create();
		// 对话框显示后才有窗口，才能替换内容
		progress.show();
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		window.setContentView(R.layout.loading);
		TextView tip = (TextView) window.findViewById(R.id.loading_tip);
		tip.setText(mTipInfo);
		ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
		// The loading image's background must be an AnimationDrawable, otherwise this cast throws.
		AnimationDrawable loadAnimat = (AnimationDrawable) loadIV.getBackground();
		if (!loadAnimat.isRunning()) {
			loadAnimat.start();
		}
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The check stops an older dialog's dismissal from clearing the reference to a
				// newer one.
				if (progress == dialog) {
					progress = null;
				}
			}
		});
	}

	/** 没有加载框在显示时显示一个 */
	public void openLoading() {
		// Reuses the last tip text; if loadingLayout has never run, mTipInfo is still null.
		if (progress == null || !progress.isShowing()) {
			loadingLayout(mTipInfo);
		}
	}

	public void closeLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
