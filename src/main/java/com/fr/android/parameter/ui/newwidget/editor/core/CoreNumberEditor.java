package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;
import android.text.InputType;

/**
 * Text editor for a number: the keyboard offers digits, a sign and a decimal point.
 */
public class CoreNumberEditor extends CoreTextEditor {

	public CoreNumberEditor(Context context) {
		super(context);
		// init has run in the superclass constructor, so editor exists here.
		editor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}
}
