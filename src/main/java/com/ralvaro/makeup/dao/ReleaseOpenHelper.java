/*
 * Supplies the schema steps for the app database by delegating table creation to
 * DaoMaster.createAllTables. A fresh database calls it with false, and an upgrade calls it with
 * true and then runs updateTables.
 */
package com.ralvaro.makeup.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ReleaseOpenHelper extends DaoMaster.OpenHelper {

    public ReleaseOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    private void dropTables(SQLiteDatabase database, boolean ifExists) {
    }

    private void updateTables(SQLiteDatabase database) {
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        DaoMaster.createAllTables(database, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // No table is dropped on upgrade; the only difference from onCreate is the true flag
        // passed here.
        DaoMaster.createAllTables(database, true);
        updateTables(database);
    }
}
