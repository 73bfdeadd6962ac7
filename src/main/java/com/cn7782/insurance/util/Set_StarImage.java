/*
 * Draws a 0-to-5 star rating from a numeric string onto image views. Each method first resets five
 * views to an empty star, then marks the whole stars full and adds a half star when the first
 * decimal digit is not zero. The service methods use list positions 5 to 9 and the proffer methods
 * positions 0 to 4, so one ten-view list can show both ratings; the detail variants use white star
 * drawables.
 */
package com.cn7782.insurance.util;

import android.widget.ImageView;

import com.cn7782.insurance.R;

import java.util.List;

public class Set_StarImage {
	/**
	 * 设置服务级别的星级
	 */
	public static void setServiceLevel(String count,List<ImageView> image_list) {
		for (int i = 0; i < 5; i++) {
			image_list.get(i+5).setImageResource(R.drawable.star_empty);
		}
		int time=0;
		float f=0;
		try {
			// A string that does not parse as a float is ignored and f stays 0, leaving all five
			// stars empty.
			f = Float.parseFloat(count);
		} catch (Exception e) {
		}
		// c1 is the first decimal digit: for "3.5", f*10 is 35, 35 % 10 is 5 and time is 3, so
		// view 8 becomes half and views 5, 6 and 7 full.
		int c1 = (int) (f * 10 % 10);
		time = (int) f;
		if (c1 != 0) {
			image_list.get(time+5).setImageResource(R.drawable.star_half);
		}
		for (int i = 0; i < time; i++) {
			image_list.get(i+5).setImageResource(R.drawable.star_full);
		}
	}

	/**
	 * 设置报价级别的星级
	 */
	public static void setProfferLevel(String count,List<ImageView> image_list) {
		for (int i = 0; i < 5; i++) {
			image_list.get(i).setImageResource(R.drawable.star_empty);
		}
		int time=0;
		float f=0;
		try {
			f = Float.parseFloat(count);
		} catch (Exception e) {
		}
		int c1 = (int) (f * 10 % 10);
		time = (int) f;
		// Here the same "3.5" gives a half star at index 3 and full stars at indexes 0, 1 and 2.
		if (c1 != 0) {
			image_list.get(time).setImageResource(R.drawable.star_half);
		}
		for (int i = 0; i < time; i++) {
			image_list.get(i).setImageResource(R.drawable.star_full);
		}
	}
	/**
	 * 设置详情页面的服务级别的星星
	 */
	public static void setDetailServiceLevel(String count,List<ImageView> image_list) {
		for (int i = 0; i < 5; i++) {
			image_list.get(i+5).setImageResource(R.drawable.white_star_empty);
		}
		int time=0;
		float f=0;
		try {
			f = Float.parseFloat(count);
		} catch (Exception e) {
		}
		int c1 = (int) (f * 10 % 10);
		time = (int) f;
		if (c1 != 0) {
			image_list.get(time+5).setImageResource(R.drawable.white_star_half);
		}
		for (int i = 0; i < time; i++) {
			image_list.get(i+5).setImageResource(R.drawable.white_star_full);
		}
		
	}
	/**
	 * 设置详情页面的报价级别的星星
	 */
	public static void setDetailProfferLevel(String count,List<ImageView> image_list) {
		for (int i = 0; i < 5; i++) {
			image_list.get(i).setImageResource(R.drawable.white_star_empty);
		}
		int time=0;
		float f=0;
		try {
			f = Float.parseFloat(count);
		} catch (Exception e) {
		}
		int c1 = (int) (f * 10 % 10);
		time = (int) f;
		if (c1 != 0) {
			image_list.get(time).setImageResource(R.drawable.white_star_half);
		}
		for (int i = 0; i < time; i++) {
			image_list.get(i).setImageResource(R.drawable.white_star_full);
		}
		
	}
}
