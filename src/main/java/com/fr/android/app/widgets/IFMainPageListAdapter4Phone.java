/*
 * Shows the phone main page as a list of sections, each with a title and a grid of report nodes.
 * Each row map supplies "secondTitle" text and a "secondData" list of IFReportNode. getView turns
 * that list into name/image/id/update maps through getArrayListForGridView and hands them to a
 * fresh IFSimpleNameAdapter for the row's grid. Tapping a grid cell passes the matching node to
 * startPageActivity, which picks the activity class from the node type and starts it with the node
 * and its url as extras.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFMainPageListItem4Phone;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFMainPageListAdapter4Phone extends BaseAdapter {
	private List<Map<String, Object>> data;
	/**
	 * Holds the row view most recently built by getView; it is replaced each time a new row is
	 * created and is read only there.
	 */
	private IFMainPageListItem4Phone listItem;
	private Context mContext;
	
	public IFMainPageListAdapter4Phone(List<Map<String,Object>> data, Context context){
		this.data = data;
		this.mContext = context;
	}
	
    @Override
    public int getCount() {
        // A null list yields zero rows, so the list simply shows nothing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its title and grid views in a ViewHolder tag, so recycled rows skip the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            listItem = new IFMainPageListItem4Phone(mContext);
            convertView = listItem;
            holder.textView = listItem.getMain2Text();
            holder.gridView = listItem.getMain2Grid();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if(data != null){
            if(holder.textView != null){
                holder.textView.setText((String)data.get(position).get("secondTitle"));
            }
            if(holder.gridView != null){
                // Unchecked cast: "secondData" must hold a List of IFReportNode, or a
                // ClassCastException is thrown here.
                final List<IFReportNode> nodeList = (List<IFReportNode>) data.get(position).get("secondData");
                if(nodeList != null){
                	// A new grid adapter is built on every bind, so its selection flags start
                	// cleared and its update flags are read again from the maps.
                	IFSimpleNameAdapter gridViewAdapter = new IFSimpleNameAdapter(mContext, getArrayListForGridView(nodeList), holder.gridView);
                	holder.gridView.setAdapter(gridViewAdapter);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    						IFReportNode node = nodeList.get(position);
    				        startPageActivity(node);
    					}			
                     });      
                }
            }
        }    
        
        return convertView;
    }
    private void startPageActivity(IFReportNode node){
    	// The current url is set before the type check, so it changes even when an unknown node
    	// type is rejected below.
    	IFContextManager.setCurrentUrl(IFLoginInfo.getInstance(mContext).getServerUrl());
    	if(IFNodeType.isUnknown(node.getType())){
    		IFLogger.error("Unknown file type " + node.getType() + "!!!");
    		return;
    	}
    	
    	String url = node.getUrl();
    	Class clazz = IFNodeType.class4Activity(node.getType(), url);
    	Intent intent = new Intent(mContext, clazz);
        // The url extra is added only for a non-empty url, after dealWithUrlBySpecialChart
        // processes it; the node itself is always attached.
        if(IFStringUtils.isNotEmpty(url)) {
        	intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
        }
        intent.putExtra("node", node);
    	mContext.startActivity(intent);
    }
    /**
     * Builds one map per node, in node order, with the keys that IFSimpleNameAdapter reads:
     * "name", "image", "id" and "update".
     */
    private List<Map<String, Object>> getArrayListForGridView(List<IFReportNode> nodeList){
    	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    	for(int i = 0; i < nodeList.size(); i++){
    		Integer id = nodeList.get(i).getId();
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("name", nodeList.get(i).getText());
    		map.put("image", nodeList.get(i).getMobileCoverId());
    		map.put("id",id);
    		// Stored as 1 or 0 because IFSimpleNameAdapter compares the value's toString with "1"
    		// to decide whether to show the update badge.
    		map.put("update", IFPushManager.needRedDot(nodeList.get(i)) ? 1 : 0);
    		result.add(map);
    	}
    	return result;
    }
    private class ViewHolder{
    	TextView textView;
    	GridView gridView;
    }
}
