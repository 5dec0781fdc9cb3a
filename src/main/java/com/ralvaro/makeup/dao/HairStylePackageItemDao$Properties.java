package com.ralvaro.makeup.dao;

import de.greenrobot.dao.Property;

/**
 * Column metadata for queries; the ordinal in each Property must match the column order in
 * createTable and the cursor offsets in readEntity.
 */
public class HairStylePackageItemDao$Properties {
    /**
     * The true flag marks PACKAGE_ID as the primary key.
     */
    public static final Property PackageId = new Property(0, Long.class, "packageId", true, "PACKAGE_ID");
    public static final Property ZipUrl = new Property(1, String.class, "zipUrl", false, "ZIP_URL");
    public static final Property Cached = new Property(2, Boolean.class, "cached", false, "CACHED");
    public static final Property Name = new Property(3, String.class, "name", false, "NAME");
    public static final Property PackageSize = new Property(4, Float.class, "packageSize", false, "PACKAGE_SIZE");
    public static final Property PicUrl = new Property(5, String.class, "picUrl", false, "PIC_URL");
}
