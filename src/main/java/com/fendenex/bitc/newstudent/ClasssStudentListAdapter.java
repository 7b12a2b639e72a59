/*
 * Binds a list of StudentInfo to list rows, each showing a photo loaded from the student's photo
 * URL, the name and the phone text. The adapter keeps the caller's list reference and reads it for
 * counts and rows, so after changing that list the caller has to notify the adapter. Each row is
 * inflated once, and its views are then reused through a ViewHolder kept in the row's tag.
 */
package com.fendenex.bitc.newstudent;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.R;

import java.util.List;

/**
 * Students of a class: photo, name and phone numbers (one per line).
 */
public class ClasssStudentListAdapter extends BaseAdapter {
	
	private Context context;
	private List<StudentInfo> studentList;
	
	public ClasssStudentListAdapter(Context context, List<StudentInfo> studentList) {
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
		// The id is just the position, so it changes whenever the list's order or contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a new row looks up its child views. A recycled row reuses the holder stored in its
		// tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_student_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (SimpleDraweeView) convertView.findViewById(R.id.class_student_list_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.class_student_list_name);
			viewHolder.tel = (TextView) convertView.findViewById(R.id.class_student_list_tel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StudentInfo studentInfo = studentList.get(position);
		// photoUrl must not be null, because Uri.parse throws on null. The photo view loads the
		// image from the parsed URI.
		viewHolder.photo.setImageURI(Uri.parse(studentInfo.getPhotoUrl()));
		viewHolder.name.setText(studentInfo.getName());
		viewHolder.tel.setText(studentInfo.getTel());
		return convertView;
	}
	
	class ViewHolder {
		SimpleDraweeView photo;
		TextView name;
		TextView tel;
	}
}
