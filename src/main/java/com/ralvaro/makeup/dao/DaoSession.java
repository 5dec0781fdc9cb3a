/*
 * Builds one database session over four entity DAOs, each with its own copy of a shared
 * configuration. The constructor clones each DAO's config from the map and gives it an identity
 * scope of the requested type. It then builds the DAO against that config and this session, and
 * registers the DAO under its entity class. clear() empties those four scopes, and the getters
 * return the same DAO instances for the session's whole life.
 */
package com.ralvaro.makeup.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's private clone, so its identity scope is not shared with other
     * sessions built from the same map.
     */
    private final DaoConfig colorItemDaoConfig;

    private final DaoConfig hairStylePackageItemDaoConfig;

    private final DaoConfig hairStyleItemDaoConfig;

    private final DaoConfig historyItemDaoConfig;

    private final ColorItemDao colorItemDao;

    private final HairStylePackageItemDao hairStylePackageItemDao;

    private final HairStyleItemDao hairStyleItemDao;

    private final HistoryItemDao historyItemDao;

    public DaoSession(final SQLiteDatabase database, final IdentityScopeType type,
            final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(database);
        
        // The map must hold an entry for every one of the four DAO classes; a missing one makes
        // get() return null and the clone() call throw NullPointerException.
        colorItemDaoConfig = daoConfigMap.get(ColorItemDao.class).clone();
        // The scope has to exist before the DAO is built on this config, so this step comes before
        // the constructors below.
        colorItemDaoConfig.initIdentityScope(type);

        hairStylePackageItemDaoConfig = daoConfigMap.get(HairStylePackageItemDao.class).clone();
        hairStylePackageItemDaoConfig.initIdentityScope(type);

        hairStyleItemDaoConfig = daoConfigMap.get(HairStyleItemDao.class).clone();
        hairStyleItemDaoConfig.initIdentityScope(type);

        historyItemDaoConfig = daoConfigMap.get(HistoryItemDao.class).clone();
        historyItemDaoConfig.initIdentityScope(type);

        colorItemDao = new ColorItemDao(colorItemDaoConfig, this);
        hairStylePackageItemDao = new HairStylePackageItemDao(hairStylePackageItemDaoConfig, this);
        hairStyleItemDao = new HairStyleItemDao(hairStyleItemDaoConfig, this);
        historyItemDao = new HistoryItemDao(historyItemDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic entity calls
        // reach the right table.
        registerDao(ColorItem.class, colorItemDao);
        registerDao(HairStylePackageItem.class, hairStylePackageItemDao);
        registerDao(HairStyleItem.class, hairStyleItemDao);
        registerDao(HistoryItem.class, historyItemDao);
    }

    /**
     * Empties the cached entities in all four identity scopes, so later loads read rows from the
     * database again instead of returning cached instances; the database itself is not touched.
     */
    public void clear() {
        colorItemDaoConfig.getIdentityScope().clear();
        hairStylePackageItemDaoConfig.getIdentityScope().clear();
        hairStyleItemDaoConfig.getIdentityScope().clear();
        historyItemDaoConfig.getIdentityScope().clear();
    }

    public ColorItemDao getColorItemDao() {
        return colorItemDao;
    }

    public HairStyleItemDao getHairStyleItemDao() {
        return hairStyleItemDao;
    }

    public HairStylePackageItemDao getHairStylePackageItemDao() {
        return hairStylePackageItemDao;
    }

    public HistoryItemDao getHistoryItemDao() {
        return historyItemDao;
    }

}
