/*
 * Shows the pad's server list, where a left swipe reveals a row's delete button and a detail
 * button opens IFAddServer4Pad with the row's id, name and url. The static selectIndex is shared
 * by every instance and marks which row is drawn highlighted. Row 0 and rows with empty maps,
 * which addEmptyItem creates, hide the detail button. Empty rows also ignore touches. The instance
 * field delete remembers the one revealed delete button, so the next tap or a changeEditingState
 * call hides it.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.activity.IFAddServer4Pad;
import com.fr.android.app.activity.IFListItem4Pad;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter4Pad extends BaseAdapter {
	/**
	 * Shared by all instances; -1 matches no position, so no row is highlighted.
	 */
	public static int selectIndex = -1;
	private Context context;
	private TextView delete;
	private ImageView detail;
	private Animation rotationAnimation;
	private Animation animation;
	
	protected List<Map<String, Object>> data;

	public IFSimpleEditAdapter4Pad(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		rotationAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotationAnimation.setDuration(180);
		rotationAnimation.setFillAfter(false);

		animation = AnimationUtils.loadAnimation(context, IFResourceUtil.getAnimId(context, "fade_out"));
	}
	
	/**
	 * Called by each row's delete button; subclasses can override it to do more than remove the
	 * entry, while deleteItem always just removes it.
	 */
	protected void onDelete(int index){
		 data.remove(index);
	}

	public void deleteItem(int index) {
		data.remove(index);
	}
	
	/**
	 * The empty map is always appended at the end, whatever index is given, and its emptiness
	 * marks the row as a placeholder.
	 */
	public void addEmptyItem(int index){
		Map<String, Object> map = new HashMap<String,Object>();
		data.add(map);
	}

	protected boolean isTouchEventForbidden(int position) {
		// Row 0 can never be swiped into delete mode.
		return position == 0;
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
			IFListItem4Pad listItem = new IFListItem4Pad(context);
			convertView = listItem;
			holder.textView = listItem.getServerName();
			holder.delete = listItem.getDelete();
			holder.detail = listItem.getDetail();
			
			// Keeps the detail button of the row most recently created.
			detail = holder.detail;
			convertView.setTag(holder);
			// Visibility is set on both paths because a recycled view may still carry the state of
			// the row it showed before.
			if(position == 0 || data.get(position).size() == 0)
			{holder.detail.setVisibility(View.GONE);}
		} else {
			holder = (ViewHolder) convertView.getTag();
			if(position == 0 || data.get(position).size() == 0)
			    {holder.detail.setVisibility(View.GONE);}
			else
			    {holder.detail.setVisibility(View.VISIBLE);}
		}
		// Highlight needs both the selected index and a non-empty map, so a placeholder row at
		// selectIndex is drawn plain.
		if(selectIndex == position&&data.get(position).size() != 0){
			 convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
	        	 	"sever_select_background"));
	        holder.textView.setTextColor(Color.WHITE);
		}
		else{
			holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
	        convertView.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
	        	 	"button_name_password"));
		}
		// Listeners and the title text are attached here on every bind, so they always refer to
		// the current position.
		setWidgetsOnTouchListener(convertView, position, holder);
		return convertView;
	}

	private void setWidgetsOnTouchListener(View convertView, final int position, final ViewHolder holder) {
		convertView.setOnTouchListener(new View.OnTouchListener() {

			// Each bind makes a new listener, so the press position x starts at 0 for every row.
			double x = 0, ux = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(data.get(position).size() != 0){
					ViewHolder holder = (ViewHolder) v.getTag();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x = event.getX();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Example: a press at x=200 released at 150 gives 50, which reveals
						// delete, while a release at 190 gives 10, which counts as a tap.
						ux = event.getX();
						// anything but a left swipe of 20px or more counts as a tap
						if (x - ux < 20) {
							// A tap opens the row only when no delete button is showing; otherwise
							// it only hides the revealed button, which may belong to another row.
							if (delete == null || delete.getVisibility() != View.VISIBLE) {
								onClickView(position);
							} else {
								delete.setVisibility(View.GONE);
							}
						} else {
							if (isTouchEventForbidden(position)) {
								return true;
							}
							// The revealed button is stored in the shared field so that a later
							// tap or changeEditingState can hide it.
							holder.delete.setVisibility(View.VISIBLE);
							delete = holder.delete;
						}
					} 
				}
				// Always consumes the event, so move events and touches on empty rows go no
				// further.
				return true;
			}

		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelete(position);
			}
		});       
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,IFAddServer4Pad.class);
				Map<String, Object> serverdata = data.get(position);
				// The extras are read from the row map as Strings, with addFlag set to false.
				intent.putExtra("id", (String)serverdata.get("id"));
				intent.putExtra("name", (String)serverdata.get("name"));
				intent.putExtra("url", (String)serverdata.get("url"));
				intent.putExtra("addFlag", false);
				context.startActivity(intent);
			} 
		});       
		holder.textView.setText((String)data.get(position).get("name"));
	}

	protected void onClickView(int position) {
	}

	/**
	 * Hides any revealed delete button, then rebinds all rows so the highlight and detail
	 * visibility are redrawn.
	 */
	public void changeEditingState() {
		if (delete != null && delete.getVisibility() == View.VISIBLE) {
			delete.setVisibility(View.GONE);
		}
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView textView;
		TextView delete;
		ImageView detail;
	}
}
