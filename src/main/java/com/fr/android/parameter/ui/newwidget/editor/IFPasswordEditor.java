/*
 * Password variant of the text editor that reuses its JSON parsing and its get, set, reset and
 * clean logic, changing only the child view to a CorePasswordEditor.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.core.CorePasswordEditor;

import org.json.JSONObject;

public class IFPasswordEditor extends IFTextEditor {

	public IFPasswordEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
		super(context, parentWidget, jsonObject,sessionID);
	}
	
	@Override
	protected void initEditor(Context context, JSONObject jsonObject, String sessionID) {
		// The shared editor field must be assigned here, since every inherited getter, setter,
		// reset and clean call goes through it.
		editor = new CorePasswordEditor(context);
		editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		editor.setValue(value);
		editor.setWatermark(watermark);
		addView(editor);
	}

}
