/*
 * Maps HistoryItem objects to the HISTORY_ITEM table for greenDAO, keyed by the URI text column
 * instead of a numeric id. bindValues writes the five fields to statement parameters 1 to 5. The
 * two readEntity methods read cursor columns offset to offset+4 in the same order. getKey, readKey
 * and updateKeyAfterInsert all deal in the uri string, which sits in the second column.
 */
package com.ralvaro.makeup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HistoryItemDao extends AbstractDao<HistoryItem, String> {

    public static final String TABLENAME = "HISTORY_ITEM";

    public HistoryItemDao(DaoConfig config) {
        super(config);
    }

    public HistoryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT primary key is not a rowid alias, so SQLite gives each row a separate internal
        // rowid while URI stays the key. NOT NULL rejects a row without a URI.
        database.execSQL("CREATE TABLE " + constraint + "'HISTORY_ITEM' (" + "'SRC_URI' TEXT," + "'URI' TEXT PRIMARY KEY NOT NULL ,"
                + "'TIME' INTEGER," + "'TYPE' INTEGER," + "'SCREEN_REF' TEXT" + ");");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, HistoryItem historyItem) {
        // Clearing drops values left from a previous entity, so any null field below goes in as
        // NULL.
        statement.clearBindings();
        String value = historyItem.getSrcUri();
        if (value != null)
            statement.bindString(1, value);
        value = historyItem.getUri();
        // A null uri leaves parameter 2 unbound, so it is NULL and the NOT NULL constraint makes
        // the insert fail.
        if (value != null)
            statement.bindString(2, value);
        Long time = historyItem.getTime();
        if (time != null)
            statement.bindLong(3, time.longValue());
        Integer type = historyItem.getType();
        if (type != null)
            statement.bindLong(4, type.intValue());
        value = historyItem.getScreenRef();
        if (value != null)
            statement.bindString(5, value);
    }

    /**
     * Returns the uri, or null for a null item.
     */
    public String getKey(HistoryItem historyItem) {
        return historyItem != null ? historyItem.getUri() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public HistoryItem readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+4 in table order; each NULL cell becomes a null field.
        return new HistoryItem((cursor.isNull(offset + 0)) ? null : cursor.getString(offset + 0),

        (cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1),

        (cursor.isNull(offset + 2)) ? null : Long.valueOf(cursor.getLong(offset + 2)),

        (cursor.isNull(offset + 3)) ? null : Integer.valueOf(cursor.getInt(offset + 3)),

        (cursor.isNull(offset + 4)) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, HistoryItem item, int offset) {
        item.setSrcUri((cursor.isNull(offset + 0)) ? null : cursor.getString(offset + 0));
        // Column offset + 1 holds the key, as in readKey below.
        item.setUri((cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1));
        item.setTime((cursor.isNull(offset + 2)) ? null : Long.valueOf(cursor.getLong(offset + 2)));
        item.setType((cursor.isNull(offset + 3)) ? null : Integer.valueOf(cursor.getInt(offset + 3)));
        item.setScreenRef((cursor.isNull(offset + 4)) ? null : cursor.getString(offset + 4));
    }

    public String readKey(Cursor cursor, int offset) {
        // the key column URI is the second column
        String key;
        if (cursor.isNull(offset + 1))
            key = null;
        else
            key = cursor.getString(offset + 1);
        // A null result is only possible for a NULL URI cell, which the NOT NULL column rules out
        // for stored rows.
        return key;
    }

    @Override
    protected String updateKeyAfterInsert(HistoryItem item, long rowId) {
        // The numeric row id is ignored because the key is the URI. An item with uri "a" stored in
        // row 12 keeps the key "a".
        return item.getUri();
    }

    /**
     * Ordinals 0 to 4 match the column order. Only Uri, at ordinal 1, is flagged as the primary
     * key.
     */
    public static class Properties {
        public static final Property SrcUri = new Property(0, String.class, "srcUri", false, "SRC_URI");
        public static final Property Uri = new Property(1, String.class, "uri", true, "URI");
        public static final Property Time = new Property(2, Long.class, "time", false, "TIME");
        public static final Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public static final Property ScreenRef = new Property(4, String.class, "screenRef", false, "SCREEN_REF");
    }

}
