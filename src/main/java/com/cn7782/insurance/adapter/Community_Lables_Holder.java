/*
 * Holds the label text view of one row built by Community_LableAdapter.
 */
package com.cn7782.insurance.adapter;

import android.widget.TextView;

class Community_Lables_Holder {
	public TextView lable_tv;
}
