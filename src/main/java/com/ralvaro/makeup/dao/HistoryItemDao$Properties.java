package com.ralvaro.makeup.dao;

import de.greenrobot.dao.Property;

/**
 * Column metadata for queries; the ordinal in each Property must match the column order in
 * createTable and the cursor offsets in readEntity.
 */
public class HistoryItemDao$Properties {
    public static final Property SrcUri = new Property(0, String.class, "srcUri", false, "SRC_URI");
    /**
     * Marked as the primary key even though it holds ordinal 1.
     */
    public static final Property Uri = new Property(1, String.class, "uri", true, "URI");
    public static final Property Time = new Property(2, Long.class, "time", false, "TIME");
    public static final Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    public static final Property ScreenRef = new Property(4, String.class, "screenRef", false, "SCREEN_REF");
}
