package com.fendenex.bitc.query;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

/**
 * Inbox rows: title (the content when there is none), sender, send time and a marker that shows
 * while the message is unread. MessageActivity hides the marker (message_list_isRead) of a
 * tapped row itself.
 */
public class MessageListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Message> messageList;
	
	public MessageListAdapter(Context context, List<Message> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.isRead = convertView.findViewById(R.id.message_list_isRead);
			viewHolder.title = (TextView) convertView.findViewById(R.id.message_list_title);
			viewHolder.sender = (TextView) convertView.findViewById(R.id.message_list_sender);
			viewHolder.sendTime = (TextView) convertView.findViewById(R.id.message_list_send_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message message = messageList.get(position);
		// Set on every bind, since a recycled row may come from a message with the other state.
		viewHolder.isRead.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
		// A message sent from the app has no title: its content stands in the title line.
		viewHolder.title.setText(TextUtils.isEmpty(message.getTitle()) ? message.getContent() : message.getTitle());
		viewHolder.sender.setText(message.getSenderName());
		viewHolder.sendTime.setText(message.getSendTime());
		return convertView;
	}
	
	class ViewHolder {
		View isRead;
		TextView title;
		TextView sender;
		TextView sendTime;
	}
}
