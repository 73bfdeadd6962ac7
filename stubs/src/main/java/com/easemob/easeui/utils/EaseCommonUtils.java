// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.utils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the EaseUI screens: a message's one-line digest and message times.
 */
public class EaseCommonUtils {

	/** One line that stands for the message in lists and notifications. */
	public static String getMessageDigest(EMMessage message) {
		if (message == null) {
			return "";
		}
		switch (message.getType()) {
		case TXT:
			return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
		case VIDEO:
			return "[视频]";
		case FILE:
			return message.getBody() instanceof NormalFileMessageBody
					? "[文件] " + ((NormalFileMessageBody) message.getBody()).getFileName() : "[文件]";
		default:
			return "";
		}
	}

	/** "HH:mm" for today, "MM-dd HH:mm" within this year, "yyyy-MM-dd HH:mm" before. */
	public static String getTimestampString(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** True when two message times are close enough to share one time stamp (5 minutes). */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < 5 * 60 * 1000L;
	}
}
