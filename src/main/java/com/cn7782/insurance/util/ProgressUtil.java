package com.cn7782.insurance.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {

	/**
	 * There is one dialog for all callers. It keeps the Context of the first showProgress call,
	 * and later calls reuse it.
	 */
	static ProgressDialog progress;

	public static void showProgress(Context context) {

		if (progress == null) {
			progress = new ProgressDialog(context);
		}

		progress.show();

	}

	public void dismiss() {
		if (progress != null) {
			progress.dismiss();
		}
	}

}
