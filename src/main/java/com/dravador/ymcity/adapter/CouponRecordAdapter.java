/*
 * Backs a pull-to-refresh list of coupon rows, filling each row from a CouponInfo held in
 * recordList. The constructor registers the adapter as the list's refresh listener in both
 * directions. A pull down runs queryData to rebuild the list, and a pull up either shows a "no
 * more" toast or appends through getNextPageData, depending on isEnd. Both loaders call
 * notifyDataSetChanged and then dismissLoadingDialog, which ends the refresh animation and closes
 * the dialog 100 ms later. Row images come from the ImageLoader singleton set up in
 * initImageLoader, and checkCalculate changes the selection while briefly suspending image loading
 * so rows redraw without reloading pictures.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.CouponInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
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
 *抵用券
 */
public class CouponRecordAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {

    /**
     * Picks the selection mode in checkCalculate: 1 means single choice tracked by mCouponPostion,
     * and any other value (10 here) toggles each coupon's own toUse flag.
     */
    private int CAN_SELECT_NUM = 10;
    /**
     * Adapter index of the single chosen coupon; -1 means none, and getView then falls back to
     * each coupon's toUse flag.
     */
    private int mCouponPostion = -1;
    /**
     * Cleared by checkCalculate for about 400 ms so the redraw it triggers skips displayImage,
     * then set back by a background thread.
     */
    private boolean isImageNeedRefresh = true;
    /**
     * When true getView shows each row's check box; only the three-argument constructor sets it.
     */
    private boolean isToUseCoupon = false;

    /**
     * While true, onPullUpToRefresh only toasts and dismisses instead of loading another page.
     */
    private boolean isEnd = true;
    /**
     * A pull up asks for currentPage + 1.
     */
    private int currentPage = 1;
    private Context mContext;
    private PullToRefreshListView mPullRefreshView;
    protected Dialog dialog;
    private ArrayList<CouponInfo> recordList;

    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * cacheSize is one sixth of the heap limit, e.g. a 96 MB heap (100663296 bytes) gives 16777216
     * bytes for the memory cache and five times that, 83886080, for the disc cache size.
     */
    private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private final int cacheSize = maxMemory / 6;

    /**
     * Pixel limits passed to memoryCacheExtraOptions for images kept in the memory cache.
     */
    private static final int DEFAULT_WIDTH = 120;
    private static final int DEFAULT_HEIGHT = 120;
    /**
     * Coupon type that getView labels as usable only for group buying; every other type gets the
     * other label.
     */
    private static final int COUPON_TYPE_TUAN = 0;

    /**
     * queryData and getNextPageData pick entry i for loop index i, so their loops must stay within
     * these ten entries.
     */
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

    public CouponRecordAdapter() {

    }

    /**
     * 给抵用券用的构造器
     * 
     * @param context
     * @param refreshListView
     */
    public CouponRecordAdapter(Context context, PullToRefreshListView refreshListView) {
        // Delegates with isToUseCoupon false, so the check boxes stay hidden.
        this(context, refreshListView, false);
    }

    /**
     * Both arguments must be non-null: the list is switched to Mode.BOTH and gets this adapter as
     * its refresh listener before the image loader is set up.
     */
    public CouponRecordAdapter(Context context, PullToRefreshListView refreshListView, boolean isToUseCoupon) {
        this.mContext = context;
        this.mPullRefreshView = refreshListView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshView.setOnRefreshListener(this);
        this.isToUseCoupon = isToUseCoupon;
        initImageLoader();
    }

