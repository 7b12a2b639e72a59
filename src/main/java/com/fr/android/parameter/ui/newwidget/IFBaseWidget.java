/*
 * Abstract base for parameter widgets split into a view, an editor and a controller, each made by
 * IFWidgetFactory from the options and given this widget. The constructor runs the parent
 * constructor, then initText, then initView. Label, text, visibility and enabled state are kept in
 * fields and copied onto the view, and the getters return the fields. Subclasses supply only
 * initText.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.newwidget.controller.IFWidgetController;
import com.fr.android.parameter.ui.newwidget.editor.IFWidgetEditor;
import com.fr.android.parameter.ui.newwidget.view.IFWidgetView;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFBaseWidget extends IFWidget {
    protected IFWidgetController controller;
    protected IFWidgetView view;
    protected IFWidgetEditor editor;

    protected String text;

    public IFBaseWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(context, jsCx, jsScope, options, sessionID);
        // initText runs inside this constructor, before any subclass field initialisers or
        // constructor bodies, so an override can rely only on options and inherited state.
        initText(options);
        initView(context, options, jsCx, jsScope, sessionID, tag);
    }

    // view, editor, controller
    protected void initView(Context ctx, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable jsScope, String sessionID, String tag) {
        String type = options.optString("type");
        this.view = IFWidgetFactory.createView(ctx, this, type, tag);
        this.editor = IFWidgetFactory.createEditor(ctx, this, options, sessionID);
        this.controller = IFWidgetFactory.createController(ctx, this, options, jsCx, jsScope);
    }

    @Override
    protected View createRenderer(Context ctx, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // No renderer is made here; display goes through the view created in initView.
        return null;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
        view.setLabel(label);
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setText(String text) {
        this.text = text;
        view.setText(text);
    }

    @Override
    public final String getText() {
        return this.text;
    }

    public IFWidgetView getWidgetView() {
        return this.view;
    }

    public IFWidgetEditor getWidgetEditor() {
        return this.editor;
    }

    @Override
    public void reset() {
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden widget takes no layout space.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setEnable(boolean enable) {
        // Only the view's clickability changes; unlike the other setters this one can be
        // overridden.
        this.enable = enable;
        if (enable) {
            view.setClickable(true);
        } else {
            view.setClickable(false);
        }
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    protected abstract void initText(JSONObject options);
}
