/*
 * Shows one group-buy deal on a detail screen, using a GroupBuyInfo passed in the launching
 * Intent, and then asks the server for that deal's HTML description. initViews reads the extra
 * into the info field and fills the price, time, stock and image views from it through
 * performViews. It then starts the detail request keyed by the deal's id, and wires the back and
 * buy buttons. The buy button sends a logged-in user to ChoiceGroupBuyDetailActivity with the same
 * info object, and opens LoginActivity for anyone else.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.TuanDetailRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.user.LoginActivity;
import com.tencent.open.utils.Util;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 新团购详情界面(选择你想要的)
 */
public class ChoiceGroupBuyPurchaseActivity extends BaseActivity implements View.OnClickListener {
	private static Logger logger = Logger.getLogger(ChoiceGroupBuyPurchaseActivity.class);
	@InjectView(R.id.groupbuy_titile_i)
	private TextView mGroupTitleTv;  //标题
	@InjectView(R.id.groupbuy_now_price_i)
	private TextView mGroupNowPriceTv; //现价
	@InjectView(R.id.buy_it_right_now_gp)
	private Button btnNow;
	@InjectView(R.id.detail_content_tv)
	private TextView detailcontent;
	 
	@InjectView(R.id.groupbuy_origin_price_tv_i)
	private TextView mGroupOriginPriceTv; //原价
	@InjectView(R.id.groupbuy_pic)
	private ImageView mGroupPicIv; //图片
	@InjectView(R.id.groupbuy_time_tv_i)
	private TextView mGroupTimeTv;//时间
	@InjectView(R.id.groupbuy_sold_num_i)
	private TextView mGroupSoldNumTv;//已售数量
	@InjectView(R.id.groupbuy_unsold_num_i)
	private TextView mGroupUnSoldNumTv;//未售数量
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;//头部标题
	@InjectView(R.id.back_btn)
	private ImageView mBackIv;//头部返回按钮
	@InjectView(R.id.comment_head_layout)
	private FrameLayout headLaout;
	
	
	/**
	 * Deal read from the launching Intent; it is also forwarded unchanged when the buy button is
	 * pressed.
	 */
	private GroupBuyInfo info;
	
	public static final int REQUEST_ADDRESS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_buy_purchase);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		mHeadTitleTv.setText("团购详情");
		mGroupOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
		headLaout.setBackgroundResource(R.color.community_head_bg);
		// The key must match the one the caller used, and the cast needs the extra to be a
		// GroupBuyInfo.
		info = (GroupBuyInfo) getIntent().getSerializableExtra("Groupinfo");
		// Fields already in the passed object are shown at once; the network reply only adds the
		// description text.
		performViews(info);
		getGroupDetailInfo(String.valueOf(info.getGrouponId()));
		mBackIv.setOnClickListener(this);
		btnNow.setOnClickListener(this);
	}

	private void performViews(GroupBuyInfo groupBuyInfo) {
		if(groupBuyInfo!=null){
			if(groupBuyInfo.getGrouponTitle()!=null){
				mGroupTitleTv.setText(groupBuyInfo.getGrouponTitle());
			}
			// Two-decimal pattern, so a price of 12.5 is shown as 12.50 and 8 as 8.00.
			DecimalFormat df = new DecimalFormat("0.00");
			if(groupBuyInfo.getNowPrice()!=null){
				mGroupNowPriceTv.setText(String.valueOf(df.format(Double.valueOf(groupBuyInfo.getNowPrice()))));//现价
			}
			// The market price is formatted with the same pattern, e.g. 20 becomes 20.00.
			mGroupOriginPriceTv.setText(String.valueOf(df.format(groupBuyInfo.getMarketPrice())));//原价
			// Start and end times are joined with a tilde between them, as returned by the
			// getters.
			mGroupTimeTv.setText(groupBuyInfo.getStartTime()+"~"+groupBuyInfo.getEndTime()); //活动时间
			mGroupSoldNumTv.setText(String.valueOf(groupBuyInfo.getSoldNum()));//已售数量
			mGroupUnSoldNumTv.setText(String.valueOf(groupBuyInfo.getStockNum())); //剩余商品数量
			// The loader is created at 120 by 120 on first use and kept in the inherited field for
			// later calls.
			if(imageLoader==null){
				imageLoader = ImageLoaderFactory.getImageLoader(this, 120, 120);
			}
			// The default_select_pic drawable is passed in the loader option built by
			// ImageLoaderFactory.
			imageLoader.displayImage(groupBuyInfo.getMainGrouponImgUrl(),mGroupPicIv,ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic));//图片地址
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.buy_it_right_now_gp://立即团购
			// Users who are not logged in only reach the login screen and are not taken on to the
			// order screen.
			if(!AccountManager.getInstance(context).isLogin()){
				startActivity(LoginActivity.class);
			}else{
				Intent intent = new Intent(context,ChoiceGroupBuyDetailActivity.class);
				// The deal goes out under the key Groupinfos, which differs from the Groupinfo key
				// read in initViews.
				intent.putExtra("Groupinfos", info);
				startActivity(intent);
			} 
			break;
		case R.id.back_btn://头部回退按钮
			finish();
			break;
		default:
			break;
	}
		
	}
	
	/**
	 * 查询商品详情
	 * @param  grouponId 团购活动Id
	 */
	private void getGroupDetailInfo(String grouponId) {
		// With no network, only a toast is shown and the description view keeps its layout text.
		if(!PhoneUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpInterface.getTuanDetailInfo(grouponId, null, null, new AbsHttpResponse<TuanDetailRespJson>(TuanDetailRespJson.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String responseString, TuanDetailRespJson respJson) {
				logger.error(throwable.getMessage());
				Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
				// The loading dialog is dismissed on failure as well as on success.
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String raw, TuanDetailRespJson respJson) {
				logger.debug(raw);
				// Only a successful reply fills the description; otherwise the server's message is
				// shown as a toast.
				if(respJson.isSuccess()){
						GroupBuyInfo gi = respJson.getData();
						if(gi.getDescRiption() != null) {
							String description = gi.getDescRiption();
							try {
								if(!Util.isEmpty(description)){
									// The description is rendered as HTML. An empty string leaves
									// the view unchanged, and any exception thrown while rendering
									// is printed and ignored.
									detailcontent.setText(Html.fromHtml(description));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				}else{
					Toast.makeText(context, respJson.getMessage(), Toast.LENGTH_SHORT).show();
				}
				dismissLoadingDialog();
			}
		});
	}
}
