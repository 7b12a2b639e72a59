/*
 * Builds an IFBackground from JSON by looking up the "backgroundType" string in a static registry
 * of six classes. It then calls that class's JSONObject constructor through reflection. A null
 * object, or one without the type key, falls back to the color background, built from the same
 * object. An unregistered type or any reflection failure is logged and yields null.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFBackgroundFactory {

    /**
     * Filled once in the static block; every registered class needs a public constructor taking a
     * JSONObject, because getConstructor only finds public ones.
     */
    private static Map<String, Class<? extends IFBackground>> maps = new HashMap<String, Class<? extends IFBackground>>();

    static {
        maps.put("ColorBackground", IFColorBackground.class);
        maps.put("IntervalColorBackground", IFIntervalColorBackground.class);
        maps.put("ImageBackground", IFImageBackground.class);
        maps.put("TextureBackground", IFTextureBackground.class);
        maps.put("PatternBackground", IFPatternBackground.class);
        maps.put("GradientBackground", IFGradientBackground.class);
    }

    public static IFBackground createBackground(JSONObject jsonElement) {
        IFBackground backgroud = null;
        Class<? extends IFBackground> bgClass = null;
        
        if (jsonElement != null && jsonElement.has("backgroundType")) {
            String type = jsonElement.optString("backgroundType");
            bgClass = maps.get(type);
            // An unknown type name is reported and gives null rather than a default background.
            if (bgClass == null) {
                IFLogger.error("Background with type:" + type + " is not registered!");
                return null;
            }
            
            try {
                Constructor<? extends IFBackground> constructor = bgClass.getConstructor(JSONObject.class);
                backgroud = constructor.newInstance(jsonElement);
            } catch (NoSuchMethodException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (InvocationTargetException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (InstantiationException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (IllegalAccessException ex) {
                IFLogger.error(ex.getMessage(), ex);
            }
        } else {
            try {
                // The fallback passes the element unchanged, which may be null; IFColorBackground
                // turns null into white and otherwise reads its "color" key.
                bgClass = maps.get("ColorBackground");
                Constructor<? extends IFBackground> constructor = bgClass.getConstructor(JSONObject.class);
                backgroud = constructor.newInstance(jsonElement);
            } catch (NoSuchMethodException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (InstantiationException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (IllegalAccessException ex) {
                IFLogger.error(ex.getMessage(), ex);
            } catch (InvocationTargetException ex) {
                IFLogger.error(ex.getMessage(), ex);
            }
        }
        return backgroud;
    }

}
