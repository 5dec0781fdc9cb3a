/*
 * Mutable data holder with a float array color, two ids, a name and a thumbnail string, all set
 * and read through plain accessors.
 */
package com.ralvaro.makeup.color;

public class HairColorItem {

	private float []color;
	private int colorId;
	private int mapId;
	private String name;
	private String thumbnail;
	
	/**
	 * Returns the stored array itself, so the caller's changes show in this item.
	 */
	public float[] getColor() {
		return color;
	}
	public int getColorId() {
		return colorId;
	}
	public int getMapId() {
		return mapId;
	}
	public String getName() {
		return name;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setColor(float[] color) {
		this.color = color;
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
}
