/*
 * Binds RepairInfo records to list rows that show a status icon and status name, a pair of type
 * names, and the report time. getView inflates the row only when no recycled view is offered and
 * caches its views in a ViewHolder. The holder also keeps the last status id it applied, so the
 * icon, text color and status text are reset only when the status changes. A null list behaves as
 * an empty one.
 */
package com.fendenex.bitc.repair;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class ReportRepairListAdapter extends BaseAdapter {

	private Context context;
	private List<RepairInfo> repairInfoList;
	
	public ReportRepairListAdapter(Context context, List<RepairInfo> repairInfoList) {
		this.context = context;
		this.repairInfoList = repairInfoList;
	}
	
	@Override
	public int getCount() {
		if (null != repairInfoList) {
			return repairInfoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != repairInfoList) {
			return repairInfoList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView statusIV;
		public TextView statusTv;
		public TextView TypeTv;
		public TextView reportTimeTv;
		/**
		 * Holds the last status id applied to this row. As an int field it starts at 0, so a fresh
		 * row is styled on its first bind when the status is 1 to 4.
		 */
		public int statusId;
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_repair_list_item, null);
			holder = new ViewHolder();
			holder.statusIV = (ImageView) convertView.findViewById(R.id.report_repair_list_status_iv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.report_repair_list_status_tv);
			holder.TypeTv = (TextView) convertView.findViewById(R.id.report_repair_list_type);
			holder.reportTimeTv = (TextView) convertView.findViewById(R.id.report_repair_list_report_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepairInfo repairInfo = (RepairInfo) getItem(position);
		if (null != repairInfo) {

			int newStatusId = repairInfo.getStatusId();
			// Example: a recycled row that last showed status 2 and is bound to another status-2
			// item skips this block; bound to a status-4 item, it switches icon, color and text.
			if (holder.statusId != newStatusId) { // 不相等的时候才重新设置
				// Ids 1 to 4 each pick an icon and a text color. Any other id keeps the previous
				// icon and color, but the status text below is still updated.
				if (1 == newStatusId) {
					holder.statusIV.setImageResource(R.drawable.baoxiu_weiweixiu);
					holder.statusTv.setTextColor(Color.parseColor("#ff7676"));
				} else if (2 == newStatusId){
					holder.statusIV.setImageResource(R.drawable.baoxiu_weixiuzhong);
					holder.statusTv.setTextColor(Color.parseColor("#ff9200"));
				} else if (3 == newStatusId){
					holder.statusIV.setImageResource(R.drawable.baoxiu_guaqi);
					holder.statusTv.setTextColor(Color.parseColor("#264b84"));
				} else if (4 == newStatusId){
					holder.statusIV.setImageResource(R.drawable.baoxiu_wancheng);
					holder.statusTv.setTextColor(Color.parseColor("#3093fc"));
				}
				holder.statusTv.setText(repairInfo.getStatusName());
				
				holder.statusId = newStatusId;
			}
			
			// Joins the two type names with " - ", so "A" and "B" show as "A - B". A null name
			// prints as "null" through string concatenation.
			holder.TypeTv.setText(repairInfo.getTypeName1() + " - " + repairInfo.getTypeName2());
			holder.reportTimeTv.setText(repairInfo.getReportTime());
		}
		
		return convertView;
	}

}
