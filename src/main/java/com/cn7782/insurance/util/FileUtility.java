/*
 * Builds a file name from the current time to the millisecond, an underscore, a random number and
 * the given suffix.
 */
package com.cn7782.insurance.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 文件工具
 */
public class FileUtility {

	/** 不重复的文件名：时间加随机数再加后缀，如 "20150101120000123_4567.png" */
	public static String getRandomFileName(String suffix) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// nextInt(9000) + 1000 gives 1000 to 9999, so the random part is always four digits.
		return time + "_" + (new Random().nextInt(9000) + 1000) + suffix;
	}
}