    /**
     * Builds the loader only while this adapter's imageLoader is null. The configuration uses
     * three LIFO download threads below normal priority, a frequency-limited memory cache of
     * cacheSize bytes, an MD5-named unlimited disc cache under imageloader/Cache, and 5 s connect
     * and 30 s read timeouts. The display options show coupon_icon while loading and
     * coupon_icon_useless for empty or failed URLs, decode to RGB_565 and fade in over 100 ms.
     */
    private void initImageLoader() {
        if (imageLoader == null) {
            File cacheDir = StorageUtils
                    .getOwnCacheDirectory(mContext.getApplicationContext(), "imageloader/Cache");
            ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder(mContext)
                    .memoryCacheExtraOptions(DEFAULT_WIDTH, DEFAULT_HEIGHT)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
                    .memoryCacheSize(cacheSize).discCacheSize(cacheSize * 5).discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(50)
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)).writeDebugLogs()
                    .build();
            // init configures the process-wide singleton, and imageLoader then just refers to that
            // same instance.
            ImageLoader.getInstance().init(imgConfig);
            imageLoader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.coupon_icon).showImageForEmptyUri(R.drawable.coupon_icon_useless)
                    .showImageOnFail(R.drawable.coupon_icon_useless).cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
        }
    }

    @Override
    public int getCount() {
        // Stays 0 until queryData or getNextPageData creates recordList.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads recordList directly; the list only asks for rows when getCount is above 0, so the
        // list exists by then.
        CouponInfo coupon = recordList.get(position);
        ViewHolder holder;
        // Inflates once per new row and caches its child views in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_record_item_layout, null);
            holder = new ViewHolder();
            holder.couponBgView = (ImageView) convertView.findViewById(R.id.coupon_bg);
            holder.timeView = (TextView) convertView.findViewById(R.id.coupon_time_view);
            holder.couponNameView = (TextView) convertView.findViewById(R.id.coupon_name_view);
            holder.couponTypeView = (TextView) convertView.findViewById(R.id.coupon_type_view);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_item_selecticon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bound field is set again because a recycled view still shows the previous row's
        // values.
        holder.timeView
                .setText(coupon.getStartTime() + " - " + coupon.getEndTime() + "有效");
        holder.couponNameView.setText(coupon.getCouponName());
        int type = coupon.getCouponType();
        if (type == COUPON_TYPE_TUAN) {
            holder.couponTypeView.setText("仅限团购使用");
        } else {
            holder.couponTypeView.setText("非团购使用");
        }

        if (isToUseCoupon) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Single-choice mode wins. Once mCouponPostion is set only that row is checked, e.g. with
        // mCouponPostion 2 row 2 is checked and all others are unchecked whatever their toUse
        // flag. Otherwise each row mirrors its coupon's flag.
        if (mCouponPostion != -1) {
            if (mCouponPostion == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        } else {
            if (coupon.isToUse()) { // 可使用
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        }
        // While suppressed, reused rows keep whatever image their ImageView already holds.
        if (isImageNeedRefresh) {
            if (imageLoader == null) {
                initImageLoader();
            }
            imageLoader.displayImage(coupon.getImgUrl(), holder.couponBgView, options);
        }
        return convertView;
    }

    /**
     * Child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        public TextView timeView;
        public TextView couponNameView;
        public TextView couponTypeView;
        public CheckBox checkBox;
        public ImageView couponBgView;
    }

    /**
     * pos is one above the adapter index, so pos 3 selects or toggles recordList entry 2. In
     * multi-select mode an out-of-range pos or a null list throws, and the exception is swallowed
     * with no change.
     */
    public void checkCalculate(int pos) {

        if (CAN_SELECT_NUM == 1) {
            mCouponPostion = pos - 1;
        } else {
            try {
                boolean isUseToCoup = recordList.get(pos - 1).isToUse();
                if (isUseToCoup) {
                    recordList.get(pos - 1).setToUse(false);
                } else {
                    recordList.get(pos - 1).setToUse(true);
                }
            } catch (Exception e) {
            }
        }
        // Redraws with image loading off so only the check boxes change.
        this.isImageNeedRefresh = false;
        this.notifyDataSetChanged();

        // 暂停图片刷新，400 毫秒后恢复
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Rows redrawn within this 400 ms window skip displayImage.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isImageNeedRefresh = true;
            }
        }).start();

    }

    /**
     * Reloads page 1: recordList is emptied first, so earlier entries are replaced. The loop count
     * must not exceed imgUrls.length (10).
     */
    public void queryData() {
        // test
        showLoadingDialog();

        // The same list instance is kept and cleared, so earlier rows are replaced rather than
        // added to.
        if (recordList == null) {
            recordList = new ArrayList<CouponInfo>();
        } else {
            recordList.clear();
        }
        // Builds ten coupons of type COUPON_TYPE_TUAN, entry i taking imgUrls[i].
        for (int i = 0; i < 10; i++) {
            CouponInfo coupon = new CouponInfo();
            coupon.setCouponName("6.1儿童节抵用券");
            coupon.setCouponNum(100d);
            coupon.setCouponType(COUPON_TYPE_TUAN);
            coupon.setStartTime("2012.05.03");
            coupon.setEndTime("2015.06.26");
            coupon.setImgUrl(imgUrls[i]);
            recordList.add(coupon);
        }
        // Notifies first so the refresh finishes only after the new rows are bound.
        notifyDataSetChanged();
        dismissLoadingDialog();
    }

    /**
     * Appends ten entries without clearing, so each call grows the list by ten; currentPage is
     * left unchanged.
     */
    public void getNextPageData(int page) {
        // test
        if (recordList == null) {
            recordList = new ArrayList<CouponInfo>();
        }
        for (int i = 0; i < 10; i++) {
            CouponInfo coupon = new CouponInfo();
            coupon.setCouponName("6.1儿童节抵用券");
            coupon.setCouponNum(100d);
            coupon.setCouponType(COUPON_TYPE_TUAN);
            coupon.setStartTime("2012.05.03");
            coupon.setEndTime("2015.06.26");
            coupon.setImgUrl(imgUrls[i]);
            recordList.add(coupon);
        }
        notifyDataSetChanged();
        // No dialog was shown here, but dismissing still ends the pull-up animation.
        dismissLoadingDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The dialog is still dismissed so the pull-up indicator does not stay spinning.
        if (isEnd) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        } else
            getNextPageData(currentPage + 1);

    }

    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog() {

        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread
        // such as the UI thread that delivers refresh callbacks.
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
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        // One dialog is created and reused. It cannot be cancelled by back or an outside tap, and
        // its content view is set again on every show.
        if (dialog == null)
            dialog = new Dialog(mContext, R.style.Dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.common_progress_dialog_layout);
        if (dialog != null)
            dialog.show();
    }

}
