package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.server.CampusServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the message inbox (list, open, mark read) and sending or replying to a message. */
public class MessageJobTest extends AppTest {

	/** The last intent started, copied as the system copies it when startActivity runs. */
	private Intent handedOver;
	private final Instrumentation.ActivityMonitor copier = new Instrumentation.ActivityMonitor() {
		@Override
		public Instrumentation.ActivityResult onStartActivity(Intent intent) {
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			handedOver = Intent.CREATOR.createFromParcel(parcel);
			handedOver.setExtrasClassLoader(MessageJobTest.class.getClassLoader());
			parcel.recycle();
			return null;
		}
	};

	@Before
	public void copyStartedIntents() {
		ShadowInstrumentation.getInstrumentation().addMonitor(copier);
	}

	@After
	public void stopCopying() {
		ShadowInstrumentation.getInstrumentation().removeMonitor(copier);
	}

	/** Like follow(), but the new screen gets the extras as they were when the intent was sent. */
	private <T extends Activity> T followCopy(Activity from, Class<T> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		return Robolectric.buildActivity(expected, handedOver).setup().get();
	}

	/** Opens the inbox from the 消息 tab and waits for its first page. */
	private static MessageActivity inbox(Activity from) {
		click(from, "消息");
		MessageActivity inbox = follow(from, MessageActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return inbox;
	}

	private static ListView list(MessageActivity inbox) {
		return ((PullToRefreshListView) inbox.findViewById(R.id.message_list)).getRefreshableView();
	}

	/** Row i (0 = first message) as "title / sender / time", with " *" while its unread marker shows. */
	private static String row(MessageActivity inbox, int i) {
		ListView list = list(inbox);
		View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return text(row, R.id.message_list_title) + " / " + text(row, R.id.message_list_sender) + " / "
				+ text(row, R.id.message_list_send_time)
				+ (row.findViewById(R.id.message_list_isRead).getVisibility() == View.VISIBLE ? " *" : "");
	}

	private static int rows(MessageActivity inbox) {
		ListView list = list(inbox);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps message i of the inbox. */
	private static void tap(MessageActivity inbox, int i) {
		ListView list = list(inbox);
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Long-presses message i and picks 回复 from the menu. */
	private static void reply(MessageActivity inbox, int i) {
		ListView list = list(inbox);
		list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Drags the list down (reload) or up (next page) and waits until the answer arrived. */
	private static void pull(MessageActivity inbox, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) inbox.findViewById(R.id.message_list);
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = down ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 0; step < 20; step++) {
			y += down ? 20 : -20;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue("the pull did not start a refresh", view.isRefreshing());
		idleUntil(() -> !view.isRefreshing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The unread badge of the bottom bar, "" while hidden. */
	private static String badge(Activity activity) {
		TextView badge = (TextView) activity.findViewById(R.id.btm_nav_message_num);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Opens the contact picker from the compose screen and waits for the contacts. */
	private static ContactActivity contacts(SendMsgActivity send) {
		click(send, "添加");
		ContactActivity contacts = follow(send, ContactActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return contacts;
	}

	/** The check box in the row that shows this name (a group or a contact). */
	private static CheckBox box(Activity activity, String name) {
		View label = find(activity.getWindow().getDecorView(), name);
		ViewGroup row = (ViewGroup) label.getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof CheckBox) {
				return (CheckBox) row.getChildAt(i);
			}
		}
		throw new AssertionError("no check box beside " + name);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && !(view instanceof CheckBox) && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Ticks or unticks the row that shows this name and lets the list redraw. */
	private static void tick(ContactActivity contacts, String name) {
		box(contacts, name).performClick();
		idleUntil(() -> true);
	}

	/** Presses 确定 in the picker and hands its answer back to the compose screen. */
	private static void confirm(ContactActivity contacts, SendMsgActivity send) {
		click(contacts, "确定");
		assertTrue(contacts.isFinishing());
		shadowOf(send).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
	}

	@Test
	public void readsAMessageAndTheServerKeepsItRead() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		assertEquals("2", badge(grid));
		MessageActivity inbox = inbox(grid);
		assertEquals(3, rows(inbox));
		assertEquals("请假申请 / 李明 / 12-21 10:15 *", row(inbox, 0));
		assertEquals("教研室会议 / 赵德明 / 12-20 16:30 *", row(inbox, 1));
		assertEquals("期末试卷提交 / 孙志远 / 12-18 09:00", row(inbox, 2));

		tap(inbox, 1);
		MessageDetailActivity detail = followCopy(inbox, MessageDetailActivity.class);
		assertEquals("教研室会议", text(detail, R.id.message_title));
		assertEquals("本周五下午三点在行政楼205召开教研室会议。", text(detail, R.id.message_content));
		assertEquals("12-20 16:30", text(detail, R.id.message_time));
		assertEquals(1, app().getUserInfo().getMsgUnread());
		click(detail, "返回");

		// read back: a new login counts one unread message and the list shows it read
		// (the detail's report runs on its own, so the user logs in until it has arrived)
		FunctionModuleActivity[] grids = {null};
		idleUntil(() -> "1".equals(badge(grids[0] = logIn(TEACHER, PASSWORD))));
		MessageActivity again = inbox(grids[0]);
		assertEquals("教研室会议 / 赵德明 / 12-20 16:30", row(again, 1));
		assertEquals("请假申请 / 李明 / 12-21 10:15 *", row(again, 0));
	}

	@Test
	public void sendsAMessageToAPickedContactWhoReplies() {
		MessageActivity inbox = inbox(logIn(TEACHER, PASSWORD));
		click(inbox, "写消息");
		SendMsgActivity send = follow(inbox, SendMsgActivity.class);
		ContactActivity contacts = contacts(send);
		tick(contacts, "赵德明");
		confirm(contacts, send);
		assertEquals("赵德明", text(send, R.id.send_msg_receiver));
		type(send, R.id.send_msg_content, "赵主任：会议材料已备好。");
		click(send, "发送");
		idleUntil(() -> "消息发送成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(send::isFinishing);

		// the department head finds it unread in the inbox
		FunctionModuleActivity grid = logIn("100002", PASSWORD);
		assertEquals("1", badge(grid));
		MessageActivity received = inbox(grid);
		assertEquals(1, rows(received));
		// the untitled message's row shows its content in the title line
		assertTrue(row(received, 0), row(received, 0).matches("赵主任：会议材料已备好。 / 王建国 / \\d\\d-\\d\\d \\d\\d:\\d\\d \\*"));
		tap(received, 0);
		MessageDetailActivity detail = followCopy(received, MessageDetailActivity.class);
		assertEquals("赵主任：会议材料已备好。", text(detail, R.id.message_content));
		// an untitled message shows no title line
		assertEquals(View.GONE, detail.findViewById(R.id.message_title).getVisibility());

		// his reply by long-press goes to the sender, one of his contacts
		reply(received, 0);
		SendMsgActivity answer = follow(received, SendMsgActivity.class);
		assertEquals("王建国", text(answer, R.id.send_msg_receiver));
		type(answer, R.id.send_msg_content, "收到。");
		click(answer, "发送");
		idleUntil(() -> "消息发送成功！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void pullUpAddsOnlyNewRowsAndPullDownReloads() {
		MessageActivity inbox = inbox(logIn(TEACHER, PASSWORD));
		pull(inbox, false);
		assertEquals(3, rows(inbox));
		pull(inbox, true);
		assertEquals(3, rows(inbox));
		assertEquals("请假申请 / 李明 / 12-21 10:15 *", row(inbox, 0));
		assertEquals("期末试卷提交 / 孙志远 / 12-18 09:00", row(inbox, 2));
	}

	@Test
	public void repliesGoToTheSenderOfTheChosenMessage() {
		MessageActivity inbox = inbox(logIn(TEACHER, PASSWORD));
		reply(inbox, 1);
		assertEquals("赵德明", text(follow(inbox, SendMsgActivity.class), R.id.send_msg_receiver));

		// the detail's reply answers its sender and leaves the detail
		tap(inbox, 0);
		MessageDetailActivity detail = followCopy(inbox, MessageDetailActivity.class);
		click(detail, "回复");
		SendMsgActivity send = follow(detail, SendMsgActivity.class);
		assertTrue(detail.isFinishing());
		assertEquals("李明", text(send, R.id.send_msg_receiver));
		// the picker starts with that receiver ticked
		ContactActivity contacts = contacts(send);
		assertTrue(box(contacts, "李明").isChecked());
		assertFalse(box(contacts, "赵德明").isChecked());
		assertFalse(box(contacts, "教师").isChecked());
	}

	@Test
	public void contactPickerTicksGroupsAndMembers() {
		MessageActivity inbox = inbox(logIn(TEACHER, PASSWORD));
		click(inbox, "写消息");
		SendMsgActivity send = follow(inbox, SendMsgActivity.class);
		ContactActivity contacts = contacts(send);
		tick(contacts, "教师");
		assertTrue(box(contacts, "赵德明").isChecked());
		assertTrue(box(contacts, "孙志远").isChecked());
		// unticking one member unticks its group; ticking it again completes the group
		tick(contacts, "孙志远");
		assertFalse(box(contacts, "教师").isChecked());
		tick(contacts, "孙志远");
		assertTrue(box(contacts, "教师").isChecked());
		tick(contacts, "李明");
		confirm(contacts, send);
		assertEquals("赵德明、孙志远、李明", text(send, R.id.send_msg_receiver));

		// reopened, the picker shows them ticked; confirming none clears the receivers
		contacts = contacts(send);
		assertTrue(box(contacts, "教师").isChecked());
		tick(contacts, "李明");
		tick(contacts, "教师");
		confirm(contacts, send);
		assertEquals("", text(send, R.id.send_msg_receiver));
		click(send, "发送");
		assertEquals("请选择收件人！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendingNeedsReceiverAndContentAndReportsARefusal() {
		MessageActivity inbox = inbox(logIn(TEACHER, PASSWORD));
		click(inbox, "写消息");
		SendMsgActivity send = follow(inbox, SendMsgActivity.class);
		type(send, R.id.send_msg_content, "通知");
		click(send, "发送");
		assertEquals("请选择收件人！", ShadowToast.getTextOfLatestToast());
		ContactActivity contacts = contacts(send);
		tick(contacts, "孙志远");
		confirm(contacts, send);
		type(send, R.id.send_msg_content, "   ");
		click(send, "发送");
		assertEquals("请输入消息内容！", ShadowToast.getTextOfLatestToast());

		// the server forgets the session and refuses
		CampusServer.start().reset();
		type(send, R.id.send_msg_content, "通知");
		click(send, "发送");
		idleUntil(() -> "消息发送失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertFalse(send.isFinishing());
	}
}
