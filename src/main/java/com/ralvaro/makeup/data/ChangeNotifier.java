/*
 * Keeps listeners in the order they were added and calls each one with the field name and this
 * object as sender; a listener added twice is called twice.
 */
package com.ralvaro.makeup.data;

import java.util.ArrayList;
import java.util.List;

public class ChangeNotifier {
	private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	public void notifyChanged(String name) {
		for (ChangeListener listener: listeners) {
			listener.onChanged(name, this);
		}
	}
}
