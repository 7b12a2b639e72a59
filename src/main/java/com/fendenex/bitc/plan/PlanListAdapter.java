/*
 * Binds PlanInfo entries to rows of plan_list_item, filling six TextViews with a day heading, a
 * time range and four labelled fields. Rows are recycled through a ViewHolder kept in the view's
 * tag, so findViewById runs only when a row is first inflated. The day heading comes from the
 * entry's day string, which is split into a short date and a weekday when the string is long
 * enough.
 */
package com.fendenex.bitc.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;
import com.fendenex.bitc.util.DateUtil;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {
	
	private Context context;
	private List<PlanInfo> planList;

	public PlanListAdapter(Context context, List<PlanInfo> planList){
		this.context = context;
		this.planList = planList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never reached for it.
		return planList != null? planList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return planList != null? planList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.plan_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.day = (TextView) convertView.findViewById(R.id.plan_day);
			viewHolder.time = (TextView) convertView.findViewById(R.id.plan_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.plan_content);
			viewHolder.host = (TextView) convertView.findViewById(R.id.plan_host);
			viewHolder.conferees = (TextView) convertView.findViewById(R.id.plan_conferees);
			viewHolder.place = (TextView) convertView.findViewById(R.id.plan_place);
			convertView.setTag(viewHolder);
		}else{
			// Reused rows already hold their six views in the tag, so no lookups are repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PlanInfo planInfo = planList.get(position);
		
		String day = planInfo.getDay();
		String dayOfWeek = "";
		// Strings longer than five characters are treated as yyyy.MM.dd. The weekday is looked up
		// with that pattern, and substring(5) drops the leading "yyyy." so that a yyyy.MM.dd value
		// shows as MM.dd above its weekday. Shorter strings are shown as they are, over an empty
		// second line. getDay must not return null, or length() throws.
		if(day.length() > 5){
			dayOfWeek = DateUtil.getDayOfWeek(day, "yyyy.MM.dd");
			day = day.substring(5);
		}
		viewHolder.day.setText(day+"\n"+dayOfWeek);
		// String concatenation turns a null begin or end time into the text "null" instead of
		// failing.
		viewHolder.time.setText(planInfo.getBeginTime() + " ~ " + planInfo.getEndTime());
		// Each of the four text fields gets a fixed label in front of its value. A null value
		// again shows as "null".
		viewHolder.content.setText("内容："+planInfo.getContent());
		viewHolder.host.setText("主持："+planInfo.getHost());
		viewHolder.conferees.setText("参加："+planInfo.getConferees());
		viewHolder.place.setText("地点："+planInfo.getPlace());
		
		return convertView;
	}

	public final class ViewHolder{
		public TextView day;
		public TextView time;
		public TextView content;
		public TextView host;
		public TextView conferees;
		public TextView place;
	}
}
