/*
 * Binds Insurance entries to rows of insurance_list_item. The getXm, getBxmc and getTbsj strings
 * are copied unchanged into three TextViews. A row is inflated and its views are looked up only
 * when no recycled row is offered; otherwise its ViewHolder is read back from the tag. A null list
 * is treated as empty.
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

public class InsuranceListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Insurance> insuranceList;

	public InsuranceListAdapter(Context context,
			List<Insurance> insuranceList) {
		this.context = context;
		this.insuranceList = insuranceList;
	}
	
	@Override
	public int getCount() {
		return insuranceList != null? insuranceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return insuranceList != null? insuranceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.insurance_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.xmView = (TextView) convertView.findViewById(R.id.insurance_xm);
			viewHolder.bxmcView = (TextView) convertView.findViewById(R.id.insurance_bxmc);
			viewHolder.tbsjView = (TextView) convertView.findViewById(R.id.insurance_tbsj);
			convertView.setTag(viewHolder);
		}else{
			// The tag was set when this row was first inflated, so the cast holds.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Insurance insurance = insuranceList.get(position);
		viewHolder.xmView.setText(insurance.getXm());
		viewHolder.bxmcView.setText(insurance.getBxmc());
		// Every view is rewritten on each call, so no text carries over from the row's earlier
		// use.
		viewHolder.tbsjView.setText(insurance.getTbsj());
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView xmView;
		public TextView bxmcView;
		public TextView tbsjView;
	}
}
