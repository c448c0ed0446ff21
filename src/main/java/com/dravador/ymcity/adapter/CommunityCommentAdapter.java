/*
 * Feeds a pull-to-refresh list of comments on one activity, identified by `mActivityId`, fetched
 * ten per page. Each row shows a nickname, comment text, date, time, star rating and an avatar
 * loaded through the shared image loader. `queryData` and a pull down reload from page 1, while a
 * pull up fetches `currentPage + 1` until `totalPages`. Every successful page-1 response also
 * reports the server's total comment count to `OnItemCountChangeListener`. A progress dialog
 * covers each request and is dismissed 100 ms after it ends, completing the pull indicator.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityCommentInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityActivityCommentRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.CircleImageView;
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
 * `recordList` stays null until `queryData` runs, so the list shows no rows before the first load.
 */
public class CommunityCommentAdapter extends BaseAdapter implements
		PullToRefreshBase.OnRefreshListenerAll<ListView> {

	 private static Logger logger = Logger.getLogger(CommunityCommentAdapter.class);
	 private ArrayList<CommunityCommentInfo> recordList;
	 private LayoutInflater mInflater;
	 private Context mContext;
	 protected Dialog dialog;
	 private int totalPages = 1;
	 private int currentPage = 1;
	 /**
	  * Sent with every page request, so one adapter instance always lists the comments of a single
	  * activity.
	  */
	 private long mActivityId;
	 private PullToRefreshListView mPullRefreshView;
	 private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	 /**
	  * One sixth of the maximum heap in bytes, for example 32 MB for a 192 MB heap. It sizes the
	  * memory cache, and five times that sizes the disc cache.
	  */
	 private final int cacheSize = maxMemory / 6;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 private OnItemCountChangeListener mListener; 
	 
	 /**
	  * These constants cap the size at which decoded avatars are kept in the memory cache: 60×60
	  * pixels.
	  */
	 private static final int DEFAULT_WIDTH = 60; 
	 private static final int DEFAULT_HEIGHT = 60;
	 
	 
	 public CommunityCommentAdapter() {
		
	}

	/**
	 * Both pull directions are enabled and routed to this adapter. `listener` must be non-null,
	 * because page-1 responses call it without a check.
	 */
	public CommunityCommentAdapter(Context context, OnItemCountChangeListener listener, PullToRefreshListView view, long activityId) {
		this.mContext = context;
		this.mPullRefreshView = view;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mActivityId = activityId;
		this.mListener = listener;
		initImageLoader();
	}
	
	/**
	 * Configures the process-wide `ImageLoader` singleton only while this adapter's field is null.
	 * The avatar options show `default_user_pic` while loading, for a missing URL and on failure,
	 * and cache each avatar in memory and on disc as an RGB_565 bitmap.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
					.memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					.memoryCacheSize(cacheSize).discCacheSize(5 * cacheSize)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(50)
					.discCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000))
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();

			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_user_pic)
			.showImageForEmptyUri(R.drawable.default_user_pic)
			.showImageOnFail(R.drawable.default_user_pic)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(100))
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
	public View getView(final int position, View covertView, ViewGroup parent) {
		
		getItemViewType(position);
		CommunityCommentInfo info = recordList.get(position);
		ViewHolder holder = null;
		// The holder is built once per inflated row and stored in the view's tag, so recycled rows
		// skip the `findViewById` lookups.
		if (covertView == null) {
			covertView = mInflater.inflate(R.layout.community_comment__item,
					null);
			holder = new ViewHolder();
			holder.commentView = (TextView) covertView.findViewById(R.id.comment_content_view);
			holder.userNameView = (TextView) covertView.findViewById(R.id.user_name_view);
			holder.dateView = (TextView) covertView.findViewById(R.id.comment_date);
			holder.timeView = (TextView) covertView.findViewById(R.id.comment_time);
			holder.userHeadPic = (CircleImageView) covertView.findViewById(R.id.user_head_img);
			holder.ratingBar = (RatingBar) covertView.findViewById(R.id.comment_ratingbar);
			covertView.setTag(holder);
		} else {
			holder = (ViewHolder) covertView.getTag();
		}
		String userName = info.getNickName();
		// A null, empty or whitespace-only nickname is shown as the anonymous-user label instead.
		if(userName == null || TextUtils.isEmpty(userName.trim())) {
			holder.userNameView.setText("匿名用户");
		} else {
			holder.userNameView.setText(userName);
		}
		holder.commentView.setText(info.getComment());
		holder.dateView.setText(info.getCreateTime());
		holder.timeView.setText(info.getCommentTime());
		holder.ratingBar.setRating(info.getStarNum());
		// Re-running the setup here covers the case where `getView` is reached while the loader
		// field is still null.
		if (imageLoader == null) {
			initImageLoader();
		}
		// The avatar loads asynchronously. A recycled row shows the placeholder until the new
		// image arrives, so it does not keep an earlier row's picture.
		imageLoader.displayImage(info.getUserIcon(), holder.userHeadPic, options);
		
		return covertView;
	}

	class ViewHolder {
		/**评论内容*/
		public TextView commentView;
		/**用户名*/
		public TextView userNameView;
		/**日期*/
		public TextView dateView;
		/***时间*/
		public TextView timeView;
		/**用户头像*/
		public CircleImageView userHeadPic;
		/***评分*/
		public RatingBar ratingBar;
	}

	/**
	 * Clears the rows and notifies the list before requesting page 1. The count listener is then
	 * refreshed by that page's response.
	 */
	public void queryData() {
		if (recordList == null) {
			recordList = new ArrayList<CommunityCommentInfo>();
		} else {
			recordList.clear();
			notifyDataSetChanged();
		}
		getData(1);
	}

	private void getData(int page) {

		// When offline, the toast is shown, the pull is completed and no request is sent.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			showLoadingDialog();
			// Requests the given page for this activity with a page size of 10.
			HttpInterface.getActivityCommentsList(mActivityId, page, 10,
					new AbsHttpResponse<CommunityActivityCommentRespJson>(
							CommunityActivityCommentRespJson.class) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								CommunityActivityCommentRespJson responseJson) {
							logger.debug(responseString);
							// A null or unsuccessful response leaves the rows, counters and count
							// listener unchanged; only the dialog and the pull indicator are
							// cleared.
							if (responseJson != null && responseJson.isSuccess()) {
								ArrayList<CommunityCommentInfo> communityComment = (ArrayList<CommunityCommentInfo>) responseJson
										.getData();
								// Example: `"4"` pages lets pull ups fetch pages 2 to 4. An empty
								// page leaves `currentPage` as it was.
								totalPages = Integer.parseInt(responseJson
										.getTotalPageCount());
								if (communityComment != null && communityComment.size() > 0) {
									recordList.addAll(communityComment);
									if (page == 1) {
										currentPage = 1;
										notifyDataSetChanged();
									} else {
										currentPage++;
										notifyDataSetChanged();
									}
								}
								
								// The total is reported on every page-1 load, including pull-down
								// refreshes, so the displayed count follows the server. Example:
								// `"12"` rows becomes `reFreshItemCount(12)`.
								if (page == 1) {
									String totalRows = responseJson.getTotalRowCount();
									int count = Integer.parseInt(totalRows);
									mListener.reFreshItemCount(count);
								}
							}
							dismissLoadingDialog();
						}

						// A failure keeps the existing rows and page counters and only ends the
						// loading state.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String responseString,
								CommunityActivityCommentRespJson responseJson) {
							dismissLoadingDialog();
						}
					});
		}
	}
	
	 @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        queryData();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        // When the last page is already loaded, no request is sent, but the pull indicator
	        // still has to be completed.
	        if (currentPage >= totalPages) {
	            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
	            dismissLoadingDialog();
	        } else {
	            getData(currentPage + 1);
	        }
	    }
	    
	    /**
	     * 隐藏对话框，并完成刷新
	     * */
	    private void dismissLoadingDialog() {
	    	// Must be called on a thread with a looper, such as the UI thread. After 100 ms it
	    	// completes the refresh animation and hides the dialog if one exists.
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
	     * 显示对话框
	     * */
	    protected void showLoadingDialog() {
	        // A single non-cancelable dialog is created on first use and shown again for each
	        // later request.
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
	     * Receives the server's total comment count after each page-1 load. The count is the total
	     * row count, not the number of rows loaded so far.
	     */
	    public interface OnItemCountChangeListener {
	    	void reFreshItemCount(int count);
	    }

}
