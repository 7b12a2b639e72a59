/*
 * Builds the add-server screen as a vertical stack: the title bar the subclass passes in, fixed at
 * 50 dp, then a frame body that layers the name-and-address form, the camera's SurfaceView and the
 * ViewfinderView over one another. The form starts visible and both camera views start GONE, so
 * whoever switches between the scan and edit tabs flips these visibilities through the getters.
 * The four title buttons stay abstract, so each subclass hands over the ones of its own title bar.
 */
package com.fr.android.app.activity;

import android.graphics.Color;
import android.text.InputType;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * The add-server screen: the title bar (back, the scan and edit tabs, submit) above either the
 * form of the server's name and address or the camera preview with its viewfinder.
 */
public abstract class IFAddServerUI extends LinearLayout {

	private final LinearLayout serverMsg;
	private final EditText servername;
	private final EditText url;
	private final SurfaceView surfaceView;
	private final ViewfinderView viewfinderView;

	/** The screen under the title bar of the phone's or the pad's kind. */
	protected IFAddServerUI(IFAddServer context, View title) {
		super(context);
		setOrientation(VERTICAL);
		// The title is added first, so it sits above the body, which takes the height left below
		// it.
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));

		// A FrameLayout stacks its children in one area, so the form and the two camera views
		// overlap and only their visibility decides which one shows.
		FrameLayout body = new FrameLayout(context);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		serverMsg = new LinearLayout(context);
		serverMsg.setOrientation(VERTICAL);
		int margin = IFHelper.dip2px(context, 16);
		serverMsg.setPadding(margin, margin, margin, margin);
		servername = field(context, serverMsg, "服务器名称", "例如：报表服务器");
		url = field(context, serverMsg, "服务器地址", "http://主机:端口/WebReport/ReportServer");
		// Only the address field is switched to a URI keyboard.
		url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		body.addView(serverMsg, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		surfaceView = new SurfaceView(context);
		surfaceView.setVisibility(View.GONE);
		body.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the surface, so the viewfinder draws on top of the camera preview.
		viewfinderView = new ViewfinderView(context);
		viewfinderView.setVisibility(View.GONE);
		body.addView(viewfinderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds a label and a single-line white field 44 dp high to the parent, with 6 dp above the
	 * field and 16 dp below it. Returns the field so its text can be read later.
	 */
	private static EditText field(IFAddServer context, LinearLayout parent, String label, String hint) {
		TextView text = new TextView(context);
		text.setText(label);
		text.setTextSize(16);
		text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		parent.addView(text);
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setSingleLine();
		edit.setBackgroundColor(Color.WHITE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44));
		params.setMargins(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 16));
		parent.addView(edit, params);
		return edit;
	}

	public abstract ImageView getQrscan();

	public abstract ImageView getEdit();

	public abstract ImageView getBack();

	public abstract ImageView getSubmit();

	public EditText getServername() {
		return servername;
	}

	public EditText getUrl() {
		return url;
	}

	public LinearLayout getServerMsg() {
		return serverMsg;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
}
