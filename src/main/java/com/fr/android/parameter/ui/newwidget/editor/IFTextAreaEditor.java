/*
 * Multi-line variant of the text editor: the parent parses value and watermark and handles get,
 * set, reset and clean, while this class only supplies a CoreTextAreaEditor as the child.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.core.CoreTextAreaEditor;

import org.json.JSONObject;

public class IFTextAreaEditor extends IFTextEditor {

	public IFTextAreaEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
		super(context, parentWidget, jsonObject,sessionID);
	}
	
	@Override
	protected void initEditor(Context context, JSONObject jsonObject, String sessionID) {
		editor = new CoreTextAreaEditor(context);
	    // MATCH_PARENT in both directions makes the text area fill this layout.
	    editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    editor.setValue(value);
	    editor.setWatermark(watermark);
	    addView(editor);
	}

}
