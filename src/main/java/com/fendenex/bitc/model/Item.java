package com.fendenex.bitc.model;

/**
 * A text/value pair. Spinners show the text, requests send the value.
 */
public class Item {
	
	private String text;
	private String value;
	
	public Item(String text, String value) {
		this.text = text;
		this.value = value;
	}
	
	public String getText() {
		return text;
	}
	public String getValue() {
		return value;
	}
	
	/**
	 * ArrayAdapter shows toString().
	 */
	@Override
	public String toString() {
		return text;
	}
}
