/*
 * Holds one indicator's settings read from a JSON config and formats its values for display.
 * initWithDictionary copies the name, the colour and scale condition arrays, and the format and
 * icon codes, using -1 for any code that is absent. parseValue then turns a raw value into text,
 * using the grouping pattern chosen by decimalFormatType and the symbol chosen by
 * symbolFormatType.
 */
package com.fr.android.bi.model;

import com.fr.android.base.IFUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指标数据
 *
 * 指标数据.
 *
 */
public class BIStatisticsTarget {
    /**
     * Indexed by decimalFormatType: 0, 1 or 2 fractional digits, all with thousands grouping.
     */
    private static final String[] DECIMAL_FORMAT = new String[3];

    static {
        DECIMAL_FORMAT[0] = "#,##0";
        DECIMAL_FORMAT[1] = "#,##0.0";
        DECIMAL_FORMAT[2] = "#,##0.00";
    }

    /**
     * Indexed by symbolFormatType; the last entry is appended after the number, and the others are
     * put in front of it.
     */
    private static final String[] SYMBOL_FORMAT = new String[3];

    static {
        SYMBOL_FORMAT[0] = "$";
        SYMBOL_FORMAT[1] = "\u00a4";
        SYMBOL_FORMAT[2] = "%";
    }

    /**
     * Used when decimalFormatType is out of range, for example -1 while a symbol type is set:
     * 1234.5 then becomes "1,234.5".
     */
    private static final String DEFAULT_FORMAT = "#,###.##";

    public String name;
    public JSONObject config;
    public JSONArray textColorConditionArray;
    public JSONArray alertLineConditionArray;

    /**
     * Built lazily by the first parseValue call that formats a number and reused afterwards, so a
     * later change to decimalFormatType has no effect unless this is set back to null.
     */
    public DecimalFormat numberFormatter;
    public int decimalFormatType;
    public int symbolFormatType;
    public int iconSymbolType;
    public int iconSymbolValue;

    public static final BIStatisticsTarget initWithDictionary(JSONObject config) {
        BIStatisticsTarget instance = new BIStatisticsTarget();
        instance.name = config.optString("name", "");
        instance.config = config;

        // Empty condition arrays are left null, so null stands for both a missing and an empty
        // array.
        JSONArray textColorConditionArray = config.optJSONArray("color_condition");
        if (textColorConditionArray != null && textColorConditionArray.length() > 0) {
            instance.textColorConditionArray = textColorConditionArray;
        }

        JSONObject dic = config.optJSONObject("style_conditions");

        if (dic != null) {
            JSONObject format = dic.optJSONObject("format");
            if (format != null) {
                instance.decimalFormatType = format.optInt("decimal_format", -1);
                instance.symbolFormatType = format.optInt("symbol_format", -1);
            } else {
                instance.decimalFormatType = -1;
                instance.symbolFormatType = -1;
            }

            JSONArray scaleArray = dic.optJSONArray("scale_condition");
            if (scaleArray != null && scaleArray.length() > 0) {
                instance.alertLineConditionArray = scaleArray;
            }

            JSONObject symbolConditions = dic.optJSONObject("symbol_condition");
            if (symbolConditions != null) {
                // Both keys are needed; one without the other counts as no icon symbol, with type
                // -1 and value 0.
                if (symbolConditions.has("symbol_type")
                        && symbolConditions.has("symbol_value")) {
                    instance.iconSymbolType = symbolConditions.optInt("symbol_type");
                    instance.iconSymbolValue = symbolConditions.optInt("symbol_value");
                } else {
                    instance.iconSymbolType = -1;
                    instance.iconSymbolValue = 0;
                }
            } else {
                instance.iconSymbolType = -1;
                instance.iconSymbolValue = 0;
            }

        } else {
            instance.decimalFormatType = -1;
            instance.symbolFormatType = -1;
            instance.iconSymbolType = -1;
            instance.iconSymbolValue = 0;
        }

        return instance;
    }

    /**
     * Null gives "". With both format types unset, the value is passed through unformatted. An
     * empty string is returned as is. Anything else must parse as a double, or Double.valueOf
     * throws NumberFormatException.
     */
    public String parseValue(Object value) {
        String valueString;

        if (value == null) {
            valueString = "";
        } else if (decimalFormatType < 0 && symbolFormatType < 0) {// other type
            valueString = IFUtils.objectToString(value);
        } else if (value instanceof String && ((String) value).length() == 0) {
            valueString = value.toString();
        } else {
            double decimalValue = Double.valueOf(value.toString());
            if (numberFormatter == null) {
                String format = DEFAULT_FORMAT;
                if (decimalFormatType >= 0 && decimalFormatType < DECIMAL_FORMAT.length) {
                    format = DECIMAL_FORMAT[decimalFormatType];
                }
                numberFormatter = new DecimalFormat(format);
            }
            valueString = numberFormatter.format(decimalValue);

            // Types 0 and 1 prefix the symbol, type 2 suffixes it, and any other value, including
            // -1, adds nothing. For example, decimalFormatType 1 and symbolFormatType 0 turn
            // "1234.56" into "1,234.6" and then "$1,234.6".
            if (symbolFormatType >= 0 && symbolFormatType < SYMBOL_FORMAT.length - 1) {
                valueString = SYMBOL_FORMAT[symbolFormatType] + valueString;
            } else if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
                valueString = valueString + SYMBOL_FORMAT[symbolFormatType];
            }
        }

        return valueString;
    }
}
