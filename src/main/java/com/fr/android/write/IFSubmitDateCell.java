/*
 * Date variant of the fill-in text cell. After the editor returns, it reparses the accepted value
 * and shows it in the widget's own date format instead of the raw real value. Validation, the
 * error icon and dependency checks follow the base class, but no server presentation request is
 * made. The formatted text is also what checkSubmitData writes.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitDateCell extends IFSubmitTypeCell {

    public IFSubmitDateCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect, sessionID);
    }

    @Override
    public void getSubmitResult(String value, String realValue, IFGrid gridData) {
        parameter.setEdited(true);
        if (!paraValidator.isValid(realValue, options)) {
            IFUIMessager.error(context, paraValidator.getLastErrorMsg());
            setError();
            lastStatus = false;
        } else {
            restoreNormalEdit();
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            // The display uses the value rather than the real value, reformatted; the realValue
            // field still keeps the unformatted real value.
            text = dateFormat(parameter.getValue(), options);
            this.realValue = parameter.getRealValue();
            gridData.checkDependence(col, row);
            lastStatus = true;
        }
        gridData.refreshUI();
    }

    /**
     * Tries "yyyy-MM-dd HH:mm" first and falls back to "yyyy-MM-dd" only when that fails; if both
     * fail, the input comes back unchanged. A parsed date is printed again with the widget's
     * "format" option, defaulting to yyyy-MM-dd, so a date-only input with format "yyyy/MM/dd"
     * comes back with slashes.
     */
    private String dateFormat(String in, JSONObject object) {
        boolean isException = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        synchronized (this) {
            try {
                date = sdf.parse(in);
            } catch (ParseException e) {
                isException = true;
                IFLogger.error(e.getMessage());
            }
        }
        if (isException) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            synchronized (this) {
                try {
                    date = sdf.parse(in);
                } catch (ParseException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // The millisecond count is passed because DateFormat.format accepts a Number as epoch
            // milliseconds.
            Long times = c.getTimeInMillis();
            String format = object.optString("format", "yyyy-MM-dd");
            DateFormat sdf2 = new SimpleDateFormat(format);
            in = sdf2.format(times);
        }
        return in;
    }

    @Override
    public void checkSubmitData(Map<String, String> valueMap) {
        // Submits the formatted display text under the "col,row,type" key.
        valueMap.put(col + "," + row + "," + type, text);
    }
}
