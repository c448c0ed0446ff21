/*
 * Backs a pull-to-refresh list of community activities that are fetched from the server ten per
 * page. Each fetched page is appended to one flat list, with a month header entry inserted
 * whenever an item's start date begins a new month. getView picks between two row layouts by each
 * entry's layout type. Pulling down clears the list and reloads page 1, and pulling up appends the
 * next page until currentPage reaches totalPages. A blocking progress dialog covers each request
 * and is closed, together with the pull indicator, 100 ms after it ends, while empty, no-data and
 * loaded states go to OnEmptyViewListener.
 */
package com.dravador.ymcity.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.PosterTextView;
import com.dravador.ymcity.view.community.CommunityDetailActivity;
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

public class CommunityActivityAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> { 

	/**
	 * These values are stored on each entry and returned as-is by getItemViewType, so they must
	 * stay in the range 0 to TYPE_SIZE-1.
	 */
	private static final int ACTIVITY_TIME_LAYOUT_TYPE=0;
	private static final int ACTIVITY_CONTENT_LAYOUT_TYPE=1;
	
	private static final int TYPE_SIZE=2;
	
	private static Logger logger = Logger.getLogger(CommunityActivityAdapter.class);
	private static final int DEFAULT_WIDTH = 180;
	private static final int DEFAULT_HEIGHT = 180;
	private ArrayList<CommunityActivityInfo> recordList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Pages are 1-based. currentPage is the last page appended to recordList, and totalPages comes
	 * from the latest successful response.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private OnEmptyViewListener mOnEmptyViewListener;
	/**
	 * maxMemory is in bytes, and cacheSize is one sixth of it: a 96 MB heap gives a 16 MB memory
	 * cache and a 80 MB disc cache size (five times as much).
	 */
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	private final int cacheSize = maxMemory / 6;
	private PullToRefreshListView mPullRefreshView;

	protected Dialog dialog; 
	
	private ImageLoader imageLoader; 

	private DisplayImageOptions options; 
	
	public CommunityActivityAdapter(){ 
		
	}
	/**
	 * Sets the pull mode to both directions and registers this adapter as the refresh listener, so
	 * both pull gestures call back here. No data is loaded until queryData is called.
	 */
	public CommunityActivityAdapter(Context controllerContext,PullToRefreshListView pullRefreshView,OnEmptyViewListener listener){
		mContext = controllerContext;
		mPullRefreshView = pullRefreshView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mOnEmptyViewListener = listener;
		initImageLoader();
	}
	
