/*
 * Callback that receives the changed field's name and the object that sent the notification.
 */
package com.ralvaro.makeup.data;

//Change listener
public interface ChangeListener {
	public void onChanged(String name, Object sender);
}
