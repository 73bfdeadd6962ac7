/*
 * A long-press delete menu built from its own layout. Cancel and an outside touch only dismiss it.
 * setOnDeleteListener attaches the delete action, which runs before the dialog is dismissed.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cn7782.insurance.R;

/**
 * 长按列表项时弹出的删除菜单：点击“删除”先执行 setOnDeleteListener 设置的监听再关闭，点击“取消”或外部只关闭。
 */
public class Delete_Dialog extends Dialog {

	private View deleteView;

	public Delete_Dialog(Context context) {
		super(context, R.style.Delete_DialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.view_delete_dialog, null);
		deleteView = view.findViewById(R.id.tv_delete_item);
		view.findViewById(R.id.tv_delete_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Until this is called the delete item has no click handler. The listener must be non-null,
	 * because it is called without a check.
	 */
	public void setOnDeleteListener(final View.OnClickListener listener) {
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
	}
}
