package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a list editor, with how they may be chosen: custom values allowed, several items, and
 * the delimiter that joins several chosen values.
 */
public class IFParaDataList {

	private final List<IFParaDataUnit> units = new ArrayList<IFParaDataUnit>();
	private boolean allowCustom;
	private boolean multiChoice;
	private String delimiter = ",";

	public void addUnit(IFParaDataUnit unit) {
		units.add(unit);
	}

	public void addAll(IFParaDataList other) {
		if (other != null) {
			units.addAll(other.units);
		}
	}

	public boolean contains(IFParaDataUnit unit) {
		return units.contains(unit);
	}

	public void setParams(boolean allowCustom, boolean multiChoice) {
		this.allowCustom = allowCustom;
		this.multiChoice = multiChoice;
	}

	public boolean isAllowCustom() {
		return allowCustom;
	}

	public boolean isMultiChoice() {
		return multiChoice;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public int getSize() {
		return units.size();
	}

	public IFParaDataUnit get(int index) {
		return units.get(index);
	}

	/** The first item whose value, or else whose text, is key; null when none. */
	public IFParaDataUnit find(String key) {
		for (IFParaDataUnit unit : units) {
			if (IFComparatorUtils.equals(unit.getValue(), key)) {
				return unit;
			}
		}
		for (IFParaDataUnit unit : units) {
			if (IFComparatorUtils.equals(unit.getText(), key)) {
				return unit;
			}
		}
		return null;
	}

	public void clear() {
		units.clear();
	}
}
