/*
 * Drives the group-buy screens against the server that ServerTestCase runs, opening each screen
 * from a click as a user would. A deal bought from the home tab's list reaches the pay screen and
 * the user's orders, and a collected deal is refused when it has no group buy. The deal and
 * evaluation lists are refreshed by pulling down and paged by pulling up. Each step clicks a view
 * and then follows the activity that click started, so the screens must be reached in this order.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.dravador.ymcity.view.user.MyCollectActivity;
import com.dravador.ymcity.view.user.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GroupBuyActivityTest extends ServerTestCase {

	@Test
	public void buyingTwoStoresAnOrderOfTwoAndHandsItsTotalToThePayScreen() throws Exception {
		logIn();
		tab(0).findViewById(R.id.tuan_more_view).performClick();
		// The first row of the deal list is the deal that the rest of the test buys.
		View deal = row(follow(GroupBuyActivity.class), R.id.groupbuy_listview, 0);
		assertEquals("有机蔬菜礼盒", text(deal, R.id.groupbuy_titile));

		deal.findViewById(R.id.groupbuy_item_layout).performClick();
		Activity detail = follow(ChoiceGroupBuyPurchaseActivity.class);
		// The purchase screen must show the same deal that was tapped in the list.
		assertEquals("有机蔬菜礼盒", textOf(detail, R.id.groupbuy_titile_i));
		detail.findViewById(R.id.buy_it_right_now_gp).performClick();
		Activity order = follow(ChoiceGroupBuyDetailActivity.class);
		// An emptied quantity must be refused with a toast before any order is sent.
		type(order, R.id.buy_num_et, "");
		order.findViewById(R.id.group_sure_btn).performClick();
		assertEquals("请选择物品数量", ShadowToast.getTextOfLatestToast());
		// Reduce on an empty quantity gives 0, not a negative count or an error.
		order.findViewById(R.id.group_reduce_btn).performClick();
		assertEquals("0", text(order, R.id.buy_num_et));
		// Emptying the field again makes the two adds below count up from nothing, 1 and then 2.
		type(order, R.id.buy_num_et, "");
		order.findViewById(R.id.group_add_btn).performClick();
		order.findViewById(R.id.group_add_btn).performClick();
		// The total for two of this deal is ￥176.00, so each one costs 88.00 here.
		assertEquals("￥176.00", textOf(order, R.id.group_sum_price_tv));
		type(order, R.id.group_name_tv, "张三");
		type(order, R.id.group_phone_tv, "13900001111");
		order.findViewById(R.id.group_sure_btn).performClick();
		// The pay screen must carry over the same total, and its order number is kept so the order
		// can be found again.
		Activity pay = followOnceStarted(PropertyPayMoneyActivity.class);
		assertEquals("￥176.00", textOf(pay, R.id.allwonce_view));
		String orderId = textOf(pay, R.id.ordernumber_view);

		tab(3).findViewById(R.id.user_order_view).performClick();
		MyOrderActivity orders = follow(MyOrderActivity.class);
		// Row 0 of My orders is the newest order, so it must be the one just made, with quantity 2
		// and the same total without the currency sign.
		View mine = row(orders, R.id.my_oreder_listView, 0);
		assertEquals(orderId, text(mine, R.id.order_num_tv));
		assertEquals("X 2", text(mine, R.id.amount_tv));
		assertEquals("176.00", text(mine, R.id.actual_payment_tv));
	}

	@Test
	public void aCollectedDealOrdersNothingWithoutItsGroupBuy() throws Exception {
		Constants.IS_GONE = true;
		logIn();
		tab(3).findViewById(R.id.user_collect).performClick();
		MyCollectActivity collect = follow(MyCollectActivity.class);
		collect.findViewById(R.id.collect_payment_btn).performClick();
		// The first collected group buy opens straight onto the order form and skips the purchase
		// screen.
		row(collect, R.id.my_groupbuy_listview, 0).findViewById(R.id.groupbuy_item_layout).performClick();
		Activity order = follow(ChoiceGroupBuyDetailActivity.class);
		type(order, R.id.group_name_tv, "张三");
		type(order, R.id.group_phone_tv, "13900001111");
		order.findViewById(R.id.group_sure_btn).performClick();
		// Even with a name and phone filled in, the order is refused because this entry has no
		// group buy attached.
		assertEquals("没有团购信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullDownWithTheNetworkOffEndsAndEmptiesTheList() throws Exception {
		tab(0).findViewById(R.id.tuan_more_view).performClick();
		Activity deals = follow(GroupBuyActivity.class);
		// Waiting for a first row makes sure the list is full before the network goes off, so the
		// empty count below comes from the reload.
		row(deals, R.id.groupbuy_listview, 0);
		PullToRefreshListView pull = (PullToRefreshListView) deals.findViewById(R.id.groupbuy_listview);

		// With no active network, the next load fails.
		shadowOf((ConnectivityManager) deals.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(pull);
		// The refresh must end rather than keep spinning, and the old rows must be dropped.
		assertFalse(pull.isRefreshing());
		assertEquals(0, pull.getRefreshableView().getCount());
	}

	@Test
	public void theEvaluationsReloadOnPullDownAndAddAPageOnPullUp() throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) Robolectric.buildActivity(EvaluateListActivity.class)
				.setup().get().findViewById(R.id.groupby_evaluate_list_listView);
		ListView list = pull.getRefreshableView();
		// 40 rows make one page: a pull-down reloads the same 40 instead of adding to them, and a
		// pull-up appends a second page, 40 + 40 = 80.
		assertEquals(40, list.getCount());
		pullDown(pull);
		assertEquals(40, list.getCount());
		pullUp(pull);
		assertEquals(80, list.getCount());
	}
}
