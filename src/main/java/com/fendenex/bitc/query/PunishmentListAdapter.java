/*
 * Binds Punishment entries to rows of punishment_list_item. The values from getName, getWjlxmc and
 * getCflxmc go unchanged into three TextViews. Rows are recycled through a ViewHolder tag, and a
 * null list is treated as empty.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class PunishmentListAdapter extends BaseAdapter {

	private Context context;
	private List<Punishment> punishmentList;
	
	public PunishmentListAdapter(Context context,
			List<Punishment> punishmentList) {
		this.context = context;
		this.punishmentList = punishmentList;
	}
	
	@Override
	public int getCount() {
		return punishmentList != null? punishmentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return punishmentList != null? punishmentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.punishment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.punishment_name);
			viewHolder.wjlxView = (TextView) convertView.findViewById(R.id.punishment_wjlx);
			viewHolder.cflxView = (TextView) convertView.findViewById(R.id.punishment_cflx);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row always holds the ViewHolder set when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Punishment punishment = punishmentList.get(position);
		viewHolder.nameView.setText(punishment.getName());
		viewHolder.wjlxView.setText(punishment.getWjlxmc());
		// All three views are rewritten on each call, so no text remains from the row's previous
		// item.
		viewHolder.cflxView.setText(punishment.getCflxmc());
		return convertView;
	}
	
	public final class ViewHolder{
		public TextView nameView;
		public TextView wjlxView;
		public TextView cflxView;
	}
}
