package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * Checks a widget value against the rules of its options: allowBlank, a number's range, decimals
 * and sign, a text's length and regular expression. The message of the last failed check is kept.
 */
public class IFParaValidator {

	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");

	private String lastErrorMsg = "";

	public IFParaValidator(Context context) {
	}

	/**
	 * An empty value passes unless allowBlank is false; a value that fails gives the options'
	 * errorMsg when there is one, else a message of the rule it broke.
	 */
	public boolean isValid(String value, JSONObject options) {
		lastErrorMsg = "";
		if (options == null) {
			return true;
		}
		String message = check(value == null ? "" : value, options);
		if (message == null) {
			return true;
		}
		String custom = options.optString("errorMsg");
		lastErrorMsg = IFStringUtils.isNotBlank(custom) ? custom : message;
		return false;
	}

	private String check(String value, JSONObject options) {
		if (IFStringUtils.isEmpty(value)) {
			return options.optBoolean("allowBlank", true) ? null : "不允许为空";
		}
		if (IFComparatorUtils.equals(options.optString("type"), "number")) {
			String numberError = checkNumber(value.trim(), options);
			if (numberError != null) {
				return numberError;
			}
		}
		int maxLength = options.optInt("maxLength", -1);
		if (maxLength >= 0 && value.length() > maxLength) {
			return "长度不能超过" + maxLength;
		}
		int minLength = options.optInt("minLength", -1);
		if (minLength > 0 && value.length() < minLength) {
			return "长度不能少于" + minLength;
		}
		String regex = options.optString("regex");
		if (IFStringUtils.isNotEmpty(regex)) {
			try {
				if (!Pattern.compile(regex).matcher(value).matches()) {
					String regError = options.optString("regErrorMsg");
					return IFStringUtils.isNotBlank(regError) ? regError : "格式不正确";
				}
			} catch (PatternSyntaxException e) {
				// a rule the device cannot read checks nothing
				return null;
			}
		}
		return null;
	}

	private String checkNumber(String value, JSONObject options) {
		if (!NUMBER.matcher(value).matches()) {
			return "请输入数字";
		}
		BigDecimal number = new BigDecimal(value);
		if (!options.optBoolean("allowNegative", true) && number.signum() < 0) {
			return "不允许为负数";
		}
		if (!options.optBoolean("allowDecimals", true) && number.stripTrailingZeros().scale() > 0) {
			return "不允许为小数";
		}
		BigDecimal max = limit(options, "maxValue");
		if (max != null && number.compareTo(max) > 0) {
			return "不能大于" + max.toPlainString();
		}
		BigDecimal min = limit(options, "minValue");
		if (min != null && number.compareTo(min) < 0) {
			return "不能小于" + min.toPlainString();
		}
		return null;
	}

	private static BigDecimal limit(JSONObject options, String key) {
		String text = options.optString(key);
		if (IFStringUtils.isBlank(text)) {
			return null;
		}
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getLastErrorMsg() {
		return lastErrorMsg;
	}
}
