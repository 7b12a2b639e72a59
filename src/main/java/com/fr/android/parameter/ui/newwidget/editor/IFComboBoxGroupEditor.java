/*
 * Trigger editor whose own overrides all do nothing, so construction reads nothing from the JSON
 * and adds no child view. The data and node requests are still inherited from the trigger editor,
 * and their results reach its empty handlers.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;

public class IFComboBoxGroupEditor extends IFTriggerEditor {

    public IFComboBoxGroupEditor(Context context, IFBaseWidget parentWidget,
                                 JSONObject jsonObject, String sessionID) {
        super(context, parentWidget, jsonObject,sessionID);

    }
    
	@Override
	public void clean() {

	}

	@Override
	protected void initEditor(Context context, JSONObject jsonObject, String sessionID) {
       
    }

    @Override
    protected void initPara(JSONObject jsonObject) {
        
    }


    @Override
    public String getText() {
        // Returns null, as getValue below does, so callers must handle a null text.
        return null;
    }


    @Override
    public String getValue() {
        return null;
    }


	@Override
	public void doRefreshSelectedNode() {

	}

    @Override
    public void doSaveValue(String _value) {

    }

	@Override
	public void exitSearch() {

	}

	@Override
	public void setText(String value) {
	}

	@Override
	public void setValue(String value) {
	}

	@Override
	public void reset() {
	}

}
