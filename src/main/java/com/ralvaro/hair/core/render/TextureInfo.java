package com.ralvaro.hair.core.render;

/**
 * A hair texture: its id, its pixel size and a copy of its ARGB pixels (row-major, top row
 * first), kept because the source bitmap is recycled right after the texture is made.
 */
public class TextureInfo {
	private final int textureId;
	private final int width;
	private final int height;
	private final int[] pixels;

	TextureInfo(int textureId, int width, int height, int[] pixels) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	public int getTextureId() {
		return textureId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getPixels() {
		return pixels;
	}
}
