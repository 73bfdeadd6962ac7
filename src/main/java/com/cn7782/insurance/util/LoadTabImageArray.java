/*
 * Returns the four tab item layout ids in this order: home, message, mechanism, more.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.R;

public class LoadTabImageArray {

	public static int[] getImageArray() {
		int [] image1=new int[]{R.layout.tab_item_home,
				R.layout.tab_item_message,R.layout.tab_item_mechanism,
				R.layout.tab_item_more};
		
		return image1;}
}
