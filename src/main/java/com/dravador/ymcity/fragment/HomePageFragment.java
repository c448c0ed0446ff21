/*
 * Builds the home screen: weather, an auto-scrolling banner, one community activity, one bulletin
 * and up to three group-buy deals. Once the activity is created, initViews wires click listeners
 * and starts five independent loads. The banner, activity, bulletin and group-buy loads each fetch
 * from the network when it is available; they keep the result in a field, save the list through
 * DataSaveUtil and call the matching perform method. Offline, those four loads hand the handler to
 * DataSaveUtil instead, and its messages fill the same fields and call the same perform methods.
 * Click handlers read those fields to open detail screens; weather is fetched only online.
 */
package com.dravador.ymcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.BannerPagerAdapter;
import com.dravador.ymcity.banner.CircleFlowIndicator;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.dao.BannerAdInfo;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.json.CommunityBulletinRespJson;
import com.dravador.ymcity.json.GroupBuyRespJson;
import com.dravador.ymcity.json.HomeBannerRespJson;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.DataSaveUtil;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.MessageActivity;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
import com.dravador.ymcity.view.choicegroupbuy.GroupBuyActivity;
import com.dravador.ymcity.view.community.CommunityActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;
import com.dravador.ymcity.view.find.CommunityBulletinActivity;
import com.dravador.ymcity.view.find.ConditionDetailsActivity;
import com.dravador.ymcity.view.property.PropertyActivity;
import com.dravador.ymcity.weather.Weather;
import com.dravador.ymcity.weather.WeatherInfo;
import com.dravador.ymcity.weather.WeatherInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * The lint warning about inflating without a parent is silenced because onCreateView passes null
 * as the root.
 */
