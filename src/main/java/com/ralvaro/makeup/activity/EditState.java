/*
 * Three possible edit modes, as named: none, cut and rotate.
 */
package com.ralvaro.makeup.activity;

public enum EditState {
	
	STATE_NONE,
	
	STATE_IN_CUT,
	
	STATE_IN_ROTATE
}
