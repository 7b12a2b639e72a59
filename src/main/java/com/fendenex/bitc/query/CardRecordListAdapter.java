/*
 * Binds CardRecord entries to rows of card_record_list_item, showing time, amount, balance and
 * place as text. The sign of the amount string picks the row's look. A leading minus sign selects
 * one amount colour, one circle image and a down arrow; anything else selects the other colour,
 * the other circle and an up arrow. Rows are recycled through a ViewHolder held in the view's tag.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class CardRecordListAdapter extends BaseAdapter {
	
	private Context context;
	private List<CardRecord> list;
	private int screenWidth;
	private float maxBalance;
	
	public CardRecordListAdapter(Context context, List<CardRecord> list) {
		this.context = context;
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
	}
	
	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		// An index outside the list throws IndexOutOfBoundsException from List.get.
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The suppression covers Resources.getColor(int), which is deprecated on newer Android
	 * versions.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		CardRecord record = list.get(position);
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.card_record_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.card_record_time);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.card_record_amount);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.card_record_balance);
			viewHolder.place = (TextView) convertView.findViewById(R.id.card_record_place);
			viewHolder.circle = (ImageView) convertView.findViewById(R.id.card_record_circle);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.card_record_arrow);
			convertView.setTag(viewHolder);
		}else {
			// A recycled row's tag is the holder set when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.time.setText(record.getTime());
		viewHolder.amount.setText(record.getAmount());
		viewHolder.balance.setText(record.getBalance());
		viewHolder.place.setText(record.getPlace());
		// Only the first character decides. "-12.5" takes this branch, while "30", "+5" or an
		// empty string take the else branch, and a null amount throws here. Both branches set the
		// colour, the circle and the arrow, because a recycled row would otherwise keep the
		// previous record's styling.
		if(record.getAmount().startsWith("-")) { //消费
			viewHolder.amount.setTextColor(context.getResources().getColor(R.color.amount_text_xf));
			viewHolder.circle.setImageResource(R.drawable.card_record_circle_1);
			viewHolder.arrow.setImageResource(R.drawable.icon_arrow_down);
		}else { //充值
			viewHolder.amount.setTextColor(context.getResources().getColor(R.color.amount_text_cz));
			viewHolder.circle.setImageResource(R.drawable.card_record_circle_2);
			viewHolder.arrow.setImageResource(R.drawable.icon_arrow_up);
		}
		return convertView;
	}
	
	private float parseFloat(String valStr) {
		float value = 0;
		try {
			value = Float.parseFloat(valStr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private final class ViewHolder {
		TextView time;
		TextView amount;
		TextView balance;
		TextView place;
		ImageView circle;
		ImageView arrow;
	}
}
