/*
 * Shows a user's orders in a pull-to-refresh list, fetched from the server ten at a time, and lets
 * each row start payment, open order details or ask the server to remove the order. Pulling down
 * clears the list and reloads page one, and pulling up appends the next page until the server's
 * page count is reached. Both kinds of request share one loading dialog, and dismissLoadingDialog
 * also ends the list's refresh state. An OnEmptyViewListener supplied by the host switches between
 * an empty placeholder and the list.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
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

/**
 * Acts both as the list's data source and as its refresh listener, so every pull gesture on the
 * attached view comes back into this object.
 */
public class MyOrderUnpayAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {

	/**
	 * Getting no listener here leads to a failure the first time a request finishes or fails,
	 * because showListView and showEmptyView call it without a null check.
	 */
	private OnEmptyViewListener mOnEmptyViewListener;
	private Context mContext;
	private MyOrderInfo infos;
	private ArrayList<MyOrderInfo> orderList;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPullRefreshView;
	private static Logger logger = Logger.getLogger(MyOrderUnpayAdapter.class);
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean isEnd = true;
	/**
	 * currentPage is the last page merged into orderList, and totalPages is the count from the
	 * latest successful response. Starting both at 1 means a pull-up before any load only shows
	 * the no-more toast.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	/**
	 * A sixth of the heap, in bytes. For example, a 192 MB limit gives a 32 MB memory cache and,
	 * through discCacheSize, a 160 MB disk cache limit.
	 */
	private final int cacheSize = maxMemory / 6;
	protected Dialog dialog;
	public MyOrderUnpayAdapter(){
		
	}

	/**
	 * Mode BOTH enables both gestures, so pull-down reaches onPullDownToRefresh and pull-up
	 * reaches onPullUpToRefresh. Nothing is loaded here; the host must call queryData for the
	 * first page.
	 */
	public MyOrderUnpayAdapter(Context mContext,PullToRefreshListView mPullRefreshView, OnEmptyViewListener onEmptyViewListener) {
		this.mContext = mContext;
		this.mPullRefreshView = mPullRefreshView;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mPullRefreshView.setOnRefreshListener(this);
		this.mOnEmptyViewListener=onEmptyViewListener;
		initImageLoader();
	}
	
	private void isEmptyView(){
		if(mOnEmptyViewListener!=null&&orderList!=null&&orderList.size()==0){
			mOnEmptyViewListener.showEmptyView();
		}else{
			mOnEmptyViewListener.showListView();
		}
	}
	
	private void showEmptyView(){
		mOnEmptyViewListener.showEmptyView();
	}
	
	private void showListView(){
		mOnEmptyViewListener.showListView();
	}
	
