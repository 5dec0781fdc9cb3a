/*
 * Maps ColorItem entities to the COLOR_ITEM table for greenDAO. createTable and dropTable manage
 * the table, bindValues writes an entity's five fields into an insert or update statement, and the
 * readEntity methods and readKey turn a cursor row back into fields. All of these share one column
 * order, so bind index n maps to cursor offset n-1 and to Property ordinal n-1; for example,
 * MAP_ID binds at 5, reads at offset+4 and has ordinal 4.
 */
package com.ralvaro.makeup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps ColorItem to table COLOR_ITEM with a Long key taken from colorId.
 */
public class ColorItemDao extends AbstractDao<ColorItem, Long> {

    public static final String TABLENAME = "COLOR_ITEM";

    public ColorItemDao(DaoConfig config) {
        super(config);
    }

    public ColorItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'COLOR_ITEM' (...),
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        database.execSQL("CREATE TABLE " + constraint + "'COLOR_ITEM' (" + "'COLOR_ID' INTEGER PRIMARY KEY ,"
                + "'NAME' TEXT," + "'THUMBNAIL' TEXT," + "'COLOR' TEXT," + "'MAP_ID' INTEGER" + ");");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLOR_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, ColorItem item) {
        // Clearing first makes any field skipped below go in as NULL rather than the previous
        // entity's value. With a null colorId, the INTEGER PRIMARY KEY column gets a row id chosen
        // by SQLite.
        statement.clearBindings();
        Long colorId = item.getColorId();
        if (colorId != null)
            statement.bindLong(1, colorId.longValue());
        String value = item.getName();
        if (value != null)
            statement.bindString(2, value);
        value = item.getThumbnail();
        if (value != null)
            statement.bindString(3, value);
        value = item.getColor();
        if (value != null)
            statement.bindString(4, value);
        Integer mapId = item.getMapId();
        // mapId is an Integer but is bound through bindLong. The int is widened, so the stored
        // number is unchanged.
        if (mapId != null)
            statement.bindLong(5, mapId.intValue());
    }

    @Override
    public Long getKey(ColorItem item) {
        // Both a null item and an item whose colorId is still null give a null key.
        return item != null ? item.getColorId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ColorItem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes a null field rather
        // than a primitive value. Arguments go in column order, from offset+0 for COLOR_ID to
        // offset+4 for MAP_ID.
        return new ColorItem((cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                (cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1),
                (cursor.isNull(offset + 2)) ? null : cursor.getString(offset + 2),
                (cursor.isNull(offset + 3)) ? null : cursor.getString(offset + 3),
                (cursor.isNull(offset + 4)) ? null : Integer.valueOf(cursor.getInt(offset + 4)));
    }

    @Override
    public void readEntity(Cursor cursor, ColorItem item, int offset) {
        // Fills an existing entity in place from the row, using the same offsets as the
        // constructor call above, so a NULL column clears the matching field.
        item.setColorId((cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        item.setName((cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1));
        item.setThumbnail((cursor.isNull(offset + 2)) ? null : cursor.getString(offset + 2));
        item.setColor((cursor.isNull(offset + 3)) ? null : cursor.getString(offset + 3));
        item.setMapId((cursor.isNull(offset + 4)) ? null : Integer.valueOf(cursor.getInt(offset + 4)));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the COLOR_ID column; a NULL there gives a null key.
        return (cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Copies the row id SQLite picked into the entity.
     */
    @Override
    protected Long updateKeyAfterInsert(ColorItem item, long rowId) {
        item.setColorId(rowId);
        return rowId;
    }

    /**
     * Column metadata for queries; the ordinal in each Property must match the column order in
     * createTable and the cursor offsets in readEntity.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. Only ColorId is marked as the key.
         */
        public static final Property ColorId = new Property(0, Long.class, "colorId", true, "COLOR_ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public static final Property Color = new Property(3, String.class, "color", false, "COLOR");
        public static final Property MapId = new Property(4, Integer.class, "mapId", false, "MAP_ID");
    }

}
