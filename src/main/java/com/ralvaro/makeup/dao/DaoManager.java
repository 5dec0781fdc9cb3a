/*
 * Opens the app database once per application object and keeps the session's four DAOs in a map
 * keyed by DAO class. getInstance builds the manager, whose constructor opens a writable database
 * and creates the session. getDao then looks a DAO up by its class and returns null for any class
 * not put in the map.
 */
package com.ralvaro.makeup.dao;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide holder of the one database session; hands out its DAOs by DAO class.
 */
public class DaoManager {

    public static final String DB_NAME = "makeup.db";

    private static DaoManager instance;

    private final Context appContext;

    private final DaoSession session;

    private final Map<Class<?>, AbstractDao<?, ?>> daos = new HashMap<Class<?>, AbstractDao<?, ?>>();

    private DaoManager(Context context) {
        appContext = context.getApplicationContext();
        ReleaseOpenHelper helper = new ReleaseOpenHelper(appContext, DB_NAME, null);
        // getWritableDatabase runs on the calling thread, so whichever thread first calls
        // getInstance does the database open.
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
        daos.put(ColorItemDao.class, session.getColorItemDao());
        daos.put(HairStylePackageItemDao.class, session.getHairStylePackageItemDao());
        daos.put(HairStyleItemDao.class, session.getHairStyleItemDao());
        daos.put(HistoryItemDao.class, session.getHistoryItemDao());
    }

    public static synchronized DaoManager getInstance(Context context) {
        // Built again for another application object (a new app in the same class loader).
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractDao<?, ?>> T getDao(Class<T> daoClass) {
        return (T) daos.get(daoClass);
    }

}
