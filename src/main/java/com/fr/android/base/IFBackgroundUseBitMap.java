/*
 * Base for backgrounds that draw a bitmap, either decoded from a JSON image string in the
 * constructor or passed in ready-made.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public abstract class IFBackgroundUseBitMap implements IFBackground {

	protected Bitmap bitmap;

	public IFBackgroundUseBitMap(JSONObject jsonElement) {
		if (jsonElement != null) {
			String src = jsonElement.optString("src");
			// A non-empty "src" key wins, otherwise the "image" key is decoded; a null JSON object
			// leaves bitmap null.
			if (IFStringUtils.isEmpty(src)) {
				bitmap = IFImageHelper.createBitmapWithString(jsonElement.optString("image"));
			} else {
				bitmap = IFImageHelper.createBitmapWithString(jsonElement.optString("src"));
			}
		}
	}

	public IFBackgroundUseBitMap(Bitmap image,
                                 IFImagePosition layout) {
		this.bitmap = image;
	}

}
