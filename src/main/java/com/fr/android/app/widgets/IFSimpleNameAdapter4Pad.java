/*
 * Tablet version of the simple-name grid adapter. It sizes each cover so that four fit across the
 * screen after a fixed dip margin. Each cell is an IFMainPageGridItem4Pad whose image and text
 * views are cached in a ViewHolder tag. The bitmap comes from the inherited getMergedCover, and
 * the row's "image" value is kept as the image view's tag.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fr.android.app.activity.IFMainPageGridItem4Pad;
import com.fr.android.stable.IFHelper;

import java.util.List;
import java.util.Map;

public class IFSimpleNameAdapter4Pad extends IFSimpleNameAdapter {

	private static final int INTERVAL = 179;
	private static final int WIDTH = 221;
	private static final int HEIGHT = 150;
	private static final int GAP = 20;
	
	public IFSimpleNameAdapter4Pad(Context context, List<Map<String, Object>> data, GridView gridview) {
		super(context, data, gridview);
	}

	@Override
	protected void initSize() {
		// Screen width minus 179dip, divided by four through the shift; for example, 1280px at
		// density 1.0 gives (1280-179)>>2 = 275.
		coverWidth = (context.getResources().getDisplayMetrics().widthPixels 
				- IFHelper.dip2px(context, INTERVAL)) >> 2;
		// Keeps the 221:150 aspect ratio with integer division, so a width of 275 gives
		// 275*150/221 = 186.
		coverHeight = (coverWidth * HEIGHT) / WIDTH;
		decorationSize = IFHelper.dip2px(context, GAP);
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled cells already carry a ViewHolder tag, so only a fresh cell creates its views.
		if (null == convertView) {
			IFMainPageGridItem4Pad itemView = new IFMainPageGridItem4Pad(context);
			convertView = itemView;
			holder = new ViewHolder();
			holder.image = itemView.getImage();
			holder.title = itemView.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText((String)data.get(position).get("name"));

		holder.image.setImageBitmap(getMergedCover(position));
		holder.image.setTag(data.get(position).get("image"));
		
		return convertView;
	}
}
