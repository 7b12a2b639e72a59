package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.text.InputType;

/**
 * Text input for a number: the keyboard offers digits, a sign and a decimal point.
 */
public class CoreNumberEditor extends CoreTextEditor {

	public CoreNumberEditor(Context context) {
		super(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}
}
