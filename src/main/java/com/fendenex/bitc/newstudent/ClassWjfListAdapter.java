/*
 * Binds a list of StudentInfo rows to a layout with photo, name, phone, status and expected
 * arrival time. getView reuses recycled rows through a ViewHolder. One shared click listener sits
 * on every status view, and each bind writes the student's ksh into that view's tag. A tap
 * therefore starts NSClassModifyStatusActivity with the ksh of the student the row currently
 * shows.
 */
package com.fendenex.bitc.newstudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.NSClassModifyStatusActivity;
import com.fendenex.bitc.R;

import java.util.List;

/**
 * Students of a class not yet registered: photo, name, phone, status and expected arrival time.
 * Tapping the status opens NSClassModifyStatusActivity for that student; the list screen reloads
 * when it returns.
 */
public class ClassWjfListAdapter extends BaseAdapter {
	
	private Context context;
	private List<StudentInfo> studentList;
	
	/**
	 * Shared by all rows; the status view's tag holds the row's ksh.
	 */
	private View.OnClickListener statusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The context must be an Activity: the result comes back to it with request code 0,
			// and the cast fails for any other context.
			Intent intent = new Intent(context, NSClassModifyStatusActivity.class);
			intent.putExtra("ksh", (String) v.getTag());
			((Activity) context).startActivityForResult(intent, 0);
		}
	};
	
	public ClassWjfListAdapter(Context context, List<StudentInfo> studentList) {
		this.context = context;
		this.studentList = studentList;
	}

	@Override
	public int getCount() {
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_wjf_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (SimpleDraweeView) convertView.findViewById(R.id.class_wjf_list_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.class_wjf_list_name);
			viewHolder.tel = (TextView) convertView.findViewById(R.id.class_wjf_list_tel);
			viewHolder.status = (TextView) convertView.findViewById(R.id.class_wjf_list_status);
			viewHolder.yqbdsj = (TextView) convertView.findViewById(R.id.class_wjf_list_yqbdsj);
			// Attached once per inflated row. Rebinding a recycled row changes only the tag, not
			// the listener.
			viewHolder.status.setOnClickListener(statusClickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StudentInfo studentInfo = studentList.get(position);
		// Uri.parse needs a non-null photo URL, and the image view loads from the resulting URI.
		viewHolder.photo.setImageURI(Uri.parse(studentInfo.getPhotoUrl()));
		viewHolder.name.setText(studentInfo.getName());
		viewHolder.tel.setText(studentInfo.getTel());
		viewHolder.status.setText(studentInfo.getWdxzt());
		// Rewritten on every bind, so a recycled row never keeps the previous student's ksh.
		viewHolder.status.setTag(studentInfo.getKsh());
		viewHolder.yqbdsj.setText(studentInfo.getYqbdsj());
		return convertView;
	}
	
	class ViewHolder {
		SimpleDraweeView photo;
		TextView name;
		TextView tel;
		TextView status;
		TextView yqbdsj;
	}
}
