// A small stand-in for the andbase library, written from this app's callers.
package com.ab.model;

/**
 * A menu entry holding its text.
 */
public class AbMenuItem {

	private String text;

	public AbMenuItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
