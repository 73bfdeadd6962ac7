/*
 * Fills in missing call durations in the saved call history, saves the history back and starts
 * UploadService. Nothing happens when no history is stored or the history is empty.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.content.Intent;

import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.service.UploadService;

import java.util.List;

/**
 * 有拨号记录时补上通话时长并启动上传服务
 */
public class UploadDurationUtil {

	public static void checkHasDurationAndUpload(Context context) {
		List<HisCallModel> hisCallModels = SharepreferenceUtil.getHisCallModels();
		if (hisCallModels == null || hisCallModels.isEmpty()) {
			return;
		}
		for (HisCallModel hisCallModel : hisCallModels) {
			if (hisCallModel.getCallDuration() == null) {
				try {
					// This runs only for entries whose duration is null. Without permission to
					// read the call log, it throws a SecurityException, which is logged, and the
					// entry is left as it is.
					GetDurationUtil.getDurationByPhoneNum(context, hisCallModel);
				} catch (SecurityException e) {
					// 没有读取通话记录的权限时不补时长
					LogUtil.e("UploadDurationUtil", e.getMessage());
				}
			}
		}
		// The list is saved before the service starts, even when some lookups failed.
		SharepreferenceUtil.saveHisCallModels(hisCallModels);
		context.startService(new Intent(context, UploadService.class));
	}
}
