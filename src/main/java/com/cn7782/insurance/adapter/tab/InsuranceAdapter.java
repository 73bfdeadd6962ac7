/*
 * Shows information lists with the same rows as MessageLabelAdapter. It only supplies image
 * display options built around the default list image, and passes null as the last argument.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;

import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.MessageLabelAdapter;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.DisplayImageUtil;

import java.util.List;

/**
 * 资讯列表（社保资讯、保险资讯）：行的显示同 MessageLabelAdapter，图片未加载时显示默认图
 */
public class InsuranceAdapter extends MessageLabelAdapter {

	public InsuranceAdapter(Context context, List<InsuranceInformation> list) {
		super(context, list, DisplayImageUtil.initialize(R.drawable.default_list_image), null);
	}
}
