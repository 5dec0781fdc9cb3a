/*
 * Maps HairStyleItem entities to the fifteen-column HAIR_STYLE_ITEM table for greenDAO.
 * createTable fixes the column order. bindValues writes fields into a reused statement at indices
 * 1 to 15, readEntity and readKey read them back at cursor offsets 0 to 14 from a given start, and
 * Properties names each column by the same 0-based ordinal. These three numberings must move
 * together: a column added anywhere but the end shifts every later index in all of them. The key
 * is styleId, which in SQLite also serves as the row id.
 */
package com.ralvaro.makeup.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps HairStyleItem to table HAIR_STYLE_ITEM with a Long key taken from styleId.
 */
public class HairStyleItemDao extends AbstractDao<HairStyleItem, Long> {

    public static final String TABLENAME = "HAIR_STYLE_ITEM";

    public HairStyleItemDao(DaoConfig config) {
        super(config);
    }

    public HairStyleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase database, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so creating a table that already exists
        // does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STYLE_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id. An insert
        // with no styleId therefore gets the next row id, which updateKeyAfterInsert then stores
        // in the entity. SORT_ORDER, COLOR_ID, MAP_ID and PACKAGE_ID hold integers; the other
        // columns hold text as given.
        database.execSQL("CREATE TABLE " + constraint + "'HAIR_STYLE_ITEM' ("
                + "'STYLE_ID' INTEGER PRIMARY KEY ,"
                + "'IS_RECENT' TEXT,"
                + "'LENGTH' TEXT,"
                + "'TAG' TEXT,"
                + "'THUMB_URL' TEXT,"
                + "'STYLE' TEXT,"
                + "'COLOR' TEXT,"
                + "'MASK_PATH' TEXT,"
                + "'ORIG_PATH' TEXT,"
                + "'HAIR_CONTOUR' TEXT,"
                + "'HAIR_POINT' TEXT,"
                + "'SORT_ORDER' INTEGER,"
                + "'COLOR_ID' INTEGER,"
                + "'MAP_ID' INTEGER,"
                + "'PACKAGE_ID' INTEGER" + ");");
    }

    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HAIR_STYLE_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement statement, HairStyleItem item) {
        // Statements are reused, so old bindings are cleared first; a null field stays NULL.
        statement.clearBindings();
        // Bind indices are 1-based and follow column order, so each field's index is its Property
        // ordinal plus one. For example, packageId has ordinal 14 and binds at 15.
        Long styleId = item.getStyleId();
        if (styleId != null)
            statement.bindLong(1, styleId.longValue());
        String isRecent = item.getIsRecent();
        if (isRecent != null)
            statement.bindString(2, isRecent);
        String length = item.getLength();
        if (length != null)
            statement.bindString(3, length);
        String tag = item.getTag();
        if (tag != null)
            statement.bindString(4, tag);
        String thumbURL = item.getThumbURL();
        if (thumbURL != null)
            statement.bindString(5, thumbURL);
        String style = item.getStyle();
        if (style != null)
            statement.bindString(6, style);
        String color = item.getColor();
        if (color != null)
            statement.bindString(7, color);
        String maskPath = item.getMaskPath();
        if (maskPath != null)
            statement.bindString(8, maskPath);
        String origPath = item.getOrigPath();
        if (origPath != null)
            statement.bindString(9, origPath);
        String hairContour = item.getHairContour();
        if (hairContour != null)
            statement.bindString(10, hairContour);
        String hairPoint = item.getHairPoint();
        if (hairPoint != null)
            statement.bindString(11, hairPoint);
        // The three Integer fields are bound with bindLong. The int is widened, so the stored
        // value is the same number.
        Integer sortOrder = item.getSortOrder();
        if (sortOrder != null)
            statement.bindLong(12, sortOrder.intValue());
        Integer colorId = item.getColorId();
        if (colorId != null)
            statement.bindLong(13, colorId.intValue());
        Integer mapId = item.getMapId();
        if (mapId != null)
            statement.bindLong(14, mapId.intValue());
        // packageId must stay the last binding, to match PACKAGE_ID as the fifteenth column.
        Long packageId = item.getPackageId();
        if (packageId != null)
            statement.bindLong(15, packageId.longValue());
    }

    @Override
    public Long getKey(HairStyleItem item) {
        // Both a null item and an item whose styleId is still null, such as one not yet inserted,
        // give a null key.
        return item != null ? item.getStyleId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public HairStyleItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row that starts at offset. Each column is tested with
        // isNull first, so NULL becomes a null field rather than a primitive value. Arguments go
        // in column order, from offset+0 for STYLE_ID to offset+14 for PACKAGE_ID.
        return new HairStyleItem((cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                (cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1),
                (cursor.isNull(offset + 2)) ? null : cursor.getString(offset + 2),
                (cursor.isNull(offset + 3)) ? null : cursor.getString(offset + 3),
                (cursor.isNull(offset + 4)) ? null : cursor.getString(offset + 4),
                (cursor.isNull(offset + 5)) ? null : cursor.getString(offset + 5),
                (cursor.isNull(offset + 6)) ? null : cursor.getString(offset + 6),
                (cursor.isNull(offset + 7)) ? null : cursor.getString(offset + 7),
                (cursor.isNull(offset + 8)) ? null : cursor.getString(offset + 8),
                (cursor.isNull(offset + 9)) ? null : cursor.getString(offset + 9),
                (cursor.isNull(offset + 10)) ? null : cursor.getString(offset + 10),
                (cursor.isNull(offset + 11)) ? null : Integer.valueOf(cursor.getInt(offset + 11)),
                (cursor.isNull(offset + 12)) ? null : Integer.valueOf(cursor.getInt(offset + 12)),
                (cursor.isNull(offset + 13)) ? null : Integer.valueOf(cursor.getInt(offset + 13)),
                (cursor.isNull(offset + 14)) ? null : Long.valueOf(cursor.getLong(offset + 14)));
    }

    @Override
    public void readEntity(Cursor cursor, HairStyleItem item, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor call above, so a NULL column clears the field.
        item.setStyleId((cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        item.setIsRecent((cursor.isNull(offset + 1)) ? null : cursor.getString(offset + 1));
        item.setLength((cursor.isNull(offset + 2)) ? null : cursor.getString(offset + 2));
        item.setTag((cursor.isNull(offset + 3)) ? null : cursor.getString(offset + 3));
        item.setThumbURL((cursor.isNull(offset + 4)) ? null : cursor.getString(offset + 4));
        item.setStyle((cursor.isNull(offset + 5)) ? null : cursor.getString(offset + 5));
        item.setColor((cursor.isNull(offset + 6)) ? null : cursor.getString(offset + 6));
        item.setMaskPath((cursor.isNull(offset + 7)) ? null : cursor.getString(offset + 7));
        item.setOrigPath((cursor.isNull(offset + 8)) ? null : cursor.getString(offset + 8));
        item.setHairContour((cursor.isNull(offset + 9)) ? null : cursor.getString(offset + 9));
        item.setHairPoint((cursor.isNull(offset + 10)) ? null : cursor.getString(offset + 10));
        item.setSortOrder((cursor.isNull(offset + 11)) ? null : Integer.valueOf(cursor.getInt(offset + 11)));
        item.setColorId((cursor.isNull(offset + 12)) ? null : Integer.valueOf(cursor.getInt(offset + 12)));
        item.setMapId((cursor.isNull(offset + 13)) ? null : Integer.valueOf(cursor.getInt(offset + 13)));
        item.setPackageId((cursor.isNull(offset + 14)) ? null : Long.valueOf(cursor.getLong(offset + 14)));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the STYLE_ID column; a NULL there gives a null key.
        return (cursor.isNull(offset + 0)) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Copies the row id SQLite picked into the entity.
     */
    @Override
    protected Long updateKeyAfterInsert(HairStyleItem item, long rowId) {
        // rowId is the value the insert returned, which for this table equals the STYLE_ID just
        // stored. For example, an insert with a null styleId that lands at row 12 leaves styleId
        // set to 12.
        item.setStyleId(rowId);
        return rowId;
    }

    /**
     * Column metadata for queries; the ordinal in each Property must match the column order in
     * createTable and the cursor offsets in readEntity.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. Only StyleId is marked as the key.
         */
        public static final Property StyleId = new Property(0, Long.class, "styleId", true, "STYLE_ID");
        public static final Property IsRecent = new Property(1, String.class, "isRecent", false, "IS_RECENT");
        public static final Property Length = new Property(2, String.class, "length", false, "LENGTH");
        public static final Property Tag = new Property(3, String.class, "tag", false, "TAG");
        public static final Property ThumbURL = new Property(4, String.class, "thumbURL", false, "THUMB_URL");
        public static final Property Style = new Property(5, String.class, "style", false, "STYLE");
        public static final Property Color = new Property(6, String.class, "color", false, "COLOR");
        public static final Property MaskPath = new Property(7, String.class, "maskPath", false, "MASK_PATH");
        public static final Property OrigPath = new Property(8, String.class, "origPath", false, "ORIG_PATH");
        public static final Property HairContour = new Property(9, String.class, "hairContour", false, "HAIR_CONTOUR");
        public static final Property HairPoint = new Property(10, String.class, "hairPoint", false, "HAIR_POINT");
        public static final Property SortOrder = new Property(11, Integer.class, "sortOrder", false, "SORT_ORDER");
        public static final Property ColorId = new Property(12, Integer.class, "colorId", false, "COLOR_ID");
        public static final Property MapId = new Property(13, Integer.class, "mapId", false, "MAP_ID");
        /**
         * PackageId is the only Long property besides StyleId; the rest are String or Integer,
         * matching the getLong and getInt reads in readEntity.
         */
        public static final Property PackageId = new Property(14, Long.class, "packageId", false, "PACKAGE_ID");
    }

}
