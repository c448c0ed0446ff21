/*
 * Checks the community activity screens against the test server: paging the activity list, signing
 * up after a login until an activity is full, posting a comment, and reloading the activity and
 * comment lists offline. The detail helper opens an activity's detail screen straight from its id,
 * so a test can reach a given activity without going through the list. All tests share the one
 * application instance, with its account state, its connectivity service and its record of started
 * activities.
 */
package com.dravador.ymcity.view.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommunityActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void theListPagesOnPullUpAndARowOpensItsDetail() throws Exception {
		tab(0).findViewById(R.id.activity_more_view).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) follow(CommunityActivity.class)
				.findViewById(R.id.community_listview);
		ListView list = pull.getRefreshableView();
		// The first page must show this activity before the pull-up asks for the next page.
		rowShowing(list, "元旦亲子手工课");

		pullUp(pull);
		// Scrolling down one screen brings rows of the appended page into view, so the row below
		// can be found and tapped.
		list.scrollListBy(list.getHeight());
		rowShowing(list, "元宵灯谜会").findViewById(R.id.activity_content_layout).performClick();
		assertEquals("元宵灯谜会", textOf(follow(CommunityDetailActivity.class), R.id.activity_titledetail));
	}

	@Test
	public void signUpAfterLoginIsCountedThenRefusedOnceFull() throws Exception {
		// Tapping sign-up while logged out must lead to the login screen.
		detail(1004).findViewById(R.id.activity_commit_btn).performClick();
		Activity login = follow(LoginActivity.class);
		type(login, R.id.login_phone_et, "yunxi001");
		type(login, R.id.login_pwd_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// After the login, the app goes on to the booking form by itself.
		Activity book = followOnceStarted(CommunityBookActivity.class);
		// The form is filled only once the account manager reports the login, so the booking is
		// sent as the logged-in user.
		until("logged in", () -> AccountManager.getInstance(app).isLogin());
		type(book, R.id.book_name_view, "张三");
		type(book, R.id.book_phone_view, "13900001111");
		type(book, R.id.book_num_view, "1");
		book.findViewById(R.id.book_commit_btn).performClick();
		awaitToast("报名成功");
		// A fresh detail screen for the same activity must hide sign-up once this one-person
		// booking is made.
		assertEquals(View.GONE, detail(1004).findViewById(R.id.activity_commit_btn).getVisibility());

		// Even while logged out, the now full activity refuses sign-up with a toast and starts no
		// screen, not even the login.
		AccountManager.getInstance(app).accuntLogout();
		detail(1004).findViewById(R.id.activity_commit_btn).performClick();
		assertEquals("活动人数已满,目前无法报名!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aCommentSentAppearsInTheList() throws Exception {
		logIn();
		Activity detail = detail(1002);
		// Activity 1002 starts with two comments, and sending one must raise the count to three.
		assertEquals("(2)", textOf(detail, R.id.comment_num_view));
		detail.findViewById(R.id.comment_add_btn).performClick();
		type(detail, R.id.comment_content_edittext, "路线很好,明年还来");
		detail.findViewById(R.id.activity_commit_btn).performClick();
		awaitToast("评论成功");
		// Half a second gives the count and the list time to reload after the success toast.
		rest(500);
		assertEquals("(3)", textOf(detail, R.id.comment_num_view));
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.comment_listview)).getRefreshableView();
		rowShowing(comments, "路线很好,明年还来");
	}

	@Test
	public void aPullDownWithTheNetworkOffEndsAndEmptiesTheActivitiesAndTheComments() throws Exception {
		tab(0).findViewById(R.id.activity_more_view).performClick();
		PullToRefreshListView activities = (PullToRefreshListView) follow(CommunityActivity.class)
				.findViewById(R.id.community_listview);
		rowShowing(activities.getRefreshableView(), "元旦亲子手工课");
		PullToRefreshListView comments = (PullToRefreshListView) detail(1002).findViewById(R.id.comment_listview);
		// Both lists must hold rows before the network goes off, so any emptying comes from the
		// offline reload.
		rowShowing(comments.getRefreshableView(), "陈刚");

		// This is the application's connectivity service, so the change reaches both screens.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(activities);
		assertFalse(activities.isRefreshing());
		assertEquals(0, activities.getRefreshableView().getCount());
		pullDown(comments);
		assertFalse(comments.isRefreshing());
		// For the comments, the test only checks that the earlier comment by this author has gone,
		// not that the count is 0.
		assertFalse(shows(comments.getRefreshableView(), "陈刚"));
	}

	/**
	 * Opens the detail screen for an activity id, passed as a long extra named activityId. It
	 * reads the title first and then rests 200 ms, so the screen has its data before a test reads
	 * it or taps it.
	 */
	private Activity detail(long activityId) throws InterruptedException {
		Activity detail = Robolectric.buildActivity(CommunityDetailActivity.class,
				new Intent(app, CommunityDetailActivity.class).putExtra("activityId", activityId)).setup().get();
		textOf(detail, R.id.activity_titledetail);
		rest(200);
		return detail;
	}
}
