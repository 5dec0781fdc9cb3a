/*
 * Holds one hair color choice: a drawable resource and color type fixed at construction, plus a
 * map id, color id and name that the setters can fill in later.
 */
package com.ralvaro.makeup.color;

public class HairColorEntry {
	
	private int drawableRes = 0;
	private String name = null;
	private ColorType colorType;
	private int mapId;
	private int colorId;
	
	/**
	 * Leaves mapId and colorId at 0 and name null until the setters run.
	 */
	public HairColorEntry(int res, ColorType colorType)
	{
		this.drawableRes = res;
		this.colorType = colorType;
	}
	
	public HairColorEntry(int res, ColorType colorType, int mapId, int colorId)
	{
		this.drawableRes = res;
		this.colorType = colorType;
		this.mapId = mapId;
		this.colorId = colorId;
	}
	
	public int getMapId() {
		return mapId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMapId(int id) {
		this.mapId = id;
	}

	public ColorType getColorType() {
		return colorType;
	}

	public void setColorId(int id) {
		this.colorId = id;
	}

	public int getDrawableRes()
	{
		return this.drawableRes;
	}
	
	public int getColorId()
	{
		return colorId;
	}
	
	public String getName() {
		return name;
	}
	
}
