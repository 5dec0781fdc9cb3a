package com.ralvaro.makeup.data.style;

//A collection of styles for all major facial features.
public class StyleSet {
	public LipstickStyle lipstick = new LipstickStyle();
	public SkinMaskStyle skinMask = new SkinMaskStyle();
	public EyeShadowStyle eyeShadowLeft = new EyeShadowStyle();
	/**
	 * Left and right eye shadow are independent instances, each loading its own asset.
	 */
	public EyeShadowStyle eyeShadowRight = new EyeShadowStyle();
	public EyeLashStyle eyeLashLeft = new EyeLashStyle();
	public EyeLashStyle eyeLashRight = new EyeLashStyle();
}
