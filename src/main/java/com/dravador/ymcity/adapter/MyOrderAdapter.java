/*
 * Shows the user's orders as a paged, pull-to-refresh list and lets each row open a payment or
 * detail screen or send a removal request. Pulling down clears the list and loads page 1, and
 * pulling up loads the next page until currentPage reaches the totalPages the server reported.
 * Each list fetch shows a blocking progress dialog, and each of its outcomes ends in
 * dismissLoadingDialog, which also stops the refresh animation. After a fetch, the
 * OnEmptyViewListener is told whether to show the list or an empty layout. Row images load through
 * the shared ImageLoader singleton, set up when the adapter is constructed.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.MyOrderInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.MyOrderListRespJson;
import com.dravador.ymcity.json.OrderRemoveJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.dravador.ymcity.view.user.OrderDetailsActivity;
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

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class MyOrderAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {
	private Context mContext;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPullRefreshView;
	/**
	 * currentPage is the last page successfully appended: it is reset to 1 when page 1 succeeds
	 * and incremented for later pages, while totalPages comes from each successful response.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private static Logger logger = Logger.getLogger(MyOrderAdapter.class);
	protected Dialog dialog;
	private MyOrderInfo infos;
	private ArrayList<MyOrderInfo> orderList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();// 获取程序最大可用内存
	/**
	 * For example, a 192 MB heap limit gives a 32 MB memory cache here, and initImageLoader sets
	 * the disc cache to five times that, 160 MB.
	 */
	private final int cacheSize = maxMemory / 6;// 设置图片缓存大小为程序最大可用内存的1/6

	private OnEmptyViewListener mOnEmptyViewListener;

	/**
	 * Implemented by the host screen so the adapter can swap between its list and an empty layout.
	 */
	public interface OnEmptyViewListener {
		void showEmptyView();

		void showListView();
	}

	public MyOrderAdapter() {

	}

	private static String[] imgUrls = new String[] { "http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051707541526.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140630165142.jpg", "http://www.xedz.gov.cn/lib/images/bk1.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.wqee.com/wp-content/uploads/2014/20140710101337.jpg",
			"http://www.21jiao.net/uploads/allimg/150211/1-150211223A0.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540834.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201105/2011051822540372.jpg",
			"http://www.xedz.gov.cn/lib/images/bk1.jpg", };

	/**
	 * 空布局切换
	 */
	private void isEmptyView() {
		// Without a listener this does nothing, and a null orderList counts as non-empty, so the
		// list view is shown.
		if (mOnEmptyViewListener != null) {
			if (orderList != null && orderList.size() == 0) {
				mOnEmptyViewListener.showEmptyView();
			} else {
				mOnEmptyViewListener.showListView();
			}
		}
	}

	/**
	 * 切换到空布局
	 */
	private void showEmptyView() {
		// Unlike isEmptyView, this calls the listener with no null check, so the adapter must be
		// built with a listener before any fetch completes.
		mOnEmptyViewListener.showEmptyView();
	}

	/**
	 * 切换到list
	 */
	private void showListView() {
		mOnEmptyViewListener.showListView();
	}

	public MyOrderAdapter(Context context, PullToRefreshListView refreshView, OnEmptyViewListener onEmptyViewListener) {
		this.mContext = context;
		mPullRefreshView = refreshView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// BOTH enables pull-down and pull-up gestures, which route to onPullDownToRefresh and
		// onPullUpToRefresh below.
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mOnEmptyViewListener = onEmptyViewListener;
		initImageLoader();
	}

	private void initImageLoader() {
		// 缓存路径 加载图片
		if (imageLoader == null) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");

			// Memory-cached images are limited to 120x120 px, three threads load images, LIFO
			// order serves the most recently requested rows first, and downloads use a 5 s connect
			// and 30 s read timeout.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
					.memoryCacheExtraOptions(120, 120) // maxwidth, max height，即保存的每个缓存文件的最大长宽
					.threadPoolSize(3)// 线程池内加载的数量
					.threadPriority(3)// 线程优先级
					.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					.memoryCacheSize(cacheSize).discCacheSize(cacheSize * 5)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
																			// 加密
					.tasksProcessingOrder(QueueProcessingType.LIFO) // 最后进先出的顺序
					.discCacheFileCount(50) // 缓存的文件数量
					.discCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000))
					.writeDebugLogs()
					.build();// 开始构建

			// 初始化参数
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			// 显示图片的设置

			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_select_pic) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_select_pic) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_select_pic) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.displayer(new FadeInBitmapDisplayer(100))// 淡入
					.build();// 构建完成
		}
	}

	@Override
	public int getCount() {
		// Stays 0 until queryData creates the list, so getView is not reached before then.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return orderList == null ? null : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyOrderInfo info = orderList.get(position);
		ViewHolder holder;
		// Inflated rows are reused through the tag holder, so every field below must be set on
		// each call or a recycled row keeps the previous order's text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_oder, null);
			holder.mOrderNoTv = (TextView) convertView.findViewById(R.id.order_num_tv);
			holder.mPayTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
			holder.mPicIv = (ImageView) convertView.findViewById(R.id.pic_order_iv);
			holder.info_order_rl = (RelativeLayout) convertView.findViewById(R.id.info_order_rl);
			holder.mGroupByTv = (TextView) convertView.findViewById(R.id.group_buy_tv);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.mNumberTv = (TextView) convertView.findViewById(R.id.amount_tv);
			holder.mActualPayTv = (TextView) convertView.findViewById(R.id.actual_payment_tv);
			holder.mOrderStateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
			holder.mCancelPayTv = (TextView) convertView.findViewById(R.id.cancel_deal_tv);
			holder.mPayNowBtn = (Button) convertView.findViewById(R.id.pay_now_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mOrderNoTv.setText(info.getId());
		holder.mPayTimeTv.setText(info.getCreateTime());
		holder.mGroupByTv.setText(info.getProductName());
		holder.mActualPayTv.setText(info.getTotalAmount());
		holder.mPriceTv.setText(info.getOrderAmount());
		holder.mNumberTv.setText("X " + info.getQuantity());
		int status = info.getOrderPaymentStatus();
		// Only status 0 is labelled unpaid; any other value is labelled paid.
		holder.mOrderStateTv.setText(status == 0 ? "未付款" : "已付款");
		if (status==1) {
			holder.mPayNowBtn.setText("立即查看");
		} else {
			holder.mPayNowBtn.setText("立即支付");
		}

		// Listeners are set again on every bind so that they capture this position's final info
		// rather than the order a recycled row showed before.
		holder.mCancelPayTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderRemoveJson reqJson = new OrderRemoveJson();
				reqJson.setOrderId(info.getId());
				// This sends a removal request for this order id; its response only shows a toast
				// and leaves orderList unchanged.
				postRequest(reqJson);
			}
		});
		holder.mPayNowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status is read at click time: 0 opens payment with the order id and total
				// amount as extras, and any other value opens the details page.
				int status = info.getOrderPaymentStatus();
				if (status == 0) {
					// 进入支付页
					Intent intent = new Intent(mContext, PropertyPayMoneyActivity.class);
					intent.putExtra("OrderFormid", info.getId());
					intent.putExtra("money", info.getTotalAmount());
					mContext.startActivity(intent);
				} else {
					// 进入详情
					goToOrderDetailPage(info.getId());
				}
			}
		});
		holder.info_order_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入详情
				goToOrderDetailPage(info.getId());
			}
		});
		if (imageLoader == null) {
			// Creates the loader for an instance that has none yet, before the row image is
			// requested.
			initImageLoader();
		}
		imageLoader.displayImage(info.getImg(), holder.mPicIv, options);
		return convertView;
	}

	public class ViewHolder {
		TextView mOrderNoTv;
		TextView mPayTimeTv;
		ImageView mPicIv;
		TextView mGroupByTv;
		TextView mPriceTv;
		TextView mNumberTv;
		TextView mActualPayTv;
		TextView mOrderStateTv;
		TextView mCancelPayTv;
		Button mPayNowBtn;
		RelativeLayout info_order_rl;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Reloads from page 1; queryData empties the list first because getListData only appends.
		queryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with currentPage 3 and totalPages 3 a toast says there is no more, while
		// with currentPage 2 page 3 is requested.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			// Needed even though no request is made, so that the pull-up indicator is released.
			dismissLoadingDialog();
		} else {
			getListData(currentPage + 1);
		}
	}

	private void dismissLoadingDialog() {
		// The Handler binds to the calling thread's looper, so this must run on a looper thread;
		// after 100 ms it ends the refresh and hides the dialog if one exists.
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

	protected void showLoadingDialog() {
		// The dialog is created once and reused; it cannot be cancelled, so only
		// dismissLoadingDialog closes it.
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

	public void queryData() {
		// Clearing and notifying before the request removes old rows at once; otherwise page 1
		// would be appended after them as duplicates.
		if (orderList == null) {
			orderList = new ArrayList<MyOrderInfo>();
		} else {
			orderList.clear();
			notifyDataSetChanged();
		}
		getListData(1);
	}

	private void getListData(final int page) {
		String userId = YMCityApplication.getInstance().getUseId();
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			showListView();
			dismissLoadingDialog();
		} else {
			showLoadingDialog();
			// Requests 10 orders per page for the current user id.
			HttpInterface.getOrderList(userId, page, 10, new AbsHttpResponse<MyOrderListRespJson>(MyOrderListRespJson.class) {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, MyOrderListRespJson respJson) {
					logger.error(throwable.getMessage());
					showListView();
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, MyOrderListRespJson respJson) {
					logger.debug(responseString);
					// When the server reports failure, no list or page state changes and only the
					// dialog is dismissed.
					if (respJson.isSuccess()) {
						ArrayList<MyOrderInfo> infos = (ArrayList<MyOrderInfo>) respJson.getData();
						// parseInt throws inside this callback if the total page count is not a
						// decimal number.
						totalPages = Integer.parseInt(respJson.getTotalPageCount());
						// An empty result switches to the empty layout for any page and leaves
						// currentPage unchanged.
						if (infos != null && infos.size() > 0) {
							orderList.addAll(infos);
							// Rows are appended in both branches; page 1 sets currentPage to 1 and
							// any later page adds one, so a successful page 2 leaves currentPage
							// at 2.
							if (page == 1) {
								currentPage = 1;
								notifyDataSetChanged();
							} else {
								currentPage += 1;
								notifyDataSetChanged();
							}
							showListView();
						} else {
							showEmptyView();
						}
					}
					dismissLoadingDialog();
				}
			});
		}

	}

	/**
	 * Sends the removal request, showing the dialog only when the network is available.
	 */
	private void postRequest(OrderRemoveJson reqJson) {
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			HttpInterface.RemoveMyOrderById(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CommonRespJson respJson) {
					Toast.makeText(mContext, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, CommonRespJson respJson) {
					dismissLoadingDialog();
					// The server message is shown only when a response body was parsed.
					if (respJson != null) {
						Toast.makeText(mContext, respJson.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Shared by the pay button for orders with non-zero status and by taps on the row body,
	 * passing the id under the "orderId" extra.
	 */
	private void goToOrderDetailPage(String id) {
		Intent intent=new Intent(mContext, OrderDetailsActivity.class);
		intent.putExtra("orderId", id);
		mContext.startActivity(intent);
	}
}