	/**
	 * Initialises the process-wide ImageLoader singleton and the row display options. The null
	 * check on the field limits this to once per adapter.
	 */
	private void initImageLoader() {
		if(imageLoader==null){
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
					.memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					// 线程优先级
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					// 设置内存缓存
					.memoryCacheSize(cacheSize)
					.discCacheSize(cacheSize * 5)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					// 队列
					.discCacheFileCount(50).discCache(new UnlimitedDiskCache(cacheDir))
					// 自定义缓存路径
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(
							new BaseImageDownloader(mContext, 10 * 1000,
									30 * 1000)) // connectTimeout, readTimeout
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			
			// One placeholder covers loading, an empty URL and failure. RGB_565 uses two bytes per
			// pixel instead of four.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_select_pic)
					.showImageForEmptyUri(R.drawable.default_select_pic)
					.showImageOnFail(R.drawable.default_select_pic)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100)).build();
		}
		
	}

	@Override
	public int getCount() {
		// Zero until queryData has created the list.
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

	
	/**
	 * number of view types
	 */
	public int getViewTypeCount(){
		return TYPE_SIZE;
	}
	
	/**
	 * layout type of the item at position
	 */
	public int getItemViewType(int position){
		// Returns the type set by updateListItem. The ListView only hands getView a recycled view
		// of the same type, so the tag casts in getView match.
		return recordList.get(position).getLayoutType();
	}
	
	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		int type=getItemViewType(position);
		final CommunityActivityInfo info=recordList.get(position);
		// Only a fresh view is inflated; a recycled view already holds the holder that matches its
		// type.
		if(covertView==null){
			switch(type){
			case ACTIVITY_TIME_LAYOUT_TYPE:
				covertView=mInflater.inflate(R.layout.community_item_headlayout,null);
				ViewHolderGroup headHolder=new ViewHolderGroup();
				headHolder.headTimeView=(TextView) covertView.findViewById(R.id.head_time_view);
				covertView.setTag(headHolder);
				break;
			case ACTIVITY_CONTENT_LAYOUT_TYPE:
				covertView=mInflater.inflate(R.layout.community_item_layout,null);
				ViewHolderContent contentholder=new ViewHolderContent();
				contentholder.activityName=(TextView) covertView.findViewById(R.id.activity_name);
				contentholder.activityPlace=(TextView) covertView.findViewById(R.id.activity_place);
				contentholder.activityTime=(TextView) covertView.findViewById(R.id.activity_time);
				contentholder.activityFee=(TextView) covertView.findViewById(R.id.activity_money);
				contentholder.activityImg=(ImageView) covertView.findViewById(R.id.activity_img);
				contentholder.activityPeoplenum=(TextView) covertView.findViewById(R.id.activity_peoplenum);
				contentholder.activityType=(PosterTextView) covertView.findViewById(R.id.activity_state_view);
				contentholder.contentLayout=(FrameLayout) covertView.findViewById(R.id.activity_content_layout);
				contentholder.rightLayout=(RelativeLayout) covertView.findViewById(R.id.right_layout);
				covertView.setTag(contentholder);
				break;
			default:break;
			}
		}
		switch(type){
		case ACTIVITY_TIME_LAYOUT_TYPE:
			ViewHolderGroup headHolder=(ViewHolderGroup) covertView.getTag();
			performHeadLayout(position,headHolder,info);
			break;
		case ACTIVITY_CONTENT_LAYOUT_TYPE:
			ViewHolderContent contentholder=(ViewHolderContent) covertView.getTag();
			performContentLayout(position,contentholder,info); 
			break;
		default:break;
		}
		return covertView;
	}
	
	/**
	 * 0:set head time;
	 * @param position
	 * @param holder
	 * @param info
	 */
	private void performHeadLayout(int position,ViewHolderGroup holder,CommunityActivityInfo info) {
		holder.headTimeView.setText(info.getGroupTime());
	}
	
	/**
	 * 1:set content
	 * @param position
	 * @param holder
	 * @param info
	 */
	@SuppressLint("NewApi")
	private void performContentLayout(int position,ViewHolderContent holder,final CommunityActivityInfo info) {
		// A new listener is set on every bind, so a recycled row opens the detail screen for the
		// activityId it currently shows.
		holder.contentLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClass(mContext, CommunityDetailActivity.class);
				intent.putExtra("activityId", info.getActivityId());
				mContext.startActivity(intent);	
			}
		});
		
		// The background bitmap is read again on every bind.
		holder.rightLayout.setBackground(new BitmapDrawable(MobileResource.readBitMap(mContext, R.drawable.activity_done9)));
		
		holder.activityName.setText(info.getActivityTitle());
		holder.activityTime.setText(info.getStartTime());
		holder.activityPlace.setText(info.getActivityAddr());
		holder.activityPeoplenum.setText(String.valueOf(info.getMaxNum()));
		holder.activityFee.setText(info.getCostDesc());
		holder.activityType.setText(info.getStatusName());
		if(imageLoader==null){
			initImageLoader();
		}
		imageLoader.displayImage(info.getMainActivityImgUrl(), holder.activityImg, options); 
	}


	/**
	 * Clearing and notifying before the request stops the ListView from showing stale rows.
	 * Because updateListItem only appends, this clear is what makes a refresh replace the list
	 * rather than duplicate it.
	 */
	public void queryData() {
		if (recordList == null) {
			recordList = new ArrayList<CommunityActivityInfo>();
		} else {
			recordList.clear();
			notifyDataSetChanged();
		}
		getData(1);
	}

	private void isEmptyView() {
		mOnEmptyViewListener.showEmptyView();
	}

	private void showListView() {
		mOnEmptyViewListener.showListView();
	}

	private void isNullView() {
		mOnEmptyViewListener.isNullView();
	}

	private void getData(int pageNo) {
		// With no network, no request is sent and no dialog is shown; the empty view is shown
		// instead, and the pull is completed.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			isEmptyView();
			dismissLoadingDialog();
			return; 
		}else{
			showLoadingDialog();
		}
		// Requests page pageNo with a page size of 10, and the callbacks below run when the
		// request ends.
		HttpInterface.getCommucityActivityList(pageNo, 10, new AbsHttpResponse<CommunityActivityListRespJson>(
				CommunityActivityListRespJson.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					final CommunityActivityListRespJson response) {
				CommunityActivityListRespJson json = response;
				ArrayList<CommunityActivityInfo> infos;
				if (json != null && json.isSuccess()) {
					infos = (ArrayList<CommunityActivityInfo>) json.getData();
					// Integer.parseInt throws NumberFormatException if the page count is not a
					// number.
					totalPages = Integer.parseInt(json.getTotalPageCount());
					if (infos != null && infos.size() > 0) {
						updateListItem(infos); 
						// Page 1 resets the counter. Any other page is the one onPullUpToRefresh
						// asked for (currentPage + 1), so adding one keeps currentPage in step.
						if (pageNo == 1) {
							currentPage = 1;
							notifyDataSetChanged();
						} else {
							currentPage++;
							notifyDataSetChanged();
						}
						showListView();
					} else {
						// A successful response with no items calls isNullView. A null or
						// unsuccessful response skips both branches and only closes the dialog.
						isNullView();
					}
				}
				dismissLoadingDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, CommunityActivityListRespJson errorResponse) {
				dismissLoadingDialog(); 
				isEmptyView();
			}
		});

	}
	/**
	 * Appends infos to recordList, inserting a header entry before each item whose month group
	 * differs from the last group seen. The run continues from the last existing entry: if
	 * recordList ends in month A and the new start dates fall in A, A, B, one header is added,
	 * just before the third item.
	 */
	public void updateListItem(ArrayList<CommunityActivityInfo> infos){
		String groupTime=getPreGroupTime();
		int size=infos.size();
		int preSize=recordList.size();
		for(int i=0;i<size;i++){
			CommunityActivityInfo info=infos.get(i);
			String cTime=info.getStartTime();
			String cGroupTime=getGroupTime(cTime);
			// For the first item of an empty list, a header is added whenever the raw start time
			// is non-empty, even if getGroupTime returns an empty title for it.
			if(preSize==0&&i==0){
				if(!TextUtils.isEmpty(cTime)){
					CommunityActivityInfo groupinfo=new CommunityActivityInfo();
					groupinfo.setLayoutType(ACTIVITY_TIME_LAYOUT_TYPE);
					groupinfo.setGroupTime(cGroupTime);
					recordList.add(groupinfo);
				}
			}else{
				// For later items, a header is added only when the item has a non-empty month
				// group that differs from the previous one.
				if(!TextUtils.isEmpty(cGroupTime)){
					if(!cGroupTime.equals(groupTime)){
						CommunityActivityInfo groupinfo=new CommunityActivityInfo();
						groupinfo.setLayoutType(ACTIVITY_TIME_LAYOUT_TYPE);
						groupinfo.setGroupTime(cGroupTime);
						recordList.add(groupinfo);
					}
				}
			}
			info.setLayoutType(ACTIVITY_CONTENT_LAYOUT_TYPE);
			info.setGroupTime(cGroupTime);
			recordList.add(info);
			// groupTime only moves on a non-empty group, so an item with an unparseable date does
			// not break a run: A, none, A gives one header.
			if(!TextUtils.isEmpty(cGroupTime)){
				groupTime=cGroupTime;
			}
		}
	}
	/**
	 * Both headers and items carry groupTime, so the last entry of either kind gives the month to
	 * continue from, or "" when the list is empty. It also creates the list if it is null so the
	 * caller can append.
	 */
	private String getPreGroupTime(){
		if(recordList==null){
			recordList=new ArrayList<CommunityActivityInfo>();
		}
		int size=recordList.size();
		if(size>0){
			return recordList.get(size-1).getGroupTime();
		}
		return "";
	}
	/**
	 * turns a "year-month-day" date into a "year年month月" group title
	 * @param date
	 * @return
	 */
	private String getGroupTime(String date){
		String groupDate="";
		if(!TextUtils.isEmpty(date)){
			String[] dates=date.split("-");
			try{
				if(dates[1].substring(0,1).equals("0")){
					dates[1]=dates[1].substring(1,2);
				}
				groupDate=dates[0]+"年"+dates[1]+"月";
			}catch(Exception exception){
				
			}
		}
		
		return groupDate;
	}
	
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 
		queryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On the last page no request is sent, and dismissLoadingDialog is still called to end the
		// pull indicator.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getData(currentPage + 1);
		}

	}

	/**
	 * showEmptyView is called when there is no network or the request fails, showListView after
	 * rows are added, and isNullView when a successful response has no items.
	 */
	public interface OnEmptyViewListener {
		public void showEmptyView();

		public void showListView();
		
		public void isNullView();
	}
	/**
	 * 延时100ms后结束刷新并关闭等待框
	 */
	private void dismissLoadingDialog() {
		// new Handler() uses the calling thread's looper. onRefreshComplete runs even when no
		// dialog was ever shown, which ends the pull gesture.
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
	 * One dialog is reused for every request. Making it non-cancelable keeps the user from closing
	 * it before the response arrives.
	 */
	protected void showLoadingDialog() {
		if(dialog==null){
			dialog = new Dialog(mContext,R.style.Dialog);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setContentView(R.layout.common_progress_dialog_layout); 
		if(dialog!=null){
			dialog.show();
		}
	}
	
	/**
	 * Holds the single title view of a month header row.
	 */
	class ViewHolderGroup{
		public TextView headTimeView;
		
	}
	/**
	 * Caches the views of an activity row so rebinding a recycled row skips findViewById.
	 */
	class ViewHolderContent{
		public TextView activityName;	
		public TextView activityTime;
		public TextView activityPlace;
		public TextView activityFee;
		public ImageView activityImg;
		public TextView activityPeoplenum;
		public PosterTextView activityType;
		public FrameLayout contentLayout;
		public RelativeLayout rightLayout;
	}

}
