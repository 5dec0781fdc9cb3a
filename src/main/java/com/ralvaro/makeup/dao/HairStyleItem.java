/*
 * A mutable bean for one hair style record with fifteen nullable fields: two Long ids, ten strings
 * and three integers, each with a getter and a setter. Nothing is derived or checked here. Every
 * value is stored and returned exactly as given.
 */
package com.ralvaro.makeup.dao;

public class HairStyleItem {

    /**
     * Boxed Long, so a style not yet given an id can carry null.
     */
    private Long styleId;
    /**
     * Kept as a String rather than a Boolean; it is stored and returned exactly as given, with no
     * parsing.
     */
    private String isRecent;
    private String length;
    private String tag;
    private String thumbURL;
    private String style;
    private String color;
    private String maskPath;
    private String origPath;
    private String hairContour;
    private String hairPoint;
    /**
     * An Integer like colorId and mapId, so each of the three can be null independently of the
     * others.
     */
    private Integer sortOrder;
    private Integer colorId;
    private Integer mapId;
    /**
     * Uses the same Long type as HairStylePackageItem's packageId.
     */
    private Long packageId;

    public HairStyleItem() {
    }

    /**
     * Sets only the id; the other fourteen fields stay null.
     */
    public HairStyleItem(Long styleId) {
        this.styleId = styleId;
    }

    /**
     * Arguments are assigned in field order. Ten of them are Strings, so swapping two string
     * arguments, for example maskPath and origPath, still compiles and silently stores each value
     * in the other field.
     */
    public HairStyleItem(Long styleId, String isRecent, String length, String tag, String thumbURL, String style,
            String color, String maskPath, String origPath, String hairContour, String hairPoint, Integer sortOrder,
            Integer colorId, Integer mapId, Long packageId) {
        this.styleId = styleId;
        this.isRecent = isRecent;
        this.length = length;
        this.tag = tag;
        this.thumbURL = thumbURL;
        this.style = style;
        this.color = color;
        this.maskPath = maskPath;
        this.origPath = origPath;
        this.hairContour = hairContour;
        this.hairPoint = hairPoint;
        this.sortOrder = sortOrder;
        this.colorId = colorId;
        this.mapId = mapId;
        this.packageId = packageId;
    }

    public String getColor() {
        return color;
    }

    public Integer getColorId() {
        return colorId;
    }

    public String getHairContour() {
        return hairContour;
    }

    public String getHairPoint() {
        return hairPoint;
    }

    public String getIsRecent() {
        return isRecent;
    }

    public String getLength() {
        return length;
    }

    public Integer getMapId() {
        return mapId;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getOrigPath() {
        return origPath;
    }

    public Long getPackageId() {
        return packageId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getStyle() {
        return style;
    }

    public Long getStyleId() {
        return styleId;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorId(Integer colorId) {
        this.colorId = colorId;
    }

    public void setHairContour(String hairContour) {
        this.hairContour = hairContour;
    }

    public void setHairPoint(String hairPoint) {
        this.hairPoint = hairPoint;
    }

    public void setIsRecent(String isRecent) {
        this.isRecent = isRecent;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setOrigPath(String origPath) {
        this.origPath = origPath;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setStyleId(Long styleId) {
        this.styleId = styleId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

}
