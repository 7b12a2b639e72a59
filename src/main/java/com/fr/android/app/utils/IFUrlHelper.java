package com.fr.android.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * URL and device helpers of the network layer.
 */
public class IFUrlHelper {

	private static final String HEX = "0123456789ABCDEF";

	/** Characters a URI may not hold as they are (besides controls, space and non-ASCII). */
	private static final String UNSAFE = "\"<>\\^`{|}[]";

	private IFUrlHelper() {
	}

	/**
	 * Makes a URL the HTTP client accepts: trimmed, "http://" added when it has no scheme, and
	 * characters a URI may not hold percent-encoded as UTF-8 (spaces, non-ASCII, brackets...).
	 * Existing %XX escapes stay, so calling it twice changes nothing more.
	 */
	public static String getStandardUrl(String url) {
		if (IFStringUtils.isBlank(url)) {
			return url;
		}
		String text = url.trim();
		if (!text.contains("://")) {
			text = "http://" + text;
		}
		// brackets are kept in the host part, where they enclose an IPv6 address
		int hostEnd = text.indexOf('/', text.indexOf("://") + 3);
		if (hostEnd < 0) {
			hostEnd = text.length();
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			boolean unsafe = ch <= ' ' || ch >= 0x7f || (i >= hostEnd && UNSAFE.indexOf(ch) >= 0)
					|| (ch == '%' && !isEscape(text, i));
			if (!unsafe) {
				sb.append(ch);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(ch) && end < text.length() && Character.isLowSurrogate(text.charAt(end))) {
				end++;
			}
			for (byte b : text.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
				sb.append('%').append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static boolean isEscape(String text, int i) {
		return i + 2 < text.length() && HEX.indexOf(Character.toUpperCase(text.charAt(i + 1))) >= 0
				&& HEX.indexOf(Character.toUpperCase(text.charAt(i + 2))) >= 0;
	}

	/**
	 * Writes the non-ASCII characters of the query (after '?') in the server's bracket form,
	 * "中" as "[4e2d]", as parameter values are sent. The part before '?' is left as it is.
	 */
	public static String dealWithUrlBySpecialChart(String url) {
		if (url == null) {
			return null;
		}
		int query = url.indexOf('?');
		if (query < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, query + 1));
		for (int i = query + 1; i < url.length(); i++) {
			char ch = url.charAt(i);
			if (ch >= 0x80) {
				sb.append('[').append(Integer.toString(ch, 16)).append(']');
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Maker and model, e.g. "Acme X1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		String name = model.startsWith(manufacturer) ? model : manufacturer + " " + model;
		name = name.trim();
		if (name.length() > 0 && Character.isLowerCase(name.charAt(0))) {
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
		return name;
	}

	/**
	 * The device's hardware address, which the server binds a login to: the Wi-Fi interface's
	 * MAC as "AA:BB:...", or, where the system hides it, the device's Android id.
	 */
	public static String getMac(Context context) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
					}
					return sb.toString();
				}
			}
		} catch (SocketException | RuntimeException e) {
			IFLogger.error("Cannot read the MAC address: " + e.getMessage());
		}
		if (context != null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (IFStringUtils.isNotEmpty(id)) {
				return id;
			}
		}
		return "";
	}
}
