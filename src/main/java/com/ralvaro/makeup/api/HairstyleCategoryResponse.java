/*
 * Category lists used around hair styles: lengths, style names, colours and tags, each a list of
 * strings.
 */
package com.ralvaro.makeup.api;

import java.util.List;

public class HairstyleCategoryResponse {
	/**
	 * All four lists start null, not empty; the getters return the stored list itself, so callers
	 * must check for null and see any later changes.
	 */
	private List<String> length;
	private List<String> style;
	private List<String> color;
	private List<String> tags;
	
	public List<String> getColor() {
		return this.color;
	}
	
	public List<String> getLength() {
		return this.length;
	}
	
	public List<String> getStyle() {
		return this.style;
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	public void setColor(List<String> color) {
		this.color = color;
	}
	
	public void setLength(List<String> length) {
		this.length = length;
	}
	
	public void setStyle(List<String> style) {
		this.style = style;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		return "HairstyleCategoryResponse [length=" + length + ", style="
				+ style + ", color=" + color + ", tags=" + tags + "]";
	}

}
