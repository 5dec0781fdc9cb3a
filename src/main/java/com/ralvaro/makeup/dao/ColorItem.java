/*
 * A plain mutable bean for one color entry: five nullable fields, each with a getter and a setter.
 * It does no validation and has no behavior beyond storing values.
 */
package com.ralvaro.makeup.dao;

public class ColorItem {

    /**
     * Boxed types let every field, the id included, hold null; the no-argument constructor leaves
     * all five null.
     */
    private Long colorId;
    private String name;
    private String thumbnail;
    private String color;
    private Integer mapId;

    public ColorItem() {
    }

    /**
     * Sets only the id; name, thumbnail, color and mapId stay null until their setters run.
     */
    public ColorItem(Long colorId) {
        this.colorId = colorId;
    }

    public ColorItem(Long colorId, String name, String thumbnail, String color, Integer mapId) {
        this.colorId = colorId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.color = color;
        this.mapId = mapId;
    }

    public String getColor() {
        return color;
    }

    public Long getColorId() {
        return colorId;
    }

    public Integer getMapId() {
        return mapId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorId(Long colorId) {
        this.colorId = colorId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
