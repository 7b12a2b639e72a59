/*
 * Check-box group editor that adds no behaviour of its own: its constructor hands every argument
 * to the combo-box group editor, which supplies all methods.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;

public class IFCheckBoxGroupEditor extends IFComboBoxGroupEditor {

    public IFCheckBoxGroupEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObject, String sessionID) {
        super(context, parentWidget, jsonObject, sessionID);
    }
}
