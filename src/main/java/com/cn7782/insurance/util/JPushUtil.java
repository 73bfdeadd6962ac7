/*
 * Reads the stored user_type preference and registers exactly one JPush tag from it: "manager" for
 * agents, "user" for normal users, and "guest" for anything else. The callback only logs the
 * result code and the tag set.
 */
package com.cn7782.insurance.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cn7782.insurance.constant.GlobalConstant;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送打标签
 */
public class JPushUtil {

	public static void SetTags(Context context) {
		Set<String> tag = new HashSet<String>();
		if(SharepreferenceUtil.getPrefrerences("user_type").equals(GlobalConstant.AGENT)){
			tag.add("manager");
		} else if (SharepreferenceUtil.getPrefrerences("user_type").equals(GlobalConstant.NORMAL_USER)) {
			tag.add("user");
		} else {
			tag.add("guest");
		}
		// The tag set always holds exactly one element. The callback returns nothing to the
		// caller, so a failed result code is only visible in the log.
		JPushInterface.setTags(context, tag, new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				LogUtil.i("klo", "状态码---" + code + "别名---" + tags.toString());
			}
		});
	}
}
