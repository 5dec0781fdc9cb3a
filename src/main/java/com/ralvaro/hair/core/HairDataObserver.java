package com.ralvaro.hair.core;

/**
 * Interface used to notify hair data changed
 * 
 */
public interface HairDataObserver {
	/**
	 * Called when any hair data changed
	 */
	public void onHairDataChanged(HairDataCache hairData);
}
