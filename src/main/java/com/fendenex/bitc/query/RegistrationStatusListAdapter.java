/*
 * Binds a list of RegistrationStatus entries to list rows, one row per entry in list order.
 * getView inflates the row layout once, keeps its three child views in a ViewHolder stored as the
 * view tag, and on every call rebinds the name text, status icon and connector line from the
 * entry. The list is held by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class RegistrationStatusListAdapter extends BaseAdapter {
	
	private Context context;
	private List<RegistrationStatus> list;
	
	public RegistrationStatusListAdapter(Context context, List<RegistrationStatus> list) {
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
		RegistrationStatus status = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.registration_status_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.phaseNameText = (TextView) convertView.findViewById(R.id.reg_phase_name);
			viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.reg_phase_status);
			// The layout's own icon is saved before any rebinding, so a recycled row that last
			// showed the finished icon can be reset to it when its new entry is not ok.
			viewHolder.defaultStatusDrawable = viewHolder.statusImage.getDrawable();
			viewHolder.lineImage = (ImageView) convertView.findViewById(R.id.reg_phase_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Finished phases get a fixed suffix after the name; unfinished ones show the bare name.
		viewHolder.phaseNameText.setText(status.getPhaseName() + (status.isOk() ? " (已完成)" : ""));
		if (status.isOk()) {
			viewHolder.statusImage.setImageResource(R.drawable.card_record_circle_1);
		} else {
			viewHolder.statusImage.setImageDrawable(viewHolder.defaultStatusDrawable);
		}
		// Only the last row hides its line image: with three entries, rows 0 and 1 show it and row
		// 2 does not.
		if (position == (list.size() -1)) {
			viewHolder.lineImage.setVisibility(View.GONE);
		} else {
			viewHolder.lineImage.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		TextView phaseNameText;
		ImageView statusImage;
		Drawable defaultStatusDrawable;
		ImageView lineImage;
	}

}
