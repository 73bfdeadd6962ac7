package com.cn7782.insurance.dao.ChatDao;

import android.database.sqlite.SQLiteDatabase;

import b.a.a.b.d;
import b.a.a.c.a_2;
import b.a.a.c_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final a_2 messageDaoDaoConfig;
    private final a_2 dialogDaoDaoConfig;

    private final MessageDaoDao messageDaoDao;
    private final DialogDaoDao dialogDaoDao;

    public DaoSession(SQLiteDatabase db, d type, Map<Class<? extends b.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        messageDaoDaoConfig = daoConfigMap.get(MessageDaoDao.class).a();
        messageDaoDaoConfig.a(type);

        dialogDaoDaoConfig = daoConfigMap.get(DialogDaoDao.class).a();
        dialogDaoDaoConfig.a(type);

        messageDaoDao = new MessageDaoDao(messageDaoDaoConfig, this);
        dialogDaoDao = new DialogDaoDao(dialogDaoDaoConfig, this);

        registerDao(MessageDao.class, messageDaoDao);
        registerDao(DialogDao.class, dialogDaoDao);
    }
    
    public void clear() {
        messageDaoDaoConfig.b().a();
        dialogDaoDaoConfig.b().a();
    }

    public MessageDaoDao getMessageDaoDao() {
        return messageDaoDao;
    }

    public DialogDaoDao getDialogDaoDao() {
        return dialogDaoDao;
    }

}
