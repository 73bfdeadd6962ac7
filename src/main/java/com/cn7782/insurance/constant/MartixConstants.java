/*
 * Stores one global screen-resolution type value.
 */
package com.cn7782.insurance.constant;

/**
 * 屏幕分辨率类型（ScreenInfoUtil 按分辨率设为 1..12）
 */
public class MartixConstants {

	/**
	 * It stays 0 until ScreenInfoUtil sets it.
	 */
	public static int MartixType = 0;
}
