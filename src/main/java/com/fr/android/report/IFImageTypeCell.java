/*
 * Draws an image cell and, when the cell's JSON carries a widget, lets it act as an image upload
 * field. The constructor reads the image layout and bitmap from "value", builds the drawing
 * rectangle, and reads the widget flags. Drawing and click handling use those flags to choose
 * between the upload superclass and the cell's own image painting. A single-select submit result
 * loads the returned file path as the new image.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFImageBackground;
import com.fr.android.base.IFImageHelper;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.io.File;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFImageTypeCell extends IFSubmitUpLoadFileCell {

    /**
     * Set only when the "value" object and a "widget" object are both present. Without it, clicks
     * are ignored and the cell's own drawing branch is used.
     */
    private boolean hasWidget = false;
    private IFImagePosition imageLayout;
    private IFImageBackground imageBackground;
    private IFChartRect imageShape;

    public IFImageTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable paraScope, JSONObject cellObj, Rect rect, String sessionid) {
        super(context, jsCx, paraScope, cellObj, rect, sessionid);
        if (cellObj != null) {
            JSONObject value = cellObj.optJSONObject("value");
            if (value != null) {
                imageLayout = IFImagePosition.parse(value.optInt("imageLayout"));

                Bitmap bitmap = IFImageHelper.createBitmapWithString(value.optString("value"));
                imageBackground = new IFImageBackground(bitmap, imageLayout);
                if (rect != null) {
                    // Without a rect there is no imageShape, and the image is never painted.
                    imageShape = new IFChartRect(rect.left, rect.top, rect.width(), rect.height());
                }

                JSONObject widget = cellObj.optJSONObject("widget");
                if (widget != null) {
                    hasWidget = true;
                    // A widget maxlength of exactly 1 makes the cell single-select.
                    singleSelect = widget.optInt("maxlength") == 1;
                    disable = widget.optBoolean("disabled");
                    invisible = widget.optBoolean("invisible");
                }
            }
        }


    }

    @Override
    public void doClick(MotionEvent e) {
        if (hasWidget) {
            super.doClick(e);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        // 此处需分开判断
        if (!singleSelect && hasWidget) {
            super.drawContent(canvas, paint, textAttr);
        } else if (!invisible) {
            if (imageBackground != null && imageShape != null) {
                imageBackground.paint(canvas, paint, imageShape);
            }
            if (!disable && hasWidget) {
                Bitmap submitIcon = scaleIcon();
                if (parameter.isVisible()) {
                    int w = submitIcon.getWidth();
                    // The icon is placed flush with the right edge and centred vertically. With
                    // rect.top 100, a height of 40 and an icon height of 20, it is drawn at y =
                    // 110.
                    canvas.drawBitmap(submitIcon, rect.right - w, rect.top + (rect.height() - submitIcon.getHeight()) / 2, paint);
                }
            }
        }

    }

    @Override
    public void getSubmitResult(String value, String realValue, IFGrid grid) {
        if (!singleSelect) {   //多值情况
            super.getSubmitResult(value, realValue, grid);
        } else {    //单值情况
            // Single-value branch: the returned value is a file path, possibly wrapped in
            // brackets, so "[/sdcard/a.png]" becomes "/sdcard/a.png" before decoding.
            imageAttachid.clear();

            if (IFStringUtils.isNotEmpty(value)) {
                value = value.replace("[", "").replace("]", "");
            }

            if (IFStringUtils.isNotEmpty(value)) {
                File image = new File(value);
                Bitmap bmp = null;
                if (image != null) {
                    try {
                        bmp = BitmapFactory.decodeFile(image.getPath());
                    } catch (Exception e) {
                        IFLogger.error("Error in image cell while get bitmap" + e.getMessage());
                    }
                }
                // If decoding yields no bitmap, the previous image stays. A successful decode is
                // shown with the ADJUST layout.
                if (bmp != null) {
                    imageBackground = new IFImageBackground(bmp, IFImagePosition.ADJUST);
                }
            }
            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));//继续显示笔头图标
            // Marks the cell as having a result, so IFGrid.getSubmitStatus reports true. Then the
            // grid repaints.
            lastStatus = true;
            grid.refreshUI();
        }
    }

    @Override
    public void setData(String val) {
        super.setData(val);
    }
}
