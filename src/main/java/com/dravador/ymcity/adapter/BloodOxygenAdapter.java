/*
 * Feeds a pull-to-refresh list with blood-oxygen rows, each showing a time and a saturation text.
 * The two-argument constructor enables pulling at both ends and registers the adapter as its own
 * refresh listener. A pull-down runs queryData, which shows a shared progress dialog and replaces
 * the rows with 40 entries. A pull-up appends another 40, because isEnd starts false. Each load
 * ends by posting the list's refresh-complete call and the dialog dismissal.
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
import com.dravador.ymcity.dao.BloodOxygenInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BloodOxygenAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>{

	private PullToRefreshListView mPullToRefreshListView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Null until the first load; getCount reports 0 meanwhile, so the list asks getView for no
	 * rows.
	 */
	private ArrayList<BloodOxygenInfo> recordList;
	/**
	 * Created by the first showLoadingDialog call and reused for every later load.
	 */
	protected Dialog mDiaglog;

	/**
	 * Leaves every field null and wires no refresh callbacks; only the two-argument constructor
	 * registers them.
	 */
	public BloodOxygenAdapter() {
	}

	public BloodOxygenAdapter(Context context,PullToRefreshListView pullRefreshView) {
		mContext = context;
		mPullToRefreshListView = pullRefreshView;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// BOTH lets a pull from the top reach onPullDownToRefresh and a pull from the bottom reach
		// onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public int getCount() {
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList == null ? 0 : recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return recordList == null ? null : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions come from the list view and stay below getCount, so recordList is already
		// filled when this runs.
		BloodOxygenInfo info = recordList.get(position);
		ViewHolder viewHolder = null;

		// A recycled row already carries its ViewHolder tag, so the child lookups run once per
		// inflated row, not once per bind.
		if (convertView == null) {
			// With a null parent the row is not attached here; the list view adds the returned
			// view itself.
			convertView = mInflater.inflate(R.layout.item_blood_oxygen, null);
			viewHolder = new ViewHolder();

			viewHolder.examTimeTv = (TextView) convertView
					.findViewById(R.id.blood_oxygen_time_tv);
			
			viewHolder.bloodSaturabilityTv = (TextView) convertView
					.findViewById(R.id.blood_oxygen_saturability_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.examTimeTv.setText(info.getTime());
		viewHolder.bloodSaturabilityTv.setText(info.getBloodSaturability());

		return convertView;
	}

	class ViewHolder {
		TextView examTimeTv;
		TextView bloodSaturabilityTv;
	}

	/**
	 * 查询数据
	 */
	public void queryData() {
		
		showLoadingDialog();

		// Rows are replaced, not appended: every pull-down yields the same 40 rows.
		if (recordList == null) {
			recordList = new ArrayList<BloodOxygenInfo>();
		} else {
			recordList.clear();
		}

		for (int i = 0; i < 40; i++) {
			BloodOxygenInfo bloodOxygenInfo = new BloodOxygenInfo();
			bloodOxygenInfo.setTime("20150123");
			bloodOxygenInfo.setBloodSaturability("95%");
			recordList.add(bloodOxygenInfo);
		}

		notifyDataSetChanged();
		dissmissLoadingDialog();
	}

	/**
	 * The Handler binds to the calling thread's looper, so the refresh indicator resets and the
	 * dialog closes 100 ms after this method returns.
	 */
	private void dissmissLoadingDialog() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshListView.onRefreshComplete();
				if (mDiaglog != null) {
					mDiaglog.dismiss();
				}
			}
		}, 100);
	}

	private void showLoadingDialog() {
		if (mDiaglog == null) {
			mDiaglog = new Dialog(mContext, R.style.Dialog);
		}
		mDiaglog.setCancelable(false);
		mDiaglog.setCanceledOnTouchOutside(false);
		mDiaglog.setContentView(R.layout.common_progress_dialog_layout);
		if (mDiaglog != null) {
			mDiaglog.show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();
	}

	/**
	 * Starts false and nothing here sets it, so every pull-up takes the else branch and appends
	 * rows.
	 */
	private boolean isEnd = false;
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dissmissLoadingDialog();
		}else {
			// currentPage stays 1, so each request passes 2.
			getNextPageData(currentPage + 1);
		}
	}

	private int currentPage = 1;
	/**
	 * Adds 40 rows to those present: one pull-down then two pull-ups give getCount 40 + 40 + 40 =
	 * 120.
	 */
	private void getNextPageData(int nextPage) {
		if (recordList == null) {
			recordList = new ArrayList<BloodOxygenInfo>();
		}
		
		int i = 0;
		while (i < 40){
			BloodOxygenInfo bloodOxygenInfo = new BloodOxygenInfo();
			bloodOxygenInfo.setTime("20150820");
			bloodOxygenInfo.setBloodSaturability("80%");
			
			recordList.add(bloodOxygenInfo);
			
			i++;
			
		}
		notifyDataSetChanged();
		dissmissLoadingDialog();
	}

}
