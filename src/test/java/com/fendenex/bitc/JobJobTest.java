/*
 * Robolectric tests for the employment screens and for push start and stop. Private helpers unwrap
 * pull-to-refresh lists, read job titles from JobInfo rows and open a job by its title. The act
 * helper drives the job's one action button through its steps. State the server keeps carries
 * across screens within a test: a resume sent from one list changes the button shown when the job
 * is reopened from another. The push tests read PushManager's static counters and key before and
 * after each navigation, so they compare deltas rather than absolute counts.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fendenex.bitc.job.model.JobInfo;
import com.fendenex.bitc.server.CampusServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: employment (postings, job detail, application steps, followed companies' jobs, resume) and push. */
public class JobJobTest extends AppTest {
	/** The manifest's api_key. */
	private static final String PUSH_KEY = "local-push-key";

	private static ListView list(Activity activity, int id) {
		// Each list sits inside a PullToRefreshListView, so the helper returns the inner ListView
		// that holds the adapter.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The job titles on the list's rows, in order; header rows are skipped. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows whose item is not a JobInfo are skipped, so the returned count can be smaller
			// than the adapter's count.
			if (list.getAdapter().getItem(i) instanceof JobInfo) {
				names.add(((JobInfo) list.getAdapter().getItem(i)).getZwmc());
			}
		}
		return names;
	}

	/** Taps the row of this position and opens the job it shows. */
	private static JobActivity open(Activity from, ListView list, String zwmc) {
		// The search is by job title, not position. The first matching row is tapped, and an
		// AssertionError is thrown if no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof JobInfo && zwmc.equals(((JobInfo) item).getZwmc())) {
				list.performItemClick(null, i, i);
				JobActivity job = follow(from, JobActivity.class);
				// The action button only shows once the job detail has loaded, so callers get a
				// filled screen.
				idleUntil(() -> button(job).isShown());
				return job;
			}
		}
		throw new AssertionError("no row " + zwmc);
	}

	private static Button button(JobActivity job) {
		return (Button) job.findViewById(R.id.job_action);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The open job tab stands out: its background colour differs from the other two. */
	private static void assertOpenTab(Activity activity, int open) {
		// The open tab's colour is compared with each of the other two tabs, using the colour
		// helper from RepairJobTest.
		for (int tab : new int[] {R.id.all_job, R.id.my_job, R.id.my_resume}) {
			if (tab != open) {
				assertNotEquals(RepairJobTest.colour(activity, open), RepairJobTest.colour(activity, tab));
			}
		}
	}

	/** Taps the action button and waits for the reloaded job to show next. */
	private static void act(JobActivity job, String next) {
		// The button is clicked by its current label, and the wait ends only when the reloaded job
		// shows the expected next label.
		click(job, button(job).getText().toString());
		idleUntil(() -> next.equals(button(job).getText().toString()));
	}

	@Test
	public void sendsAResumeThenSeesFollowedJobsAndTheResume() {
		logIn(STUDENT, PASSWORD);
		// the grid's code for this screen is blank in the first commit: started directly
		JobMgntActivity all = start(JobMgntActivity.class);
		ListView postings = list(all, R.id.job_list);
		// Postings load asynchronously. Four JobInfo rows mark the list as complete before the
		// order is checked.
		idleUntil(() -> names(postings).size() == 4);
		assertEquals(Arrays.asList("Java开发工程师", "数据录入员", "网络运维", "软件测试实习生"), names(postings));
		assertOpenTab(all, R.id.all_job);

		JobActivity job = open(all, postings, "Java开发工程师");
		assertEquals("北京云帆科技有限公司", text(job, R.id.activity_top_bar_title));
		assertEquals("民营企业", text(job, R.id.job_gsxz));
		assertEquals("6000-8000元", text(job, R.id.job_zwxs));
		assertEquals("全职", text(job, R.id.job_gzxz));
		assertEquals("投递简历", button(job).getText().toString());
		// Sending the resume moves the button to its first step and raises a success toast.
		act(job, "确认笔试");
		idleUntil(() -> "简历发送成功!".equals(ShadowToast.getTextOfLatestToast()));

		click(all, "我的关注");
		InterestJobActivity followed = follow(all, InterestJobActivity.class);
		ListView followedList = list(followed, R.id.interest_job_list);
		idleUntil(() -> !names(followedList).isEmpty());
		// Only three of the four postings belong to followed companies, so the second posting is
		// absent.
		assertEquals(Arrays.asList("Java开发工程师", "网络运维", "软件测试实习生"), names(followedList));
		assertOpenTab(followed, R.id.my_job);
		// the server kept the resume sent: the job now offers its first step
		assertEquals("确认笔试", button(open(followed, followedList, "Java开发工程师")).getText().toString());

		click(followed, "我的简历");
		MyResumeActivity resume = follow(followed, MyResumeActivity.class);
		idleUntil(() -> "李明".equals(text(resume, R.id.my_resume_xm)));
		assertEquals("130602199805120012", text(resume, R.id.my_resume_sfzh));
		assertOpenTab(resume, R.id.my_resume);
		assertEquals("软件技术", text(resume, R.id.my_resume_zy));
		// the row of the class code is labelled 班级
		assertEquals("RJ1601", text(resume, R.id.my_resume_yx));
		ViewGroup row = (ViewGroup) resume.findViewById(R.id.my_resume_yx).getParent();
		assertEquals("班级：", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("13800138000", text(resume, R.id.my_resume_sjh));
	}

	@Test
	public void followedJobsThatCannotBeFetchedCloseTheirProgress() {
		logIn(STUDENT, PASSWORD);
		// Starting and then stopping the server leaves the app without a reachable server. The
		// screen's progress dialog must still close.
		CampusServer.start().stop();
		start(InterestJobActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aJobThatCannotBeFetchedClosesItsProgress() {
		logIn(STUDENT, PASSWORD);
		CampusServer.start().stop();
		// The job screen is built directly with a jobId extra because no list is available to open
		// it from.
		Robolectric.buildActivity(JobActivity.class, new Intent().putExtra("jobId", "1")).setup();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aResumeThatCannotBeFetchedClosesItsProgress() {
		logIn(STUDENT, PASSWORD);
		CampusServer.start().stop();
		start(MyResumeActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void applicationNeedsAResumeAndRunsThroughTheCompanysSteps() {
		// a user with no resume: the send is refused with its word and the job stays unapplied
		logIn("100002", PASSWORD);
		JobMgntActivity all = start(JobMgntActivity.class);
		ListView postings = list(all, R.id.job_list);
		idleUntil(() -> names(postings).size() == 4);
		JobActivity job = open(all, postings, "网络运维");
		click(job, "投递简历");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先完善简历", ShadowToast.getTextOfLatestToast());
		assertEquals("投递简历", button(job).getText().toString());

		// Logging in again switches the account. The earlier list screen and its postings are
		// reused.
		logIn(STUDENT, PASSWORD);
		job = open(all, postings, "Java开发工程师");
		act(job, "确认笔试");
		act(job, "确认面试");
		// After the last step the button reads as finished and is no longer clickable.
		act(job, "流程已结束");
		assertFalse(button(job).isClickable());
		// reopened, the finished flow stays off
		job = open(all, postings, "Java开发工程师");
		assertEquals("流程已结束", button(job).getText().toString());
		assertFalse(button(job).isClickable());
	}

	@Test
	public void myJobsListTheJobsAppliedFor() {
		logIn(STUDENT, PASSWORD);
		JobMgntActivity all = start(JobMgntActivity.class);
		ListView postings = list(all, R.id.job_list);
		idleUntil(() -> names(postings).size() == 4);
		// the first company is not followed, the second one is
		act(open(all, postings, "数据录入员"), "确认面试");
		act(open(all, postings, "Java开发工程师"), "确认笔试");

		// nothing opens this screen: started directly
		MyJobActivity mine = start(MyJobActivity.class);
		ListView applied = list(mine, R.id.job_list);
		idleUntil(() -> !names(applied).isEmpty());
		assertEquals(Arrays.asList("数据录入员", "Java开发工程师"), names(applied));
	}

	@Test
	public void gridStartsPushWithTheManifestKeyAndHomeStopsItWhileLoggedOut() {
		// While logged out, starting MainActivity calls stop twice. Counts are measured from this
		// baseline because the counters are static.
		int stops = PushManager.stopCount;
		start(MainActivity.class);
		assertEquals(stops + 2, PushManager.stopCount);

		int starts = PushManager.startCount;
		PushManager.apiKey = null;
		FunctionModuleActivity grid = logIn(STUDENT, PASSWORD);
		// Logging in reaches the grid, which starts push once with the manifest's key. The key was
		// cleared first, so its value proves this start set it.
		assertEquals(starts + 1, PushManager.startCount);
		assertEquals(PUSH_KEY, PushManager.apiKey);
		grid.findViewById(R.id.btm_nav_home).performClick();
		follow(grid, MainActivity.class);
		// Going home while logged in adds no stops; the count stays at the two from the first
		// start.
		assertEquals(stops + 2, PushManager.stopCount);

		grid.findViewById(R.id.btm_nav_my).performClick();
		SettingActivity setting = follow(grid, SettingActivity.class);
		click(setting, "退出登录");
		idleUntil(() -> !app().isLogined());
		follow(setting, MainActivity.class);
		// After logout, MainActivity stops push twice more, giving four stops past the baseline.
		assertEquals(stops + 4, PushManager.stopCount);
	}

	@Test
	public void studentHubAndPersonalCentreStartPushToo() {
		FunctionModuleActivity grid = logIn(STUDENT, PASSWORD);
		int starts = PushManager.startCount;
		PushManager.apiKey = null;
		// after mail setup, 关闭 leads a student to the student hub
		grid.findViewById(R.id.btm_nav_my).performClick();
		SettingActivity setting = follow(grid, SettingActivity.class);
		click(setting, "邮箱设置");
		MailCfgActivity mail = follow(setting, MailCfgActivity.class);
		type(mail, R.id.mail_cfg_email, "liming@bitc.edu.cn");
		type(mail, R.id.mail_cfg_password, "secret");
		click(mail, "提交");
		idleUntil(() -> "liming@bitc.edu.cn".equals(app().getUserInfo().getEmail()));
		// The negative button of the success dialog leads a student to the student hub, and that
		// hub starts push.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		follow(mail, SQueryActivity.class);
		assertEquals(starts + 1, PushManager.startCount);
		assertEquals(PUSH_KEY, PushManager.apiKey);

		// nothing opens the personal centre: started directly
		PushManager.apiKey = null;
		// The personal centre starts push on its own: a second start with the key set again.
		start(PersonCenterActivity.class);
		assertEquals(starts + 2, PushManager.startCount);
		assertEquals(PUSH_KEY, PushManager.apiKey);
	}
}
