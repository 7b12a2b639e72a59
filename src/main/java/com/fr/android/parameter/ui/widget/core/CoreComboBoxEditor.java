package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.widget.IFParaRadio;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.stable.IFStringUtils;

/**
 * Chooses one item of a dictionary. The value is the chosen item's text, the real value its
 * value; a value not in the dictionary stands for itself (a custom value, or an item of a page not
 * loaded yet).
 */
public class CoreComboBoxEditor extends CoreListEditor {

	private String selectedText = "";
	private String selectedValue = "";
	private ChooseListener chooseListener;

	public CoreComboBoxEditor(Context context) {
		super(context);
	}

	public void setChooseListener(ChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	/** The first page, and the value to choose in it (a value or a text of the dictionary). */
	public void setData(IFParaDataList page, String selected) {
		takeData(page);
		setSelectedItem(selected);
	}

	/** Chooses the item whose value, or else text, is item; "" or null chooses nothing. */
	public void setSelectedItem(String item) {
		String key = item == null ? "" : item;
		IFParaDataUnit unit = data.find(key);
		if (unit != null) {
			selectedText = unit.getText();
			selectedValue = unit.getValue();
		} else {
			selectedText = key;
			selectedValue = key;
		}
		refreshList();
	}

	public String getValue() {
		return selectedText;
	}

	public String getRealValue() {
		return selectedValue;
	}

	@Override
	protected void clickRow(int position) {
		if (position < customRows()) {
			String text = customText;
			selectedText = text;
			selectedValue = text;
			pickCustom(text);
			searchBar.exit();
		} else {
			IFParaDataUnit unit = unitAt(position);
			if (unit == null) {
				return;
			}
			selectedText = unit.getText();
			selectedValue = unit.getValue();
			if (searchBar.isSearching()) {
				searchBar.exit();
			}
		}
		refreshList();
		if (chooseListener != null) {
			chooseListener.doAfterChoose();
		}
	}

	@Override
	protected void bindRow(IFParaRadio row, int position) {
		row.setMultiChoice(false);
		if (position < customRows()) {
			row.setText(customText);
			row.setAddButton();
			return;
		}
		IFParaDataUnit unit = unitAt(position);
		row.setText(unit.getText());
		if (IFComparatorUtils.equals(unit.getValue(), selectedValue) && IFStringUtils.isNotEmpty(selectedText)
				&& IFComparatorUtils.equals(unit.getText(), selectedText)) {
			row.select();
		} else {
			row.deselect();
		}
	}
}
