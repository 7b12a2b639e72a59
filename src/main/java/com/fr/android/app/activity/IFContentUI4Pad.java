/*
 * Lays out the pad's server page: the server list on the left half and a 220 dp login form on the
 * right. The servers list passed in is shared and changed here, since a delete removes its entry
 * there and in the database. A tap reads that server's stored record into selected and the form.
 * The login button saves the typed name and password into that record and starts the login, and
 * the handler turns the result code into a message. The first server is selected at start when
 * there is one.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFSimpleEditAdapter4Pad;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The pad server page: the server list with the add bar at the left, the login form of the server
 * picked at the right. The first server, the built-in one, can't be deleted. The page's script
 * scope is not needed to draw it.
 */
public class IFContentUI4Pad extends LinearLayout {

	private final IFServerPage4Pad activity;
	private final List<IFLoginInfo> servers;
	/**
	 * One map per server, keyed id, name and url, built in the servers' order so an adapter
	 * position is also an index into servers.
	 */
	private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private final IFLoginUI4Pad login;
	private IFLoginInfo selected;

	public IFContentUI4Pad(IFServerPage4Pad activity, Context jsCx, List<IFLoginInfo> servers, Scriptable scope) {
		super(activity);
		this.activity = activity;
		this.servers = servers;
		setOrientation(HORIZONTAL);
		int gap = IFHelper.dip2px(activity, 20);
		setPadding(gap, gap, gap, gap);
		for (IFLoginInfo server : servers) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", server.getServerId());
			map.put("name", server.getServerName());
			map.put("url", server.getServerUrl());
			data.add(map);
		}
		final IFSimpleEditAdapter4Pad adapter = new IFSimpleEditAdapter4Pad(activity, data) {
			@Override
			protected void onClickView(int position) {
				select(position);
				IFSimpleEditAdapter4Pad.selectIndex = position;
				notifyDataSetChanged();
			}

			@Override
			protected void onDelete(int position) {
				IFLoginInfo removed = IFContentUI4Pad.this.servers.remove(position);
				IFDatabaseDealer.deleteServerInfo(IFContentUI4Pad.this.activity, removed.getServerId());
				// Ids are compared through String.valueOf, which works whatever type getServerId
				// returns. When the removed server is the selected one, selected is cleared, so
				// login refuses until another is tapped.
				if (IFContentUI4Pad.this.selected != null
						&& String.valueOf(IFContentUI4Pad.this.selected.getServerId()).equals(String.valueOf(removed.getServerId()))) {
					IFContentUI4Pad.this.selected = null;
				}
				super.onDelete(position);
				changeEditingState();
			}
		};
		IFServerUI4Pad list = new IFServerUI4Pad(activity);
		list.getServerList().setAdapter(adapter);
		list.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IFContentUI4Pad.this.activity, IFAddServer4Pad.class);
				intent.putExtra("addFlag", true);
				IFContentUI4Pad.this.activity.startActivity(intent);
			}
		});
		addView(list, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		login = new IFLoginUI4Pad(activity);
		// Both halves have width 0 and weight 1, so they split the width evenly; the login half
		// gets a gap at its left.
		LayoutParams loginParams = new LayoutParams(0, IFHelper.dip2px(activity, 220), 1);
		loginParams.setMargins(gap, 0, 0, 0);
		addView(login, loginParams);
		login.setOnLoginClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		if (!servers.isEmpty()) {
			select(0);
		}
	}

	private void select(int position) {
		// Reads the server's stored record by id rather than taking the list entry, so the form
		// shows the name and password saved last.
		selected = IFDatabaseDealer.getServerInfo(activity, servers.get(position).getServerId());
		login.setServerId(selected.getServerId());
		login.getUsername().setText(selected.getUsername());
		login.getPassword().setText(selected.getPassword());
	}

	private void login() {
		String name = login.getUsername().getText().toString();
		String password = login.getPassword().getText().toString();
		if (selected == null || IFStringUtils.isEmpty(name) || IFStringUtils.isEmpty(password)) {
			IFUIMessager.info(activity, "用户名和密码不能为空");
			return;
		}
		selected.setUsername(name);
		selected.setPassword(password);
		// Saved before the login starts, so the name and password stay stored even when the login
		// fails.
		IFDatabaseDealer.insertUserInfo(activity, selected);
		try {
			selected.login(activity, handler);
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
			handler.sendEmptyMessage(0);
		}
	}

	/** Login results, as on the phone: 1 in, 3 wrong name or password, 4 device not bound, else failed. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				IFUIMessager.info(activity, "用户名密码错误,连接失败");
			} else if (msg.what == 4) {
				IFUIMessager.info(activity, "该设备尚未授权,连接失败");
			} else if (msg.what != 1) {
				IFUIMessager.info(activity, "请检查你的网络设置或者服务器配置,连接失败");
			}
		}
	};
}
