/*
 * Gives callers simple per-feature calls that write into a FaceMakeupData's StyleSet. Each method
 * returns quietly when no makeup data was given, clamps amounts to a per-feature range, and sets
 * show together with colour or style so a feature becomes visible once chosen. makeup.styles must
 * already exist, which holds only after a successful load or buildFaceModel.
 */
package com.ralvaro.makeup.data;

//Adjusts makeup data; changes notify the style listeners.
public class MakeupAdjuster {
	private FaceMakeupData makeup = null;
	
	public MakeupAdjuster(FaceMakeupData md) {
		makeup = md;
	}
	
	public void clearLipstick() {
		// Colour Integer.MAX_VALUE is written after hiding, so a later setLipstickStyle with any
		// other colour fires a color change.
		if (makeup != null) {
			makeup.styles.lipstick.setShow(false);
			makeup.styles.lipstick.setColor(Integer.MAX_VALUE);
		}
	}
	
	public void setLipstickAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// Lipstick amount is clamped to 0.2..0.7; 0.9 becomes 0.7.
		if (amount > 0.7f) {
			amount = 0.7f;
		}
		if (amount < 0.2f) {
			amount = 0.2f;
		}
		makeup.styles.lipstick.setAmount(amount);
	}
	
	public void setLipstickStyle(int lipstickColor) {
		if (makeup == null) {
			return;
		}
		makeup.styles.lipstick.setColor(lipstickColor);
		makeup.styles.lipstick.setShow(true);
	}
	
	public void hideEyeShadow() {
		if (makeup == null) {
			return;
		}
		makeup.styles.eyeShadowLeft.setShow(false);
		makeup.styles.eyeShadowRight.setShow(false);
	}
	
	public void setEyeShadowAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// Eye shadow amount is clamped to 0.2..0.7 and applied to left and right alike.
		if (amount > 0.7f) {
			amount = 0.7f;
		}
		if (amount < 0.2f) {
			amount = 0.2f;
		}
		makeup.styles.eyeShadowLeft.setAmount(amount);
		makeup.styles.eyeShadowRight.setAmount(amount);
	}
	
	public void setEyeShadowStyle(int eyeShadowColor) {
		if (makeup == null) {
			return;
		}
		// Style id 1 makes each side load eyeShadowStyle_1.json, and a side already on id 1 skips
		// the reload.
		makeup.styles.eyeShadowLeft.setStyleId(1);
		makeup.styles.eyeShadowLeft.setColor(eyeShadowColor);
		makeup.styles.eyeShadowLeft.setShow(true);

		makeup.styles.eyeShadowRight.setStyleId(1);
		makeup.styles.eyeShadowRight.setColor(eyeShadowColor);
		makeup.styles.eyeShadowRight.setShow(true);

	}
	
	public void hideEyeLash() {
		if (makeup == null) {
			return;
		}
		makeup.styles.eyeLashLeft.setShow(false);
		makeup.styles.eyeLashRight.setShow(false);
	}
	
	public void setEyeLashAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// The eye lash range is 0.25 to 0.8, so 0.1 becomes 0.25.
		if (amount > 0.8f) {
			amount = 0.8f;
		}
		if (amount < 0.25f) {
			amount = 0.25f;
		}
		makeup.styles.eyeLashLeft.setAmount(amount);
		makeup.styles.eyeLashRight.setAmount(amount);
	}
	
	public void setEyeLashStyle(int eyeLashColor) {
		if (makeup == null) {
			return;
		}
		// Each side loads its own eye lash asset for id 1, choosing the low-quality file according
		// to that side's own flag.
		makeup.styles.eyeLashLeft.setStyleId(1);
		makeup.styles.eyeLashLeft.setColor(eyeLashColor);
		makeup.styles.eyeLashLeft.setShow(true);

		makeup.styles.eyeLashRight.setStyleId(1);
		makeup.styles.eyeLashRight.setColor(eyeLashColor);
		makeup.styles.eyeLashRight.setShow(true);

	}
	
	public void hideSkinMask() {
		if (makeup == null) {
			return;
		}
		makeup.styles.skinMask.setShow(false);
	}
	
	public void setSkinMaskAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// The skin mask range is 0.1 to 0.5, so 0.6 becomes 0.5.
		if (amount > 0.5f) {
			amount = 0.5f;
		}
		if (amount < 0.1f) {
			amount = 0.1f;
		}
		makeup.styles.skinMask.setAmount(amount);
	}
	
	public void setSkinMaskStyle(int skinMaskColor) {
		if (makeup == null) {
			return;
		}
		// Colour is set before show, so when show turns true listeners already see the new colour.
		makeup.styles.skinMask.setColor(skinMaskColor);
		makeup.styles.skinMask.setShow(true);
	}
}
