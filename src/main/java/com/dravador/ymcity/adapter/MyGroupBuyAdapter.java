/*
 * Feeds a pull-to-refresh list with group-buy rows and registers itself as that list's refresh
 * listener. Pulling down calls queryData, which replaces the rows with ten entries built from
 * imgUrls. Pulling up calls getNextPageData, which appends ten more. Each row's picture is loaded
 * through a Universal Image Loader set up once per adapter, and tapping a row opens the detail
 * screen. Loading shows a modal dialog, and dismissLoadingDialog ends both that dialog and the
 * refresh indicator 100 ms later.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyDetailActivity;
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

/**
 * 我的团购列表
 */
public class MyGroupBuyAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>
{
	// 加载中弹框
	protected Dialog dialog;

	/**
	 * Stays null until the first queryData or getNextPageData call, so getCount reports 0 and the
	 * list starts empty.
	 */
	private ArrayList<GroupBuyInfo> recordList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Together with DEFAULT_HEIGHT, this is passed to memoryCacheExtraOptions as the largest size,
	 * in pixels, at which decoded bitmaps are kept in the memory cache.
	 */
	private static final int DEFAULT_WIDTH = 120;

	private static final int DEFAULT_HEIGHT = 120;

	// 是否已经没有更多
	private boolean isEnd = false;

	// 当前页
	private int currentPage = 1;

	/**
	 * 上拉刷新/下来加载控件
	 */
	private PullToRefreshListView mPullRefreshView;
	
	/**
	 * The fill loops read indexes 0 through 9, so this table must keep at least ten entries or
	 * they throw ArrayIndexOutOfBoundsException.
	 */
	private static String[] imgUrls  = {
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051707541526.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140630165142.jpg",
			"http://www.xedz.gov.cn/lib/images/bk1.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140710101337.jpg",
			"http://www.21jiao.net/uploads/allimg/150211/1-150211223A0.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.xedz.gov.cn/lib/images/bk1.jpg",
	};
	
	private ImageLoader imageLoader;
	
	// 图片显示选项
	private DisplayImageOptions options;

