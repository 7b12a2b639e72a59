/*
 * Base for form layouts that arrange parameter widgets, open an editor fragment when a widget is
 * tapped, and push chosen values on to other widgets. Subclasses fill widgetList and optionList
 * and register each widget through initWidget. A tap runs clickOperation, which shows a cached or
 * new IFEditorFragment tagged with the widget name. When that fragment returns, onFragReturn reads
 * the editor's value and, if it changed, runs name-based linkage and value dependence before
 * storing it on the widget. getResult is the index-based route, and it also writes the value back
 * into the option JSON.
 */
package com.fr.android.ui.layout;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFValueConverter;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout extends IFLayout {
    /**
     * Pixel shift that the pad subclass passes through IFHelper.calculateSize when it works out
     * the usable screen height.
     */
    protected static final int VERTICAL_SHIFT = 65;
    protected static final int INNER_COLOR = Color.WHITE;
    protected static final int OUTER_COLOR = Color.WHITE;
    protected IFEditorFragment fragment;
    /**
     * Editor fragments cached by widget name, so reopening a widget reuses its fragment until the
     * orientation changes or the widget is flagged for refresh.
     */
    protected Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    protected IFLinkageHelper linkageHelper;
    protected IFValueDependenceHelper valueDependenceHelper;
    protected IFWidgetLinkHandler linkHandler;
    protected Context context;
    /**
     * Kept in step with widgetList: initWidget appends to both, so entry i holds the options of
     * widget i.
     */
    protected ArrayList<JSONObject> optionList;
    /**
     * Option object that writeToOption updates and that getResult hands to addOnClickEvent.
     */
    protected JSONObject object;
    protected String sessionID;

    /**
     * This constructor leaves sessionID unset; the subclasses shown use the five-argument
     * constructor and assign it themselves.
     */
    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        super(context, jsCx, options);
        this.context = context;
    }

    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {

        super(context, jsCx, parentScope, options, sessionID);
        this.context = context;
    }

    /**
     * Does nothing here; the pad and phone subclasses keep the handler in linkHandler, which their
     * linkage methods call.
     */
    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
    }

    /**
     * The click handler is attached only when the widget is enabled and has an editor, but its
     * name and dependences always go to both helpers. The widget and its options are appended
     * together so the two lists stay index-aligned, and the widget is handed the shared list.
     */
    protected void initWidget(IFWidget widget, JSONObject options) {
        if (!options.optBoolean("disabled") && widget.hasEditor()) {
            addOnClickEvent(widget, options);
        }
        linkageHelper.addWidgetName(options.optString("widgetName"));
        linkageHelper.addDependence(options);
        valueDependenceHelper.addDependence(options);
        widgetList.add(widget);
        optionList.add(options);
        widget.setWidgets(widgetList);
    }

    @Override
    public void getResult(int index, String value, String realValue) {
        // Incoming indices are offset by 21, so index 23 maps to widgetList entry 2 and anything
        // below 21 is ignored.
        index = index - 21;
        if (index >= 0) {
            IFWidget widget = widgetList.get(index);
            widget.setValue(value);
            doLinkage(index, value, realValue);
            doValueDep(widget.getWidgetName(), value, realValue);
            writeToOption(value, realValue);
            // Re-binding with object makes the next tap open the editor with the option that was
            // just written.
            addOnClickEvent(widget, object);
        }
    }

    protected void doLinkage(int index, String value, String realValue) {
    }

    /**
     * Each widget whose lower-cased name equals a dependent name gets the new value. The walk then
     * recurses with that dependent as the new trigger, carrying the original value and realValue
     * down the chain.
     */
    protected void doValueDep(String triggerWidgetName, String value, String realValue) {
        if (!valueDependenceHelper.checkDependence(triggerWidgetName)) {
            return;
        }
        ArrayList<String> depWidgetList = valueDependenceHelper.getDependence(triggerWidgetName);
        for (String depWidgetName : depWidgetList) {
            for (IFWidget widget : widgetList) {
                String widgetName = widget.getWidgetName();

                if (IFComparatorUtils.equals(widgetName.toLowerCase(), depWidgetName)) {
                    JSONObject options = this.findOptionsByName(widgetName);
                    if (options == null) {
                        IFLogger.error("cannot find option");
                    } else {
                        // Widgets with a chosen state take a small JSON object keyed by the
                        // upper-cased trigger name: trigger "city" with realValue "5" gives
                        // {"CITY":"5"}. On a JSON failure the empty string is set.
                        if (widget.isSupportChosenState()) {
                            String valueStr = "";
                            try {
                                valueStr = new JSONObject().put(triggerWidgetName.toUpperCase(), realValue).toString();
                            } catch (JSONException e) {
                                IFLogger.error(e.getMessage());
                            }
                            widget.setValue(valueStr);
                        } else {
                            // Other widgets take realValue directly. Their option JSON is updated
                            // through a converter picked by the option's type and listeners, when
                            // one exists.
                            widget.setValue(realValue);
                            IFParameterConverter paramConverter = IFParameterConverterFactory.getParameterConverter(options.optString("type"), options.optJSONArray("listeners"));
                            if (paramConverter != null) {
                                paramConverter.writeValue2Option(value, options);
                            }
                        }
                        this.doValueDep(depWidgetName, value, realValue);
                    }
                }
            }
        }
    }

    /**
     * 把数值写回到当前控件的option中
     */
    protected void writeToOption(String value, String realValue) {
        // Nothing happens when object is null. An object stored under "value" is treated as a
        // date: the text is parsed with the option's format and stored as date_milliseconds.
        // Otherwise the plain text replaces "value" and is mirrored into controlAttr.value when
        // that object exists.
        if (object != null) {
            JSONObject valueObj = object.optJSONObject("value");
            if (valueObj != null) {

                String format = object.optString("format");
                try {
                    valueObj.put("date_milliseconds", IFValueConverter.time2Long(value, format));
                    object.put("value", valueObj);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }
            } else {
                try {
                    object.put("value", value);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }
                JSONObject controlObj = object.optJSONObject("controlAttr");
                if (controlObj != null) {
                    try {
                        controlObj.put("value", value);
                        object.put("controlAttr", controlObj);
                    } catch (JSONException e) {
                        IFLogger.info(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The parameter map is keyed by the upper-cased trigger name. Every linked widget is flagged,
     * so its next tap builds a fresh editor fragment with the new dependences instead of reusing
     * the cached one.
     */
    public void doLinkage4Widget(String triggerWidgetName, String value, String realValue) {
        if (linkageHelper.generateLinkage(triggerWidgetName)) {
            ArrayList<IFWidget> widList = linkageHelper.getLinkedWidget();

            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put(triggerWidgetName.toUpperCase(), realValue);
            linkHandler.doRefreshLinkedWidget(paraMap, widList);
            for (IFWidget widget : widList) {
                widget.setNeedRefresh(true);
            }
        }
    }

    /**
     * No chart linkage in the base class; the pad and phone layouts override it.
     */
    public void doLinkage4Chart(int index) {

    }

    /**
     * Asks each non-null widget to load with its default parameters; the subclasses call this once
     * all widgets are added.
     */
    protected void reloadAllWidgetWithDefaultPara() {
        int size = widgetList.size();
        for (int i = 0; i < size; i++) {
            IFWidget widget = widgetList.get(i);
            if (widget != null) {
                widget.loadWithDefaultParaInWidget();
            }
        }
    }

    /**
     * The tag is matched to a widget name ignoring case, and the fragment is looked up by that
     * same tag, which clickOperation used for both the fragment and its back-stack entry. Linkage
     * and value dependence run only when the editor value differs from the widget's current value,
     * but the value is always stored on the widget. context must be an Activity for the cast.
     */
    @Override
    public void onFragReturn(String tag) {
        for (IFWidget widget : widgetList) {
            if (IFUIHelper.equalsNoCap(tag, widget.getWidgetName())) {
                IFEditorFragment fragment = (IFEditorFragment) ((Activity) context).getFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    IFParaBaseEditor editor = fragment.getEditor();
                    String value = editor.getValue();
                    if (!IFComparatorUtils.equals(widget.getValue(), editor.getValue())) {
                        doLinkage4Widget(widget.getWidgetName(), value, editor.getRealValue());
                        doValueDep(tag, value, editor.getRealValue());
                    }
                    widget.setValue(value);
                }
            }
        }
    }

    /**
     * Binds the option captured at this call; a later call replaces the listener, which is how
     * getResult swaps in the updated option.
     */
    public void addOnClickEvent(final IFWidget widget, final JSONObject finalValue) {
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOperation(widget, finalValue);
            }
        });
    }

    /**
     * A cached fragment is dropped when it was built for another orientation. A new one is also
     * built when the widget needs a refresh, and it carries the option JSON, session, URL, widget
     * name and dependent parameters as arguments.
     */
    protected void clickOperation(IFWidget widget, JSONObject finalValue) {
        FragmentManager fm = ((Activity) context).getFragmentManager();
        String widgetName = widget.getWidgetName();
        fragment = (IFEditorFragment) fragmentMap.get(widgetName);
        int ori = IFContextManager.getCurrentOrientation();
        if ((fragment != null && fragment.getOrientation() != ori)) {
            fragment = null;
        }
        if (fragment == null || widget.isNeedRefresh()) {
            widget.setNeedRefresh(false);
            fragment = new IFEditorFragment();
            Bundle data = new Bundle();
            data.putString("JSONStr", finalValue.toString());
            data.putString("sessionID", sessionID);
            data.putString("label", widgetName);
            data.putString("url", IFContextManager.getCurrentUrl());
            data.putString("tag", widgetName);
            data.putString("depPara", widget.getDepParaMapStr());
            fragment.setArguments(data);
            fragmentMap.put(widgetName, fragment);
            fragment.setOrientation(ori);
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The fragment goes into the container with id 998 and is pushed on the back stack under
        // the widget name, so going back pops it and onFragReturn can find it by that tag.
        fragmentTransaction.replace(998, fragment, widgetName);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(widgetName);
        fragmentTransaction.commit();

    }

    /**
     * Returns the first option whose widgetName matches ignoring case, or null when none does.
     */
    protected JSONObject findOptionsByName(String widgetName) {

        for (JSONObject options : optionList) {
            if (IFComparatorUtils.equals(options.optString("widgetName").toLowerCase(), widgetName.toLowerCase())) {
                return options;
            }
        }
        return null;
    }

    public ArrayList<IFWidget> getWidgetList() {
        return widgetList;
    }

}
