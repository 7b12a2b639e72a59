/*
 * Binds a list of NotifyInfo items to rows of a list view, showing each item's title and a
 * reformatted publish time. getView reuses a recycled row when it gets one, reaching its TextViews
 * through a ViewHolder kept in the view's tag. Otherwise it inflates notify_list_item and caches
 * the lookups. The publish time passes through dateFormat before it is shown.
 */
package com.fendenex.bitc.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotifyListAdapter extends BaseAdapter{

	private Context context;
	private List<NotifyInfo> notifyList;
	
	public NotifyListAdapter(Context context, List<NotifyInfo> notifyList){
		this.context = context;
		this.notifyList = notifyList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row.
		return notifyList != null? notifyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return notifyList != null? notifyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.notify_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.notify_list_item_title);
			viewHolder.published = (TextView) convertView.findViewById(R.id.notify_list_item_published);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row always carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NotifyInfo notifyInfo = notifyList.get(position);
		viewHolder.title.setText(notifyInfo.getTitle());
		viewHolder.published.setText(dateFormat(notifyInfo.getPublished()));
		return convertView;
	}
	
	/**
	 * Parses the text with the pattern yyyy-MM-dd HH:mm:ss and formats the same instant with 年, 月
	 * and 日 after the year, month and day. Text that fails to parse has its stack trace printed
	 * and is returned unchanged. A new formatter is built on each call, so no formatter state is
	 * shared between rows.
	 */
	private String dateFormat(String dateStr){
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(dateStr);
			// The pattern is switched only after a successful parse, so one formatter serves for
			// both input and output.
			sdf.applyPattern("yyyy年MM月dd日 HH:mm:ss");
			dateStr = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}
	
	public final class ViewHolder{
		public TextView title;
		public TextView published;
	}
}
