package com.dravador.ymcity.view.choicegroupbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.dravador.ymcity.view.user.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupBuyActivityTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void buyingTwoStoresAnOrderOfTwoAndHandsItsTotalToThePayScreen() throws Exception {
		logIn();
		Robolectric.buildActivity(HomeUiActivity.class).setup().get().findViewById(R.id.tuan_more_view).performClick();
		View deal = firstRow((PullToRefreshListView) follow(GroupBuyActivity.class).findViewById(R.id.groupbuy_listview));
		assertEquals("有机蔬菜礼盒", ((TextView) deal.findViewById(R.id.groupbuy_titile)).getText().toString());

		deal.findViewById(R.id.groupbuy_item_layout).performClick();
		Activity detail = follow(ChoiceGroupBuyPurchaseActivity.class);
		assertEquals("有机蔬菜礼盒", textOf(detail, R.id.groupbuy_titile_i));
		detail.findViewById(R.id.buy_it_right_now_gp).performClick();
		Activity order = follow(ChoiceGroupBuyDetailActivity.class);
		order.findViewById(R.id.group_add_btn).performClick();
		assertEquals("￥176.00", textOf(order, R.id.group_sum_price_tv));
		((TextView) order.findViewById(R.id.group_name_tv)).setText("张三");
		((TextView) order.findViewById(R.id.group_phone_tv)).setText("13900001111");
		order.findViewById(R.id.group_sure_btn).performClick();
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			rest(20);
		}
		Activity pay = follow(PropertyPayMoneyActivity.class);
		assertEquals("￥176.00", textOf(pay, R.id.allwonce_view));
		String orderId = textOf(pay, R.id.ordernumber_view);

		Robolectric.buildActivity(HomeUiActivity.class,
				new Intent(app, HomeUiActivity.class).putExtra("fragment", "UserFragment")).setup().get()
				.findViewById(R.id.user_order_view).performClick();
		MyOrderActivity orders = follow(MyOrderActivity.class);
		View mine = firstRow((PullToRefreshListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":0").getView().findViewById(R.id.my_oreder_listView));
		assertEquals(orderId, ((TextView) mine.findViewById(R.id.order_num_tv)).getText().toString());
		assertEquals("X 2", ((TextView) mine.findViewById(R.id.amount_tv)).getText().toString());
		assertEquals("176.00", ((TextView) mine.findViewById(R.id.actual_payment_tv)).getText().toString());
	}

	private static View firstRow(PullToRefreshListView pull) throws InterruptedException {
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
			rest(20);
		}
		return list.getChildAt(0);
	}
}
