/*
 * Builds one instance of each DAO for a session and registers each under its entity class, so
 * generic session calls can find the right DAO. Every DaoConfig is cloned from the master's shared
 * map before its identity scope is set. As a result each session gets its own entity cache while
 * the column metadata stays shared. The getters expose the typed DAOs that DownloadManager uses
 * directly.
 */
package com.lorderen.calendar.dao;

import com.lorderen.calendar.bean.Rpt;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.net.bean.AppData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session; entities loaded through it are attached to it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DownloadInfoDao downloadInfoDao;
    private final AppDataDao appDataDao;
    private final RptDao rptDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope private to this session. Initialising
        // the master's copy instead would make every session share one cache.
        DaoConfig downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);
        DaoConfig appDataDaoConfig = daoConfigMap.get(AppDataDao.class).clone();
        appDataDaoConfig.initIdentityScope(type);
        DaoConfig rptDaoConfig = daoConfigMap.get(RptDao.class).clone();
        rptDaoConfig.initIdentityScope(type);

        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        appDataDao = new AppDataDao(appDataDaoConfig, this);
        rptDao = new RptDao(rptDaoConfig, this);

        // Maps each entity class to its DAO. Without these entries, session-level calls for that
        // class could not locate a DAO.
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(AppData.class, appDataDao);
        registerDao(Rpt.class, rptDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public AppDataDao getAppDataDao() {
        return appDataDao;
    }

    public RptDao getRptDao() {
        return rptDao;
    }
}