	/**
	 * Configures the library's process-wide ImageLoader singleton and builds the per-row display
	 * options. The null check only covers this instance's field, so each new adapter passes a
	 * config to the same singleton again.
	 */
	private void initImageLoader(){
		if (imageLoader == null) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
					.memoryCacheExtraOptions(120, 120).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					.memoryCacheSize(cacheSize).discCacheSize(5 * cacheSize)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(50)
					.discCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(mContext, 5000, 30000)).writeDebugLogs()
					.build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_select_pic)
			.showImageForEmptyUri(R.drawable.default_select_pic).showImageOnFail(R.drawable.default_select_pic)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100)).build();
		}
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for a row before queryData has
		// created the list.
		return orderList==null?0:orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList==null?null:orderList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return orderList==null?null:position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Reads the row's order before the view is bound. The click handlers below capture this
		// final reference, so they act on the order shown at bind time.
		final MyOrderInfo info=orderList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_oder, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mOrderNoTv = (TextView) convertView.findViewById(R.id.order_num_tv);
			mViewHolder.mPayTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
			mViewHolder.mPicIv = (ImageView) convertView.findViewById(R.id.pic_order_iv);
			mViewHolder.info_order_rl=(RelativeLayout) convertView.findViewById(R.id.info_order_rl);
			mViewHolder.mGroupByTv = (TextView) convertView.findViewById(R.id.group_buy_tv);
			mViewHolder.mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
			mViewHolder.mNumberTv = (TextView) convertView.findViewById(R.id.amount_tv);
			mViewHolder.mActualPayTv = (TextView) convertView.findViewById(R.id.actual_payment_tv);
			mViewHolder.mOrderStateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
			mViewHolder.mCancelPayTv = (TextView) convertView.findViewById(R.id.cancel_deal_tv);
			mViewHolder.mPayNowBtn = (Button) convertView.findViewById(R.id.pay_now_btn);
			// Keeps the looked-up children on the row, so a recycled convertView skips the
			// findViewById calls.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mOrderStateTv.setText("待付款");
		mViewHolder.mOrderNoTv.setText(info.getId());
		mViewHolder.mPayTimeTv.setText(info.getCreateTime());
		mViewHolder.mGroupByTv.setText(info.getProductName());
		mViewHolder.mActualPayTv.setText(info.getTotalAmount());
		mViewHolder.mPriceTv.setText(info.getOrderAmount());
		mViewHolder.mNumberTv.setText("X "+info.getQuantity());
		int status=info.getOrderPaymentStatus();
		// Status 0 gets one label and any other value gets the other, replacing the text set a few
		// lines above.
		mViewHolder.mOrderStateTv.setText(status==0?"未付款":"已付款");
		if(status==1){
			mViewHolder.mPayNowBtn.setText("立即查看");
		}else{
			mViewHolder.mPayNowBtn.setText("立即支付");
		}
		// The listeners are set again on every bind, so a recycled row never keeps the previous
		// order's handler.
		mViewHolder.mCancelPayTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderRemoveJson reqJson = new OrderRemoveJson();
				reqJson.setOrderId(info.getId());
				postRequest(reqJson);
			}
		});
		
		mViewHolder.mPayNowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unpaid order (status 0) opens the payment screen with its id and total
				// amount. Any other status opens the same detail page as tapping the row body.
				if(info.getOrderPaymentStatus()==0){
					Intent intent = new Intent(mContext, PropertyPayMoneyActivity.class);
					intent.putExtra("OrderFormid", info.getId());
					intent.putExtra("money", info.getTotalAmount());
					mContext.startActivity(intent);
				}else{
					goToOrderDetailPage(info.getId());
				}
			}
		});
		
		mViewHolder.info_order_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToOrderDetailPage(info.getId());
			}
		});

		return convertView;
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Goes through queryData, so the visible rows are cleared and page one is fetched.
		queryData();
	}

	/**
	 * Requests the page after currentPage unless currentPage is already the last page. In that
	 * case it only shows the toast and closes the refresh state.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(currentPage>=totalPages){
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		}else{
			getListData(currentPage+1);
		}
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
	
	/**
	 * Waits 100 ms, then ends the pull animation and hides the dialog if one exists. The Handler
	 * is made on the calling thread, so that thread needs a Looper; a call from the UI thread
	 * meets this.
	 */
	private void dismissLoadingDialog(){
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
	 * Reuses a single Dialog for the adapter's lifetime, so overlapping requests share it and the
	 * first dismissal hides it.
	 */
	protected void showLoadingDialog() {
		if(dialog==null){
			dialog = new Dialog(mContext, R.style.Dialog);
		}
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
		
		if (dialog!= null) {
			dialog.show();
		}
		
	}
	
	/**
	 * Notifies after clearing so the old rows disappear before the request returns. A fresh list
	 * needs no notify because getCount was already 0.
	 */
	public void queryData(){
		if(orderList==null){
			orderList=new ArrayList<MyOrderInfo>();
		}else{
			orderList.clear();
			notifyDataSetChanged();
		}
		getListData(1);
	}
	
	/**
	 * Fetches one page of 10 orders for the logged-in user. With no user id it only ends the
	 * pull, with no dialog and no callback. With no network it toasts, shows the list and ends
	 * the pull.
	 */
	private void getListData(final int page){
		// Without a logged-in user id nothing is requested, and the list and empty view are left
		// as they are.
		String userId=YMCityApplication.getInstance().getUseId();
		if(TextUtils.isEmpty(userId)){
			dismissLoadingDialog();
			return;
		}
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			showListView();
			dismissLoadingDialog();
		} else {
			showLoadingDialog();
			// Requests the given page with a page size of 10. The second argument is passed as 0
			// for this list.
			HttpInterface.getOrderUnPayList(userId,0, page, 10,
					new AbsHttpResponse<MyOrderListRespJson>(MyOrderListRespJson.class) {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
								MyOrderListRespJson json) {
							logger.error(throwable.getMessage());
							dismissLoadingDialog();
							showListView();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String response,
								MyOrderListRespJson json) {
							logger.debug(response);
							// The page count is refreshed from every successful response, so
							// pull-up limits follow the server's latest total.
							if (json.isSuccess()) {
								
								ArrayList<MyOrderInfo> infos=(ArrayList<MyOrderInfo>) json.getData();
								totalPages=Integer.parseInt(json.getTotalPageCount());
								// New rows are appended, which is why queryData clears the list
								// before asking for page one. An empty or missing data list calls
								// showEmptyView whatever page was asked for.
								if(infos!=null&&infos.size()>0){
									orderList.addAll(infos);
									// Page one resets the counter, and later pages step it by one.
									// For example, with currentPage 2 and totalPages 3, a pull-up
									// asks for page 3, success sets currentPage to 3, and the next
									// pull-up only toasts.
									if(page==1){
										currentPage=1;
										notifyDataSetChanged();
									}else{
										currentPage++;
										notifyDataSetChanged();
									}
									
									showListView();
								}else{
									showEmptyView();
								}
							}
							// Runs whether or not the body reported success, so the dialog and
							// pull state always close after a reply.
							dismissLoadingDialog();
						}
					});
			
		}
	}
	
	/**
	 * Sends the removal request for one order. Success shows the server's message when the body
	 * parsed, and failure shows a retry toast. orderList is not changed here, so the row stays
	 * until the next reload.
	 */
	private void postRequest(OrderRemoveJson reqJson){
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			HttpInterface.RemoveMyOrderById(reqJson,
					new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
								CommonRespJson json) {
							logger.error(throwable.getMessage());
							Toast.makeText(mContext, "请求失败，请重试", Toast.LENGTH_SHORT).show();
							dismissLoadingDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson json) {
							logger.debug(response);
							dismissLoadingDialog();
							if (json != null) {
								Toast.makeText(mContext, json.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	
	/**
	 * Passes the order id under the key "orderId"; the detail screen has to read that exact key.
	 */
	private void goToOrderDetailPage(String id){
		Intent intent = new Intent(mContext, OrderDetailsActivity.class);
		intent.putExtra("orderId", id);
		mContext.startActivity(intent);
	}

	/**
	 * Implemented by the host screen to switch between its placeholder and the list as load
	 * results arrive.
	 */
	public interface  OnEmptyViewListener{
	   public void showEmptyView();
	   public void showListView();
	}
}
