/*
 * Builds a full image URL by adding the HttpClient.server base in front of paths longer than six
 * characters that do not start with http.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.http.HttpClient;
/**
 * 
 * 拼接获取图片全路径
 */
public class ImageUrlUtil {
	/**
	 * @param oldUrl
	 *            后台返回的部分URL
	 * @return 全路径URL
	 */
	public static String ImageUrlSplice(String oldUrl) {
		String url = oldUrl;
		
		if(url.length()>6){
			//判断是否以http开头
			String url_bf=url.substring(0, 4);
			if(!(url_bf.equals("http"))){
				url=HttpClient.server("http://203.0.113.10:8066/insu-web/")+oldUrl;
			}
		}
		
		return url;
	}
}
