/*
 * Binds a list of RepairInfo records to list rows that show the reporter and the report time.
 * getView inflates the row layout only when no recycled view is offered, stores the row's two
 * TextViews in a ViewHolder tag, and on later calls just rebinds the text. A null list behaves as
 * an empty one, with a count of zero.
 */
package com.fendenex.bitc.repair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class RepairListAdapter extends BaseAdapter {

	private Context context;
	private List<RepairInfo> repairList;
	
	public RepairListAdapter(Context context, List<RepairInfo> repairList) {
		this.context = context;
		this.repairList = repairList;
	}

	@Override
	public int getCount() {
		if (null != repairList) {
			return repairList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != repairList) {
			return repairList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row order rather than the record.
		return position;
	}

	class ViewHolder {
		public TextView reporterTv;
		public TextView reportTimeTv;
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the row root does not receive layout params from
			// the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.repair_list_item, null);
			holder = new ViewHolder();
			holder.reporterTv = (TextView) convertView.findViewById(R.id.repair_list_reporter);
			holder.reportTimeTv = (TextView) convertView.findViewById(R.id.repair_list_report_time);
			convertView.setTag(holder);
		} else {
			// The holder stored at inflation is reused here, which avoids repeating the
			// findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		RepairInfo repairInfo = (RepairInfo) getItem(position);
		if (null != repairInfo) {
			holder.reporterTv.setText(repairInfo.getReporter());
			holder.reportTimeTv.setText(repairInfo.getReportTime());
		}
		
		return convertView;
	}

}
