/*
 * A confirmation dialog that only passes its context to AlertDialogComment and adds nothing.
 */
package com.cn7782.insurance.view;

import android.content.Context;

/**
 * 话费充值流程中的确认对话框，用法同 AlertDialogComment。
 */
public class AlertDialog_Chat extends AlertDialogComment {

	public AlertDialog_Chat(Context context) {
		super(context);
	}
}
