package com.dravador.ymcity.view.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.HomeUiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommunityBulletinActivityTest extends ServerTestCase {

	@Test
	public void theBulletinsAreListedAndARowOpensItsDetails() throws Exception {
		Robolectric.buildActivity(HomeUiActivity.class).setup().get().findViewById(R.id.notifict_more_view).performClick();
		Activity bulletins = follow(CommunityBulletinActivity.class);
		ListView list = ((PullToRefreshListView) bulletins.findViewById(R.id.condition_listView)).getRefreshableView();
		for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
			rest(20);
		}
		assertEquals(4, list.getCount());
		String[] titles = { "冬季供暖检修通知", "地下车库照明改造完成", "邻里论坛开通", "垃圾分类投放时间调整" };
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_condition_title)).getText().toString());
		}

		View second = list.getChildAt(1);
		list.performItemClick(second, list.getPositionForView(second), 0);
		Activity details = follow(ConditionDetailsActivity.class);
		assertEquals("地下车库照明改造完成", textOf(details, R.id.condition_details_title_tv));
		assertTrue(textOf(details, R.id.condition_details_content_tv).startsWith("地下车库照明已全部更换为节能灯"));
	}
}
