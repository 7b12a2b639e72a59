// Part of the campus backend stand-in: the user's own records (salary, campus card, volunteer service, quality credits, grades, truancy, morning exercises).
package com.fendenex.bitc.server;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each logged-in user with the records the seed keeps under their userId; a user with
 * none gets an empty list. Salary totals and term totals are summed from the detail rows.
 */
final class QueryTransactions implements Transactions {

	private static final String GROSS = "应发项目";
	private static final String DEDUCTIONS = "扣款项目";

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		switch (tx) {
		case "A006001":
		case "A006002":
		case "A007001":
		case "A009001":
		case "A011001":
		case "A012001":
		case "A013001":
		case "A013002":
			break;
		default:
			return null;
		}
		if (userId == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		switch (tx) {
		case "A006001":
			return salaries(params, CampusServer.array(seed.getJSONObject("salaries"), userId));
		case "A006002":
			return salaryDetail(params, CampusServer.array(seed.getJSONObject("salaries"), userId));
		case "A007001":
			return card(params, seed.getJSONObject("cards").optJSONObject(userId));
		case "A009001":
			return terms(params, seed, "voluntary", userId, null, null, null);
		case "A011001":
			// the term's score is the sum of its points
			return terms(params, seed, "qualityCredits", userId, "zbList", "xqzf", "jjffs");
		case "A012001":
			return terms(params, seed, "grades", userId, null, null, null);
		case "A013001":
			// one entry per missed class
			return terms(params, seed, "truancy", userId, "kkList", "qqzs", null);
		default:
			return terms(params, seed, "morningExercises", userId, "zcqqList", "qqs", null);
		}
	}

	/** Months of one year ({"year":"yyyy"}) or of a range ({"beginMonth","endMonth"} yyyyMM, both included). */
	private static JSONObject salaries(JSONObject params, JSONArray months) throws JSONException {
		String year = params.optString("year");
		String begin = params.optString("beginMonth");
		String end = params.optString("endMonth");
		if (!year.matches("\\d{4}") && !(begin.matches("\\d{6}") && end.matches("\\d{6}"))) {
			return CampusServer.error(400, "i", "请给出年份或起止月份");
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < months.length(); i++) {
			JSONObject month = months.getJSONObject(i);
			String time = month.getString("payoffTime");
			boolean wanted = year.isEmpty() ? time.compareTo(begin) >= 0 && time.compareTo(end) <= 0 : time.startsWith(year);
			if (wanted) {
				BigDecimal gross = groupTotal(month.getJSONArray("groups"), GROSS);
				BigDecimal deductions = groupTotal(month.getJSONArray("groups"), DEDUCTIONS);
				JSONObject item = new JSONObject();
				item.put("payoffTime", time);
				item.put("yfhj", gross.setScale(2).toPlainString());
				item.put("kkhj", deductions.setScale(2).toPlainString());
				item.put("sfhj", gross.subtract(deductions).setScale(2).toPlainString());
				result.put(item);
			}
		}
		return CampusServer.ok(result);
	}

	/** The amounts of the group with this description. */
	private static BigDecimal groupTotal(JSONArray groups, String desc) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < groups.length(); i++) {
			if (desc.equals(groups.getJSONObject(i).getString("itemGroupDesc"))) {
				total = total.add(sum(groups.getJSONObject(i).getJSONArray("detailList"), "amount"));
			}
		}
		return total;
	}

	/** The item groups of one month (yyyyMM); none for a month without pay. */
	private static JSONObject salaryDetail(JSONObject params, JSONArray months) throws JSONException {
		String yearMonth = params.optString("yearMonth");
		if (!yearMonth.matches("\\d{6}")) {
			return CampusServer.error(400, "i", "月份格式应为yyyyMM");
		}
		for (int i = 0; i < months.length(); i++) {
			if (months.getJSONObject(i).getString("payoffTime").equals(yearMonth)) {
				return CampusServer.ok(months.getJSONObject(i).getJSONArray("groups"));
			}
		}
		return CampusServer.ok(new JSONArray());
	}

	/** The balance and one page of the records of one type ("1" spending, "2" top-up), newest first. */
	private static JSONObject card(JSONObject params, JSONObject card) throws JSONException {
		String type = params.optString("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return CampusServer.error(400, "i", "记录类型应为1或2");
		}
		if (card == null) {
			return CampusServer.error(404, "i", "没有一卡通账户");
		}
		JSONArray records = card.getJSONArray("records");
		JSONArray ofType = new JSONArray();
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (type.equals(record.getString("type"))) {
				JSONObject item = new JSONObject();
				for (String key : new String[] {"xfje", "ye2", "dd", "xfsj", "xflx"}) {
					item.put(key, record.getString(key));
				}
				ofType.put(item);
			}
		}
		JSONObject result = new JSONObject();
		result.put("ye", card.getString("ye"));
		result.put("jlList", page(params, ofType));
		return CampusServer.ok(result);
	}

	/**
	 * One page of the user's terms under key; when totalKey is given each term gets the total of its
	 * detailList under it: the sum of the entries' field, or without a field their number.
	 */
	private static JSONObject terms(JSONObject params, JSONObject seed, String key, String userId, String detailList,
			String totalKey, String field) throws JSONException {
		JSONArray terms = CampusServer.array(seed.getJSONObject(key), userId);
		JSONArray result = new JSONArray();
		for (int i = 0; i < terms.length(); i++) {
			JSONObject term = new JSONObject(terms.getJSONObject(i).toString());
			if (totalKey != null) {
				JSONArray details = term.getJSONArray(detailList);
				BigDecimal total = field != null ? sum(details, field) : BigDecimal.valueOf(details.length());
				term.put(totalKey, total.stripTrailingZeros().toPlainString());
			}
			result.put(term);
		}
		return CampusServer.ok(page(params, result));
	}

	/** The entries from the 1-based start, at most size of them. */
	private static JSONArray page(JSONObject params, JSONArray all) throws JSONException {
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", all.length());
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < all.length() && i < start - 1 + size; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** The numbers under field in each entry of list. */
	private static BigDecimal sum(JSONArray list, String field) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < list.length(); i++) {
			total = total.add(new BigDecimal(list.getJSONObject(i).getString(field)));
		}
		return total;
	}
}
