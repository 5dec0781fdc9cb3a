/*
 * Maps HairStylePackageItem objects to the HAIR_STYLE_PACKAGE_ITEM table for greenDAO. createTable
 * and dropTable manage the table. bindValues writes an item's six fields into statement parameters
 * 1 to 6, and the two readEntity methods read them back from cursor columns offset to offset+5 in
 * the same order. After an insert, the row id becomes the item's packageId.
 */
package com.ralvaro.makeup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HairStylePackageItemDao extends AbstractDao<HairStylePackageItem, Long> {

    public static final String TABLENAME = "HAIR_STYLE_PACKAGE_ITEM";

    public HairStylePackageItemDao(DaoConfig config) {
        super(config);
    }

    public HairStylePackageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PACKAGE_ID is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the
        // rowid, so an insert without an id gets a new one assigned.
        database.execSQL("CREATE TABLE " + constraint + "'HAIR_STYLE_PACKAGE_ITEM' (" + "'PACKAGE_ID' INTEGER PRIMARY KEY ,"
                + "'ZIP_URL' TEXT," + "'CACHED' INTEGER," + "'NAME' TEXT," + "'PACKAGE_SIZE' REAL,"
                + "'PIC_URL' TEXT" + ");");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HAIR_STYLE_PACKAGE_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement sqlStat, HairStylePackageItem item) {
        // The statement can be reused between entities; clearing first stops a previous item's
        // value staying bound where this item's field is null, so nulls reach the table as NULL.
        sqlStat.clearBindings();

        Long packageId = item.getPackageId();
        if (packageId != null) {
            // Parameter indexes 1 to 6 follow the column order of the CREATE TABLE statement and
            // of Properties.
            sqlStat.bindLong(1, packageId.longValue());
        }

        String text = item.getZipUrl();
        if (text != null) {
            sqlStat.bindString(2, text);
        }

        Boolean cached = item.getCached();
        if (cached != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            sqlStat.bindLong(3, cached.booleanValue() ? 1L : 0L);
        }

        text = item.getName();
        if (text != null) {
            sqlStat.bindString(4, text);
        }

        Float packageSize = item.getPackageSize();
        if (packageSize != null) {
            // The float is widened to a double for the REAL column.
            sqlStat.bindDouble(5, packageSize.floatValue());
        }

        text = item.getPicUrl();
        if (text != null) {
            sqlStat.bindString(6, text);
        }
    }

    @Override
    public Long getKey(HairStylePackageItem item) {
        // A null item gives a null key instead of throwing.
        return item != null ? item.getPackageId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public HairStylePackageItem readEntity(Cursor cursor, int offset) {

        // Columns are read from offset onward, so the entity may start at any position in a wider
        // cursor row. The CACHED column is read as a short, and any nonzero value becomes true: a
        // stored 1 gives true, and 0 gives false.
        return new HairStylePackageItem(

        (cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)),

        (cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1), (cursor.isNull(offset + 2)) ? null
                : Boolean.valueOf(cursor.getShort(offset + 2) != 0), (cursor.isNull(offset + 3)) ? null : cursor
                .getString(offset + 3), (cursor.isNull(offset + 4)) ? null : Float.valueOf(cursor.getFloat(offset + 4)),
                (cursor.isNull(offset + 5)) ? null : cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, HairStylePackageItem item, int offset) {
        // Fills an existing item in place with the same column mapping and null handling as the
        // constructing overload.
        item.setPackageId((cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        item.setZipUrl((cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1));
        item.setCached((cursor.isNull(offset + 2)) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0));
        item.setName((cursor.isNull(offset + 3)) ? null : cursor.getString(offset + 3));
        item.setPackageSize((cursor.isNull(offset + 4)) ? null : Float.valueOf(cursor.getFloat(offset + 4)));
        item.setPicUrl((cursor.isNull(offset + 5)) ? null : cursor.getString(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL cell gives a null key.
        return (cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(HairStylePackageItem item, long rowId) {
        // Because PACKAGE_ID aliases the rowid, the row id is the key. An item inserted with a
        // null packageId that lands in row 7 has its packageId set to 7.
        item.setPackageId(rowId);
        return rowId;
    }

    /**
     * Each Property's ordinal (0 to 5) is its column position, matching the readEntity offsets and
     * bindValues indexes (ordinal + 1). Only PackageId is marked as the primary key.
     */
    public static class Properties {
        public static final Property PackageId = new Property(0, Long.class, "packageId", true, "PACKAGE_ID");
        public static final Property ZipUrl = new Property(1, String.class, "zipUrl", false, "ZIP_URL");
        public static final Property Cached = new Property(2, Boolean.class, "cached", false, "CACHED");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property PackageSize = new Property(4, Float.class, "packageSize", false, "PACKAGE_SIZE");
        public static final Property PicUrl = new Property(5, String.class, "picUrl", false, "PIC_URL");
    }

}
