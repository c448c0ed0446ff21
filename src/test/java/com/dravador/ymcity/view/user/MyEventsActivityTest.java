package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.CommunityCommentInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.ActivitySignupReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityActivityCommentRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.HomeUiActivity;

import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyEventsActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void mySignedUpActivityIsListedAndItsEvaluationReachesTheServer() throws Exception {
		logIn();
		ActivitySignupReqJson signup = new ActivitySignupReqJson(1002, app.getUseId(), "张三", "13900001111");
		assertTrue(call(CommonRespJson.class, r -> HttpInterface.addCommucityActivitySignup(signup, r)).isSuccess());

		Robolectric.buildActivity(HomeUiActivity.class,
				new Intent(app, HomeUiActivity.class).putExtra("fragment", "UserFragment")).setup().get()
				.findViewById(R.id.user_activity_view).performClick();
		ListView list = ((PullToRefreshListView) follow(MyEventsActivity.class).findViewById(R.id.user_events_listView))
				.getRefreshableView();
		for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
			rest(20);
		}
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("社区健步走", ((TextView) row.findViewById(R.id.events_name_tv)).getText().toString());
		assertEquals("已报名", ((TextView) row.findViewById(R.id.events_state_tv)).getText().toString());

		row.findViewById(R.id.events_operate_btn).performClick();
		Activity evaluate = follow(EventsEvaluateActivity.class);
		assertEquals("社区健步走", textOf(evaluate, R.id.content_title));
		((RatingBar) evaluate.findViewById(R.id.evaluate_rating_bar)).setRating(4);
		((TextView) evaluate.findViewById(R.id.input_evaluate_edt)).setText("补给点很贴心");
		evaluate.findViewById(R.id.evaluate_promote).performClick();
		for (int i = 0; i < 500 && !"评论成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			rest(20);
		}
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		CommunityCommentInfo newest = call(CommunityActivityCommentRespJson.class,
				r -> HttpInterface.getActivityCommentsList(1002, 1, 10, r)).getData().get(0);
		assertEquals("补给点很贴心", newest.getComment());
		assertEquals(4f, newest.getStarNum(), 0f);
	}

	private static <T> T call(Class<T> type, Consumer<AbsHttpResponse<T>> request) throws InterruptedException {
		Object[] answer = new Object[1];
		request.accept(new AbsHttpResponse<T>(type) {
			@Override
			public void onSuccess(int status, Header[] headers, String body, T json) {
				answer[0] = json;
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable e, String body, T json) {
				answer[0] = e;
			}
		});
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			rest(20);
		}
		return type.cast(answer[0]);
	}
}
