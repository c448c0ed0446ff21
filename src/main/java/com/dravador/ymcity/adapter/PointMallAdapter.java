/*
 * Backs a pull-to-refresh list made of a header row, with the user's point balance and a banner,
 * followed by item rows that open a detail screen. queryData rebuilds recordList as a header entry
 * (coupon type 1) at index 0 and one item entry (type 0). getItemViewType returns that type, so
 * each row kind recycles only its own views. The balance is cached in points, where -1 means not
 * yet loaded; performView fetches it through getPoints, and event 14 from EventManager refetches
 * it into the header's TextView kept in pointView. showLoadingDialog and dismissLoadingDialog
 * bracket each load, and the dismissal also ends the list's refresh indicator after 100 ms.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.banner.CircleFlowIndicator;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.dao.CouponInfo;
import com.dravador.ymcity.dao.PointsAccount;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.view.find.MallDetailActivity;
import com.dravador.ymcity.view.user.IntegratRecordActivity;
import com.dravador.ymcity.view.user.LoginActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class PointMallAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>,EventManager.EventListener {

	/**
	 * Null until queryData or getNextPageData creates it, and getCount reports 0 while it is null;
	 * getView and getItemViewType index it directly, so they are only called once rows exist.
	 */
	private ArrayList<CouponInfo> recordList;
	/**
	 * When true, a pull-up shows a short toast and ends the refresh instead of asking for another
	 * page.
	 */
	private boolean isEnd = false;
	private int currentPage = 1;
	/**
	 * -1 marks the balance as not loaded yet; performView shows any larger value directly, and the
	 * history click sends "0" while it is still -1.
	 */
	private long points = -1;
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	/**
	 * One sixth of the heap limit, e.g. a 192 MB limit gives 32 MB; used as the image memory cache
	 * size and, times five, as the disc cache size.
	 */
	private final int cacheSize = maxMemory / 6;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Largest width and height kept for decoded images in the memory cache.
	 */
	private static final int DEFAULT_WIDTH = 600;
	private static final int DEFAULT_HEIGHT = 300;
	/**
	 * Index where the latest load starts: 0 after queryData, and the list size when
	 * getNextPageData runs.
	 */
	private int currentSelect = 0;
	protected Dialog dialog;
	private PullToRefreshListView mPullRefreshView;
	private Context mContext;
	private LayoutInflater mInflater;
	private static Logger logger = Logger.getLogger(PointMallAdapter.class);
	/**
	 * TextView of the last header row that was inflated; onEvent reloads the balance into it, and
	 * it stays null until a header view is built.
	 */
	private TextView pointView;
	
	class ViewHolder{
		public TextView pointNumView,pointTitleView,titlePointsTv;
		public Button detailBtn;
		public ImageView bigImgView;
		public LinearLayout itemLayout;
	}
	class HeadViewHolder {
		private LinearLayout pointHistoryLayout;
		private ViewFlow viewFlow;
		private CircleFlowIndicator flowIndicator;
		private TextView pointNumView;
	}

	/**
	 * Banner drawables; queryData stores the first id, as a string, in the item entry's image URL.
	 */
	private static int[] imgIds = new int[] {
			R.drawable.score_banner,
	};
	
	public PointMallAdapter(){}

	/**
	 * Sets the list's pull mode to DISABLED, registers this adapter for its refresh callbacks and
	 * for event type 14, then sets up the image loader.
	 */
	public PointMallAdapter(Context context,PullToRefreshListView mPullRefreshView) {
		mContext = context;
		this.mPullRefreshView = mPullRefreshView;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.mPullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		this.mPullRefreshView.setOnRefreshListener(this);
		
		EventManager.addListener(14, this);
		initImageLoader();
	}
	@Override
	public int getCount() {
		return recordList == null?0:recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList == null?null:recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return recordList == null?null:position;
	}

	@Override
	public View getView(final int position, View covertView, ViewGroup parent) {
		// coupon type 1 marks the header row
		if (1 == recordList.get(position).getCouponType()) {
			HeadViewHolder holder = null;
			if (covertView == null) {
				covertView = mInflater.inflate(R.layout.point_mall_head_layout, null);
				holder = new HeadViewHolder();
				holder.viewFlow = (ViewFlow) covertView.findViewById(R.id.point_viewflow);
				holder.flowIndicator = (CircleFlowIndicator) covertView.findViewById(R.id.point_viewflowindic);
				holder.pointNumView = (TextView) covertView.findViewById(R.id.point_num_view);
				holder.pointHistoryLayout = (LinearLayout) covertView.findViewById(R.id.point_history_layout);
				// Kept so a later event 14 can update the balance without a new getView call.
				pointView = holder.pointNumView;
				covertView.setTag(holder);
			}else{
				holder = (HeadViewHolder) covertView.getTag();
			}
			// Runs on every bind, including recycled views, so a new banner adapter and auto-flow
			// timer are set each time the header is shown.
			initBanner(holder);
			performView(holder);
		}else{
			ViewHolder holder = null;
			if (covertView == null) {
				covertView = mInflater.inflate(R.layout.points_mall_item_layout, null);
				holder = new ViewHolder();
				holder.detailBtn = (Button) covertView.findViewById(R.id.point_detail_btn);
				holder.bigImgView = (ImageView) covertView.findViewById(R.id.point_activity_bigimg);
				holder.titlePointsTv = (TextView) covertView.findViewById(R.id.title_points_tv);
				holder.pointNumView = (TextView) covertView.findViewById(R.id.point_activity_num);
				holder.pointTitleView = (TextView) covertView.findViewById(R.id.point_activity_title);
				holder.itemLayout = (LinearLayout) covertView.findViewById(R.id.point_mall_item_layout);
				covertView.setTag(holder);
			}else{
				holder = (ViewHolder) covertView.getTag();
			}
			// Listeners are set on every bind so a recycled row never keeps an old one; both the
			// row and its button open MallDetailActivity without extras.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,MallDetailActivity.class));
				}
			});
			holder.detailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,MallDetailActivity.class));
				}
			});
			holder.detailBtn.setBackgroundResource(R.drawable.d2point11);
			// The picture comes from a fixed drawable, not from imageLoader or the entry's imgUrl.
			holder.bigImgView.setImageBitmap(MobileResource.readBitMap(mContext, R.drawable.apple_watch1));
		}
		return covertView;
	}

	/**
	 * Uses the cached balance once it is 0 or more, otherwise asks getPoints to load it. A history
	 * tap opens the login screen when logged out, else IntegratRecordActivity with the balance as
	 * the "RecordCount" string.
	 */
	private void performView(HeadViewHolder holder) {
		if (points > -1l) {
			holder.pointNumView.setText(points+"");
		}else{
			getPoints(holder.pointNumView);
		}
		holder.pointHistoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance(mContext).isLogin()) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, IntegratRecordActivity.class);
					intent.putExtra("RecordCount", points == -1?0+"":points+"");
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Logged out, it shows "0" and sends no request. Logged in, it asks the server for the user's
	 * point account; a successful reply with data stores the score in points and shows it, and
	 * every other outcome shows "0" and leaves points at its old value, so a balance still at -1
	 * is fetched again on the next header bind.
	 */
	private void getPoints(final TextView textView){
		if (!AccountManager.getInstance(mContext).isLogin()) {
			textView.setText("0");
		}else{
			String userId = YMCityApplication.getInstance().getUseId();
			HttpInterface.getPointAccount(userId, new AbsHttpResponse<UserPointsAccountRespJson>(
					UserPointsAccountRespJson.class) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString, UserPointsAccountRespJson respJson) {
					logger.debug(responseString);
					if (respJson.isSuccess()) {
						PointsAccount pointsAccount = respJson.getData();
						if (pointsAccount != null) {
							// Once stored, performView shows this cached value on later binds
							// without a new request.
							points = pointsAccount.getScore();
							textView.setText(points+"");
						}else{
							textView.setText("0");
						}
					}else{
						textView.setText("0");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String responseString,
						UserPointsAccountRespJson respJson) {
					logger.error(throwable.getMessage());
					textView.setText("0");
				}
			});
		}
		
	}
	
	/**
	 * Builds a one-image looping banner: the side buffer equals the list size (1), images change
	 * every 4500 ms, and the flow starts at position 1000 (size 1 × 1000) before its auto timer
	 * starts.
	 */
	private void initBanner(HeadViewHolder holder) {
        List<Integer> imageIdList = new ArrayList<Integer>();
        imageIdList.add(R.drawable.score_banner);
        
        holder.viewFlow.setAdapter(new ImagePagerAdapter(mContext, imageIdList).setInfiniteLoop(true));
        holder.viewFlow.setmSideBuffer(imageIdList.size()); 
        holder.viewFlow.setFlowIndicator(holder.flowIndicator);
        holder.viewFlow.setTimeSpan(4500);
        holder.viewFlow.setSelection(imageIdList.size() * 1000); 
        holder.viewFlow.startAutoFlowTimer(); 
    }

	/**
	 * Shows the loading dialog, clears the list and refills it locally with no request: an item
	 * entry first, then a header entry inserted in front, giving [header, item]. It then redraws
	 * and schedules the dialog and refresh indicator to close.
	 */
	public void queryData() {
		showLoadingDialog();
		if(recordList == null)recordList = new ArrayList<CouponInfo>();
		recordList.clear();
		currentSelect = 0;
		CouponInfo couponInfo = new CouponInfo();
		couponInfo.setImgUrl(imgIds[0]+"");
		couponInfo.setCouponType(0);
		recordList.add(couponInfo);
		
		// header entry goes first
		CouponInfo couponInfo2 = new CouponInfo();
		couponInfo2.setCouponType(1);
		// Index 0 makes position 0 the header row in getView.
		recordList.add(0, couponInfo2);
		
		notifyDataSetChanged();
		dismissLoadingDialog();
	}
	
	/**
	 * Creates the list if needed, records its current size as currentSelect, then ends the loading
	 * state and refresh indicator.
	 */
	public void getNextPageData(int nextPage){
		if(recordList == null)recordList = new ArrayList<CouponInfo>();
		currentSelect = recordList.size();
		dismissLoadingDialog();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isEnd decides between ending with a toast and asking for page currentPage + 1.
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		}else {
			getNextPageData(currentPage + 1);
		}
	}
	
	private void dismissLoadingDialog() {
		// The Handler posts on the calling thread's looper, so this must run on a thread that has
		// one, as the UI thread does; after 100 ms it ends the refresh and closes the dialog if
		// one was created.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshView.onRefreshComplete();
				if (dialog != null)
					dialog.dismiss();
			}
		}, 100);
	}
	
	/**
	 * Reuses one Dialog per adapter; it cannot be cancelled by back or by an outside touch, and
	 * its progress layout is set again on each call.
	 */
	protected void showLoadingDialog() {
		if (dialog == null)
			dialog = new Dialog(mContext, R.style.Dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
		if (dialog != null) {
			dialog.show();
		}
	}
	
	/**
	 * Runs only while imageLoader is null: it sets up the shared ImageLoader with three threads,
	 * last-in-first-out loading and a disc cache in the app's "imageloader/Cache" folder, then
	 * builds display options that show a placeholder while loading, on an empty URI and on
	 * failure, decoding to RGB_565.
	 */
	private void initImageLoader(){
		if (imageLoader == null) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)  
			.memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
			.threadPoolSize(3)
			.threadPriority(3)
			.denyCacheImageMultipleSizesInMemory()  
			.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize)) // 内存缓存的最大值  
			.memoryCacheSize(cacheSize) // 内存缓存   
			.discCacheSize( 5 *cacheSize) // sd卡(本地)缓存的最大值   
			.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5 加密   
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.discCacheFileCount(50) // 缓存的文件数量   
			.discCache(new UnlimitedDiskCache(cacheDir)) // 自定义缓存路径   
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())  
			.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间   
			.writeDebugLogs() // Remove for release app   
			.build();//开始构建   
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_select_pic) // resource or drawable   
			.showImageForEmptyUri(R.drawable.default_select_pic) // resource or drawable   
			.showImageOnFail(R.drawable.default_select_pic) // resource or drawable   
			.cacheInMemory(true) 
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(100)) // 淡入   
			.build();//这个类异可以设置缓存uri对应的内容格式，加载中，加载错误时的图片。还能设置内存缓存等等   
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		return recordList.get(position).getCouponType();
	}
	
	@Override
	public int getViewTypeCount() {
		// Two row kinds: item (0) and header (1).
		return 2;
	}
	
	/**
	 * Only when logged in: sends the user id with code 1 to the server; success and failure both
	 * just log the response string and change nothing on screen or in points.
	 */
	public void offLineDeleteScroe(){
		if (AccountManager.getInstance(mContext).isLogin()) {
			String userId = YMCityApplication.getInstance().getUseId();
			int code= 1;
			HttpInterface.offLineDeleteScore(userId, code, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString,
						CommonRespJson respJson) {
					logger.debug(responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String responseString, CommonRespJson respJson) {
					logger.debug(responseString);
				}
			});
		}
	}
	@Override
	public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
		if (eventType == 14 && pointView != null) {
			getPoints(pointView);
		}
	}
}
