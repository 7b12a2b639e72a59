/*
 * Single-line text editor that parses value and watermark from the widget JSON, wraps a
 * CoreTextEditor and forwards every get and set call to it. Subclasses replace only initEditor to
 * swap in a different child view.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.core.CoreTextEditor;

import org.json.JSONObject;

public class IFTextEditor extends IFWidgetEditor{
    protected CoreTextEditor editor;
    protected String watermark;

    public IFTextEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
        super(context, parentWidget, jsonObject,sessionID);
    }

    
    @Override
    protected void initPara(JSONObject jsonObject) {
    	// optString yields an empty string when the key is missing, so value is never null here.
    	value = jsonObject.optString("value");
        // Snapshot that reset returns to, so edits made since construction are discarded.
        originValue = value;
	    watermark = jsonObject.optString("watermark");
    }

	protected void initEditor(Context context, JSONObject jsonObject, String sessionID) {
		editor = new CoreTextEditor(context);
		editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		editor.setValue(value);
		editor.setWatermark(watermark);
		addView(editor);
	}

	@Override
	public void setText(String value) {
		// Text and value are not kept apart here: both setters make the same editor call.
		editor.setValue(value);
	}

	@Override
	public String getText() {
		return editor.getText();
	}

	@Override
	public void setValue(String value) {
		editor.setValue(value);
	}

	@Override
	public String getValue() {
		return editor.getValue();
	}

	@Override
	public void reset() {
		editor.setValue(originValue);
	}

	@Override
	public void clean() {
		// Unlike reset, this empties the field instead of restoring the JSON value.
		editor.setValue("");
	}

}
