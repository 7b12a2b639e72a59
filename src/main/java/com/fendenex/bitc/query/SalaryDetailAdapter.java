/*
 * Shows salary items two per row: each element of the outer list is one row, and its inner list
 * fills the left and right name/amount pairs. Views are inflated once per row and reached through
 * a ViewHolder kept in the view tag. On each getView call they are cleared and then refilled.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;
import com.fendenex.bitc.query.SalaryGroup.SalaryItem;

import java.util.List;

public class SalaryDetailAdapter extends BaseAdapter {
	
	private Context context;

	private List<List<SalaryItem>> list;

	
	public SalaryDetailAdapter(Context context, List<List<SalaryItem>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		List<SalaryItem> item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.saraly_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemNameViews[0] = (TextView) convertView.findViewById(R.id.salary_item_name_1);
			viewHolder.amountViews[0] = (TextView) convertView.findViewById(R.id.salary_amount_1);
			viewHolder.itemNameViews[1] = (TextView) convertView.findViewById(R.id.salary_item_name_2);
			viewHolder.amountViews[1] = (TextView) convertView.findViewById(R.id.salary_amount_2);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null row returns the view without touching its text views.
		if (item == null) {
			return convertView;
		}
		// Both slots are blanked first, so a row with one item leaves the second slot empty
		// instead of showing text from the recycled row.
		viewHolder.itemNameViews[0].setText("");
		viewHolder.amountViews[0].setText("");
		viewHolder.itemNameViews[1].setText("");
		viewHolder.amountViews[1].setText("");
		// Item i goes into slot i, so each inner list must hold at most two items to match the
		// two-slot arrays in the holder.
		for (int i=0; i<item.size(); i++) {
			SalaryItem salaryItem = item.get(i);
			viewHolder.itemNameViews[i].setText(salaryItem.getName());
			viewHolder.amountViews[i].setText(String.valueOf(salaryItem.getAmount()));
		}
		return convertView;
	}
	
	private final class ViewHolder {
		/**
		 * Index 0 holds the first pair of views and index 1 the second, matching positions in each
		 * inner list.
		 */
		public TextView[] itemNameViews = new TextView[2];
		public TextView[] amountViews = new TextView[2];
	}

}
