/*
 * Backs a pull-to-refresh list of evaluations, each row showing a name, content, rating and time
 * from an EvaluateListInfo in recordList. A pull down calls queryData, which clears the list,
 * resets currentPage to 1 and isEnd to false, then refills it. A pull up appends through
 * getNextPageData and records the page, or only toasts while isEnd is true. Both paths end with
 * notifyDataSetChanged followed by dismissLoadingDialog, which finishes the refresh animation and
 * closes the dialog 100 ms later.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.EvaluateListInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 评价展现列表的adapter
 *  
 */
public class EvaluateListAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {

    /**
     * Starts true, so a pull up only toasts until the first queryData sets it false.
     */
    private boolean isEnd = true;
    /**
     * Holds the last page given to getNextPageData; a pull up asks for currentPage + 1, so the
     * first pull up after queryData loads page 2.
     */
    private int currentPage = 1;
    private Context mContext;
    private PullToRefreshListView mPullToRefreshListView;
    protected Dialog dialog;
    private ArrayList<EvaluateListInfo> recordList;

    private LayoutInflater mInflater;

    public EvaluateListAdapter() {
        
    }
    
    /**
     * Both arguments must be non-null; the list is switched to Mode.BOTH and this adapter becomes
     * its refresh listener.
     */
    public EvaluateListAdapter(Context context,PullToRefreshListView refreshListView) {
        this.mContext = context;
        this.mPullToRefreshListView = refreshListView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads recordList directly, which exists whenever getCount is above 0.
        EvaluateListInfo info = recordList.get(position);

        final ViewHolder holder;

        // Inflates once per new row and caches its child views in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_evalaute_item, null);
            holder = new ViewHolder();
            holder.mEvaluateNameTv = (TextView) convertView.findViewById(R.id.item_evaluate_name_tv);
            holder.mEvaluateContentTv = (TextView) convertView.findViewById(R.id.item_evaluate_content_tv);
            holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.item_evaluate_list_rating_bar);
            holder.mEvaluateTimeTv = (TextView) convertView.findViewById(R.id.item_evaluate_time_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mEvaluateNameTv.setText(info.getEvaluateName());
        holder.mEvaluateContentTv.setText(info.getEvaluateContent());
        // The float is passed straight to setRating, e.g. 4.5.
        holder.mRatingBar.setRating(info.getmCapsNum());
        holder.mEvaluateTimeTv.setText(info.getEvaluateTime());

        return convertView;
    }

    public class ViewHolder{
        TextView mEvaluateNameTv;
        TextView mEvaluateTimeTv;
        TextView mEvaluateContentTv;
        RatingBar mRatingBar;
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
     * Reloads page 1: recordList is emptied first, so earlier entries are replaced.
     */
    public void queryData() {
        // test
        showLoadingDialog();

        if (recordList == null) {
            recordList = new ArrayList<EvaluateListInfo>();
        } else {
            recordList.clear();
        }
        // Resetting here lets a pull up after a pull down continue from page 2.
        currentPage = 1;
        isEnd = false;
        // Each load builds forty entries.
        for (int i = 0; i < 40; i++) {
        	EvaluateListInfo info = new EvaluateListInfo();
        	info.setEvaluateName("小蜜桃");
        	info.setmCapsNum(4.5f);
        	info.setEvaluateContent("你是我的小丫小苹果");
        	info.setEvaluateTime("15-11-11 19:25:12");
            recordList.add(info);
        }
        notifyDataSetChanged();
        dismissLoadingDialog();
    }

    /**
     * Appends forty entries without clearing, e.g. after queryData and one pull up the list holds
     * 80 and currentPage is 2.
     */
    public void getNextPageData(int page) {
        // test
        if (recordList == null) {
            recordList = new ArrayList<EvaluateListInfo>();
        }
        for (int i = 0; i < 40; i++) {
        	EvaluateListInfo info = new EvaluateListInfo();
        	info.setEvaluateName("小蜜桃");
        	info.setmCapsNum(4.5f);
        	info.setEvaluateContent("你是我的小丫小苹果");
        	info.setEvaluateTime("15-11-11 19:25:12");
            recordList.add(info);
        }
        currentPage = page;
        notifyDataSetChanged();
        dismissLoadingDialog();
    }
    
    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog() {

        // The Handler binds to the calling thread's Looper, so this must be called from a Looper
        // thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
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
