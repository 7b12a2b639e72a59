/*
 * Binds JobInfo entries to rows of job_list_item. The getQymc, getZwmc and getZprs strings go into
 * three TextViews, and rows are recycled through a ViewHolder tag. A null list counts as empty.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;
import com.fendenex.bitc.job.model.JobInfo;

import java.util.List;

/**
 * 招聘列表适配器
 * */
public class JobListAdapter extends BaseAdapter {
	
	private Context context;
	private List<JobInfo> jobList;
	
	public JobListAdapter(Context context,List<JobInfo> jobList){
		this.context = context;
		this.jobList = jobList;
	}
	
	@Override
	public int getCount() {
		return jobList != null? jobList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jobList != null? jobList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.job_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.qymc = (TextView) convertView.findViewById(R.id.job_list_item_qymc);
			viewHolder.zwmc = (TextView) convertView.findViewById(R.id.job_list_item_zwmc);
			viewHolder.zprs = (TextView) convertView.findViewById(R.id.job_list_item_zprs);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row carries the holder set when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JobInfo jobInfo = jobList.get(position);
		// A null element leaves the row's text untouched. A recycled row keeps the previous job's
		// values, and a fresh row keeps the layout's defaults.
		if(jobInfo != null){
			viewHolder.qymc.setText(jobInfo.getQymc());
			viewHolder.zwmc.setText(jobInfo.getZwmc());
			viewHolder.zprs.setText(jobInfo.getZprs());
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView qymc;
		TextView zwmc;
		TextView zprs;
	}

}
