/*
 * Lists the logistics entries of an order, each row showing a state text and a date, with rows
 * after the first getting a different marker image. Data arrives either through queryData, which
 * shows the caller's list as is, or through getNextPageData, which pull-up calls to append 40
 * generated entries until isEnd is true. Both paths end with dismissLoadingDialog, which stops the
 * pull-to-refresh animation and hides the shared progress dialog after 100 ms. execute and cancel
 * relay the auto-load callbacks as events 8 and 9.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.LogisticsInfo;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class OrderLogisticsInfoAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>,LoadNextPageListener.AutoLoadCallBack  {

	
	private int currentPage;
	private ArrayList<LogisticsInfo> recordList;
	private Context mContext;
	private PullToRefreshListView mPullRefreshView;
	private LayoutInflater mInflater;
	
	/**
	 * Leaves context, list view and inflater null, so getView and the dialog methods need the
	 * other constructor.
	 */
	public OrderLogisticsInfoAdapter() {
	}
	public OrderLogisticsInfoAdapter(Context context,PullToRefreshListView list_view) {

		mContext = context;
		mPullRefreshView = list_view;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * When true, pull-up only shows "没有更多了" and stops the spinner.
	 */
	private boolean isEnd=false;
	
	@Override
	public int getCount() {
		return (recordList == null ? 0 : recordList.size());
	}

	@Override
	public Object getItem(int position) {
		return (recordList == null ? null : recordList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (recordList == null ? null : position);
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {

		ViewHolder mHolder = null;
		LogisticsInfo logisticsInfo = recordList.get(position);
		
		if(covertView == null){
			covertView = mInflater.inflate(R.layout.order_detail_item, null);
			mHolder = new ViewHolder();
			mHolder.iv = (ImageView)covertView.findViewById(R.id.details_odrer_iv);
			mHolder.state = (TextView)covertView.findViewById(R.id.details_odrer_tv);
			mHolder.date = (TextView)covertView.findViewById(R.id.details_odrer_time_tv);
			covertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)covertView.getTag();
		}
		// Only positions after the first get order1011; the first row is left with whatever
		// background its view already has.
		if(position>0){
			mHolder.iv.setBackgroundResource(R.drawable.order1011);
		}
		
		mHolder.state.setText(logisticsInfo.getState());
		mHolder.date.setText(logisticsInfo.getDate());
		
		return covertView;
	}

	/**
	 * Keeps a reference to the given list rather than a copy, so later changes by the caller show
	 * after the next notifyDataSetChanged.
	 */
	public void queryData(ArrayList<LogisticsInfo> list){
		recordList = list;
		notifyDataSetChanged();
		dismissLoadingDialog();
	}
	/**
	 * Creates the list on first use, then appends; each call adds 40 rows, so the count goes 40,
	 * 80, 120.
	 */
	public void getNextPageData(){
		if (recordList == null) {
			recordList = new ArrayList<LogisticsInfo>();
		}
		
		showLoadingDialog();
		//本地生成的示例数据
		for(int i = 0; i<40;i++){
			LogisticsInfo logisticsInfo = new LogisticsInfo();
			logisticsInfo.setState("转运至玄武集散"+i);
			logisticsInfo.setDate("2015年7月21日 18:04:49");
			recordList.add(logisticsInfo);
		}
		notifyDataSetChanged();
		dismissLoadingDialog();
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes the current list back to itself, which only redraws and ends the refresh.
		queryData(recordList);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isEnd){
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		}else{
			getNextPageData();
		}
	}

	private void dismissLoadingDialog(){
		new Handler().postDelayed(new Runnable() {
        		
        		@Override
        		public void run() {  
        			mPullRefreshView.onRefreshComplete();
					if(dialog!=null){
						dialog.dismiss();
					}
        		}
        	},100);
	}
	
	protected Dialog dialog;
	/**
	 * Reuses one non-cancellable progress dialog across loads.
	 */
	protected void showLoadingDialog(){
		if(dialog == null){
			dialog = new Dialog(mContext, R.style.Dialog);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
		if(dialog != null){
			dialog.show();
		}
	}
	
	/**
	 * True only once a non-null, non-empty list is held.
	 */
	public boolean hasData(){
		return recordList != null && recordList.size() > 0;
	}

	class ViewHolder{
		public ImageView iv;
		public TextView state;
		public TextView date;
	}
	@Override
	public void execute() {
		EventManager.fireEvent(8);
	}
	@Override
	public void cancel() {
		EventManager.fireEvent(9);
	}
	
}
