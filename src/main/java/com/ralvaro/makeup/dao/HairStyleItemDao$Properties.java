package com.ralvaro.makeup.dao;

import de.greenrobot.dao.Property;

/**
 * Column metadata for queries; the ordinal in each Property must match the column order in
 * createTable and the cursor offsets in readEntity.
 */
public class HairStyleItemDao$Properties {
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
    public static final Property PackageId = new Property(14, Long.class, "packageId", false, "PACKAGE_ID");
}
