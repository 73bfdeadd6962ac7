/*
 * A confirm dialog with a title, an optional message or custom views, and positive and cancel
 * buttons. Both buttons start with a shared listener that only dismisses. Each setPositionListener
 * or setCancelListener overload replaces that listener, so the dialog then stays open unless the
 * caller dismisses it.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;

/**
 * 确认对话框：标题、提示信息或自定义视图，以及“确定”“取消”两个按钮。
 * 设置了监听的按钮只执行监听（由调用者决定是否关闭），没有监听的按钮直接关闭对话框。
 */
public class MyAlertDialog extends Dialog {

	/** 确定按钮的监听 */
	public interface PositionListener {
		void onClick();
	}

	/** 取消按钮的监听 */
	public interface CancelListener {
		void onClick();
	}

	private TextView titleTv;
	private TextView messageTv;
	private LinearLayout contentLayout;
	private Button positiveBtn;
	private Button cancelBtn;

	public MyAlertDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.view_my_alert_dialog, null);
		titleTv = (TextView) view.findViewById(R.id.my_dialog_title);
		messageTv = (TextView) view.findViewById(R.id.my_dialog_message);
		contentLayout = (LinearLayout) view.findViewById(R.id.my_dialog_content);
		positiveBtn = (Button) view.findViewById(R.id.my_dialog_positive);
		cancelBtn = (Button) view.findViewById(R.id.my_dialog_cancel);
		positiveBtn.setOnClickListener(dismissListener);
		cancelBtn.setOnClickListener(dismissListener);
		setContentView(view);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is ready when the
	 * buttons are wired, even though it is declared below.
	 */
	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so the text goes into the layout's own title view rather than the window
		// title.
		titleTv.setText(title);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
		messageTv.setVisibility(View.VISIBLE);
	}

	public void setMessageGravity(int gravity) {
		messageTv.setGravity(gravity);
	}

	/**
	 * 在提示信息的位置加入自定义视图（如输入框）；fillWidth 为 true 时视图占满对话框宽度。
	 */
	public void addMyView(View view, boolean fillWidth) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = fillWidth ? LinearLayout.LayoutParams.MATCH_PARENT
				: LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp;
		// Existing margin params keep their margins and height, and only the width is replaced. A
		// view with 8 px margins and fillWidth true becomes MATCH_PARENT wide with the same
		// margins. Other params, or none, give a wrap-content height.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			lp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
			lp.width = width;
		} else {
			lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		contentLayout.addView(view, lp);
	}

	public void setPositivieButtonContent(String text) {
		positiveBtn.setText(text);
	}

	/**
	 * The listener must be non-null. It is called on every click, and the dialog is not dismissed.
	 */
	public void setPositionListener(final PositionListener listener) {
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public void setPositionListener(View.OnClickListener listener) {
		positiveBtn.setOnClickListener(listener);
	}

	/**
	 * As on the positive side, this replaces the cancel button's dismiss behaviour.
	 */
	public void setCancelListener(final CancelListener listener) {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}
}
