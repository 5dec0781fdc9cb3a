/*
 * A mutable bean for one hair style package: a Long id, three strings, a Boolean and a Float, all
 * nullable, with a getter and a setter each. HairStylePackageItemDao maps these six fields to the
 * columns of one table.
 */
package com.ralvaro.makeup.dao;

public class HairStylePackageItem {

    private Long packageId;
    private String zipUrl;
    /**
     * Three states: null for unknown, and true or false; the DAO stores them as NULL, 1 or 0.
     */
    private Boolean cached;
    private String name;
    /**
     * Stored by the DAO as a REAL column and read back into a Float.
     */
    private Float packageSize;
    private String picUrl;

    public HairStylePackageItem() {
    }

    /**
     * Sets only the key; the other five fields stay null.
     */
    public HairStylePackageItem(Long packageId) {
        this.packageId = packageId;
    }

    public HairStylePackageItem(Long packageId, String zipUrl, Boolean cached, String name, Float packageSize,
            String picUrl) {
        this.packageId = packageId;
        this.zipUrl = zipUrl;
        this.cached = cached;
        this.name = name;
        this.packageSize = packageSize;
        this.picUrl = picUrl;
    }

    public Boolean getCached() {
        return cached;
    }

    public String getName() {
        return name;
    }

    public Long getPackageId() {
        return packageId;
    }

    public Float getPackageSize() {
        return packageSize;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageSize(Float packageSize) {
        this.packageSize = packageSize;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

}
