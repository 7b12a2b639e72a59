package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.view.Gravity;

import com.fr.android.stable.IFUIConstants;

/**
 * A label row used as a button; in number mode it tells how many items were just chosen.
 */
public class IFParaLabelButton extends IFParaLabel4Pad {

	private boolean numberMode;

	public IFParaLabelButton(Context context) {
		super(context);
		setButtonMode();
	}

	public void setNumberMode() {
		numberMode = true;
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
	}

	public void setNum(int num) {
		if (numberMode) {
			setLabelText("已选择" + num + "项");
		} else {
			setLabelText(String.valueOf(num));
		}
	}
}
