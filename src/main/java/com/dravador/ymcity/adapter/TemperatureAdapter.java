/*
 * Backs a pull-to-refresh list of temperature records, each shown as a time and a centigrade
 * value. The constructor sets both refresh modes and registers this object as the listener, but
 * the caller still has to attach it as the list's adapter. A pull-down calls queryData(), which
 * empties the list and adds 40 fixed rows. A pull-up appends another 40 through getNextPageData()
 * when isEnd is false. Both paths show the one shared dialog and end with dismissLoadingDialog().
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.TemperatureInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 体温记录列表适配器
 * 
 */
public class TemperatureAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {

    /**
     * 是否最后一页数据
     */
    private boolean isEnd = true;

    // 当前页面
    private int currentPage = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    // 下拉刷新列表控件，已经包含了原生列表
    private PullToRefreshListView mPullToRefreshListView;

    // 加载动画窗口
    protected Dialog dialog;

    private ArrayList<TemperatureInfo> recordList;

    /**
     * The no-argument constructor sets no context, inflater or list view, so getView, the refresh
     * callbacks and the dialog methods need the other constructor.
     */
    public TemperatureAdapter() {
        super();
    }

    public TemperatureAdapter(Context mContext, PullToRefreshListView mPullToRefreshListView) {
        super();
        this.mContext = mContext;
        this.mPullToRefreshListView = mPullToRefreshListView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置下拉和底部刷新
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 监听刷新事件
        this.mPullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public int getCount() {
        // Before the first load recordList is null, and the list shows zero rows.
        return null == recordList ? 0 : recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == recordList ? null : recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == recordList ? null : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Only called for positions below getCount(), so the list exists here.
        TemperatureInfo temperatureInfo = recordList.get(position);

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_temperature, null);

            holder = new ViewHolder();
            holder.examTimeTv = (TextView) view.findViewById(R.id.temperature_exam_time_tv);
            holder.centigradeTv = (TextView) view.findViewById(R.id.temperature_degrees_tv);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Both fields are passed to setText as stored, so no formatting happens here.
        holder.examTimeTv.setText(temperatureInfo.getTime());
        holder.centigradeTv.setText(temperatureInfo.getCentigrade());

        return view;
    }

    public class ViewHolder {
        TextView examTimeTv;
        TextView centigradeTv;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 获取数据
        queryData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isEnd) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        } else {
            // Asks for the page after currentPage, which starts at 1.
            getNextPageData(currentPage + 1);
        }
    }

    /**
     * 第一次进入页面获取第一页数据
     */
    public void queryData() {
        // Clears the rows before adding page 1's 40, so each pull-down reloads the list.
        showLoadingDialog();
        if (recordList == null) {
            recordList = new ArrayList<TemperatureInfo>();
        } else {
            recordList.clear();
        }

        for (int i = 0; i < 40; i++) {
            TemperatureInfo temperatureInfo = new TemperatureInfo();
            temperatureInfo.setTime("20150707");
            temperatureInfo.setCentigrade("36.5");
            recordList.add(temperatureInfo);
        }
        notifyDataSetChanged();
        dismissLoadingDialog();
    }

    /**
     * 第 n页数据
     * 
     * @param pageIndex
     */
    public void getNextPageData(int pageIndex) {
        // Appends to the existing rows without clearing them. Each call adds 40 rows, so two pages
        // give 80.
        if (recordList == null) {
            recordList = new ArrayList<TemperatureInfo>();
        }

        for (int i = 0; i < 40; i++) {
            TemperatureInfo temperatureInfo = new TemperatureInfo();
            temperatureInfo.setTime("20150307");
            temperatureInfo.setCentigrade("37.5");
            recordList.add(temperatureInfo);
        }
        notifyDataSetChanged();
        dismissLoadingDialog();
    }

    /**
     * The Handler binds to the calling thread's looper. After 100 ms the runnable ends the refresh
     * indicator and closes the dialog if one was made.
     */
    private void dismissLoadingDialog() {
        // 延迟停止刷新并关闭加载窗口
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
                if (null != dialog)
                    dialog.dismiss();
            }
        }, 100);
    }

    /**
     * 显示进度条对话框
     */
    protected void showLoadingDialog() {
        // One dialog is created lazily and reused. Its content view is set again on every call
        // before showing.
        if (null == dialog) {
            dialog = new Dialog(mContext, R.style.Dialog);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.common_progress_dialog_layout);

        if (null != dialog) {
            dialog.show();
        }
    }
}
