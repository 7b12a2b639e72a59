/*
 * Abstract base for parameter editors laid out as a LinearLayout. The constructor stores the
 * parent widget, then calls initPara and initEditor, and subclasses implement those hooks plus
 * text and value access, reset and clean.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;

public abstract class IFWidgetEditor extends LinearLayout {
	protected IFBaseWidget parentWidget;
	protected String value;
	protected String originValue;
	public IFWidgetEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
		super(context);

        this.parentWidget = parentWidget;

        // initEditor reads what initPara parsed, so this order must hold; both run before any
        // subclass field initializers, which then overwrite anything these hooks set.
        initPara(jsonObject);

		initEditor(context, jsonObject, sessionID);
	}
	
	
	public IFBaseWidget getParentWidget(){
		return parentWidget;
	}

	protected abstract void initPara(JSONObject jsonObject);
	
	protected abstract void initEditor(Context context, JSONObject jsonObject, String sessionID);
	
	public abstract void setText(String value);
	public abstract String getText();
	public abstract void setValue(String value);
	public abstract String getValue();
	public abstract void reset();
	public abstract void clean();

}
