/*
 * One hair style as listed by the server: its id, a length label, a recent flag and a sort order.
 */
package com.ralvaro.makeup.api;

public class HairStyleItemResponse {
	private long styleId = 0;
	private String length = "";
	/**
	 * Starts true; only setIsRecent or setRecent turn it off.
	 */
	private boolean isRecent = true;
	private int sortOrder = 0;

	public boolean getIsRecent() {
		return this.isRecent;
	}

	public String getLength() {
		return this.length;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public long getStyleId() {
		return this.styleId;
	}

	public void setIsRecent(boolean isRecent) {
		this.isRecent = isRecent;
	}

	public void setLength(String length) {
		this.length = length;
	}
	
	/**
	 * Same effect as setIsRecent; both setters write isRecent.
	 */
	public void setRecent(boolean isRecent) {
		this.isRecent = isRecent;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setStyleId(long styleId) {
		this.styleId = styleId;
	}

	@Override
	public String toString() {
		// sortOrder is left out of the printed text.
		return "HairStyleItemResponse [styleId=" + styleId + ", length="
				+ length + ", isRecent=" + isRecent + "]";
	}
	
}
