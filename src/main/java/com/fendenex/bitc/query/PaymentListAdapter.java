/*
 * Binds a list of PaymentInfo to three-line rows showing the item name (xmmc), the amount due
 * (yjje) and the amount paid (yjzh). The caller's list is read directly, with the position used as
 * the id. Each inflated row caches its text views in a ViewHolder tag, so a recycled row only
 * needs its text set again.
 */
package com.fendenex.bitc.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.bitc.R;

import java.util.List;

/**
 * Payment rows: item name, amount due and amount paid. PaymentActivity stores the amount paid
 * (server key yjje) in yjzh.
 */
public class PaymentListAdapter extends BaseAdapter {
	
	private Context context;
	private List<PaymentInfo> paymentList;
	
	public PaymentListAdapter(Context context, List<PaymentInfo> paymentList) {
		this.context = context;
		this.paymentList = paymentList;
	}

	@Override
	public int getCount() {
		return paymentList.size();
	}

	@Override
	public Object getItem(int position) {
		return paymentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when none can be recycled, and its three views are looked up
		// once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.payment_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.xmmc = (TextView) convertView.findViewById(R.id.payment_list_xmmc);
			viewHolder.yjje = (TextView) convertView.findViewById(R.id.payment_list_yjje);
			viewHolder.yjzh = (TextView) convertView.findViewById(R.id.payment_list_yjzh);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PaymentInfo paymentInfo = paymentList.get(position);
		viewHolder.xmmc.setText(paymentInfo.getXmmc());
		// Amounts are appended to their labels exactly as PaymentInfo returns them. For example,
		// 500 shows as 应缴：500, and an unset value shows as 应缴：null.
		viewHolder.yjje.setText("应缴：" + paymentInfo.getYjje());
		viewHolder.yjzh.setText("已缴：" + paymentInfo.getYjzh());
		return convertView;
	}
	
	class ViewHolder {
		TextView xmmc;
		TextView yjje;
		TextView yjzh;
	}
}
