/*
 * Asks for confirmation in a dialog, titled and worded from string resources, before opening a
 * chat through EaseHelper without login.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.view.View;

import com.cn7782.insurance.R;
import com.cn7782.insurance.view.AlertDialogComment;

public class ChatDialogUtil {
	
	/**
	 * The arguments are final so the positive-button listener can pass them unchanged to
	 * openChatActivity_unlogin when the user confirms. The negative listener does nothing of its
	 * own.
	 */
	public static void  ChatDialog(final Context context,final String userName,final String nickName,final String picUrl,final String userType) {

		AlertDialogComment dialog=new AlertDialogComment(context);
		
		dialog.builder()
		.setTitle(context.getResources().getString(R.string.Alert_dia_title))
		.setMsg(context.getResources().getString(R.string.Alert_dia_msg))
		.setNegativeButton("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				})
		.setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EaseHelper.getinstance().openChatActivity_unlogin(context, userName, nickName, picUrl,userType);
					}
		}).show();
		
	}
}
