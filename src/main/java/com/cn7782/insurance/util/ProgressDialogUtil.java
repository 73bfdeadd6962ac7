/*
 * Creates, but does not show, a ProgressDialog whose message comes from either text or a string
 * resource.
 */
package com.cn7782.insurance.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框（只创建，不显示；由HandlerUtil显示和关闭）
 */
public class ProgressDialogUtil {

	public static Dialog getProgressDialog(Context context, int resId) {
		// The resource is resolved to text here, so both overloads build the dialog the same way.
		return getProgressDialog(context, context.getString(resId));
	}

	public static Dialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Touching outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
