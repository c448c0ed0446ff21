/*
 * Places two group-buy orders for the logged-in user through the HTTP interface. It then checks
 * pages 0 and 1 of the order screen's view pager, each a fragment holding a pull-to-refresh list.
 * Both pages must list the newer order first. Pulling up must find nothing more. Pulling down with
 * the network cleared must empty a page, and a refresh back online must list both orders again.
 * Finally the newer order's details are checked, both orders are cancelled (one from each page),
 * and a freshly opened order screen must show both pages empty.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.ProductItemInfo;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.json.TuanSignupReqJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrderActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void bothListsShowMyOrdersAndCancellingRemovesThemFromBoth() throws Exception {
		logIn();
		// The quantities 1 and 3 differ so that the details check below can tell the newer order
		// by its "X3".
		String older = order(2001, 1);
		String newer = order(2002, 3);
		MyOrderActivity orders = openMyOrders();
		ListView all = list(orders, 0);
		ListView unpaid = list(orders, 1);
		for (ListView list : new ListView[] { all, unpaid }) {
			assertEquals(2, list.getCount());
			assertEquals(newer, text(list.getChildAt(0), R.id.order_num_tv));
			assertEquals(older, text(list.getChildAt(1), R.id.order_num_tv));
		}
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that each page can be brought back online after its
		// offline refresh.
		NetworkInfo online = network.getActiveNetworkInfo();
		for (int page = 0; page < 2; page++) {
			PullToRefreshListView pull = pull(orders, page);
			ListView list = pull.getRefreshableView();
			// Cleared so that the toast read below comes from this pull-up and not from an earlier
			// step.
			ShadowToast.reset();
			pullUp(pull);
			assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
			assertEquals(2, list.getCount());

			shadowOf(network).setActiveNetworkInfo(null);
			pullDown(pull);
			assertFalse(pull.isRefreshing());
			assertEquals("加载数据失败 ！", text(fragmentView(orders, page), R.id.empty_view_tvr));
			assertEquals(0, list.getCount());
			shadowOf(network).setActiveNetworkInfo(online);
			pullDown(pull);
			// Both the refresh ending and the two rows returning are required, so the next page
			// and the clicks below see a full list.
			until("listed again", () -> !pull.isRefreshing() && list.getCount() == 2);
		}

		all.getChildAt(0).findViewById(R.id.info_order_rl).performClick();
		Activity details = follow(OrderDetailsActivity.class);
		assertEquals("进口车厘子(2斤装)", textOf(details, R.id.details_group_buy_tv));
		assertEquals("129.00", textOf(details, R.id.details_price_tv));
		assertEquals("X3", textOf(details, R.id.details_amount_tv));

		// As listed above, row 0 of page 0 is the newer order and row 1 of page 1 the older one,
		// so these two cancels remove both orders.
		cancel(all.getChildAt(0));
		cancel(unpaid.getChildAt(1));
		// Opening the screen anew makes both pages load from the server again, so the empty texts
		// show the cancels were stored and not only dropped from the old lists.
		orders = openMyOrders();
		for (int page = 0; page < 2; page++) {
			assertEquals("暂无数据 ！", textOf(fragmentView(orders, page), R.id.empty_view_tvr));
			assertEquals(0, list(orders, page).getCount());
		}
	}

	private static void cancel(View row) throws Exception {
		// Clears earlier toasts so the deletion text has to be shown anew by this click.
		ShadowToast.reset();
		row.findViewById(R.id.cancel_deal_tv).performClick();
		awaitToast("订单已删除");
	}

	private MyOrderActivity openMyOrders() throws InterruptedException {
		tab(3).findViewById(R.id.user_order_view).performClick();
		MyOrderActivity orders = follow(MyOrderActivity.class);
		// The fixed pause of 1000 gives both pages time to load before callers read their lists.
		rest(1000);
		return orders;
	}

	private static View fragmentView(MyOrderActivity orders, int page) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so page 0 or 1 of vPager is found without holding the adapter.
		return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page)
				.getView();
	}

	private static PullToRefreshListView pull(MyOrderActivity orders, int page) {
		return (PullToRefreshListView) fragmentView(orders, page).findViewById(R.id.my_oreder_listView);
	}

	private static ListView list(MyOrderActivity orders, int page) {
		return pull(orders, page).getRefreshableView();
	}

	/** Places an order as ChoiceGroupBuyDetailActivity does: the sign-up, then the order. */
	private String order(long grouponId, int quantity) throws Exception {
		TuanSignupReqJson signup = new TuanSignupReqJson();
		signup.setGrouponId(grouponId);
		signup.setUserId(app.getUseId());
		signup.setName("张三");
		signup.setPhone("13900001111");
		signup.setBuyNum(quantity);
		signup.setDeliveryType(3);
		// The sign-up's answer data is parsed below as the order item's product id; a non-numeric
		// answer throws NumberFormatException there.
		CommonRespJson signed = call(CommonRespJson.class, r -> HttpInterface.addGroupSignup(signup, r));
		OrderAddReqJson order = new OrderAddReqJson();
		order.setOrderType(2);
		order.setDeliveryWayId(3);
		order.setPaymentWayId(2);
		order.setSource(2);
		order.setUserId(app.getUseId());
		order.setReceiverName("张三");
		order.setPhone("13900001111");
		ProductItemInfo product = new ProductItemInfo();
		product.setProductId(Long.parseLong(signed.getData()));
		product.setQuantity(quantity);
		product.setOrderType(2);
		ArrayList<ProductItemInfo> products = new ArrayList<ProductItemInfo>();
		products.add(product);
		order.setOrderItemDTOList(products);
		CommonRespJson added = call(CommonRespJson.class, r -> HttpInterface.addMyOrder(order, r));
		// The server's message is the assertion text, so a refused order reports why.
		assertTrue(added.getMessage(), added.isSuccess());
		// The order number answered here is what the list rows must show under order_num_tv.
		return added.getData();
	}
}
