/*
 * Keeps a list of chosen dictionary items on top of the paged, searchable list from
 * CoreListEditor, and reports them joined by a delimiter. setData takes the first page and that
 * page's delimiter before choosing items, because setSelectedItem looks each entry up in the new
 * data. Rows run as the custom entry (while it shows), then a choose-all row, then the shown
 * items. clickRow and bindRow both rely on this layout through customRows, chooseAllRow and
 * unitAt.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.widget.IFParaRadio;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses several items of a dictionary, with a "choose all" row unless hidden. The value joins
 * the chosen items' texts with the list's delimiter, the real value their values. Values not in
 * the dictionary stay chosen as they are.
 */
public class CoreCheckboxEditor extends CoreListEditor {

	/** chosen items as {text, value}, in the order chosen */
	private final List<IFParaDataUnit> selected = new ArrayList<IFParaDataUnit>();
	private boolean hideChooseAll;
	/**
	 * The default delimiter, replaced by a page's own delimiter in setData; getValue and
	 * getRealValue both join with it.
	 */
	private String delimiter = ",";

	public CoreCheckboxEditor(Context context) {
		super(context);
	}

	public void setHideChooseAll() {
		hideChooseAll = true;
		// The list is refreshed because headRows reads this flag, so the row count changes.
		refreshList();
	}

	/** The first page, and the values (or texts) to choose in it. */
	public void setData(IFParaDataList page, ArrayList<String> selectedItems) {
		takeData(page);
		// A page without a delimiter keeps the one already set.
		if (page != null && page.getDelimiter() != null) {
			delimiter = page.getDelimiter();
		}
		// This must come after takeData, since the lookup uses the data just taken.
		setSelectedItem(selectedItems);
	}

	/** Chooses these values (or texts); null or empty entries choose nothing. */
	public void setSelectedItem(ArrayList<String> items) {
		selected.clear();
		if (items != null) {
			for (String item : items) {
				if (IFStringUtils.isEmpty(item)) {
					continue;
				}
				IFParaDataUnit unit = data.find(item);
				// An unknown entry becomes a unit whose text and value are both the entry, so "X"
				// gives "X" from both getValue and getRealValue.
				IFParaDataUnit chosen = unit != null ? unit : new IFParaDataUnit(item, item);
				// Repeated entries are added once; for ["a","a"], a is chosen one time.
				if (!selected.contains(chosen)) {
					selected.add(chosen);
				}
			}
		}
		refreshList();
	}

	public String getValue() {
		StringBuilder sb = new StringBuilder();
		for (IFParaDataUnit unit : selected) {
			// The delimiter goes only between items, so {A,B} with "," gives "A,B" and no choice
			// gives "".
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(unit.getText());
		}
		return sb.toString();
	}

	public String getRealValue() {
		StringBuilder sb = new StringBuilder();
		for (IFParaDataUnit unit : selected) {
			if (sb.length() > 0) {
				sb.append(delimiter);
			}
			sb.append(unit.getValue());
		}
		return sb.toString();
	}

	private boolean chooseAllRow() {
		// The row shows only when no custom row does, so there is at most one head row; it is also
		// left out while a search runs.
		return !hideChooseAll && customRows() == 0 && !searchBar.isSearching();
	}

	@Override
	protected int headRows() {
		return customRows() + (chooseAllRow() ? 1 : 0);
	}

	private boolean allChosen() {
		// An empty list counts as not all chosen, so the row shows unchecked and a tap adds
		// nothing.
		if (shown.getSize() == 0) {
			return false;
		}
		for (int i = 0; i < shown.getSize(); i++) {
			if (!selected.contains(shown.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void clickRow(int position) {
		if (position < customRows()) {
			// The typed text is chosen as its own unit, handed to pickCustom, and then the search
			// is left.
			IFParaDataUnit custom = new IFParaDataUnit(customText, customText);
			if (!selected.contains(custom)) {
				selected.add(custom);
			}
			pickCustom(customText);
			searchBar.exit();
		} else if (chooseAllRow() && position == customRows()) {
			// A tap toggles the row. If every shown item is chosen, all are removed; otherwise the
			// missing ones are appended after earlier choices.
			boolean all = allChosen();
			for (int i = 0; i < shown.getSize(); i++) {
				IFParaDataUnit unit = shown.get(i);
				if (all) {
					selected.remove(unit);
				} else if (!selected.contains(unit)) {
					selected.add(unit);
				}
			}
		} else {
			IFParaDataUnit unit = unitAt(position);
			// The position lies past the shown items, so there is nothing to toggle.
			if (unit == null) {
				return;
			}
			if (selected.contains(unit)) {
				selected.remove(unit);
			} else {
				selected.add(unit);
			}
		}
		refreshList();
	}

	@Override
	protected void bindRow(IFParaRadio row, int position) {
		row.setMultiChoice(true);
		if (position < customRows()) {
			row.setText(customText);
			row.setAddButton();
			return;
		}
		if (chooseAllRow() && position == customRows()) {
			row.setText("全选");
			// The checked state is worked out again on each bind, so it follows every click and
			// search.
			if (allChosen()) {
				row.select();
			} else {
				row.deselect();
			}
			return;
		}
		IFParaDataUnit unit = unitAt(position);
		row.setText(unit.getText());
		if (selected.contains(unit)) {
			row.select();
		} else {
			row.deselect();
		}
	}
}
