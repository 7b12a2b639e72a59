/*
 * Strips markup tags from text with one regular expression and returns null unchanged.
 */
package com.fendenex.bitc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {
	
	/**
	* 利用正则表达式去除带html标签的字符串中的html标签。
	*/
	public static String deleteHtmlTag(String htmlStr) {
	
		// Matches "<", one or more characters other than ">", and then ">". So "<b>x</b>" becomes
		// "x", while a lone "<" stays.
		String regEx_html="<[^>]+>";
		if (htmlStr != null) {
			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); //过滤html标签
		}
		return htmlStr;
	}
}
