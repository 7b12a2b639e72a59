/*
 * Maps a container type string and a widget type string to a BaseCoreView subclass and
 * instantiates it by reflection. A static block fills three registries, keyed "form", "para" and
 * "write", and nests them in one outer map. getCoreView does a two-level lookup, then calls the
 * chosen class's public one-argument Context constructor. Every failure path is logged through
 * IFLogger and yields null, so callers must check the result.
 */
package com.fr.android.parameter.ui.newwidget.view.core;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreButtonView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreCheckBoxGroupView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreCheckBoxView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreComboBoxGroupView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreDateTimeView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreDropCheckBoxView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreDropComboBoxView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreLabelView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreNumberView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CorePasswordView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreReportView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreTextAreaView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreTextView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4form.CoreTreeView4Form;
import com.fr.android.parameter.ui.newwidget.view.core.core4para.BaseCoreView4Para;
import com.fr.android.parameter.ui.newwidget.view.core.core4para.CoreCheckBoxView4Para;
import com.fr.android.parameter.ui.newwidget.view.core.core4para.CoreLabelView4Para;
import com.fr.android.parameter.ui.newwidget.view.core.core4para.CorePasswordView4Para;
import com.fr.android.parameter.ui.newwidget.view.core.core4write.BaseCoreView4Write;
import com.fr.android.parameter.ui.newwidget.view.core.core4write.CoreButtonView4Write;
import com.fr.android.parameter.ui.newwidget.view.core.core4write.CoreCheckboxView4Write;
import com.fr.android.parameter.ui.newwidget.view.core.core4write.CorePasswordView4Write;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class CoreViewFactory {

    /**
     * Per-container registry from widget type string to view class; several type strings may share
     * one class.
     */
    private static Map<String, Class<? extends BaseCoreView>> core4Form = new HashMap<String, Class<? extends BaseCoreView>>();
    private static Map<String, Class<? extends BaseCoreView>> core4Para = new HashMap<String, Class<? extends BaseCoreView>>();
    private static Map<String, Class<? extends BaseCoreView>> core4Write = new HashMap<String, Class<? extends BaseCoreView>>();

    /**
     * Outer index from container type to its registry; getCoreView reads only this map, so a
     * registry must be put here to be reachable.
     */
    private static Map<String, Map<String, Class<? extends BaseCoreView>>> maps = new HashMap<String, Map<String, Class<? extends BaseCoreView>>>();

    static {
        // The registries are stored by reference, so filling them after these puts still makes
        // their entries visible through maps.
        maps.put("form", core4Form);
        maps.put("para", core4Para);
        maps.put("write", core4Write);

        // Form registry: 17 entries, and the only one with an "elementcase" type.
        core4Form.put("label", CoreLabelView4Form.class);
        core4Form.put("button", CoreButtonView4Form.class);
        // Alias pairs share one class: button and freebutton, combocheckbox and tagcombocheckbox,
        // tree and treecombobox.
        core4Form.put("freebutton", CoreButtonView4Form.class);
        core4Form.put("checkbox", CoreCheckBoxView4Form.class);
        core4Form.put("text", CoreTextView4Form.class);
        core4Form.put("textarea", CoreTextAreaView4Form.class);
        core4Form.put("number", CoreNumberView4Form.class);
        core4Form.put("password", CorePasswordView4Form.class);
        core4Form.put("datetime", CoreDateTimeView4Form.class);
        core4Form.put("combo", CoreDropComboBoxView4Form.class);
        core4Form.put("combocheckbox", CoreDropCheckBoxView4Form.class);
        core4Form.put("tagcombocheckbox", CoreDropCheckBoxView4Form.class);
        core4Form.put("radiogroup", CoreComboBoxGroupView4Form.class);
        core4Form.put("checkboxgroup", CoreCheckBoxGroupView4Form.class);
        core4Form.put("tree", CoreTreeView4Form.class);
        core4Form.put("treecombobox", CoreTreeView4Form.class);
        core4Form.put("elementcase", CoreReportView4Form.class);

        // Para registry: 16 entries; both button types reuse the label view, and every input type
        // without a dedicated class maps to BaseCoreView4Para.
        core4Para.put("label", CoreLabelView4Para.class);
        core4Para.put("button", CoreLabelView4Para.class);
        core4Para.put("freebutton", CoreLabelView4Para.class);
        core4Para.put("checkbox", CoreCheckBoxView4Para.class);
        core4Para.put("text", BaseCoreView4Para.class);
        core4Para.put("textarea", BaseCoreView4Para.class);
        core4Para.put("number", BaseCoreView4Para.class);
        core4Para.put("password", CorePasswordView4Para.class);
        core4Para.put("datetime", BaseCoreView4Para.class);
        core4Para.put("combo", BaseCoreView4Para.class);
        core4Para.put("combocheckbox", BaseCoreView4Para.class);
        core4Para.put("tagcombocheckbox", BaseCoreView4Para.class);
        core4Para.put("radiogroup", BaseCoreView4Para.class);
        core4Para.put("checkboxgroup", BaseCoreView4Para.class);
        core4Para.put("treecombobox", BaseCoreView4Para.class);
        core4Para.put("tree", BaseCoreView4Para.class);

        // Write registry: 16 entries with no "label" or "elementcase", so those types yield null
        // in a write container; "file" is registered only here.
        core4Write.put("button", CoreButtonView4Write.class);
        core4Write.put("freebutton", CoreButtonView4Write.class);
        core4Write.put("checkbox", CoreCheckboxView4Write.class);
        core4Write.put("text", BaseCoreView4Write.class);
        core4Write.put("textarea", BaseCoreView4Write.class);
        core4Write.put("number", BaseCoreView4Write.class);
        core4Write.put("password", CorePasswordView4Write.class);
        core4Write.put("datetime", BaseCoreView4Write.class);
        core4Write.put("combo", BaseCoreView4Write.class);
        core4Write.put("combocheckbox", BaseCoreView4Write.class);
        core4Write.put("tagcombocheckbox", BaseCoreView4Write.class);
        core4Write.put("radiogroup", BaseCoreView4Write.class);
        core4Write.put("checkboxgroup", BaseCoreView4Write.class);
        core4Write.put("tree", BaseCoreView4Write.class);
        core4Write.put("treecombobox", BaseCoreView4Write.class);
        core4Write.put("file", BaseCoreView4Write.class);

    }
    /**
     * Create the Widget with ClassName.
     *
     * @param context
     *            Context
     * @param type
     *            widget type
     * @param containerType
     *            container type
     * @return Widget
     */
    public static BaseCoreView getCoreView(Context context,
                                                 String type, String containerType) {
        BaseCoreView result = null;
        Class<? extends BaseCoreView> widgetClass = null;

        // An unknown or null containerType finds no registry and leaves widgetClass null; HashMap
        // accepts a null key, so no exception is thrown.
        Map<String, Class<? extends BaseCoreView>> coreMap = maps.get(containerType);
        if(coreMap != null){
            widgetClass = coreMap.get(type);
        }

        // Example: type "label" with container "write" finds the write registry but no entry, so
        // it is logged and null is returned.
        if (widgetClass == null) {
            IFLogger.error("Widget with type:" + type + " is not registered!");
            return result;
        }
        try {
            // Requires a public constructor taking exactly one Context; getConstructor does not
            // see non-public ones and throws NoSuchMethodException instead.
            Constructor<? extends BaseCoreView> c = widgetClass
                    .getConstructor(Context.class);
            // newInstance wraps anything the view's constructor throws in
            // InvocationTargetException and throws InstantiationException for an abstract class;
            // each caught case is logged and result stays null.
            result = c.newInstance(context);
        } catch (NoSuchMethodException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            IFLogger.error(e.getMessage(), e);
        }
        // Returns either a fully constructed view or null, never a partially built instance.
        return result;
    }
}
