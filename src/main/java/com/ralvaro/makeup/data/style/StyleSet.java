package com.ralvaro.makeup.data.style;

//A collection of styles for all major facial features.
public class StyleSet {
	public BlushStyle blush = new BlushStyle();
	public SkinMaskStyle skinMask = new SkinMaskStyle();
	public EyeShadowStyle eyeShadowUpper = new EyeShadowStyle();
	/**
	 * Upper and lower eye shadow are independent instances, each loading its own asset.
	 */
	public EyeShadowStyle eyeShadowLower = new EyeShadowStyle();
	public EyeLashStyle eyeLashLeft = new EyeLashStyle();
	public EyeLashStyle eyeLashRight = new EyeLashStyle();
}
