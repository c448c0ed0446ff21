/*
 * Backs a pull-to-refresh list of blood-pressure rows showing high and low pressure, pulse and
 * time. The two-argument constructor turns on pulling at both ends and registers the adapter as
 * the listener. A pull-down calls queryData, which rebuilds 40 rows behind a progress dialog.
 * Because isEnd starts true, a pull-up only shows a toast and ends the refresh, so
 * getNextPageData, which appends 40 rows, runs only when called directly. Every load ends by
 * posting refresh-complete and the dialog dismissal 100 ms later.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.BloodPressure;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BloodPressureAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>{

	private PullToRefreshListView mPullRefreshView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Null until the first load; getCount reports 0 meanwhile, so getView is asked for no rows.
	 */
	private ArrayList<BloodPressure> recordList;
	/**
	 * One dialog per adapter, created lazily by showLoadingDialog and reused for each load.
	 */
	protected Dialog dialog;
	
	/**
	 * Leaves all fields unset and registers no refresh callbacks.
	 */
	public BloodPressureAdapter() {	}

	public BloodPressureAdapter(Context context,PullToRefreshListView view){
		this.mContext = context;
		this.mPullRefreshView = view;
		
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh.
		mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshView.setOnRefreshListener(this);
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
	public View getView(int position, View covertView, ViewGroup parent) {
		
		BloodPressure bloodInfo = recordList.get(position);
		ViewHolder viewHolder;
		
		// A null view means a fresh row: it is inflated and its children are cached in a
		// ViewHolder tag that recycled rows reuse.
		if (covertView == null) {
			
			covertView = mInflater.inflate(R.layout.bloodpressure_record_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.hightPressureView = (TextView)covertView.findViewById(R.id.highpressure_view);
			viewHolder.lowPressureView = (TextView)covertView.findViewById(R.id.lowpressure_view);
			viewHolder.pulseView = (TextView)covertView.findViewById(R.id.pulse_view);
			viewHolder.verticalBlueView = (ImageView)covertView.findViewById(R.id.vertical_rectbg);
			viewHolder.timeView = (TextView) covertView.findViewById(R.id.timeview);
			
			covertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)covertView.getTag();
		}
		
		// Concatenating with "" turns each reading into text; a high pressure of 100 becomes
		// "100".
		viewHolder.hightPressureView.setText(bloodInfo.getHightpressure()+"");
		viewHolder.lowPressureView.setText(bloodInfo.getLowpressure()+"");
		viewHolder.pulseView.setText(bloodInfo.getPulse()+"");
		
		viewHolder.timeView.setText(bloodInfo.getTime());
		
		return covertView;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds only set text.
	 */
	class ViewHolder{
		
		public LinearLayout itemLayout;
		public TextView hightPressureView,lowPressureView,timeView,pulseView;
		public ImageView verticalBlueView;
		
	}
	
	/**
	 * 查询数据
	 */
	public void queryData() {
		
		showLoadingDialog();
		
		// Each call replaces the rows with 40 new ones, so repeated pull-downs keep 40 rows.
		if (this.recordList == null) {
			recordList = new ArrayList<BloodPressure>();
		} else {
			recordList.clear();
		}
		
		// Every generated row carries the same reading: 100 over 70 with pulse 100.
		for (int i=0; i<40; i++) {
			
			BloodPressure bp = new BloodPressure();
			
			bp.setHightpressure(100);
			bp.setLowpressure(70);
			bp.setPulse(100);
			
			bp.setTime("20150201");
			
			recordList.add(bp);
		}
		
		notifyDataSetChanged();
		dismissLoadingDialog();
	}
	
	public void getNextPageData(int nextPage) {
		
		if (recordList == null) {
			recordList = new ArrayList<BloodPressure>();
		}
		// Appends 40 rows to those shown. It never shows the dialog, and dismissing one that is not
		// showing does nothing.
		for (int i=0; i<40; i++) {
			
			BloodPressure bp = new BloodPressure();
			
			bp.setHightpressure(100);
			bp.setLowpressure(70);
			bp.setPulse(100);
			
			bp.setTime("20150201");
			
			recordList.add(bp);
		}
		
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		queryData();
	}

	/**
	 * Starts true and nothing here changes it, so a pull-up never reaches getNextPageData.
	 */
	private boolean isEnd = true;
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			// Still posts refresh-complete, so the pull-up indicator resets even though no rows
			// are added.
			dismissLoadingDialog();
		}else {
			getNextPageData(currentPage + 1);
		}
	}
	
	/**
	 * Stays 1, so the else branch above would request page 2.
	 */
	private int currentPage = 1;
	
	private void dismissLoadingDialog() {
		
		// The Handler binds to the calling thread's looper; the runnable runs there 100 ms later,
		// after notifyDataSetChanged has been issued.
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
	 * Reuses the single dialog; with cancelling turned off, neither back nor an outside touch
	 * closes it, only dismissLoadingDialog.
	 */
	protected void showLoadingDialog() {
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

}
