/*
 * Builds a waiting dialog entirely in code: a vertical box with an indeterminate spinner above a
 * white caption, on a translucent dark rounded background, in a transparent window. The private
 * constructor does all the setup, and createDialog is the only way to get one; the caller shows
 * and dismisses it.
 */
package com.fr.android.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

/**
 * Waiting dialog shown while a request runs: a spinner and "加载中..." on a dark rounded box.
 * Back cancels it; a touch outside does not.
 */
public class IFIOSWaitingDialog extends Dialog {

	private static final int BOX_SIZE = 100;
	private static final int CORNER = 10;

	private IFIOSWaitingDialog(Context context) {
		super(context);
		// requestWindowFeature must run before setContentView, which the platform enforces, so it
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// BOX_SIZE, CORNER and the paddings are dp values turned into pixels, so the box keeps its
		// size across screen densities; 100 dp is a minimum, and the box grows if its content
		// needs more.
		int size = IFHelper.dip2px(context, BOX_SIZE);
		box.setMinimumWidth(size);
		box.setMinimumHeight(size);
		int padding = IFHelper.dip2px(context, 12);
		box.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(0xcc, 0x22, 0x22, 0x22));
		background.setCornerRadius(IFHelper.dip2px(context, CORNER));
		box.setBackground(background);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		box.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setTextSize(14);
		message.setText("加载中...");
		message.setPadding(0, IFHelper.dip2px(context, 8), 0, 0);
		box.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(box);
		Window window = getWindow();
		if (window != null) {
			// Without a transparent window background the dialog's default frame would show around
			// the rounded box.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * A new waiting dialog for that screen; call show() to display it.
	 */
	public static IFIOSWaitingDialog createDialog(Context context) {
		return new IFIOSWaitingDialog(context);
	}
}
