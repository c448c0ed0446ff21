/*
 * Delivers custom push messages through PushAgent's deliverCustomMessage and checks the whole
 * path. That path runs from a notification whose ticker is the message text, through its content
 * intent opening MessageActivity, to the message listed there and the list's pull gestures.
 * Pulling down refreshes and picks up a message pushed after the screen opened; pulling up with
 * nothing further shows a toast. The second test checks that a message whose extras carry neither
 * a title nor a time is still stored under its text with a positive time.
 */
package com.dravador.ymcity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dravador.ymcity.AppTestCase;
import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.MessageInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushMessageTest extends AppTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	private void push(String text) throws InterruptedException {
		push(text, null);
	}

	private void push(String text, Map<String, String> extra) throws InterruptedException {
		UMessage msg = new UMessage();
		msg.custom = text;
		msg.extra = extra;
		// join() waits for the delivery to finish, and idle() then runs whatever it queued on the
		// main looper, so the notification and the stored row exist on return.
		PushAgent.getInstance(app).deliverCustomMessage(msg).join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String titleAt(ListView list, int row) {
		// Positions are offset past the list's header views, so row 0 is the first message.
		return ((MessageInfo) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getTitle();
	}

	/** A finger that goes down on the list and moves by dy in steps, then lifts. */
	private static void drag(PullToRefreshListView view, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves 16 ms apart carry the finger dy in even steps, e.g. 30 px each for dy =
			// 600, and it lifts at 400 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void aPushedMessageIsNotifiedAndListedAndTheListRefreshes() throws Exception {
		push("周六上午九点至十二点停水");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("周六上午九点至十二点停水", notification.tickerText.toString());
		// Sending the content intent plays the user's tap on the notification.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list_view);
		ListView list = ptr.getRefreshableView();
		// Counting only data rows, without header and footer views, must give exactly the one
		// pushed message.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("周六上午九点至十二点停水", titleAt(list, 0));

		push("物业费缴纳提醒");
		// A downward pull of 600 px starts a refresh. While that refresh is still running, the
		// list already holds the message pushed after the screen opened, at row 1.
		drag(ptr, 600);
		assertTrue(ptr.isRefreshing());
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("物业费缴纳提醒", titleAt(list, 1));
		// A second of looper time lets the refresh complete.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(ptr.isRefreshing());

		// Pulling up with no older messages shows the no-more toast and must not leave the list
		// refreshing.
		drag(ptr, -600);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void aMessageWhoseExtrasLackTitleAndTimeIsStoredUnderItsTextAndNotified() throws Exception {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("url", "http://127.0.0.1/notice");
		push("小区消防演练通知", extra);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("小区消防演练通知", shadowOf(nm).getNotification(0).tickerText.toString());
		// The stored row's title falls back to the message text and its time is set, even though
		// the extras carry only a url.
		MessageInfo stored = new DBManager<MessageInfo>().queryForAll(MessageInfo.class).get(0);
		assertEquals("小区消防演练通知", stored.getTitle());
		assertTrue(stored.getTime() > 0);
	}
}
