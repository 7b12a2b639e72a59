package com.fr.android.stable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Looks up resources by name in the package of the given context (the host app), so the client
 * needs no compiled R of its own. An unknown name gives id 0.
 */
public class IFResourceUtil {

	private IFResourceUtil() {
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * The colour (not its id) of the colour resource of that name, as the callers set it on text;
	 * unknown names throw Resources.NotFoundException.
	 */
	public static int getColorId(Context context, String name) {
		return context.getResources().getColor(getIdentifier(context, name, "color"), context.getTheme());
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getRawId(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/**
	 * The string resource of that name (a setting of the app), null when there is none.
	 */
	public static String getString(Context context, String name) {
		int id = getIdentifier(context, name, "string");
		return id == 0 ? null : context.getString(id);
	}

	/**
	 * The drawable of that name. An unknown name throws Resources.NotFoundException, which callers
	 * use to fall back to other sources.
	 */
	public static Drawable getDrawableById(Context context, String name) {
		return context.getResources().getDrawable(getDrawableId(context, name), context.getTheme());
	}

	/**
	 * A plain drawable of the colour resource of that name; unknown names throw
	 * Resources.NotFoundException.
	 */
	public static Drawable getDrawableByColorId(Context context, String name) {
		return new ColorDrawable(getColorId(context, name));
	}

	private static int getIdentifier(Context context, String name, String type) {
		if (context == null || IFStringUtils.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
