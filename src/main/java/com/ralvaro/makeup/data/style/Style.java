/*
 * Base makeup style whose setters store a value and notify listeners with the field name only when
 * the value actually changes. styleId starts at -1 and show at false, and subclasses set a default
 * amount in their constructors.
 */
package com.ralvaro.makeup.data.style;

import com.ralvaro.makeup.data.ChangeNotifier;

//Describe the makeup style for a facial feature.
public class Style extends ChangeNotifier {
	protected float amount;
	protected int color;
	protected boolean show = false;
	protected int styleId = -1;

	public void setAmount(float amount) {
		// Uses exact float comparison, so setting 0.4f twice fires only once.
		if (this.amount != amount) {
			this.amount = amount;
			notifyChanged("amount");
		}
	}

	public void setStyleId(int styleId) {
		if (this.styleId != styleId) {
			this.styleId = styleId;
			notifyChanged("styleId");
		}
	}
	
	public void setColor(int color) {
		if (this.color != color) {
			this.color = color;
			notifyChanged("color");
		}
	}
	
	public void setShow(boolean show) {
		if (this.show != show) {
			this.show = show;
			notifyChanged("show");
		}
	}
	
	public boolean isShow() {
		return show;
	}

	public int getColor() {
		return color;
	}

	public float getAmount() {
		return amount;
	}
}
