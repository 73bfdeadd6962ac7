/*
 * An untitled dialog with a transparent background. Back-key dismissal and touch-outside
 * cancelling are chosen at construction, and show(true) stretches the window to full screen. Plain
 * show() keeps the default window size.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class TipDialog extends Dialog {
	boolean pressedBackDissmiss;

	public void setPressedBackDissmiss(boolean pressedBackDissmiss) {
		this.pressedBackDissmiss = pressedBackDissmiss;
	}

	public TipDialog(Context context) {
		// By default the back key dismisses the dialog and touches outside it do not.
		this(context, true, false);
	}

	public TipDialog(Context context, boolean pressedBackDissmiss,
			boolean touchOutsideDismiss) {
		super(context);
		// Android requires requestWindowFeature to run before content is set, so it comes first in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(touchOutsideDismiss);
		this.pressedBackDissmiss = pressedBackDissmiss;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(boolean showFullScreen) {
		// The window is stretched only after super.show(), because updateViewLayout needs the
		// decor view to be attached already.
		super.show();
		if (showFullScreen) {
			WindowManager.LayoutParams wm_lp = getWindow().getAttributes();
			wm_lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wm_lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().getWindowManager().updateViewLayout(
					getWindow().getDecorView(), wm_lp);
		}
	}

	@Override
	public void show() {
		show(false);
	}

	@Override
	public void onBackPressed() {
		// When the flag is false the back key is ignored and the dialog stays open;
		// setPressedBackDissmiss can change this at any time.
		if (pressedBackDissmiss) {
			super.onBackPressed();
		}
	}
}
