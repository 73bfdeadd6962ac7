/*
 * Holds one session's DAOs for the two chat tables. Each DAO gets its own copy of the master's
 * configuration, with an identity scope of the type requested.
 */
package com.cn7782.insurance.dao.ChatDao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageDaoDaoConfig;
    private final DaoConfig dialogDaoDaoConfig;

    private final MessageDaoDao messageDaoDao;
    private final DialogDaoDao dialogDaoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared configuration is cloned before its identity scope is set, so sessions do not
        // share cached entities through the master's map.
        messageDaoDaoConfig = daoConfigMap.get(MessageDaoDao.class).clone();
        messageDaoDaoConfig.initIdentityScope(type);

        dialogDaoDaoConfig = daoConfigMap.get(DialogDaoDao.class).clone();
        dialogDaoDaoConfig.initIdentityScope(type);

        messageDaoDao = new MessageDaoDao(messageDaoDaoConfig, this);
        dialogDaoDao = new DialogDaoDao(dialogDaoDaoConfig, this);

        // Keyed by entity class, so the session's generic entity methods reach the right DAO.
        registerDao(MessageDao.class, messageDaoDao);
        registerDao(DialogDao.class, dialogDaoDao);
    }
    
    public void clear() {
        // Empties both identity caches, so later loads build fresh entity objects from the
        // database.
        messageDaoDaoConfig.getIdentityScope().clear();
        dialogDaoDaoConfig.getIdentityScope().clear();
    }

    public MessageDaoDao getMessageDaoDao() {
        return messageDaoDao;
    }

    public DialogDaoDao getDialogDaoDao() {
        return dialogDaoDao;
    }

}
