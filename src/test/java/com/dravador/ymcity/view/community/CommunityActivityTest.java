package com.dravador.ymcity.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommunityActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void theListPagesOnPullUpAndARowOpensItsDetail() throws Exception {
		Robolectric.buildActivity(HomeUiActivity.class).setup().get().findViewById(R.id.activity_more_view).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) follow(CommunityActivity.class)
				.findViewById(R.id.community_listview);
		ListView list = pull.getRefreshableView();
		assertNotNull(row(list, "元旦亲子手工课"));

		pullUp(pull);
		list.scrollListBy(list.getHeight());
		View lastPage = row(list, "元宵灯谜会");
		assertNotNull(lastPage);

		lastPage.findViewById(R.id.activity_content_layout).performClick();
		assertEquals("元宵灯谜会", textOf(follow(CommunityDetailActivity.class), R.id.activity_titledetail));
	}

	@Test
	public void signUpAfterLoginIsCountedThenRefusedOnceFull() throws Exception {
		detail(1004).findViewById(R.id.activity_commit_btn).performClick();
		Activity login = follow(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_phone_et)).setText("yunxi001");
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Activity book = follow(started(CommunityBookActivity.class));
		for (int i = 0; i < 250 && !AccountManager.getInstance(app).isLogin(); i++) {
			rest(20);
		}
		((TextView) book.findViewById(R.id.book_name_view)).setText("张三");
		((TextView) book.findViewById(R.id.book_phone_view)).setText("13900001111");
		((TextView) book.findViewById(R.id.book_num_view)).setText("1");
		book.findViewById(R.id.book_commit_btn).performClick();
		assertEquals("报名成功", toast("报名成功"));
		assertEquals(View.GONE, detail(1004).findViewById(R.id.activity_commit_btn).getVisibility());

		AccountManager.getInstance(app).accuntLogout();
		detail(1004).findViewById(R.id.activity_commit_btn).performClick();
		assertEquals("活动人数已满,目前无法报名!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aCommentSentAppearsInTheList() throws Exception {
		logIn();
		Activity detail = detail(1002);
		assertEquals("(2)", textOf(detail, R.id.comment_num_view));
		detail.findViewById(R.id.comment_add_btn).performClick();
		((TextView) detail.findViewById(R.id.comment_content_edittext)).setText("路线很好,明年还来");
		detail.findViewById(R.id.activity_commit_btn).performClick();
		assertEquals("评论成功", toast("评论成功"));
		rest(500);
		assertEquals("(3)", textOf(detail, R.id.comment_num_view));
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.comment_listview)).getRefreshableView();
		assertNotNull(row(comments, "路线很好,明年还来"));
	}

	private Activity detail(long activityId) throws InterruptedException {
		Activity detail = Robolectric.buildActivity(CommunityDetailActivity.class,
				new Intent(app, CommunityDetailActivity.class).putExtra("activityId", activityId)).setup().get();
		textOf(detail, R.id.activity_titledetail);
		rest(200);
		return detail;
	}

	private <T extends Activity> Class<T> started(Class<T> screen) throws InterruptedException {
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			rest(20);
		}
		return screen;
	}

	private static String toast(String expected) throws InterruptedException {
		for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			rest(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shown row with this text, waiting up to 10 s for it. */
	private static View row(ListView list, String text) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (int c = 0; c < list.getChildCount(); c++) {
				if (has(list.getChildAt(c), text)) {
					return list.getChildAt(c);
				}
			}
			rest(20);
		}
		return null;
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (has(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Scrolls to the end of the list and drags it up past the footer, as a finger would. */
	private static void pullUp(PullToRefreshListView pull) throws InterruptedException {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		rest(100);
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
		rest(1000);
	}
}
