/*
 * Signs the logged-in user up for activity 1002 through the HTTP interface, then checks three
 * things on the me tab's events screen: the activity is listed, an evaluation sent from its row is
 * stored on the server, and a refresh with no network empties the list and shows an error text.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.CommunityCommentInfo;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.ActivitySignupReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityActivityCommentRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

public class MyEventsActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void mySignedUpActivityIsListedAndItsEvaluationReachesTheServer() throws Exception {
		logIn();
		// The sign-up goes straight to the server rather than through the screens, so the events
		// screen has a row to show.
		ActivitySignupReqJson signup = new ActivitySignupReqJson(1002, app.getUseId(), "张三", "13900001111");
		assertTrue(call(CommonRespJson.class, r -> HttpInterface.addCommucityActivitySignup(signup, r)).isSuccess());

		tab(3).findViewById(R.id.user_activity_view).performClick();
		MyEventsActivity mine = follow(MyEventsActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.user_events_listView);
		ListView list = pull.getRefreshableView();
		// Rows appear only after the server answers, so the row is read only once the list has
		// drawn one child.
		until("my activity listed", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("社区健步走", text(row, R.id.events_name_tv));
		assertEquals("已报名", text(row, R.id.events_state_tv));

		row.findViewById(R.id.events_operate_btn).performClick();
		Activity evaluate = follow(EventsEvaluateActivity.class);
		assertEquals("社区健步走", textOf(evaluate, R.id.content_title));
		((RatingBar) evaluate.findViewById(R.id.evaluate_rating_bar)).setRating(4);
		type(evaluate, R.id.input_evaluate_edt, "补给点很贴心");
		evaluate.findViewById(R.id.evaluate_promote).performClick();
		awaitToast("评论成功");

		// Reads back the first page of comments, 10 per page. Its first entry is expected to be
		// the comment just sent.
		CommunityCommentInfo newest = call(CommunityActivityCommentRespJson.class,
				r -> HttpInterface.getActivityCommentsList(1002, 1, 10, r)).getData().get(0);
		assertEquals("补给点很贴心", newest.getComment());
		assertEquals(4f, newest.getStarNum(), 0f);

		// With no active network the pull-down refresh has to fail, so the screen must show its
		// load-failure text and no rows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(pull);
		assertEquals("数据加载失败 !", text(mine, R.id.eve_empty_tv));
		assertEquals(0, list.getCount());
	}
}
