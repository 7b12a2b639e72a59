package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaRadio;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

/**
 * Common part of the list editors: a search bar over a list of choice rows, filled page by page
 * through the data handler. Scrolling to the end asks for the next page; a search shows the
 * handler's filtered items, headed by the typed text when custom values are allowed.
 */
abstract class CoreListEditor extends CoreBaseEditor {

	protected IFParaDataHandler handler;
	protected IFParaDataList data = new IFParaDataList();
	/** the items shown: all of data, or a search's result */
	protected IFParaDataList shown = data;
	protected boolean allowCustom;
	/** typed search text, offered as a custom value */
	protected String customText;
	private boolean loading;
	private boolean hasMore = true;

	protected final ListView list;
	protected final IFParaSearchBar searchBar;
	private final LinearLayout coverView;
	private final ItemAdapter adapter;

	CoreListEditor(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		searchBar = IFContextManager.isPad() ? new IFParaSearchBar4Pad(context) : new IFParaSearchBar4Phone(context);
		searchBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		searchBar.setInputWatcher(context, this);
		addView(searchBar);

		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list = new ListView(context);
		list.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list.setDivider(null);
		adapter = new ItemAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickRow(position);
				adapter.notifyDataSetChanged();
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		frame.addView(list);

		coverView = new LinearLayout(context);
		coverView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		coverView.setBackgroundColor(Color.parseColor("#77000000"));
		coverView.setClickable(true);
		coverView.setVisibility(View.GONE);
		coverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBar.exit();
			}
		});
		frame.addView(coverView);
		searchBar.setCoverView(coverView);
		addView(frame);
	}

	public void setHandler(IFParaDataHandler handler) {
		this.handler = handler;
		loading = true;
	}

	public void setAllowCustom(boolean allowCustom) {
		this.allowCustom = allowCustom;
	}

	public void setNoSearchBar() {
		searchBar.setVisibility(View.GONE);
	}

	public void setTitleBar(IFParaTitle titleBar) {
		searchBar.setTitle(titleBar);
	}

	/** A page after the first one; an empty page ends the paging. */
	public void appendData(IFParaDataList page) {
		loading = false;
		hasMore = page != null && page.getSize() > 0;
		data.addAll(page);
		refreshList();
	}

	/** The first page replaces what was loaded. */
	protected void takeData(IFParaDataList page) {
		loading = false;
		hasMore = page != null && page.getSize() > 0;
		data = page == null ? new IFParaDataList() : page;
		if (!searchBar.isSearching()) {
			shown = data;
		}
	}

	/** A search's result; one arriving after the search was left is dropped. */
	public void filterData(IFParaDataList result) {
		if (!searchBar.isSearching()) {
			return;
		}
		shown = result == null ? new IFParaDataList() : result;
		refreshList();
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private void loadMore() {
		if (handler != null && !loading && hasMore && !searchBar.isSearching()) {
			loading = true;
			handler.doLoadData();
		}
	}

	@Override
	public void enterSearch() {
		customText = null;
	}

	@Override
	public void applySearch(String input) {
		if (IFStringUtils.isEmpty(input)) {
			customText = null;
			shown = data;
			refreshList();
		} else {
			customText = allowCustom ? input : null;
			refreshList();
			if (handler != null) {
				handler.doSearchData(input);
			}
		}
	}

	@Override
	public void exitSearch() {
		customText = null;
		shown = data;
		refreshList();
	}

	@Override
	public void getFocus() {
		list.requestFocus();
	}

	/** Rows: the custom entry (while searching with custom values), then the shown items. */
	protected int customRows() {
		return customText != null ? 1 : 0;
	}

	protected int headRows() {
		return customRows();
	}

	/** The item of a list row, null for a head row. */
	protected IFParaDataUnit unitAt(int position) {
		int index = position - headRows();
		return index >= 0 && index < shown.getSize() ? shown.get(index) : null;
	}

	/** A tap on the row at position. */
	protected abstract void clickRow(int position);

	/** Fills a row: text and checked state. */
	protected abstract void bindRow(IFParaRadio row, int position);

	/** The custom entry was picked: the typed text is chosen as a value of its own. */
	protected void pickCustom(String text) {
		if (handler != null) {
			handler.doSaveValue(text);
		}
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return headRows() + shown.getSize();
		}

		@Override
		public Object getItem(int position) {
			return unitAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IFParaRadio row = convertView instanceof IFParaRadio ? (IFParaRadio) convertView : new IFParaRadio(getContext());
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bindRow(row, position);
			return row;
		}
	}
}