	/**
	 * 初始化图片加载组件
	 */
	private void initImageLoader() {
		// The library loader is a process-wide singleton, and this guard keeps one adapter from
		// rebuilding its configuration and options more than once.
		if (imageLoader == null) {
			// The disk cache lives in a subfolder of the app's own cache directory, named by MD5
			// of each URL, and is bounded by discCacheSize and discCacheFileCount.
			File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");
			// 创建配置ImageLoader
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(cacheSize)).memoryCacheSize(cacheSize).discCacheSize(cacheSize * 5).discCacheFileCount(50)
					.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // 连接超时5秒，读取超时30秒
					.writeDebugLogs()
					.build();
			// 初始化ImageLoader
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			// 应用图片加载类设置初始化等待加载框和异常
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_select_pic) // 在等待加载时显示指定图片
					.showImageForEmptyUri(R.drawable.default_select_pic) // 如果链接为空显示图片
					.showImageOnFail(R.drawable.default_select_pic) // 如果加载异常显示图片
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).
					// Bitmap.Config.ARGB_8888 质量高
					displayer(new FadeInBitmapDisplayer(100)).build();
		}
	}

	/**
	 * Field initializers run before the constructor body, so cacheSize is already set when the
	 * constructor calls initImageLoader even though it is declared later. For example, a 192 MB
	 * heap gives a 32 MB memory cache and a 160 MB disk cache size.
	 */
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	private final int cacheSize = maxMemory / 6;
	
	/**
	 * Leaves mContext, mInflater and mPullRefreshView null, and getView, the refresh callbacks and
	 * the dialog methods all use them.
	 */
	public MyGroupBuyAdapter()
	{
	}

	public MyGroupBuyAdapter(Context context, PullToRefreshListView pullRefreshView)
	{
		mContext = context;
		// 布局加载器
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mPullRefreshView = pullRefreshView;
		// 设置可以上拉下来
		this.mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mPullRefreshView.setOnRefreshListener(this);
		this.initImageLoader();
	}

	@Override
	public int getCount()
	{
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return recordList == null ? null : recordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return recordList == null ? null : position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GroupBuyInfo groupBuyInfo = recordList.get(position);
		ViewHolder holder = null;
		// Rows are recycled, so a new layout is inflated only when the list has none to reuse; the
		// ViewHolder kept in the tag saves repeating the findViewById lookups.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.groupbuy_item_layout, null);
			
			holder = new ViewHolder();
			holder.picView = (ImageView)convertView.findViewById(R.id.groupbuy_pic);
			holder.titleView = (TextView)convertView.findViewById(R.id.groupbuy_titile);
			holder.currPriceView = (TextView)convertView.findViewById(R.id.groupbuy_now_price);
			holder.originPriceView = (TextView)convertView.findViewById(R.id.groupbuy_origin_price);
			holder.soldNumView = (TextView)convertView.findViewById(R.id.groupbuy_sold_num);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.groupbuy_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind and does not use position, so each row opens the
		// same detail activity with an Intent that carries no extras.
		holder.itemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
			    intent.setClass(mContext, ChoiceGroupBuyDetailActivity.class);
			    mContext.startActivity(intent);
			}
		});
		
		// Draws the original price struck through, so it reads as the old price next to the
		// current one.
		holder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

		// The loader caches each image in memory and on disk keyed by its URL, so scrolling back
		// to a row reuses the bitmap; until a load finishes, or if the URL is empty or fails,
		// default_select_pic is shown.
		if (imageLoader == null) {
			this.initImageLoader();
		}
		// 加载图片,放入缓存
		imageLoader.displayImage(groupBuyInfo.getMainGrouponImgUrl(), holder.picView, options);
		
		return convertView;
	}
	
	class ViewHolder
	{
		public ImageView picView; 
		public TextView titleView;
		public TextView currPriceView;
		public TextView originPriceView;
		public TextView soldNumView;
		public TextView distanceView;
		public TextView descView;
		private LinearLayout itemLayout;
	}
	
	/**
	 * 重新加载第一页团购数据
	 */
	public void queryData()
	{
		// The dialog opens before the list changes and is closed by dismissLoadingDialog only
		// after notifyDataSetChanged, so the refresh completes while it is visible.
		showLoadingDialog();
		
		if (recordList == null)
		{
			recordList = new ArrayList<GroupBuyInfo>();
		}
		// Clearing first makes a pull-down replace the rows rather than add to them, so the count
		// returns to 10.
		recordList.clear();
		for (int i = 0; i < 10; i++) {
			GroupBuyInfo d = new GroupBuyInfo();
			d.setMainGrouponImgUrl(imgUrls[i]);
			recordList.add(d);
		}
		
		// 更新消息列表
		notifyDataSetChanged();
		// 隐藏
		dismissLoadingDialog();
	}
	
	/**
	 * Adds ten entries after the existing ones without clearing, so successive pull-ups take the
	 * count from 10 to 20 to 30.
	 */
	public void getNextPageData(int page) {
		
		if (recordList == null)
		{
			recordList = new ArrayList<GroupBuyInfo>();
		}
		for (int i = 0; i < 10; i++) {
			GroupBuyInfo d = new GroupBuyInfo();
			d.setMainGrouponImgUrl(imgUrls[i]);
			recordList.add(d);
		}
		
		// 更新消息列表
		notifyDataSetChanged();
		// 隐藏
		dismissLoadingDialog();
	}

	/* (non-Javadoc)
	 * @see com.dravador.ymcity.pulltorefresh.PullToRefreshBase.OnRefreshListenerAll#onPullDownToRefresh(com.dravador.ymcity.pulltorefresh.PullToRefreshBase)
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// 变为第一页
		this.queryData();
	}

	/* (non-Javadoc)
	 * @see com.dravador.ymcity.pulltorefresh.PullToRefreshBase.OnRefreshListenerAll#onPullUpToRefresh(com.dravador.ymcity.pulltorefresh.PullToRefreshBase)
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When isEnd is set, no rows are added, but dismissLoadingDialog still has to run so the
		// pull-up indicator stops spinning.
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			this.getNextPageData(currentPage + 1);
		}
	}

	private void dismissLoadingDialog() {
		// The Handler binds to the calling thread's looper, so this must be called on a looper
		// thread such as the UI thread; after the 100 ms delay, onRefreshComplete resets the
		// pull-to-refresh header or footer.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshView.onRefreshComplete();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		}, 100);

	}


	/**
	 * 默认模版的loading
	 */
	protected void showLoadingDialog() {
		// One Dialog is created lazily and reused, and each call resets its content and makes it
		// non-cancelable so the user cannot close it while loading.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.Dialog);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
		if (dialog != null) {
			dialog.show();
		}
	}

}
