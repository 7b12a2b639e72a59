/*
 * Shows the user's contacts as expandable groups fetched with tx A024001, ticks in advance the
 * members whose ids arrived in the receiverIds extra, and returns the ticked ones to the caller.
 * onCreate copies the incoming ids into receiverList, binds the adapter to contactGroupList and
 * then calls getData. getData refills that same list, so the adapter sees the new rows after a
 * notify. confirm reads the adapter's selection and finishes with result code 1.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ExpandableListView;

import com.fendenex.bitc.message.ContactGroup;
import com.fendenex.bitc.message.ContactInfo;
import com.fendenex.bitc.message.ContactListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {

	private List<ContactGroup> contactGroupList;
	private List<String> receiverList;
	private ExpandableListView listView;
	private ContactListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "所有联系人";
		setContentView(R.layout.activity_contact);
		super.onCreate(savedInstanceState);

		// A null or empty array leaves receiverList empty, so no member starts ticked.
		String[] ids = getIntent().getStringArrayExtra("receiverIds");
		receiverList = new ArrayList<String>();
		if (ids != null && ids.length > 0) {
			for (String str : ids) {
				receiverList.add(str);
			}
		}

		listView = (ExpandableListView) findViewById(R.id.contact_list);
		contactGroupList = new ArrayList<ContactGroup>();

		adapter = new ContactListAdapter(this, contactGroupList);
		listView.setAdapter(adapter);
		
		Display newDisplay = this.getWindowManager().getDefaultDisplay();  
		int width = newDisplay.getWidth();
		
		// Places the group expand indicator in the rightmost 50 pixels; on a 720-pixel-wide
		// display it spans 670 to 720.
		listView.setIndicatorBounds(width - 50, width);
		
		getData();
	}

	/**
	 * 调用接口获取自己的联系人信息
	 */
	private void getData() {
		// Cleared before the request so a reload never appends to old groups; on either failure
		// path the list stays empty.
		contactGroupList.clear();
		showProgress();
		HttpUtil.post("A024001", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int code = response.getInt("c");
					if (code == 200 && response.has("result")) {
						JSONArray groupArray = response.getJSONArray("result");
						for (int i = 0, nums = groupArray.length(); i < nums; i++) {
							JSONObject groupObj = groupArray.getJSONObject(i);
							ContactGroup group = new ContactGroup();
							group.setGroupName(groupObj.has("groupName") ? groupObj.getString("groupName"):"");
							if (groupObj.has("members")) {
								JSONArray membersArray = groupObj.getJSONArray("members");
								if (membersArray != null && membersArray.length() > 0) {
									int childSelectedNum = 0;
									List<ContactInfo> members = new ArrayList<ContactInfo>();
									for (int j = 0, num = membersArray.length(); j < num; j++) {
										JSONObject memberObj = membersArray.getJSONObject(j);
										ContactInfo info = new ContactInfo();
										info.setId(memberObj.has("memberId") ? memberObj.getString("memberId"):"");
										info.setUserName(memberObj.has("memberName") ? memberObj.getString("memberName"):"");
										
										// Matching compares the member's id string against the ids
										// passed in by the caller.
										if (receiverList.contains(info.getId())) {
											info.setChecked(true);
											childSelectedNum++;
										}
										
										members.add(info);
									}
									
									// A group starts ticked only when all its members were
									// preselected: 3 members with 3 matches gives true, with 2
									// gives false. A group without a members array, or with an
									// empty one, gets no setChecked call here.
									group.setChecked(members.size() == childSelectedNum);
									group.setContactList(members);
								}
							}
							contactGroupList.add(group);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This sits outside the try, so the list refreshes, every group expands and the
				// progress hides even after a parse error partway through. In that case only the
				// groups parsed so far are shown.
				adapter.notifyDataSetChanged();
				for (int i = 0, num = adapter.getGroupCount(); i < num; i++) {
					listView.expandGroup(i);
				}
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				adapter.notifyDataSetChanged();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				adapter.notifyDataSetChanged();
				hideProgress();
			}
		});
	}
	
	public void confirm(View view){
		List<ContactInfo> selectedContact = adapter.getSelectedContact();
		// Both arrays stay null when nothing is selected, so the caller receives null for both
		// extras.
		String[] receiverIds = null;
		String[] receiverNames = null;
		if (selectedContact != null && selectedContact.size() > 0) {
			int tmpLength = selectedContact.size();
			receiverIds = new String[tmpLength];
			receiverNames = new String[tmpLength];
			for(int i = 0; i < tmpLength; i++){
				ContactInfo info = selectedContact.get(i);
				// Ids and names share an index, so receiverIds[i] and receiverNames[i] describe
				// the same contact.
				receiverIds[i] = info.getId();
				receiverNames[i] = info.getUserName();
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("ids", receiverIds);
		intent.putExtra("names", receiverNames);
		setResult(1, intent);
		finish();
	}
}
