/*
 * Builds parameter-panel widget parts from a JSON type string by looking the type up in one of
 * four static registries and calling a fixed public constructor of the registered class by
 * reflection. createWidget, createEditor and createController read the type from the options
 * object, while createView takes it as a parameter. The registries are filled once when the class
 * loads and are only read after that. Each create method returns null instead of throwing when the
 * type is missing or unknown, or when the constructor cannot be found or fails, and it logs every
 * such case except a null options object or one without "type".
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.controller.IFTextController;
import com.fr.android.parameter.ui.newwidget.controller.IFWidgetController;
import com.fr.android.parameter.ui.newwidget.editor.IFTextEditor;
import com.fr.android.parameter.ui.newwidget.editor.IFWidgetEditor;
import com.fr.android.parameter.ui.newwidget.view.IFElementGroupView;
import com.fr.android.parameter.ui.newwidget.view.IFWidgetView;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFWidgetFactory {
    /**
     * Maps a widget type string to its widget class. Some keys share a class, such as "button" and
     * "freebutton", so the shared class can learn the actual type only from the options it
     * receives.
     */
    private static Map<String, Class<? extends IFWidget>> widgetMap = new HashMap<String, Class<? extends IFWidget>>();
    /**
     * Maps a type string to its view class. It has exactly the same keys as widgetMap, so every
     * type that createWidget accepts also resolves here.
     */
    private static Map<String, Class<? extends IFWidgetView>> viewMap = new HashMap<String, Class<? extends IFWidgetView>>();
    /**
     * Editor registry holding only the "text" key, so createEditor logs and returns null for every
     * other type.
     */
    private static Map<String, Class<? extends IFWidgetEditor>> editorMap = new HashMap<String, Class<? extends IFWidgetEditor>>();
    /**
     * Controller registry holding only the "text" key, so createController logs and returns null
     * for every other type.
     */
    private static Map<String, Class<? extends IFWidgetController>> controllerMap = new HashMap<String, Class<? extends IFWidgetController>>();

    static {
        // Lookups are exact, case-sensitive HashMap matches, so a type of "Text" or " text" finds
        // no class.
        widgetMap.put("label", IFLabel.class);
        widgetMap.put("button", IFButton.class);
        widgetMap.put("freebutton", IFButton.class);
        widgetMap.put("checkbox", IFCheckBox.class);
        widgetMap.put("text", IFText.class);
        widgetMap.put("textarea", IFTextArea.class);
        widgetMap.put("number", IFNumber.class);
        widgetMap.put("password", IFPassword.class);
        widgetMap.put("datetime", IFDateTime.class);
        widgetMap.put("combo", IFDropComboBox.class);
        widgetMap.put("combocheckbox", IFDropCheckBox.class);
        widgetMap.put("tagcombocheckbox", IFDropCheckBox.class);
        widgetMap.put("radiogroup", IFComboBoxGroup.class);
        widgetMap.put("checkboxgroup", IFComboBoxGroup.class);
        widgetMap.put("tree", IFTree.class);
        widgetMap.put("treecombobox", IFTree.class);
        widgetMap.put("file", IFFile.class);
        widgetMap.put("elementcase", IFReport.class);

        viewMap.put("label", IFWidgetView.class);
        viewMap.put("button", IFWidgetView.class);
        viewMap.put("freebutton", IFWidgetView.class);
        viewMap.put("checkbox", IFWidgetView.class);
        viewMap.put("text", IFWidgetView.class);
        viewMap.put("textarea", IFWidgetView.class);
        viewMap.put("number", IFWidgetView.class);
        viewMap.put("password", IFWidgetView.class);
        viewMap.put("datetime", IFWidgetView.class);
        viewMap.put("combo", IFWidgetView.class);
        viewMap.put("combocheckbox", IFWidgetView.class);
        viewMap.put("tagcombocheckbox", IFWidgetView.class);
        // The two group types use IFElementGroupView instead of the plain IFWidgetView. createView
        // also passes the type string to the constructor.
        viewMap.put("radiogroup", IFElementGroupView.class);
        viewMap.put("checkboxgroup", IFElementGroupView.class);
        viewMap.put("tree", IFWidgetView.class);
        viewMap.put("treecombobox", IFWidgetView.class);
        viewMap.put("file", IFWidgetView.class);
        viewMap.put("elementcase", IFWidgetView.class);

        editorMap.put("text", IFTextEditor.class);

        controllerMap.put("text", IFTextController.class);
    }

    /**
     * Returns a new widget for options.type, or null when options is null, has no "type", names an
     * unregistered type, or construction fails.
     */
    public static IFWidget createWidget(Context context, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, String containerType) {
        if(options != null && options.has("type")) {
            String type = null;
            try {
                // If getString throws, the error is logged and type stays null. No null key is
                // registered, so the lookup below misses and the method returns null.
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFWidget> widgetClass = widgetMap.get(type);

            if(widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }

            try {
                // getConstructor finds only public constructors whose parameter types match
                // exactly. A registered class must declare this six-argument signature, or
                // creation fails with NoSuchMethodException.
                Constructor<? extends IFWidget> c = widgetClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, String.class);
                // The arguments must follow the parameter order given to getConstructor: Android
                // context, script context, scope, options, session ID, container type.
                return c.newInstance(new Object[]{context, jsCx, parentScope, options, sessionID, containerType});
            } catch (NoSuchMethodException e) {
                // Each reflective failure is logged with its stack trace and falls through to the
                // null return at the end.
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                // This wraps any exception thrown by the widget's own constructor. Its own message
                // is usually null, so the logged cause carries the detail.
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The type comes in as a parameter, not from options. An unregistered or null type is logged
     * and gives null.
     */
    public static IFWidgetView createView(Context context, IFBaseWidget widget, String type, String containerType) {
        Class<? extends IFWidgetView> viewClass = viewMap.get(type);

        if(viewClass == null) {
            IFLogger.error("Widget with type:" + type + " is not registered!");
            return null;
        }

        try {
            // A registered view class must declare a public constructor taking exactly (Context,
            // IFBaseWidget, String, String). The type and container type are forwarded unchanged.
            Constructor<? extends IFWidgetView> c = viewClass.getConstructor(Context.class, IFBaseWidget.class, String.class, String.class);
            return c.newInstance(new Object[]{context, widget, type, containerType});
        } catch (NoSuchMethodException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            IFLogger.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Follows the same path as createWidget but uses editorMap. The widget, the full options
     * object and the session string go to the editor constructor.
     */
    public static IFWidgetEditor createEditor(Context context, IFBaseWidget widget, JSONObject options, String session) {
        if(options != null && options.has("type")) {
            String type = null;
            try {
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFWidgetEditor> editorClass = editorMap.get(type);

            if(editorClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }

            try {
                // Editor classes need a public constructor with exactly these four parameter
                // types, in this order.
                Constructor<? extends IFWidgetEditor> c = editorClass.getConstructor(Context.class, IFBaseWidget.class, JSONObject.class, String.class);
                return c.newInstance(new Object[]{context, widget, options, session});
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Follows the same path as createWidget but uses controllerMap. The created controller keeps
     * the options, script context and scope so it can run listeners later.
     */
    public static IFWidgetController createController(Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable scope) {
        if(options != null && options.has("type")) {
            String type = null;
            try {
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFWidgetController> controllerClass = controllerMap.get(type);

            if(controllerClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }

            try {
                Constructor<? extends IFWidgetController> c = controllerClass.getConstructor(Context.class, IFBaseWidget.class,
                        JSONObject.class, org.mozilla.javascript.Context.class, Scriptable.class);
                // This uses the varargs form of newInstance. The five arguments must match the
                // order passed to getConstructor, with the script context and scope last.
                return c.newInstance(context, widget, options, jsCx, scope);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }
}
