/*
 * Holds a text/value pair that never changes after construction, with null inputs stored as empty
 * strings, so equals and hashCode can read both fields without null checks.
 */
package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

/**
 * One item of a parameter dictionary: the shown text and the value sent to the server.
 */
public class IFParaDataUnit {

	private final String text;
	private final String value;

	public IFParaDataUnit(String text, String value) {
		this.text = text == null ? "" : text;
		this.value = value == null ? "" : value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IFParaDataUnit)) {
			return false;
		}
		IFParaDataUnit other = (IFParaDataUnit) o;
		// Both text and value are compared, so the same text with another value counts as a
		// different item.
		return IFComparatorUtils.equals(text, other.text) && IFComparatorUtils.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		// For example, text "a" and value "b" hash to "a".hashCode() * 31 + "b".hashCode().
		return text.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
