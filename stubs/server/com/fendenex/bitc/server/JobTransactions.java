// Part of the campus backend stand-in: employment (postings, job detail, resumes sent and application steps, followed companies' jobs, own resume).
package com.fendenex.bitc.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Postings belong to a company of "jobCompanies", whose "lc" lists the steps of its application
 * flow. A student's applications ("jobApplications", by userId) keep the steps done so far. A019003
 * sent with numeric start and size (MyJobActivity) lists the student's applications, with text ones
 * (InterestJobActivity) the followed companies' postings.
 */
final class JobTransactions implements Transactions {

	/** The list fields of A019001 and A019003. */
	private static final String[] LIST_KEYS = {"qyid", "qymc", "zwid", "zwmc", "zwyx", "zprs"};

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		if (!tx.matches("A01900[1-6]")) {
			return null;
		}
		if (tx.equals("A019001")) {
			return CampusServer.ok(page(seed.getJSONArray("jobPostings"), seed, "", params));
		}
		if (userId == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		if (tx.equals("A019003")) {
			return params.opt("start") instanceof Number ? applied(params, userId, seed) : followed(params, userId, seed);
		}
		if (tx.equals("A019004")) {
			return resume(userId, seed);
		}
		JSONObject job = find(seed.getJSONArray("jobPostings"), "zwid", params.optString("zwid"));
		if (job == null) {
			return CampusServer.error(404, "i", "职位不存在");
		}
		JSONObject company = find(seed.getJSONArray("jobCompanies"), "qyid", job.getString("qyid"));
		JSONArray applications = CampusServer.array(seed.getJSONObject("jobApplications"), userId);
		JSONObject application = find(applications, "zwid", job.getString("zwid"));
		switch (tx) {
		case "A019005":
			return sendResume(params, job, application, applications, userId, seed);
		case "A019006":
			return applyStep(params, company, application);
		default:
			return detail(job, company, application);
		}
	}

	/** The job with its company, and the next step of the student's application as lcid/lcmc/px. */
	private static JSONObject detail(JSONObject job, JSONObject company, JSONObject application) throws JSONException {
		JSONObject result = new JSONObject(job.toString());
		for (String key : new String[] {"qymc", "gsxz", "jgjj"}) {
			result.put(key, company.getString(key));
		}
		JSONArray flow = company.getJSONArray("lc");
		if (application == null) {
			// no lcid: the button sends the resume
			result.put("lcid", "");
			result.put("lcmc", "投递简历");
			result.put("px", "0");
		} else {
			int done = application.getJSONArray("done").length();
			if (done < flow.length()) {
				result.put("lcid", flow.getJSONObject(done).getString("lcid"));
				result.put("lcmc", flow.getJSONObject(done).getString("lcmc"));
				result.put("px", String.valueOf(done + 1));
			} else {
				// "-1" disables the button
				result.put("lcid", "");
				result.put("lcmc", "流程已结束");
				result.put("px", "-1");
			}
		}
		return CampusServer.ok(result);
	}

	/** Starts the student's application: the company must be the job's; without a resume on file the msg says so. */
	private static JSONObject sendResume(JSONObject params, JSONObject job, JSONObject application, JSONArray applications,
			String userId, JSONObject seed) throws JSONException {
		if (!job.getString("qyid").equals(params.optString("qyid"))) {
			return CampusServer.error(400, "i", "企业与职位不符");
		}
		JSONObject result = new JSONObject();
		if (!seed.getJSONObject("jobResumes").has(userId)) {
			result.put("msg", "请先完善简历");
			return CampusServer.ok(result);
		}
		if (application != null) {
			result.put("msg", "您已投递过该职位");
			return CampusServer.ok(result);
		}
		JSONObject added = new JSONObject();
		added.put("zwid", job.getString("zwid"));
		added.put("done", new JSONArray());
		seed.getJSONObject("jobApplications").put(userId, applications.put(added));
		return CampusServer.ok(result);
	}

	/** Marks the application's next step done; lcid must name that step. */
	private static JSONObject applyStep(JSONObject params, JSONObject company, JSONObject application) throws JSONException {
		if (application == null) {
			return CampusServer.error(400, "i", "请先投递简历");
		}
		JSONArray flow = company.getJSONArray("lc");
		JSONArray done = application.getJSONArray("done");
		if (done.length() >= flow.length()
				|| !flow.getJSONObject(done.length()).getString("lcid").equals(params.optString("lcid"))) {
			return CampusServer.error(400, "i", "不是当前流程");
		}
		done.put(params.getString("lcid"));
		return CampusServer.ok(new JSONObject());
	}

	/** Postings of the companies the student follows, optionally those whose company name holds qymc. */
	private static JSONObject followed(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray companies = CampusServer.array(seed.getJSONObject("jobFollows"), userId);
		JSONArray postings = seed.getJSONArray("jobPostings");
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < postings.length(); i++) {
			for (int j = 0; j < companies.length(); j++) {
				if (companies.getString(j).equals(postings.getJSONObject(i).getString("qyid"))) {
					chosen.put(postings.getJSONObject(i));
				}
			}
		}
		return CampusServer.ok(page(chosen, seed, params.optString("qymc"), params));
	}

	/** The postings the student has applied for, in the order applied. */
	private static JSONObject applied(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray applications = CampusServer.array(seed.getJSONObject("jobApplications"), userId);
		JSONArray postings = new JSONArray();
		for (int i = 0; i < applications.length(); i++) {
			postings.put(find(seed.getJSONArray("jobPostings"), "zwid", applications.getJSONObject(i).getString("zwid")));
		}
		return CampusServer.ok(page(postings, seed, "", params));
	}

	private static JSONObject resume(String userId, JSONObject seed) throws JSONException {
		JSONObject resume = seed.getJSONObject("jobResumes").optJSONObject(userId);
		if (resume == null) {
			return CampusServer.error(404, "i", "没有简历");
		}
		JSONObject result = new JSONObject(resume.toString());
		result.put("xh", userId);
		return CampusServer.ok(result);
	}

	/** List rows of the postings whose company name holds qymc ("" for all), paged by a 1-based start and size. */
	private static JSONArray page(JSONArray postings, JSONObject seed, String qymc, JSONObject params) throws JSONException {
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 20);
		JSONArray companies = seed.getJSONArray("jobCompanies");
		JSONArray page = new JSONArray();
		int matched = 0;
		for (int i = 0; i < postings.length() && page.length() < size; i++) {
			JSONObject row = new JSONObject(postings.getJSONObject(i).toString());
			row.put("qymc", find(companies, "qyid", row.getString("qyid")).getString("qymc"));
			if (!row.getString("qymc").contains(qymc)) {
				continue;
			}
			if (++matched >= start) {
				JSONObject item = new JSONObject();
				for (String key : LIST_KEYS) {
					item.put(key, row.getString(key));
				}
				page.put(item);
			}
		}
		return page;
	}

	/** The element of list whose key has this value, or null. */
	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
