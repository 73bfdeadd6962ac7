/*
 * Wraps greenDAO access for chat data: the constructor gets a DaoSession from GreenDaoUtil and
 * keeps its dialog and message DAOs for the other methods. changSqlitbehavier inserts a new dialog
 * row or refreshes matching rows with the latest message text and time. DeleteData removes the
 * stored messages of one dialog.
 */
package com.cn7782.insurance.util;

import android.content.Context;

import com.cn7782.insurance.dao.ChatDao.DaoSession;
import com.cn7782.insurance.dao.ChatDao.DialogDao;
import com.cn7782.insurance.dao.ChatDao.DialogDaoDao;
import com.cn7782.insurance.dao.ChatDao.MessageDaoDao;
import com.cn7782.insurance.db.GreenDaoUtil;

import java.util.List;

/**
 * 用于操作数据库的类
 */
public class GreenDaoControlUtil {
	private DialogDaoDao dialogdao;
	private MessageDaoDao messageDao;
	private DaoSession daoSession;
	private Context context;

	public GreenDaoControlUtil(Context context) {
		this.context = context;
		daoSession = GreenDaoUtil.getDaoSession(context);
		dialogdao = daoSession.getDialogDaoDao();
		messageDao = daoSession.getMessageDaoDao();
	}

	/*
	 * 创建或更新对话记录
	 */
	public void changSqlitbehavier(String dialog_id, String msg_content, String user_name, String other_user_id,
			String time, String head_img) {
		// A null dialog_id makes the call do nothing; otherwise user_name must be non-null,
		// because equals is called on it.
		if (dialog_id != null) {
			de.greenrobot.dao.query.QueryBuilder<DialogDao> qb = dialogdao.queryBuilder();
			// 如果判断是管家则单独判断
			if (user_name.equals("保险专家助手")) {
				// For this user name the row is matched by a fixed other-user id instead of the
				// dialog id, so an existing row is found even when dialog_id differs.
				qb.where(DialogDaoDao.Properties.Other_user_id.eq("10000"));
			} else {
				qb.where(DialogDaoDao.Properties.Dialog_id.eq(dialog_id));
			}

			List<DialogDao> list = qb.list();
			// dialog列表没有当前对话，则重新创建一个dialog
			if (list.isEmpty()) {
				DialogDao model = new DialogDao();
				model.setDialog_id(dialog_id);
				model.setOther_user_id(other_user_id);
				model.setUser_name(user_name);
				model.setMsg_content(msg_content);
				// time must parse as a long, or parseLong throws NumberFormatException before
				// anything is inserted.
				model.setMsg_time(DateUtility.TimeTransform(Long.parseLong(time)));
				model.setHead_image(head_img);
				model.setIs_delete(false);
				model.setIs_read(true);
				daoSession.insert(model);
			} else {
				// dialog列表中有则更新当前dialog
				for (DialogDao model : list) {
					// Matching rows are marked read and not deleted, but user name and head image
					// keep their stored values; insertOrReplace writes each row back by its
					// primary key.
					model.setIs_read(true);
					model.setMsg_content(msg_content);
					model.setMsg_time(DateUtility.TimeTransform(Long.parseLong(time)));
					model.setIs_delete(false);
					dialogdao.insertOrReplace(model);
				}
			}
		}
	}

	// 删除数据
	public void DeleteData(String dialogId) {
		// Runs a single SQL delete for all messages with this dialog id; message entities already
		// loaded stay in the session cache and are not detached.
		messageDao.queryBuilder().where(MessageDaoDao.Properties.Dialog_id.eq(dialogId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

}
