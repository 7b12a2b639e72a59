/*
 * Base class for editable cells in a fill-in report. It draws the current value with a status icon
 * on the right, opens an editor fragment on tap, and validates and stores the value the editor
 * hands back. The constructor splits its input: col, row and text come from the cell JSON, while
 * type, flags, dependencies, watermark and the IFParameter come from its "widget" object, which is
 * kept as options. A tap builds or reuses an IFEditorFragmentWrite from options. The result comes
 * back through getSubmitResult, which validates the real value, updates text and the icon, may
 * fetch display text from the server, and asks the grid to check dependent cells and redraw.
 * checkSubmitData and getErrorMsg later read text to build the submission and the error report.
 */
package com.fr.android.write;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentWrite;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFTextTypeCell;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitTypeCell extends IFTextTypeCell {
    /**
     * Column and row of the cell, used in submit keys and passed to the editor and the server
     * request.
     */
    protected int col;
    /**
     * Holds the widget JSON, not the full cell JSON given to the constructor.
     */
    protected JSONObject options;
    protected int row;
    /**
     * Editor cached across taps and rebuilt only when the screen orientation differs from the one
     * it was created for.
     */
    protected IFEditorFragment fragment;
    /**
     * Current status icon (normal, pressed or red), swapped by doClick, restoreNormalEdit and
     * setError.
     */
    protected Bitmap icon;
    protected static final int MIN_SWIPE_LENGTH = 20;
    protected IFParaValidator paraValidator;
    protected IFParameterConverter converter;
    /**
     * Names from the widget's "dependence" array; stays null when that key is absent.
     */
    protected List<String> dependence = null;
    protected String realValue;
    private String sessionID;
    protected IFParameter parameter;
    protected IFPoint2D down;
    protected float lastX = 0, lastY = 0;
    private int move = 10;
    protected static final int GAP = 10;
    protected Bitmap errorIcon;
    /**
     * Outcome of the last validation in getSubmitResult; true until a value fails.
     */
    protected boolean lastStatus = true;
    public static final int SUBMIT_NUM = 100;
    public static final String ELLIPSIS = "...";
    protected boolean isActive = true;
    /**
     * When set, each accepted value triggers handleDateDict to fetch its display text.
     */
    protected boolean present;
    /**
     * Placeholder drawn in light gray while text is empty.
     */
    protected String watermark;

    public IFSubmitTypeCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable parentScope, org.json.JSONObject options, Rect rect, String sessionID) {
        super(context, jsContext, parentScope, options, rect, sessionID);
        // The constructor parameter options shadows the field here, so options below means the
        // cell JSON; the field receives the widget object.
        JSONObject object = options.optJSONObject("widget");
        present = options.optBoolean("present", false);
        if (object == null) {
            IFLogger.error("填报控件json为空！");
        } else {
            if (object.has("dependence")) {
                dependence = new ArrayList<String>();
                JSONArray array = object.optJSONArray("dependence");
                for (int i = 0; i < array.length(); i++) {
                    dependence.add(array.optString(i));
                }
            }
            this.options = object;
            col = options.optInt("col");
            row = options.optInt("row");
            paraValidator = new IFParaValidator(context);
            converter = IFParameterConverterFactory.getParameterConverter(object.optString("type"), object.optJSONArray("listeners"));
            disable = object.optBoolean("disabled");
            invisible = object.optBoolean("invisible");
            type = object.optString("type");
            text = options.optString("text");
            watermark = object.optString("watermark");

            down = new IFPoint2D();
            // Converts the dp value to pixels for this device.
            move = IFHelper.dip2px(context, move);
            parameter = new IFParameter(context, object.optString("widgetName"), "widget", converter, object, sessionID);
            parameter.setJsEnv(jsContext, parentScope);
            this.sessionID = sessionID;
            // The parameter starts with the cell text as its value, so isChanged is false right
            // after construction.
            parameter.setValue(text);

            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
            // A disabled cell shows the pressed icon from the start.
            if (disable) {
                icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));
            }

            parameter.setEnable(!disable);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr tAttr) {
        // A cell built without widget JSON has no parameter and draws nothing.
        if (parameter == null) {
            return;
        }

        if (parameter.isVisible() && rect != null && tAttr != null) {
            cacheDraw.clear();

            Bitmap bm = scaleIcon();
            int icWidth = 0;

            if (parameter.isVisible()) {
                icWidth = bm.getWidth();
                // The icon sits flush with the right edge, vertically centred in rect.
                canvas.drawBitmap(bm, rect.right - icWidth, rect.top + (rect.height() - bm.getHeight()) / 2, paint);
            }

            // Narrows rect by the icon width so text does not run under the icon; it is restored
            // after drawing because rect is the cell's own bounds.
            rect.set(rect.left, rect.top, rect.right - icWidth, rect.bottom);
            if (IFStringUtils.isEmpty(text)) {
                paint.setColor(Color.LTGRAY);
                // The watermark replaces text only for this draw, and text is emptied again so the
                // placeholder never becomes a value.
                text = watermark;
                drawString(canvas, paint);
                text = "";
            } else {
                paint.setColor(fontColor);
                if (IFComparatorUtils.equals("password", parameter.getType())) {
                    // The regex "." masks every character, so a 6-character password shows as
                    // "******". Only the drawn text is masked; text keeps the real value.
                    String plain = text;
                    text = text.replaceAll(".", "*");
                    drawString(canvas, paint);
                    text = plain;
                } else {
                    drawString(canvas, paint);
                }
            }
            rect.set(rect.left, rect.top, rect.right + icWidth, rect.bottom);
        }
    }

    /**
     * Scales the icon down to the cell height when it is taller, keeping its aspect ratio; shorter
     * icons are returned as they are. A 60 px icon in a 30 px cell gets scale 0.5 and becomes 30
     * px high. The source region is a square of the icon's height, taken from its top-left corner.
     */
    protected Bitmap scaleIcon() {
        Bitmap bm;
        float reHeight = rect.height();
        float icHeight = icon.getHeight();
        if (icHeight > reHeight) {
            float scaleRate = 1.0f * reHeight / icHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRate, scaleRate);
            bm = Bitmap.createBitmap(icon, 0, 0, (int) icHeight, (int) icHeight, matrix, true);
        } else {
            bm = icon;
        }
        return bm;
    }

    @Override
    public void doClick(MotionEvent event) {
        // Needs an enabled parameter, a single tap and isActive, so drags and multi-touch do not
        // open the editor.
        if (parameter.isEnable() && checkParaUse(event)) {
            // The pressed icon marks the cell while its editor is open, until a result or error
            // changes it.
            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));
            FragmentManager fm = ((Activity) context).getFragmentManager();
            // The same tag names the fragment, its back-stack entry and the label passed to it.
            String tag = "submitType" + options.optString("widgetName");

            int ori = IFContextManager.getCurrentOrientation();
            //如果屏幕方向变了
            if (fragment != null && fragment.getOrientation() != ori) {
                // Dropping the cached editor forces a rebuild for the new orientation.
                fragment = null;
            }
            if (fragment == null) {
                fragment = new IFEditorFragmentWrite();
                // The current text is copied into the parameter as value and real value only when
                // a fresh editor is built; a reused editor keeps the arguments it was first given.
                if (IFStringUtils.isNotEmpty(text)) {
                    parameter.setValue(text);
                    parameter.setRealValue(text);
                }
                parameter.write2Option();
                Bundle args = new Bundle();
                args.putString("JSONStr", options.toString());
                args.putString("sessionID", sessionID);
                args.putString("label", tag);
                args.putString("url", IFContextManager.getCurrentUrl());
                args.putString("tag", tag);
                args.putBoolean("inWrite", true);
                args.putInt("reportIndex", reportIndex);
                args.putInt("col", col);
                args.putInt("row", row);
                fragment.setArguments(args);
                fragment.setOrientation(ori);
            }

            ActionBar actionBar = ((Activity) context).getActionBar();
            // The action bar is hidden only on phones; on a pad it stays visible.
            if (actionBar != null && !IFContextManager.isPad()) {
                actionBar.hide();
            }
            // No transaction is started once the activity is finishing.
            if (!((Activity) context).isFinishing()) {
                FragmentTransaction ft = fm.beginTransaction();
                // Replaces whatever fragment is in the container with id 999 and records the swap
                // on the back stack under tag, so Back pops the editor. commitAllowingStateLoss
                // avoids an exception if the activity state was already saved.
                ft.replace(999, fragment, tag);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(tag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private boolean checkParaUse(MotionEvent event) {
        return IFMotionEventHelper.isSingleTap(event) && isActive && parameter.isEnable();
    }

    @Override
    public boolean getSubmitResult(int reportIndex, String value, String realValue, IFGrid gridData) {
        // Validation happens in the three-argument overload; this one only returns its outcome
        // from lastStatus.
        getSubmitResult(value, realValue, gridData);
        return lastStatus;
    }

    @Override
    public void setData(String data) {
        // Keeps text and the parameter value equal, so isChanged is false after this call.
        super.setData(data);
        if (parameter != null) {
            parameter.setValue(data);
        }
        this.text = data;
    }

    @Override
    public void getSubmitResult(String value, String realValue, IFGrid gridData) {
        // Marked edited before validation, so a rejected value still counts as edited.
        parameter.setEdited(true);
        // The real value, not the display value, is checked against the widget options.
        if (!paraValidator.isValid(realValue, options)) {
            // On failure, text and the parameter keep their previous values; only the message and
            // the red icon change.
            IFUIMessager.error(context, paraValidator.getLastErrorMsg());
            setError();
            lastStatus = false;
        } else {
            restoreNormalEdit();
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            // Shows the real value; when present is set, the server's display text later replaces
            // it.
            text = parameter.getRealValue();
            // 请求present
            if (present) {
                handleDateDict(gridData);
            }
            this.realValue = parameter.getRealValue();
            // Runs only on success, letting the grid update cells that depend on this one;
            // refreshUI below runs in both cases.
            gridData.checkDependence(col, row);
            lastStatus = true;
        }
        gridData.refreshUI();
    }

    /**
     * Sends the cell position, report index, dependent parameter values, session and current real
     * value to the server's "write_present" action through the current URL.
     */
    protected void handleDateDict(final IFGrid grid) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("col", "" + col);
        args.put("row", "" + row);
        args.put("rptIdx", "" + reportIndex);
        args.put("dependence", parameter.getDepParaMapStr());
        args.put("sessionID", sessionID);
        args.put("value", parameter.getRealValue());
        IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fr_write", "write_present", args, new Callback<String>() {
            @Override
            public void load(String data) {
                if (IFStringUtils.isNotEmpty(data)) {
                    IFSubmitTypeCell.this.text = data;
                    // A reply wrapped in double quotes loses every double quote, not just the
                    // outer pair: "\"Open\"" becomes Open.
                    if (IFSubmitTypeCell.this.text.startsWith("\"") && IFSubmitTypeCell.this.text.endsWith("\"")) {
                        IFSubmitTypeCell.this.text = IFSubmitTypeCell.this.text.replaceAll("\"", "");
                    }
                    // Redraws so the server text replaces the real value on screen.
                    grid.refreshUI();
                }
            }

            // On failure only a log line is written, and text keeps the real value.
            @Override
            public void loadFail() {
                // present异常
                IFLogger.error("present");
            }
        });
    }

    @Override
    public boolean hasLastStatus() {
        return this.lastStatus;
    }

    @Override
    public void restoreNormalEdit() {
        // Restores the normal icon; errorIcon stays cached for the next setError.
        icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
    }

    public void setRowCol(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public IFWidget getWidget() {
        return parameter;
    }

    @Override
    public String getWidgetName() {
        return parameter != null ? parameter.getWidgetName() : "";
    }

    @Override
    public List<String> getDependence() {
        return dependence;
    }

    @Override
    public void setError() {
        super.setError();
        // The red icon is decoded once through the device context and reused for every later error
        // on this cell.
        if (errorIcon == null) {
            errorIcon = ((BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "icon_write_red")).getBitmap();
        }
        icon = errorIcon;
    }

    @Override
    public void checkSubmitData(Map<String, String> submitMap) {
        // For col 3, row 7 and type "text", the entry is "3,7,text" mapped to the current text.
        submitMap.put(col + "," + row + "," + type, text);
    }

    /**
     * Checks text against the widget options and, on failure, also turns the icon red. The message
     * is a newline, then "sheet:" and "widget:" prefixes added when non-empty, then the widget's
     * "errorMsg" or the built-in default; a valid cell returns "". Example: sheet S1 and widget
     * qty give "\nS1:qty:" followed by the message.
     */
    @Override
    public String getErrorMsg() {
        String errorMsg = "";
        if (!paraValidator.isValid(text, options)) {
            setError();
            String sht = parameter.getWidgetName();
            if (IFStringUtils.isNotBlank(sht)) {
                sht = sht + ":";
            }
            if (IFStringUtils.isNotEmpty(sheetName)) {
                sht = sheetName + ":" + sht;
            }
            errorMsg = "\n" + sht + options.optString("errorMsg", "填写不符合要求");
        }
        return errorMsg;
    }

    @Override
    public org.json.JSONObject getJSON() {
        // Returns a new empty object rather than null when there is no widget JSON.
        return options != null ? options : new org.json.JSONObject();
    }

    /**
     * True when text differs from the parameter's value, for example after the parameter was
     * changed outside this cell.
     */
    public boolean isChanged() {
        return !IFComparatorUtils.equals(text, parameter.getValue());
    }

    @Override
    public String getExternalChangedValue() {
        // Pulls the parameter value into text; an unchanged cell returns "", so a change to ""
        // looks the same as no change.
        if (isChanged()) {
            text = parameter.getValue();// 值有改变时获取control的值
            return text;
        }
        return "";
    }

    @Override
    public String getType() {
        return type;
    }
}
