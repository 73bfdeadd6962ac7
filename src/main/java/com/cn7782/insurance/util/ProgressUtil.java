package com.cn7782.insurance.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {

	/**
	 * There is one dialog for all callers. It keeps the Context of the latest showProgress call,
	 * and later calls from the same Context reuse it.
	 */
	static ProgressDialog progress;

	static Context progressContext;

	public static void showProgress(Context context) {

		if (progress == null || progressContext != context) {
			progress = new ProgressDialog(context);
			progressContext = context;
		}

		progress.show();

	}

	public void dismiss() {
		if (progress != null) {
			progress.dismiss();
		}
	}

}
