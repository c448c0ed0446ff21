/*
 * Lists group-buy deals in a pull-to-refresh list that can be pulled both ways, fetching them from
 * the server page by page for an order type string: "inprocess" by default, or "done". queryData
 * and changeType pick the type, empty recordList and request page 1; a pull-down reloads page 1
 * with the current type, and a pull-up requests currentPage + 1 until totalPages is reached.
 * Successful pages are appended and redrawn, and an optional OnEmptyViewListener is told whether
 * rows arrived. Each row shows prices, a time range and stock counts, loads its picture through
 * Universal Image Loader, and opens the purchase screen with the whole deal when tapped.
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
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.GroupBuyRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;

public class GroupBuyAdatper extends BaseAdapter implements
		PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private Context mContext;
	private PullToRefreshListView mPullRefreshView;
	private LayoutInflater mInflater;
	// 是否为最后一页
	private boolean isEnd = false;
	/**
	 * Paging state: currentPage is the last page merged into recordList, and totalPages is the
	 * server's page count.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	/**
	 * The order type sent with every request; queryData replaces it only with a non-null argument,
	 * so pulls keep the last chosen type.
	 */
	private String status = ORDER_DEFAULT_TYPE;

	/**
	 * The two order type values this adapter passes to the list request.
	 */
	public static final String ORDER_DEFAULT_TYPE = "inprocess"; //默认
	public static final String ORDER_NEW_TYPE = "done";

	/**
	 * The image memory cache gets one sixth of the heap limit. With a 192 MB limit, cacheSize is
	 * 32 MB, and the disk cache size set below is five times that, 160 MB.
	 */
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	private final int cacheSize = maxMemory / 6;

	private static String[] imgUrls = new String[] {
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051707541526.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140630165142.jpg",
			"http://www.xedz.gov.cn/lib/images/bk1.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140710101337.jpg",
			"http://www.21jiao.net/uploads/allimg/150211/1-150211223A0.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.xedz.gov.cn/lib/images/bk1.jpg" };

	private ArrayList<GroupBuyInfo> recordList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Pixel width and height passed to memoryCacheExtraOptions for images kept in the memory
	 * cache.
	 */
	private static final int DEFAULT_WIDTH = 120;
	private static final int DEFAULT_HEIGHT = 120;

	private OnEmptyViewListener mOnEmptyViewListener;// 空视图的监听器

	public GroupBuyAdatper() {
	}

	/**
	 * Sets mode BOTH so pull-up paging works, registers this adapter for both pull directions and
	 * prepares the image loader up front; no data loads until queryData, changeType or a
	 * pull-down.
	 */
	public GroupBuyAdatper(Context context, PullToRefreshListView pullRefresh,
			OnEmptyViewListener emptyViewListener) {
		mContext = context;
		mPullRefreshView = pullRefresh;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mOnEmptyViewListener = emptyViewListener;

		initImageLoader();
	}

	/**
	 * Guarded by the per-adapter imageLoader field. It configures a three-thread loader whose LIFO
	 * queue serves the most recently requested images first. It then builds display options that
	 * show the placeholder while loading, for a missing URL and on failure, cache in memory and on
	 * disk, decode as RGB_565 and fade in over 100 ms.
	 */
	private void initImageLoader() {

		if (imageLoader == null) {

			File cacheDir = StorageUtils.getOwnCacheDirectory(
					mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
					.memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
					.threadPoolSize(3)
							// 设置线程池的大小
					.threadPriority(Thread.NORM_PRIORITY - 2)
					// 当执行图像下载の任务时，设置线程的优先级
					.denyCacheImageMultipleSizesInMemory()
					// 当同一个URL对应多个ImageView时，缓存在内存中的图片可能不能正确显示，通过此方式可避免
					.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					.memoryCacheSize(cacheSize)
					// 设置内存缓存的大小
					.discCacheSize(cacheSize * 5)
					// 缓存到文件的最大缓存数据
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
							// 用URI的MD5作为缓存文件名
					.tasksProcessingOrder(QueueProcessingType.LIFO)
							// 后进先出的执行策略
					.discCacheFileCount(50)
					// 缓存的文件数量
					.discCache(new UnlimitedDiskCache(cacheDir))
							// 不限制大小
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple())
					.imageDownloader(
							new BaseImageDownloader(mContext, 5 * 1000,
									30 * 1000)) // connectTimeout (5 s),
												// readTimeout (30 s)包括连接超时和读取超时的时间
					.writeDebugLogs() // 是否在LogCat窗口打出调试信息
					.build();

			// ImageLoader.getInstance returns one process-wide loader, so this configuration also
			// applies to every other caller of getInstance.
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_select_pic)
					.showImageForEmptyUri(R.drawable.default_select_pic)
					.showImageOnFail(R.drawable.default_select_pic)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100)) // 图片在显示前的动画
					.build();
		}
	}

	@Override
	public int getCount() {
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList == null ? null : recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return recordList == null ? null : position;
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		final GroupBuyInfo info = recordList.get(position);
		ViewHolder holder;

		if (covertView == null) {

			covertView = mInflater.inflate(R.layout.groupbuy_item_layout, null);
			holder = new ViewHolder();
			holder.picView = (ImageView) covertView
					.findViewById(R.id.groupbuy_pic);
			holder.titleView = (TextView) covertView
					.findViewById(R.id.groupbuy_titile);
			holder.currPriceView = (TextView) covertView
					.findViewById(R.id.groupbuy_now_price);
			holder.originPriceView = (TextView) covertView
					.findViewById(R.id.groupbuy_origin_price_tv);
			holder.groupTimeView = (TextView) covertView
					.findViewById(R.id.groupbuy_time_tv);
			holder.soldNumView = (TextView) covertView
					.findViewById(R.id.groupbuy_sold_num);
			holder.unSoldNumView = (TextView) covertView
					.findViewById(R.id.groupbuy_unsold_num);

			holder.itemLayout = (LinearLayout) covertView
					.findViewById(R.id.groupbuy_item_layout);

			covertView.setTag(holder);
		} else {
			holder = (ViewHolder) covertView.getTag();
		}

		if (info.getGrouponTitle() != null) {
			holder.titleView.setText(info.getGrouponTitle());
		}
		// Both prices are printed with two decimals; for example, 12.5 shows as "12.50" and 3 as
		// "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		if (info.getNowPrice() != null) {
			double price = Double.valueOf(info.getNowPrice());
			holder.currPriceView
					.setText(String.valueOf(df.format(price)));
		}
		double markprice = info.getMarketPrice() ;
		holder.originPriceView.setText(String.valueOf(df
				.format(markprice)));
		// The range is shown as "start~end" only when both ends are present.
		if (info.getStartTime() != null && info.getEndTime() != null) {
			holder.groupTimeView.setText(String.valueOf(info.getStartTime())
					+ "~" + String.valueOf(info.getEndTime()));
		}
		holder.soldNumView.setText(String.valueOf(info.getSoldNum()));
		holder.unSoldNumView.setText(String.valueOf(info.getStockNum()));

		// putExtra with the whole GroupBuyInfo requires it to be Serializable or Parcelable; the
		// purchase screen receives it under the "Groupinfo" key.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ChoiceGroupBuyPurchaseActivity.class);
				intent.putExtra("Groupinfo", info);
				mContext.startActivity(intent);
			}
		});

		// Strikes through the original price on every bind, so recycled rows keep the style.
		holder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Re-runs setup if the loader is still null before an image is requested.
		if (imageLoader == null) {
			initImageLoader();
		}

		// Loads asynchronously into picView; a null or failing URL shows the placeholder set in
		// options.
		imageLoader.displayImage(info.getMainGrouponImgUrl(),
				holder.picView, options);

		return covertView;
	}

	class ViewHolder {
		public ImageView picView;
		public TextView titleView;
		public TextView currPriceView;
		public TextView originPriceView;// 原价或标签
		public TextView groupTimeView;
		public TextView soldNumView;
		public TextView unSoldNumView;

		private LinearLayout itemLayout;
	}

	/**
	 * The listener is optional; both helpers do nothing when it is null.
	 */
	private void isEmptyView() {
		if (mOnEmptyViewListener != null) {
			mOnEmptyViewListener.showEmptyView();
		}
	}

	private void isNullView() {
		if (mOnEmptyViewListener != null) {
			mOnEmptyViewListener.isNullView();
		}
	}

	/**
	 * 刷新数据
	 */

	public void queryData(String orderType) {
		// Creates the list on first use and keeps the current type when orderType is null. It
		// always clears and redraws before page 1 is requested, so old rows vanish at once.
		if (recordList == null) {
			recordList = new ArrayList<GroupBuyInfo>();
		}
		if(orderType != null){
			
			this.status = orderType;
		}
		recordList.clear();
		notifyDataSetChanged();

		getData(1, status);
	}

	private void getData(final int page,String orderType) {

		// When offline, no request is sent, but the empty view and the dismissal still end the
		// pull gesture.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			isEmptyView();
			dismissLoadingDialog();
		} else {
			showLoadingDialog();

			HttpInterface.getTuanList(orderType,
					page, 10, new AbsHttpResponse<GroupBuyRespJson>(
							GroupBuyRespJson.class) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, GroupBuyRespJson respJson) {

							// When isSuccess is false, nothing changes except closing the dialog.
							// For page 1 with no rows, only isNullView runs; a page with ten rows
							// appends them, sets currentPage, redraws and calls showEmptyView.
							if (respJson.isSuccess()) {
								ArrayList<GroupBuyInfo> infoList = (ArrayList<GroupBuyInfo>) respJson
										.getData();
								// The page count is parsed from a string; a non-numeric value
								// throws inside this callback.
								totalPages = Integer.parseInt(respJson
										.getTotalPageCount());

								if (infoList != null && infoList.size() > 0) {

									recordList.addAll(infoList);

									if (page == 1) {
										currentPage = 1;
										notifyDataSetChanged();
									} else {
										// Correct because pages above 1 are only requested as
										// currentPage + 1 by onPullUpToRefresh; for example, page
										// 2 arrives while currentPage is 1.
										currentPage++;
										notifyDataSetChanged();
									}
									isEmptyView();
								} else {
									isNullView();
								}

							}
							dismissLoadingDialog();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								GroupBuyRespJson respJson) {

							isEmptyView();
							dismissLoadingDialog();

						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Reloads from page 1 with the type held in status.
		queryData(status);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When currentPage equals totalPages, for example 4 and 4, the pull only shows the toast
		// and is closed.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getData(currentPage + 1, status);
		}
	}

	/**
	 * Posts after 100 ms on a Handler bound to the calling thread's Looper, ending the pull
	 * animation and closing the dialog if it exists.
	 */
	private void dismissLoadingDialog() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		}, 100);
	}

	/**
	 * The single Dialog is created lazily and reused; the back key and outside taps cannot close
	 * it.
	 */
	protected void showLoadingDialog() {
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

	/**
	 * Shared by showLoadingDialog and dismissLoadingDialog; it stays null until the first request.
	 */
	protected Dialog dialog;

	public interface OnEmptyViewListener {
		public void showEmptyView();

		public void isNullView();
	}

	/**
	 * currType changes only through changeType and is separate from status, so calling queryData
	 * directly does not update it.
	 */
	private String currType = ORDER_DEFAULT_TYPE;

	/**
	 * Reloads only when the type differs from the last one given here. For example,
	 * changeType("done") after the default reloads with "done", and a second changeType("done")
	 * does nothing.
	 */
	public void changeType(String orderType) {

		if (!currType.equals(orderType)) {
			currType = orderType;
			queryData(orderType);
		}

	}
}
