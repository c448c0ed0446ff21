/*
 * Exercises HomeUiActivity against the test server. It covers the home tab filled with weather,
 * activity, notice and group-buy entries, and the same entries read back from the database with no
 * network. It also checks the screen each tappable view opens, a banner click, and how the
 * radio-button tabs and the ViewPager follow each other, including tabs that open LoginActivity
 * instead of switching. rows() counts stored entries, assertHomeFilled() checks the shown texts,
 * and assertTapOpens() clicks a view and takes the next started activity from the application.
 */
package com.dravador.ymcity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.dao.BannerAdInfo;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.database.help.DBHelper;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
import com.dravador.ymcity.view.choicegroupbuy.GroupBuyActivity;
import com.dravador.ymcity.view.community.CommunityActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;
import com.dravador.ymcity.view.find.CommunityBulletinActivity;
import com.dravador.ymcity.view.find.ConditionDetailsActivity;
import com.dravador.ymcity.view.property.PropertyActivity;
import com.dravador.ymcity.view.user.LoginActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeUiActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	private long rows(Class<?> type) throws Exception {
		// countOf gives the row total of the entity's table; the online test polls it to wait for
		// the saved entries.
		return DBHelper.getInstance(app).getDao(type).countOf();
	}

	private void assertHomeFilled(Activity home) throws InterruptedException {
		assertEquals("3℃/12℃", textOf(home, R.id.weather_temp_view));
		assertEquals("多云", textOf(home, R.id.weather_text_view));
		assertEquals("元旦亲子手工课", textOf(home, R.id.activity_content_title_view));
		assertEquals("冬季供暖检修通知", textOf(home, R.id.notifict_title));
		assertEquals("有机蔬菜礼盒", textOf(home, R.id.tuan_title));
		assertEquals("￥88.00", textOf(home, R.id.tuan1current_price_view));
		assertEquals("进口车厘子", textOf(home, R.id.tuan_up_title_view));
	}

	@Test
	public void theHomeTabShowsTheServersNewsOnlineAndTheSavedCopiesOffline() throws Exception {
		// The first launch is online, so the screen is filled from the server and the entries are
		// saved for later.
		assertHomeFilled(Robolectric.buildActivity(HomeUiActivity.class).setup().get());
		// Polls every 20 ms for up to 250 tries, about five seconds, until all four tables hold a
		// row. The loop ends without failing if they never fill.
		for (int i = 0; i < 250 && (rows(BannerAdInfo.class) == 0 || rows(GroupBuyInfo.class) == 0
				|| rows(CommunityActivityInfo.class) == 0 || rows(CommunityConditionInfo.class) == 0); i++) {
			Thread.sleep(20);
		}

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the next launch see no connection, so its texts must come
		// from the rows saved above.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(HomeUiActivity.class).setup().get();
		assertEquals("元旦亲子手工课", textOf(offline, R.id.activity_content_title_view));
		assertEquals("冬季供暖检修通知", textOf(offline, R.id.notifict_title));
		assertEquals("有机蔬菜礼盒", textOf(offline, R.id.tuan_title));
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call checks only the activity
	 * this click started.
	 */
	private Intent assertTapOpens(Activity home, int id, Class<?> screen) {
		home.findViewById(id).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void eachHomeTapOpensItsScreen() throws Exception {
		Activity home = tab(0);
		assertHomeFilled(home);
		assertTapOpens(home, R.id.activity_more_view, CommunityActivity.class);
		assertTapOpens(home, R.id.activity_deatil_btn, CommunityDetailActivity.class);
		assertTapOpens(home, R.id.notifict_more_view, CommunityBulletinActivity.class);
		assertTapOpens(home, R.id.notifit_deatil_btn, ConditionDetailsActivity.class);
		assertTapOpens(home, R.id.tuan_more_view, GroupBuyActivity.class);
		Intent tuan = assertTapOpens(home, R.id.tuan_right_up_layout, ChoiceGroupBuyPurchaseActivity.class);
		// The upper-right deal card passes its GroupBuyInfo under the Groupinfo extra; it is the
		// same entry whose title assertHomeFilled saw in tuan_up_title_view.
		assertEquals("进口车厘子", ((GroupBuyInfo) tuan.getSerializableExtra("Groupinfo")).getGrouponTitle());
		assertTapOpens(home, R.id.property_bussi_view, PropertyActivity.class);
		assertTapOpens(home, R.id.head_message, MessageActivity.class);
	}

	@Test
	public void aBannerLinkingAnActivityPictureOpensThePicture() throws Exception {
		ViewFlow banners = (ViewFlow) tab(0).findViewById(R.id.viewflow);
		// The banners arrive after the tab is shown, so this waits until the flow has an adapter.
		until("the banners", () -> banners.getAdapter() != null);
		int poster = 0;
		// Scans adapter positions for the banner whose link ends in the activity poster image; it
		// assumes one such banner exists.
		while (!((BannerAdInfo) banners.getAdapter().getItem(poster)).getLink().endsWith("/img/activity-poster.png")) {
			poster++;
		}
		banners.setSelection(poster);
		// Clicking the selected view must open BannerDetailActivity with that banner's link as the
		// url extra.
		banners.getSelectedView().performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BannerDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("url").endsWith("/img/activity-poster.png"));
	}

	@Test
	public void theTabButtonsAndThePagerMoveTogether() {
		// Launching with fragment set to FindFragment opens on page 2 with the find button
		// checked.
		HomeUiActivity home = Robolectric.buildActivity(HomeUiActivity.class,
				new Intent(app, HomeUiActivity.class).putExtra("fragment", "FindFragment")).setup().get();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.radiogroup);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.find, tabs.getCheckedRadioButtonId());

		// Clicking the second tab button moves the pager to page 1. Moving the pager back to 0
		// checks the home button once the looper has run.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.home, tabs.getCheckedRadioButtonId());

		// The walk shortcut on the home page jumps to page 1 and checks the health button.
		home.findViewById(R.id.walk_bussi_view).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.health, tabs.getCheckedRadioButtonId());

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The fourth tab button opens LoginActivity and leaves page 2 and the find button
		// selected, rather than switching.
		tabs.getChildAt(3).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.find, tabs.getCheckedRadioButtonId());

		// Moving the pager to page 3 is turned back the same way: LoginActivity opens and the
		// pager returns to page 2.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.find, tabs.getCheckedRadioButtonId());
	}
}
