package com.ralvaro.makeup.data;

//Adjusts makeup data; changes notify the style listeners.
public class MakeupAdjuster {
	private FaceMakeupData makeup = null;
	
	public MakeupAdjuster(FaceMakeupData md) {
		makeup = md;
	}
	
	public void clearBlush() {
		if (makeup != null) {
			makeup.styles.blush.setShow(false);
			// Integer.MAX_VALUE marks "no color".
			makeup.styles.blush.setColor(Integer.MAX_VALUE);
		}
	}
	
	public void setBlushAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// Blush amount is clamped to 0.2..0.7; 0.9 becomes 0.7.
		if (amount > 0.7f) {
			amount = 0.7f;
		}
		if (amount < 0.2f) {
			amount = 0.2f;
		}
		makeup.styles.blush.setAmount(amount);
	}
	
	public void setBlushStyle(int blushColor) {
		if (makeup == null) {
			return;
		}
		makeup.styles.blush.setColor(blushColor);
		makeup.styles.blush.setShow(true);
	}
	
	public void hideEyeShadow() {
		if (makeup == null) {
			return;
		}
		makeup.styles.eyeShadowUpper.setShow(false);
		makeup.styles.eyeShadowLower.setShow(false);
	}
	
	public void setEyeShadowAmount(float amount) {
		if (makeup == null) {
			return;
		}
		// Eye shadow amount is clamped to 0.2..0.7 and applied to upper and lower alike.
		if (amount > 0.7f) {
			amount = 0.7f;
		}
		if (amount < 0.2f) {
			amount = 0.2f;
		}
		makeup.styles.eyeShadowUpper.setAmount(amount);
		makeup.styles.eyeShadowLower.setAmount(amount);
	}
	
	public void setEyeShadowStyle(int eyeShadowColor) {
		if (makeup == null) {
			return;
		}
		// Style id 1 is always used; only the color varies.
		makeup.styles.eyeShadowUpper.setStyleId(1);
		makeup.styles.eyeShadowUpper.setColor(eyeShadowColor);
		makeup.styles.eyeShadowUpper.setShow(true);

		makeup.styles.eyeShadowLower.setStyleId(1);
		makeup.styles.eyeShadowLower.setColor(eyeShadowColor);
		makeup.styles.eyeShadowLower.setShow(true);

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
		// Eye lash range is wider: 0.25..0.8.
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
		// Style id 1 triggers a texture load from assets in EyeLashStyle.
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
		// Skin mask amount is clamped to 0.1..0.5.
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
		makeup.styles.skinMask.setColor(skinMaskColor);
		makeup.styles.skinMask.setShow(true);
	}
}