@SuppressLint("InflateParams")
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(HomePageFragment.class);

	/**
	 * 标题栏
	 */
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.head_message)
	private ImageView headMessage;

	/**
	 * 广告页
	 */
	@InjectView(R.id.viewflow)
	private ViewFlow viewFlow;
	@InjectView(R.id.viewflowindic)
	private CircleFlowIndicator flowIndicator;

	@InjectView(R.id.weather_temp_view)
	private TextView weatherTempView;
	@InjectView(R.id.weather_text_view)
	private TextView weatherTextView;

	/**
	 * Kept from onCreateView so onActivityCreated can hand the inflated layout to initViews.
	 */
	private View rootView;

	/**
	 * Filled either by a successful banner request or by cached data arriving through the handler;
	 * performBanner reads it.
	 */
	private ArrayList<BannerAdInfo> bannerAdInfos;

	@InjectView(R.id.tuangou_layout)
	private RelativeLayout tuangouLayout;
	/**
	 * 社区活动、社区公告
	 */
	@InjectView(R.id.gonggao_frame_layout)
	private FrameLayout notifitFrameLayout;

	@InjectView(R.id.activity_content_framelayout)
	private FrameLayout activityFrameLayout;

	/**
	 * 各个模块标题
	 */
	@InjectView(R.id.property_bussi_view)
	private TextView propertyBussiView;
	@InjectView(R.id.walk_bussi_view)
	private TextView walkBussiView;
	@InjectView(R.id.activity_bussi_view)
	private TextView activityBussiView;
	@InjectView(R.id.tuan_bussi_view)
	private TextView tuanBussiView;

	/**
	 * 各个模块更多全部
	 */
	@InjectView(R.id.tuan_more_view)
	private TextView tuanMoreView;
	@InjectView(R.id.activity_more_view)
	private TextView activityMoreView;
	@InjectView(R.id.notifict_more_view)
	private TextView notifictMoreView;

	/**
	 * 公告详情Button
	 */
	@InjectView(R.id.notifit_deatil_btn)
	private TextView notifictDetailBtn;
	/**
	 * 活动详情Button
	 */
	@InjectView(R.id.activity_deatil_btn)
	private TextView activityDeatilBtn;

	/**
	 * 活动详情布局
	 */
	@InjectView(R.id.activity_content_title_view)
	private TextView activityTitle;
	@InjectView(R.id.activity_time_view)
	private TextView activityTimeView;
	@InjectView(R.id.activity_content_view)
	private TextView activityContentView;

	/**
	 * 公告详的信息
	 */
	@InjectView(R.id.notifit_content_view)
	private TextView notifictContentView;

	@InjectView(R.id.notifict_title)
	private TextView notifictHeadTitle;



	/**
	 * 公告信息
	 */
	private CommunityConditionInfo conditionInfo;

	/**
	 * Set in onAttach from the host activity; the walk module click is forwarded through it
	 * instead of opening a screen here.
	 */
	private FragmentCallBack fragmentCallBack = null;

	/**
	 * 团购信息
	 */
	private ArrayList<GroupBuyInfo> tuanInfos;

	/**
	 * Formats prices to exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@InjectView(R.id.tuan_left_bg)
	private ImageView tuanLeftBg;
	@InjectView(R.id.tuan_title)
	private TextView tuan1Title;
	@InjectView(R.id.tuan1original_price_view)
	private TextView tuan1OriginPriceView;
	@InjectView(R.id.tuan1current_price_view)
	private TextView tuan1curTextView;
	@InjectView(R.id.tuan_rightup_bg)
	private ImageView tuanRightUpBg;
	@InjectView(R.id.tuan_up_title_view)
	private TextView tuanUpTitleView;
	@InjectView(R.id.tuan2original_price_view)
	private TextView tuanUpOriginPriceView;
	@InjectView(R.id.tuan2current_price_view)
	private TextView tuanUpCurrPriceView;
	@InjectView(R.id.tuan_rightdown_bg)
	private ImageView tuanRightDownBg;
	@InjectView(R.id.tuan_right2_title_view)
	private TextView tuanDownTitleView;
	@InjectView(R.id.tuan3original_price_view)
	private TextView tuanDownOriginalPriceView;
	@InjectView(R.id.tuan3current_price_view)
	private TextView tuanDownCurrPriceView;

	@InjectView(R.id.tuan_left_layout)
	private FrameLayout tuanLeftLayout;
	@InjectView(R.id.tuan_right_up_layout)
	private FrameLayout tuanRightUpLayout;
	@InjectView(R.id.tuan_right_down_layout)
	private FrameLayout tuanRightDownLayout;

	/**
	 * Shared display options for all three group-buy images, built from the default_select_pic
	 * drawable.
	 */
	private DisplayImageOptions imageOptions = ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic);

	/**
	 * Only the first activity of a fetched or cached list is kept here; the detail click sends its
	 * id.
	 */
	private CommunityActivityInfo activityInfo;

	/**
	 * Created without an explicit looper, so it runs on the looper of the thread that constructs
	 * the fragment. Its perform calls therefore touch views on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle datas = msg.getData();
			if(datas!=null) {
				// Cached lists arrive under the key "datas"; the what code decides which list type
				// the value is cast to.
				Serializable obj = datas.getSerializable("datas");
				switch (what) {
				case Constants.DATA_BANNER:
					bannerAdInfos = (ArrayList<BannerAdInfo>) obj;
					performBanner();
					break;
				case Constants.DATA_ACTIVITY:
					// As in getActivityInfo, only the first activity is shown, so only element 0
					// is kept.
					activityInfo = ((ArrayList<CommunityActivityInfo>)obj).get(0);
					performActivity();
					break;
				case Constants.DATA_TUAN:
					tuanInfos = (ArrayList<GroupBuyInfo>) obj;
					performTuan();
					break;
				case Constants.DATA_CONDTION:
					conditionInfo = ((ArrayList<CommunityConditionInfo>) obj).get(0);
					performCummunityCondition();
					break;

				default:
					break;
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		logger.debug("onCreateView...");
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.fragment_homepage, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logger.debug("onActivityCreated...");
		// Runs on every onActivityCreated, so each call re-registers the listeners and issues all
		// five loads again.
		initViews(rootView);
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		logger.debug("initViews...");

		// Original prices are struck through so they read as the crossed-out market price next to
		// the current price.
		tuan1OriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
		tuanUpOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tuanDownOriginalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The message icon starts hidden; its listener only matters once something makes the icon
		// visible.
		headMessage.setVisibility(View.INVISIBLE);
		headMessage.setOnClickListener(this);
		propertyBussiView.setOnClickListener(this);
		walkBussiView.setOnClickListener(this);
		activityBussiView.setOnClickListener(this);
		tuanBussiView.setOnClickListener(this);
		activityMoreView.setOnClickListener(this);
		notifictMoreView.setOnClickListener(this);
		tuanMoreView.setOnClickListener(this);
		notifictDetailBtn.setOnClickListener(this);
		activityDeatilBtn.setOnClickListener(this);
		tuanLeftLayout.setOnClickListener(this);
		tuanRightUpLayout.setOnClickListener(this);
		tuanRightDownLayout.setOnClickListener(this);
		activityFrameLayout.setOnClickListener(this);
		notifitFrameLayout.setOnClickListener(this);

		// Created before any load starts; performTuan still falls back to the global ImageLoader
		// instance if this is null.
		imageLoader = ImageLoaderFactory.getImageLoader(context, 0, 0);
		
		/**
		 * 获取天气信息
		 */
		getWeatherInfo();

		/**
		 * 获取活动信息
		 */
		getActivityInfo();
		/**
		 * 获取公告信息
		 */
		getGonggaoInfo();
		/**
		 * 获取广告图片信息
		 */
		getBannerInfo();
		/**
		 * 获取团购信息
		 */
		getTuanInfos();
	}
	
	private void getWeatherInfo(){
		// Weather is always requested for this fixed location, regardless of where the device is.
		String location = "nanjing";
		WeatherInfoUtil.getInstance(context).getWeatherInfo(location, 
				new AbsHttpResponse<Weather>(Weather.class) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, Weather weather) {
				if(weather!=null && weather.getWeatherinfo()!=null) {
					WeatherInfo weatherinfo = weather.getWeatherinfo();
					String temp1 = weatherinfo.getL_tmp();
					String temp2 = weatherinfo.getH_tmp();
					// Builds "low/high" text, e.g. a low of "12" and a high of "20" give
					// "12℃/20℃".
					String temp = temp1 + "℃/" + temp2 + "℃";
					weatherTempView.setText(temp);
					weatherTextView.setText(weatherinfo.getWeather());
				}
				logger.debug(response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String response,
					Weather weather) {
				// A failed weather request is only logged; both weather views keep whatever text
				// they had.
				logger.error(throwable.getMessage());
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeUiActivity; attaching to any other activity makes this cast
		// throw.
		fragmentCallBack = (HomeUiActivity)activity;
	}

	@Override
	public void onClick(View view) {
		logger.debug("onClick...");
		// List screens open directly. Activity, bulletin and deal targets go through helpers that
		// need loaded data. The walk module is delegated to the host.
		switch (view.getId()) {
		case R.id.head_message: {
			startActivity(MessageActivity.class);
		}break;
		case R.id.tuan_more_view:{
			startActivity(GroupBuyActivity.class);
		}break;
		case R.id.activity_more_view:{
			startActivity(CommunityActivity.class);
		}break;
		case R.id.notifict_more_view:{
			startActivity(CommunityBulletinActivity.class);
		}break;
		// The whole activity card and its detail button lead to the same detail screen.
		case R.id.activity_content_framelayout:
			startActivityDetail();
			break;
		case R.id.activity_deatil_btn:
			startActivityDetail();
			break;
		// As with the activity card, the bulletin frame and its detail button share one handler.
		case R.id.gonggao_frame_layout:
			startNotifitDetail();
			break;
		case R.id.notifit_deatil_btn:{
			startNotifitDetail();
		}break;
		case R.id.property_bussi_view:{
			startActivity(PropertyActivity.class);
		}break;
		case R.id.walk_bussi_view:{
			if(fragmentCallBack!=null){
				// The value 1 is passed unchanged to the host; nothing happens if the fragment is
				// not attached yet.
				fragmentCallBack.callbackFun(1);
			}
		}break;
		case R.id.activity_bussi_view:
			startActivity(CommunityActivity.class);
			break;
		case R.id.tuan_bussi_view:
			startActivity(GroupBuyActivity.class);
			break;
		case R.id.tuan_left_layout:{
			// Each tile passes its own id so startTuanDetail can map it to list index 0, 1 or 2.
			startTuanDetail(view.getId());
		}break;
		case R.id.tuan_right_up_layout:{
			startTuanDetail(view.getId());
		}break;
		case R.id.tuan_right_down_layout:{
			startTuanDetail(view.getId());
		}break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Nothing is reloaded on resume; data is only fetched when the activity is created.
		super.onResume();
	}

	private void startNotifitDetail(){

		// A tap before the bulletin has loaded from network or cache does nothing.
		if (conditionInfo != null) {
			Intent intent = new Intent(context, ConditionDetailsActivity.class);
			// The whole bulletin object travels to the detail screen under the key "INFO".
			intent.putExtra("INFO", conditionInfo);
			startActivity(intent);
		}

	}

	private void startActivityDetail(){

		if (activityInfo != null) {
			Intent intent = new Intent(context, CommunityDetailActivity.class);
			// Unlike the bulletin, only the activity id is passed, so the detail screen has to
			// look the activity up itself.
			intent.putExtra("activityId", activityInfo.getActivityId());
			startActivity(intent);
		}
	}

	/**
	 * Tile index is guarded by list size: with two deals loaded, tapping the bottom-right tile
	 * does nothing.
	 */
	private void startTuanDetail(int id){
		if (tuanInfos != null) {
			Intent intent = new Intent();
			intent.setClass(context,ChoiceGroupBuyPurchaseActivity.class);
			switch (id) {
			case R.id.tuan_left_layout:{
				if(tuanInfos.size()>0) {
					intent.putExtra("Groupinfo", tuanInfos.get(0));
					context.startActivity(intent);
				}
			}break;
			case R.id.tuan_right_up_layout:{
				if(tuanInfos.size()>1) {
					intent.putExtra("Groupinfo", tuanInfos.get(1));
					context.startActivity(intent);
				}
			}break;
			case R.id.tuan_right_down_layout:{
				if(tuanInfos.size()>2) {
					intent.putExtra("Groupinfo", tuanInfos.get(2));
					context.startActivity(intent);
				}
			}break;

			default:
				break;
			}
		}
	}

	private void getBannerInfo(){
		// Offline, the cached banner list is delivered later through the handler as a DATA_BANNER
		// message.
		if(!PhoneUtil.isNetworkAvailable(context)) {
			if(handler!=null) {
				DataSaveUtil.getBannerData(handler);
			}
		} else {
			HttpInterface.getHomePageBannerInfo(new AbsHttpResponse<HomeBannerRespJson>(HomeBannerRespJson.class) {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response, HomeBannerRespJson json) {
					logger.debug(response);
					if(json.isSuccess()) {
						ArrayList<BannerAdInfo> bannerinfos = (ArrayList<BannerAdInfo>) json.getData();
						// An unsuccessful or empty response leaves the current banner and the
						// saved copy unchanged.
						if(bannerinfos!=null&&bannerinfos.size()>0) {
							bannerAdInfos = bannerinfos;
							// 保存至本地
							DataSaveUtil.saveBannerDataList(bannerAdInfos);
							performBanner();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String response,
						HomeBannerRespJson json) {
					logger.error(throwable.getMessage());
				}
			});
		}
	}
	/**
	 * 广告页设置
	 */
	private void performBanner() {
		// An empty or missing list leaves the banner untouched, so no adapter or timer is started.
		if(bannerAdInfos!=null && bannerAdInfos.size()>0) {
			viewFlow.setAdapter(new BannerPagerAdapter(context, bannerAdInfos).setInfiniteLoop(true));
			// The side buffer is set to the real image count, as the adapter loops the same images
			// forever.
			viewFlow.setmSideBuffer(bannerAdInfos.size()); // 实际图片张数
			viewFlow.setFlowIndicator(flowIndicator);
			viewFlow.setTimeSpan(4500);
			// Starts at a large multiple of the count, e.g. 4 banners give 4000, so the looping
			// banner can scroll backward as well as forward.
			viewFlow.setSelection(bannerAdInfos.size()*1000); // 设置初始位置
			viewFlow.startAutoFlowTimer(); // 启动自动播放
		}
	}
	/**
	 * 获取最美社区活动一条
	 */
	private void getActivityInfo(){
		// Page 1 with up to 10 entries is requested; the whole list is cached but only the first
		// entry is shown.
		if(PhoneUtil.isNetworkAvailable(context)) {
			HttpInterface.getCommucityActivityList(1, 10, new AbsHttpResponse<CommunityActivityListRespJson>(CommunityActivityListRespJson.class) {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response, CommunityActivityListRespJson json) {
					logger.debug(response);
					if(json.isSuccess()) {
						ArrayList<CommunityActivityInfo> activityinfos = (ArrayList<CommunityActivityInfo>) json.getData();
						if(activityinfos!=null && activityinfos.size()>0) {
							activityInfo = activityinfos.get(0);
							//保存至本地
							DataSaveUtil.saveActivityDataList(activityinfos);
							performActivity();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String response,
						CommunityActivityListRespJson json) {
					logger.error(throwable.getMessage());
				}
			});
		} else {
			// This is the only loader that shows the offline toast, so one message appears per
			// startup, not four.
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			if(handler!=null) {
				DataSaveUtil.getActivityData(handler);
			}
		}
	}

	private void performActivity() {
		if (activityInfo != null) {
			activityTitle.setText(activityInfo.getActivityTitle());
			activityTimeView.setText(activityInfo.getStartTime());
			activityContentView.setText(activityInfo.getActivityAddr());
		}
	}
	
	/**
	 * 获取社区风采的公告
	 */
	private void getGonggaoInfo() {
		if(PhoneUtil.isNetworkAvailable(context)) {
			// Requests page 1 with a page size of 1, so at most one bulletin is expected; the
			// three null arguments leave the optional filters unset.
			HttpInterface.getCommunityBulletinList(1, 1, null, null, null, 
					new AbsHttpResponse<CommunityBulletinRespJson>(CommunityBulletinRespJson.class) {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(int statusCode, Header[] headers, String response,
								CommunityBulletinRespJson json) {
							logger.debug(response);
							if (json.isSuccess()) {
								ArrayList<CommunityConditionInfo> conditioninfos = (ArrayList<CommunityConditionInfo>) json.getData();
								if (conditioninfos != null && conditioninfos.size() > 0) {
									// Only the first bulletin is shown, though the full list is
									// saved for offline use.
									conditionInfo = conditioninfos.get(0);
									//保存至本地
									DataSaveUtil.saveConditionDataList(conditioninfos);
									performCummunityCondition();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
								CommunityBulletinRespJson json) {
							logger.error(throwable.getMessage());
						}
					});
		} else {
			// Offline, the cached bulletin arrives later through the handler as a DATA_CONDTION
			// message.
			if(handler!=null)
				DataSaveUtil.getConditionData(handler);
		}
	}
	/**
	 * 设置社区风采公告的显示
	 */
	private void performCummunityCondition() {
		if (conditionInfo != null) {
			notifictHeadTitle.setText(conditionInfo.getTitle());
			// Bulletin content is HTML; Html.fromHtml parses it and toString keeps only the plain
			// text, dropping any markup.
			notifictContentView.setText(Html.fromHtml(conditionInfo.getContent()).toString());
		}
	}
	
	private void getTuanInfos(){
		if(!PhoneUtil.isNetworkAvailable(context)) {
			if(handler!=null) {
				DataSaveUtil.getTuanData(handler);
			}
		} else {
			// Asks for "inprocess" deals, page 1, three items, one for each tile on the page.
			HttpInterface.getTuanList("inprocess", 1, 3,  new AbsHttpResponse<GroupBuyRespJson>(GroupBuyRespJson.class) {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response, GroupBuyRespJson json) {
					logger.debug(response);
					if(json.isSuccess()) {
						ArrayList<GroupBuyInfo> tuaninfos = (ArrayList<GroupBuyInfo>) json.getData();
						// An empty result keeps the previous deals and cache, so the tiles are not
						// cleared.
						if(tuaninfos!=null&&tuaninfos.size()>0) {
							tuanInfos = tuaninfos;
							//保存至本地
							DataSaveUtil.saveTuanDataList(tuaninfos);
							//显示
							performTuan();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String response,
						GroupBuyRespJson json) {
					logger.error(throwable.getMessage());
				}
			});
		}
	}
	
	private void performTuan() {
		// Falls back to the global loader in case performTuan runs before initViews has created
		// imageLoader.
		if(imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
		}
		
		// Expects at least one deal; tiles beyond the list size keep their earlier content.
		GroupBuyInfo infoleft = tuanInfos.get(0);
		imageLoader.displayImage(infoleft.getMainGrouponImgUrl(), tuanLeftBg, imageOptions);
		tuan1Title.setText(infoleft.getGrouponTitle());
		tuan1OriginPriceView.setText("￥" + decimalFormat.format(infoleft.getMarketPrice()));
		// The current price comes as text and is parsed to float before formatting, e.g. "19.9"
		// becomes "￥19.90". The market price is formatted directly.
		tuan1curTextView.setText("￥" + decimalFormat.format(Float.parseFloat(infoleft.getNowPrice())));
		// Second and third tiles are filled only when the list has that many deals.
		if(tuanInfos.size()>1) {
			GroupBuyInfo inforright1 = tuanInfos.get(1);
			imageLoader.displayImage(inforright1.getMainGrouponImgUrl(), tuanRightUpBg, imageOptions);
			tuanUpTitleView.setText(inforright1.getGrouponTitle());
			tuanUpOriginPriceView.setText("￥" + decimalFormat.format(inforright1.getMarketPrice()));
			tuanUpCurrPriceView.setText("￥"+ decimalFormat.format(Float.parseFloat(inforright1.getNowPrice())));
		}
		if(tuanInfos.size()>2) {
			GroupBuyInfo inforight2 = tuanInfos.get(2);
			imageLoader.displayImage(inforight2.getMainGrouponImgUrl(), tuanRightDownBg, imageOptions);
			tuanDownTitleView.setText(inforight2.getGrouponTitle());
			tuanDownOriginalPriceView.setText("￥" + decimalFormat.format(inforight2.getMarketPrice()));
			tuanDownCurrPriceView.setText("￥" + decimalFormat.format(Float.parseFloat(inforight2.getNowPrice())));
		}
	}

}
