/*
 * Opens the bulletin list from the home tab and checks that its four bulletins are listed in
 * order. It then checks that tapping one shows that bulletin's title and text, and that a search
 * matching nothing empties the list and shows the empty view.
 */
package com.dravador.ymcity.view.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

public class CommunityBulletinActivityTest extends ServerTestCase {

	@Test
	public void theBulletinsAreListedAndARowOpensItsDetails() throws Exception {
		tab(0).findViewById(R.id.notifict_more_view).performClick();
		Activity bulletins = follow(CommunityBulletinActivity.class);
		ListView list = ((PullToRefreshListView) bulletins.findViewById(R.id.condition_listView)).getRefreshableView();
		until("the bulletins listed", () -> list.getCount() == 4);
		String[] titles = { "冬季供暖检修通知", "地下车库照明改造完成", "邻里论坛开通", "垃圾分类投放时间调整" };
		// Only the rows laid out on screen are compared, in list order, with the expected titles.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(titles[i], text(list.getChildAt(i), R.id.item_condition_title));
		}

		View second = list.getChildAt(1);
		// The position is taken from the list itself, so a header row would not change which
		// bulletin is opened.
		list.performItemClick(second, list.getPositionForView(second), 0);
		Activity details = follow(ConditionDetailsActivity.class);
		assertEquals("地下车库照明改造完成", textOf(details, R.id.condition_details_title_tv));
		assertTrue(textOf(details, R.id.condition_details_content_tv).startsWith("地下车库照明已全部更换为节能灯"));

		type(bulletins, R.id.input_search_content_et, "停电");
		bulletins.findViewById(R.id.search_btn).performClick();
		// A search term that no bulletin contains must leave no rows and show the empty text.
		until("the empty view", () -> "暂无数据 !".equals(text(bulletins, R.id.empty_view_tv)));
		assertEquals(0, list.getCount());
	}
}
