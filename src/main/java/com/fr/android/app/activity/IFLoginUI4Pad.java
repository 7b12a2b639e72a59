/*
 * Tablet login form with a username field at the top, a masked password field below it and a "登录"
 * button pinned to the bottom edge. Each is full width and 44dp tall. The getters let callers read
 * the fields, and setOnLoginClickListener connects the button. serverId is only held for callers
 * to set and read, and the form itself never uses it. The view setters replace fields only and do
 * not change what is displayed.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFLoginUI4Pad extends RelativeLayout {
	private EditText username;
	private EditText password;
	private TextView login;
	private String serverId;
	private Context context;
	
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public EditText getUsername() {
		return username;
	}

	public void setUsername(EditText username) {
		this.username = username;
	}

	public EditText getPassword() {
		return password;
	}

	public void setPassword(EditText password) {
		this.password = password;
	}

	public TextView getLogin() {
		return login;
	}

	public void setLogin(TextView login) {
		this.login = login;
	}

	public IFLoginUI4Pad (Context context) {
		super(context);
		this.context = context;
		username = new EditText(context);
		password = new EditText(context);
		login = new TextView(context);
		password.setBackgroundDrawable(IFResourceUtil
				.getDrawableById(context,"button_name_password"));
		password.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
		password.setHint("密码");
		// PasswordTransformationMethod masks the displayed characters, but getText still returns
		// what was actually typed.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		RelativeLayout.LayoutParams layoutParamsUser = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, 44));
		username.setBackgroundDrawable(IFResourceUtil
				.getDrawableById(context,"button_name_password"));
		// Plain text class without the multi-line flag, so the username field stays on a single
		// line.
		username.setInputType(InputType.TYPE_CLASS_TEXT);
		username.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
		username.setHint("用户名");
		// Id 1 is the target of the password field's BELOW rule, so changing one requires changing
		// the other.
		username.setId(1);
		RelativeLayout.LayoutParams layoutParamsPassword = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, 44));
		// With BELOW plus a 44dp top margin, the username occupies 0 to 44dp and the password
		// occupies 88 to 132dp, leaving a gap the height of one field.
		layoutParamsPassword.addRule(RelativeLayout.BELOW, 1);
		layoutParamsPassword.setMargins(0, IFHelper.dip2px(context, 44), 0, 0);

		RelativeLayout.LayoutParams layoutParamsLogin = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, 44));
		login.setText("登录");
		login.setTextSize(18);
		login.setTextColor(Color.WHITE);
		login.setGravity(Gravity.CENTER);
		// The button anchors to this layout's bottom edge and not to the password field, so the
		// space between them depends on how tall the parent makes this layout.
		layoutParamsLogin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		login.setBackgroundDrawable(IFResourceUtil
				.getDrawableById(context,"button_login_normal"));

		// layoutParamsUser has no rules, so the username field sits at the top-left.
		addView(username, layoutParamsUser);
		addView(password, layoutParamsPassword);
		addView(login, layoutParamsLogin);
	}
	
	public void setOnLoginClickListener (View.OnClickListener onOk) {
		login.setOnClickListener(onOk);
	}
}
