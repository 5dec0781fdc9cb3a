/*
 * Builds greenDAO sessions over one SQLite database. The constructor registers the four DAO
 * classes, and newSession passes their configs to each DaoSession. createAllTables is what
 * OpenHelper.onCreate runs when a database file is first created, and SCHEMA_VERSION is the
 * version both the helper and the master use.
 */
package com.ralvaro.makeup.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Holds the DAO configs of the four tables of one database and builds sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ColorItemDao.createTable(db, ifNotExists);
        HairStylePackageItemDao.createTable(db, ifNotExists);
        HairStyleItemDao.createTable(db, ifNotExists);
        HistoryItemDao.createTable(db, ifNotExists);
    }

    /**
     * Creates all tables on a new database; subclasses say what an upgrade does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a database file with no version set yet, so plain CREATE
            // TABLE is used. A table that already existed would make it fail.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ColorItemDao.class);
        registerDaoClass(HairStylePackageItemDao.class);
        registerDaoClass(HairStyleItemDao.class);
        registerDaoClass(HistoryItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means each session keeps one entity object per key it has loaded.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
