/*
 * Shows one row per SalaryInfo, with the month and the three totals as text. getView inflates the
 * row once, caches the four text views in a ViewHolder tag and rebinds them on every call. maxVal
 * separately scans the whole list for the largest value of each total.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

public class SalaryListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<SalaryInfo> list;
	
	/**
	 * 实发
	 */
	private float sfMax;
	
	/**
	 * 应发
	 */
	private float yfMax;
	
	/**
	 * 扣款
	 */
	private float kkMax;
	
	private int sfColWidth;
	
	private int kkColWidth;
	
	public SalaryListAdapter(Context context, List<SalaryInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SalaryInfo entity = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.saraly_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.yfText = (TextView) convertView.findViewById(R.id.saraly_yf);
			viewHolder.monthText = (TextView) convertView.findViewById(R.id.saraly_month);
			viewHolder.sfText = (TextView) convertView.findViewById(R.id.saraly_sf);
			viewHolder.kkText = (TextView) convertView.findViewById(R.id.saraly_kk);
			
			RelativeLayout sfColLayout = (RelativeLayout) convertView.findViewById(R.id.saraly_sf_col);
			RelativeLayout kkColLayout = (RelativeLayout) convertView.findViewById(R.id.saraly_kk_col);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.yfText.setText(entity.getYfhj());
		viewHolder.monthText.setText(getMonth(entity.getPayoffTime()));
		viewHolder.sfText.setText(entity.getSfhj());
		viewHolder.kkText.setText(entity.getKkhj());
		
		return convertView;
	}
	
	/**
	 * Drops the first four characters and parses the rest as an int, so a value whose fifth and
	 * later characters are "07" yields "7". Null, or four characters or fewer, gives an empty
	 * string. A non-numeric tail makes Integer.parseInt throw NumberFormatException, which is not
	 * caught here.
	 */
	private String getMonth(String payoffTime) {
		String month = "";
		if (payoffTime != null && payoffTime.length() > 4) {
			month = String.valueOf(Integer.parseInt(payoffTime.substring(4))); 
		}
		return month;
	}
	
	
	/**
	 * The maxima start at 0 and only ever increase, so negative totals never lower them. Calling
	 * this again after the list changes keeps the earlier maxima. Unparseable totals count as 0
	 * through parseFloat.
	 */
	public void maxVal() {
		if (list != null) {
			for (SalaryInfo entity : list) {
				float sf = parseFloat(entity.getSfhj());
				float yf = parseFloat(entity.getYfhj());
				float kk = parseFloat(entity.getKkhj());
				
				sfMax = sf > sfMax ? sf : sfMax;
				yfMax = yf > yfMax ? yf : yfMax;
				kkMax = kk > kkMax ? kk : kkMax;
			}
		}
	}
	
	
	/**
	 * Returns 0 for null or non-numeric text and prints the stack trace instead of throwing.
	 * Float.parseFloat throws NullPointerException for null, and the catch of Exception covers
	 * that too.
	 */
	private float parseFloat(String num) {
		float val = 0;
		try {
			val = Float.parseFloat(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
	
	
	private final class ViewHolder {
		public TextView yfText;
		public TextView monthText;
		public TextView sfText;
		public TextView kkText;
	}

}
