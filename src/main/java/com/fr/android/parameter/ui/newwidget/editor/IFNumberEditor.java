/*
 * Number variant of the text editor: it keeps the parent's JSON parsing and value handling and
 * only swaps in a CoreNumberEditor as the child view.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.core.CoreNumberEditor;

import org.json.JSONObject;

public class IFNumberEditor extends IFTextEditor {

    public IFNumberEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
        super(context, parentWidget, jsonObject,sessionID);

    }

    @Override
	protected void initEditor(Context context, JSONObject jsonObject, String sessionID) {
	    // value and watermark are already set here, because the base constructor calls initPara
	    // before initEditor.
	    editor = new CoreNumberEditor(context);
	    editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    editor.setValue(value);
	    editor.setWatermark(watermark);
	    addView(editor);
	}

}
