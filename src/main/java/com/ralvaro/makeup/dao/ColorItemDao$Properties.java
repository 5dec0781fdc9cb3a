package com.ralvaro.makeup.dao;

import de.greenrobot.dao.Property;

/**
 * Column metadata for queries; the ordinal in each Property must match the column order in
 * createTable and the cursor offsets in readEntity.
 */
public class ColorItemDao$Properties {
    public static final Property ColorId = new Property(0, Long.class, "colorId", true, "COLOR_ID");
    public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    public static final Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
    public static final Property Color = new Property(3, String.class, "color", false, "COLOR");
    public static final Property MapId = new Property(4, Integer.class, "mapId", false, "MAP_ID");
}
