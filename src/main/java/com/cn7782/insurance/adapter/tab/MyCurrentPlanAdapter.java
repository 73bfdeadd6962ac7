/*
 * Reuses the application-record row layout and binding for a list of current plans, adding no
 * behaviour of its own.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;

import com.cn7782.insurance.model.CurrentPlanBean;

import java.util.List;

/**
 * 当前推荐计划：每行显示城市、申请时间、推荐期间和审核状态，同申请记录的行
 */
public class MyCurrentPlanAdapter extends MyApplicationRecordAdapter {

	public MyCurrentPlanAdapter(Context context, List<CurrentPlanBean> list) {
		super(context, list);
	}
}
