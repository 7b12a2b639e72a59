/*
 * Lists saved servers as phone rows, each 50dp high, showing the map's "name" and "url" strings. A
 * tap on any row goes to onClickView with that row's position. onClickView does nothing here and
 * isTouchEventForbidden always returns false, so both act as hooks for subclasses. deleteItem
 * changes only the list, so the caller must call notifyDataSetChanged to refresh the rows.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.app.activity.IFListItem4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter extends BaseAdapter {
	private Context context;

	private TextView delete;
	private Animation rotationAnimation;
	protected List<Map<String, Object>> data;

	public IFSimpleEditAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;

		// Rotation from 0 to 90 degrees about the view centre, lasting 180 ms and not kept after
		// it ends.
		rotationAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotationAnimation.setDuration(180);
		rotationAnimation.setFillAfter(false);
	}

	/**
	 * Removing an item shifts later indices down by one, and the adapter is not notified.
	 */
	public void deleteItem(int index) {
		data.remove(index);
	}

	protected boolean isTouchEventForbidden(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			IFListItem4Phone listItem = new IFListItem4Phone(context);
			// The row height is 50dp converted to pixels for this device, and the width fills the
			// list.
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 50));
			listItem.setLayoutParams(layout);
			listItem.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
					"edit_text_background"));
			convertView = listItem;			
			holder.textView = listItem.getServerName();
			holder.url = listItem.getUrl();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both values must be Strings (or null) in the row map, or the cast throws.
		holder.textView.setText((String) data.get(position).get("name"));
		holder.url.setText((String) data.get(position).get("url"));
		// The listener is set again on every bind, so a recycled view reports the position it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickView(position);
			}
		});
		return convertView;
	}

	protected void onClickView(int position) {

	}

	static class ViewHolder {
		TextView textView;
		TextView url;
	}
}
