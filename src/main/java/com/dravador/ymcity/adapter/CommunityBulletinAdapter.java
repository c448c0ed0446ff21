/*
 * Feeds a pull-to-refresh list of community bulletins, fetched from the server ten per page and
 * filtered by a keyword. The constructor registers the adapter as the list's refresh listener for
 * both pull directions and sets up the shared image loader. `queryData` and a pull down clear the
 * rows and request page 1, while a pull up requests `currentPage + 1` until `totalPages` is
 * reached. A successful response with rows appends them, advances the page counters and tells the
 * `OnEmptyViewListener` to show the list; an empty page switches to the empty view. A
 * non-cancelable progress dialog covers each request and is dismissed, together with the pull
 * indicator, 100 ms after the request ends.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityBulletinRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.PhoneUtil;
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
 * Rows accumulate across pages in `recordList`, which stays null until the first `queryData` call,
 * so `getCount` reports 0 and the list is blank before then.
 */
public class CommunityBulletinAdapter extends BaseAdapter implements
		PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private static Logger logger = Logger
			.getLogger(CommunityBulletinAdapter.class);
	private ArrayList<CommunityConditionInfo> recordList;
	private LayoutInflater mInflater;
	private Context mContext;
	protected Dialog dialog;
	/**
	 * Last page whose rows were appended. A page-1 response with rows sets it to 1, and each later
	 * page with rows adds one.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful response. Example: with `"3"` from the server, pull ups
	 * fetch pages 2 and 3, then the next pull up only shows the "no more" toast.
	 */
	private int totalPages = 1;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PullToRefreshListView mPullRefreshView;

	/**
	 * `maxMemory` is in bytes. Example: a 192 MB heap gives 201326592, so `cacheSize` is 33554432
	 * (32 MB) and the disc cache limit 5 × that is 160 MB, still within `int` range.
	 */
	private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	private final int cacheSize = maxMemory / 6;
	/**
	 * Remembered so a pull down or pull up repeats the last search term. `setKeyWord` changes it
	 * without sending a request.
	 */
	private String keyWord;
	private OnEmptyViewListener mOnEmptyViewListener;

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
			"http://www.xedz.gov.cn/lib/images/bk1.jpg",

	};

	public CommunityBulletinAdapter() {

	}

	/**
	 * `Mode.BOTH` enables both pull-down and pull-up callbacks, which arrive here through
	 * `setOnRefreshListener(this)`. The listener must be non-null, because the empty and list view
	 * switches call it without a check.
	 */
	public CommunityBulletinAdapter(Context context,
			PullToRefreshListView view, OnEmptyViewListener listener) {
		this.mContext = context;
		this.mPullRefreshView = view;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
		mOnEmptyViewListener = listener;
		initImageLoader();
	}

	private void isEmptyView() {
		mOnEmptyViewListener.showEmptyView();
	}

	private void showListView() {
		mOnEmptyViewListener.showListView();
	}

	/**
	 * Runs its body only while the `imageLoader` field is null. `ImageLoader` is a process-wide
	 * singleton, so this configuration is applied to that shared instance: decoded images in
	 * memory are capped at 120×120, three loader threads run below normal priority, the newest
	 * request loads first (LIFO), and downloads time out after 5 s to connect and 30 s to read.
	 * The display options show `default_select_pic` while loading, for an empty URI and on
	 * failure, and use RGB_565 bitmaps, which take two bytes per pixel instead of four.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					mContext.getApplicationContext(), "imageloader/Cache");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
					.memoryCacheExtraOptions(120, 120)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
					.memoryCacheSize(cacheSize)
					.discCacheSize(5 * cacheSize)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(50).discCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000))
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_select_pic)
					.showImageForEmptyUri(R.drawable.default_select_pic)
					.showImageOnFail(R.drawable.default_select_pic)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100))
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

	/**
	 * A recycled `convertView` carries its `ViewHolder` in its tag, so `findViewById` runs only
	 * once per inflated row. A new row is inflated with a null parent and filled from the holder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CommunityConditionInfo info = recordList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_community_blletin,
					null);
			holder = new ViewHolder();
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.item_condition_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.item_condition_content);
			holder.mPicsIv = (ImageView) convertView.findViewById(R.id.item_condition_iv);
			holder.mCoditionArrow = (ImageView) convertView.findViewById(R.id.icon_codition_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTitleTv.setText(info.getTitle());
		String content = info.getContent();
		// `Html.fromHtml` turns HTML content into plain text with the tags removed. Null content
		// is replaced by an empty string first.
		holder.mContentTv.setText(Html.fromHtml(content == null ? "":content).toString());
		holder.mCoditionArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
			}
		});

		return convertView;
	}

	public class ViewHolder {
		/***社区公告标题*/
		TextView mTitleTv;
		/***社区公告内容*/
		TextView mContentTv;
		/***社区公告图片*/
		ImageView mPicsIv;
		/***箭头*/
		ImageView mCoditionArrow;
		
	}

	/**
	 * Clearing and notifying before the request makes stale rows disappear at once. The new rows
	 * arrive through the page-1 response.
	 */
	public void queryData(String keyWord) {
		if (recordList == null) {
			recordList = new ArrayList<CommunityConditionInfo>();
		} else {
			recordList.clear();
			notifyDataSetChanged();
		}
		this.keyWord = keyWord;
		getData(1, this.keyWord);
	}

	private void getData(int page, String keyWord) {
		String accountId = null;
		AccountManager manager = AccountManager.getInstance(mContext);
		if (manager.isLogin()) {
			accountId = manager.getAccount().getUserId();
		}
		// When offline, the list view is still shown and the pull indicator is completed, so a
		// pull gesture does not stay stuck.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			showListView();
			dismissLoadingDialog();
		} else {
			showLoadingDialog();
			// Requests the given page with a page size of 10 and the keyword. The response
			// callbacks update the adapter state and always end by dismissing the dialog.
			HttpInterface.getCommunityBulletinList(page, 10, keyWord, "",
					"",
					new AbsHttpResponse<CommunityBulletinRespJson>(
							CommunityBulletinRespJson.class) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								CommunityBulletinRespJson responseJson) {
							logger.debug(responseString);
							// A response with `isSuccess()` false changes no rows or counters;
							// only the dialog and the pull indicator are cleared.
							if (responseJson.isSuccess()) {
								ArrayList<CommunityConditionInfo> communityBulletin = (ArrayList<CommunityConditionInfo>) responseJson
										.getData();
								// `totalPages` is parsed from the response string even when the
								// page is empty, so the pull-up limit follows the latest server
								// count.
								totalPages = Integer.parseInt(responseJson
										.getTotalPageCount());
								if (communityBulletin != null
										&& communityBulletin.size() > 0) {
									recordList.addAll(communityBulletin);
									if (page == 1) {
										currentPage = 1;
										notifyDataSetChanged();
									} else {
										currentPage++;
										notifyDataSetChanged();
									}
									showListView();
								} else {
									// An empty page shows the empty view even on a pull up, and
									// `currentPage` is left unchanged.
									isEmptyView();
								}
							}
							dismissLoadingDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String responseString,
								CommunityBulletinRespJson responseJson) {
							// On failure the rows and counters stay as they were; the list view is
							// shown and the pull indicator is completed.
							logger.error(error.getMessage());
							isEmpty();
							showListView();
							dismissLoadingDialog();
						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData(keyWord);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This branch still calls `dismissLoadingDialog`, because the pull gesture started a
		// refresh that must be completed even though no request is sent.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getData(currentPage + 1, keyWord);
		}

	}

	/**
	 * 隐藏对话框，并完成刷新
	 * */
	private void dismissLoadingDialog() {
		// The `Handler` binds to the calling thread's looper, so this must run on a looper thread
		// such as the UI thread. After 100 ms it ends the pull animation and hides the dialog if
		// one was ever created.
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
		// One `Dialog` is created lazily and reused for every request. It cannot be cancelled by
		// the back key or by touching outside it, so it stays until `dismissLoadingDialog` runs.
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
	
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
	/**
	 * Lets the host screen switch between the list and an empty-state view. `showListView` is
	 * called on data, failure and offline, and `showEmptyView` only on a successful empty page.
	 */
	public interface OnEmptyViewListener {
		void showEmptyView();
		void showListView();
	}

}
