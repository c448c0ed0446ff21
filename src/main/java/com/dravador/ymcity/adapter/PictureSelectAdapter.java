/*
 * Shows the device's images from the media store as a pull-up paged grid, with a camera tile at
 * position 0, and lets the user check up to five of them. queryData seeds the list (camera tile on
 * page 1) and starts loader 0, whose CursorLoader reads image ids and display names.
 * onLoadFinished turns one page of rows into Picture entries and refreshes the grid. getView binds
 * each cell and starts an ImageTask that decodes the thumbnail off the main thread through an
 * LruCache keyed by content URI. The click handlers and setCount share the count field with
 * validatCheck, and the three-argument constructor must run before queryData because it sets the
 * inflater, grid and loader manager.
 */
package com.dravador.ymcity.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.Picture;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshGridView;
import com.dravador.ymcity.util.FileUtils;
import com.dravador.ymcity.view.PictureDialog;
import com.dravador.ymcity.view.property.PictureSelectActivity;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<Cursor>,
		PullToRefreshBase.OnRefreshListenerAll<GridView> {
	private LayoutInflater mInflater;
	// 一次载入的数量
	private static final int PAGE_SIZE = 30;
	private static Context mContext;
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, // 显示名称
			MediaStore.Images.Media._ID, // id
	};
	public static String FILE_PATH;
	private static final int MAX_SELECT_COUNT = 5;
	// 默认的大小
	private static final int DEFAULT_DISPLAYPIXS = 150 * 364;
	private ArrayList<Picture> dataList;

	// 已经被选中的item的个数
	private int count = 0;
	/**
	 * Values match Picture.getType(), so getItemViewType can return them as the grid's two view
	 * types.
	 */
	private final static int IMG_TYPE = 0;
	private final static int CAMERA_TYPE = 1;
	// 可用缓存的的最大数量，以KB计，与sizeOf一致
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * One fifth of the heap limit in KB; for example, a 65536 KB heap gives a cache of 13107 KB.
	 */
	private final int cacheSize = maxMemory / 5;
	private LruCache<String, Bitmap> lruCache;
	private PullToRefreshGridView mGridView;
	private LoaderManager mLoaderManager;
	private int currentPage = 1;

	public PictureSelectAdapter() {
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weighs each entry in KB to match cacheSize; a bitmap with 400 row bytes and 100
				// rows counts as 40000 / 1024 = 39.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public PictureSelectAdapter(Context context, PullToRefreshGridView gridview, LoaderManager loaderManager) {
		// Builds the LruCache before any other field is set.
		this();
		this.mContext = context;
		this.mGridView = gridview;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLoaderManager = loaderManager;
		mGridView.setOnRefreshListener(this);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the refresh callback in
		// use.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initImageFilePath();
	}

	private void initImageFilePath() {
		// Only the parent directory is created here; startCamera later writes the captured image
		// to this path.
		FILE_PATH = FileUtils.getStorePath(mContext) + "/img/";
		File file = new File(FILE_PATH);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataList == null ? null : position;
	}

	private ImageTask task;

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		// Listeners are bound again on every call because a recycled view must act on the Picture
		// at its current position, not the one it first showed.
		final Picture picture = (Picture) getItem(position);
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		if (covertView == null) {
			covertView = mInflater.inflate(R.layout.picture_selelct_grid_item, null);
			holder = new ViewHolder();
			holder.stateView = (ImageView) covertView.findViewById(R.id.check_rect_view);
			holder.picView = (ImageView) covertView.findViewById(R.id.pic_view);
			holder.picLayout = (FrameLayout) covertView.findViewById(R.id.pic_item_layout);
			holder.checkLayout = (FrameLayout) covertView.findViewById(R.id.check_rect_layout);
			covertView.setTag(holder);
		} else {
			holder = (ViewHolder) covertView.getTag();
		}
		final ViewHolder finalHolder=holder;
		holder.checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking always frees a slot, while checking goes through validatCheck so
				// count never rises past MAX_SELECT_COUNT.
				if (picture.isCheck()) {
					picture.setCheck(false);
					finalHolder.stateView.setVisibility(View.INVISIBLE);
					count--;
				} else {
					if (validatCheck()) {
						count++;
						picture.setCheck(true);
						finalHolder.stateView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 打开相机和查看照片的监听器。
		holder.picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用相机
				if (CAMERA_TYPE == picture.getType()) {
					if (validatCheck()) {
						startCamera();
					}
				} else {
					// 显示大图
					PictureDialog dialog = new PictureDialog(mContext, new PictureDialog.OnImgCheckListener() {
						@Override
						public void onCheck(boolean check) {
							// count changes only when the state really flips: a true check needs a
							// free slot, and a false check counts down only if the picture was
							// checked.
							if (check && validatCheck()) {
								picture.setCheck(check);
								finalHolder.stateView.setVisibility(View.VISIBLE);
								count++;
							} else if (!check && picture.isCheck()) {
								count--;
								picture.setCheck(false);
								finalHolder.stateView.setVisibility(View.INVISIBLE);
							}
						}
					}, picture);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					
				}
			}
		});
		// 需要进行缓存处理的数据
		if (CAMERA_TYPE == type) {
			holder.picView.setImageResource(R.drawable.icon_camera);
			// The camera tile has no check box.
			holder.checkLayout.setVisibility(View.GONE);
		} else {
			holder.checkLayout.setVisibility(View.VISIBLE);
			// ImageTask reads the Picture from this tag in doInBackground, so the tag has to be
			// set before execute.
			holder.picView.setTag(picture);
			getBitmapFromMemoryCache(picture.getUri());
			holder.picView.setImageResource(R.drawable.default_select_pic);
			// The placeholder stays until onPostExecute puts in the decoded bitmap or sets the
			// placeholder again if decoding gave null.
			task = new ImageTask();
			task.execute(holder.picView);
			if (picture.isCheck()) {
				holder.stateView.setVisibility(View.VISIBLE);
			} else {
				holder.stateView.setVisibility(View.INVISIBLE);
			}
		}
		return covertView;
	}

	/**
	 * 调用相机照相
	 */
	public void startCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Any old file at this path is deleted so the camera writes a fresh one. The activity
		// receives the result with request code 2, and mContext has to be a PictureSelectActivity
		// for the cast below to work.
		File file = new File(FILE_PATH);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((PictureSelectActivity) mContext).startActivityForResult(intent, 2);

	}

	/**
	 * 验证是否还可以选择
	 * 
	 * @return
	 */
	private boolean validatCheck() {
		boolean result = false;
		// With count at 5 this returns false and shows a toast; at 4 it returns true and the
		// caller increments.
		if (count < MAX_SELECT_COUNT) {
			result = true;
		} else {
			Toast.makeText(mContext, "已经选取了5张", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		Picture picture = (Picture) getItem(position);
		int type = picture.getType();
		// Type 0 maps to IMG_TYPE and any other value to CAMERA_TYPE.
		return type == 0 ? IMG_TYPE : CAMERA_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1, so recycled views only go to
		// cells of the same kind.
		return 2;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Null keys and bitmaps are skipped, and the first bitmap cached under a key is kept.
		if (key != null && bitmap != null && getBitmapFromMemoryCache(key) == null) {
			lruCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemoryCache(String key) {
		return key != null ? lruCache.get(key) : null;
	}

	private Bitmap getImg(Picture picture) {
		Bitmap bitmap = null;
		String uri = picture.getUri();
		bitmap = FileUtils.getBitmap(uri, mContext, DEFAULT_DISPLAYPIXS);
		return bitmap;
	}

	class ViewHolder {
		public ImageView picView;
		// 是否选中的状态框
		public ImageView stateView;
		public FrameLayout picLayout;
		// 选择框的布局对象
		public FrameLayout checkLayout;

	}

	// 查询新的数据
	public void queryData(int page) {
		if (dataList == null) {
			dataList = new ArrayList<Picture>();
		}
		// Page 1 starts over, with the camera tile at index 0. That is why onLoadFinished
		// subtracts one from the list size to get the number of media rows already added.
		if (page == 1) {
			dataList.clear();
			Picture cameraPicture = new Picture();
			cameraPicture.setName("camera");
			cameraPicture.setType(CAMERA_TYPE);
			dataList.add(cameraPicture);
		}
		// Loader 0 is created on the first call; later calls reuse the existing loader instead of
		// building a new query.
		mLoaderManager.initLoader(0, null, this);

	}

	class ImageTask extends AsyncTask<ImageView, Integer, Bitmap> {
		private ImageView imgview;

		@Override
		protected Bitmap doInBackground(ImageView... views) {
			Bitmap bitmap = null;
			// Looks in the cache first and decodes through getImg only on a miss, caching the
			// result under the picture's URI.
			if (views != null && views.length > 0) {
				imgview = views[0];
				Picture picture = (Picture) imgview.getTag();
				bitmap = getBitmapFromMemoryCache(picture.getUri());
				if (bitmap == null) {
					bitmap = getImg(picture);
					addBitmapToMemoryCache(picture.getUri(), bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread, so the ImageView kept from doInBackground can be updated
			// here.
			if (result != null) {
				imgview.setImageBitmap(result);
			} else {
				imgview.setImageResource(R.drawable.default_select_pic);
			}
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries all external images with no selection or sort, reading only the two STORE_IMAGES
		// columns.
		return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		// The cursor is walked from its first row on every load, and only rows in [start, end) are
		// appended, start being the rows already listed after the camera tile. For example, page 2
		// takes rows 30 to 59, and a new cursor for the same page (the media store changed) adds
		// only rows not listed yet. No sort order is given, so row order is whatever the provider
		// returns.
		if (cursor.moveToFirst()) { // 遍历cursor
			int index = 0;
			do {
				int end = currentPage * PAGE_SIZE;
				// On page 1 the list holds just the camera tile, so start is 0 and end is 30. Rows
				// 0 to 29 are added and the list grows to 31. start is worked out again on each
				// row, but it grows in step with index.
				int start = dataList.size() - 1;
				if (index < end && index >= start) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					Picture picture = new Picture();
					Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()).buildUpon()
							.appendPath(Long.toString(id)).build();
					picture.setUri(uri.toString());
					picture.setName(name);
					picture.setType(IMG_TYPE);
					dataList.add(picture);
				}
				index++;
			} while (cursor.moveToNext());
		}
		if (dataList != null && dataList.size() > 0) {
			notifyDataSetChanged();
			// The refresh indicator is cleared 300 ms after the data change, on the handler of the
			// thread delivering the load.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (null != mGridView)
						mGridView.onRefreshComplete();
				}
			}, 300);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * 
	 * 返回选中的数据
	 */
	public ArrayList<Picture> getSelectPicture() {
		ArrayList<Picture> selectList = null;
		// Returns null before any query has run; otherwise it returns the checked entries in grid
		// order, which may be an empty list.
		if (dataList == null) {
			selectList = null;
		} else {
			selectList = new ArrayList<Picture>();
			for (Picture p : dataList) {
				if (p.isCheck()) {
					selectList.add(p);
				}
			}
		}
		return selectList;
	}

	public void setCount(int size) {
		// Replaces the value that validatCheck compares with 5, so a size of 5 blocks further
		// checks until one is unchecked.
		count = size;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Moves to the next page, and queryData keeps the existing list because the page is no
		// longer 1.
		currentPage = currentPage + 1;
		queryData(currentPage);
	}
}
