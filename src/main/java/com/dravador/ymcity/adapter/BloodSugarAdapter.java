/*
 * Supplies a pull-to-refresh list with blood-sugar rows of time, value and test type. The
 * constructor enables both pull directions and makes the adapter its own listener. A pull-down
 * runs queryData, which shows a progress dialog and replaces the rows with 40 entries. With isEnd
 * starting true, a pull-up only shows a toast and ends the refresh, so the private
 * getNextPageData, which appends 40 rows, is reached only through the branch that isEnd skips.
 * Each load closes by posting onRefreshComplete and the dialog dismissal.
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
import com.dravador.ymcity.dao.BloodSugarInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BloodSugarAdapter extends BaseAdapter implements
		PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Null until the first load, which getCount reports as 0 rows.
	 */
	private ArrayList<BloodSugarInfo> recordList;
	/**
	 * Created on first use by showLoadingDialog and shared by every later load.
	 */
	protected Dialog dialog;

	/**
	 * Sets nothing and wires no refresh callbacks.
	 */
	public BloodSugarAdapter() {
	}

	public BloodSugarAdapter(Context context,
			PullToRefreshListView pullRefreshView) {
		mContext = context;
		mPullToRefreshListView = pullRefreshView;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// BOTH enables pull-down into queryData and pull-up into onPullUpToRefresh.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions stay below getCount, so the list is filled by the time a row is requested.
		BloodSugarInfo info = recordList.get(position);
		ViewHolder viewHolder = null;

		// A fresh row is inflated once and tagged with its ViewHolder; recycled rows read the tag
		// and skip the three lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_blood_sugar, null);
			viewHolder = new ViewHolder();

			viewHolder.examTimeTv = (TextView) convertView
					.findViewById(R.id.physical_blood_sugar_time_tv);
			viewHolder.bloodSufarTv = (TextView) convertView
					.findViewById(R.id.physical_blood_sugar_tv);
			viewHolder.testTypeTv = (TextView) convertView
					.findViewById(R.id.blood_test_type_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.examTimeTv.setText(info.getTime());
		viewHolder.bloodSufarTv.setText(info.getBloodSugar());
		viewHolder.testTypeTv.setText(info.getTestType());

		return convertView;
	}

	/**
	 * Caches the three text views of one row so each bind only calls setText.
	 */
	public class ViewHolder {
		TextView examTimeTv;
		TextView bloodSufarTv;
		TextView testTypeTv;
	}

	/**
	 * 查询数据
	 */
	public void queryData() {

		showLoadingDialog();

		// Created lazily here; until then getCount reports 0. Rows are replaced, so each pull-down
		// shows the same 40.
		if (recordList == null) {
			recordList = new ArrayList<BloodSugarInfo>();
		} else {
			recordList.clear();
		}

		for (int i = 0; i < 40; i++) {
			BloodSugarInfo bloodSugar = new BloodSugarInfo();

			bloodSugar.setTime("20150304");

			bloodSugar.setBloodSugar("XXX");
			bloodSugar.setTestType("YYY");

			recordList.add(bloodSugar);
		}

		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	/**
	 * The Handler posts to the calling thread's looper, so the refresh indicator resets and the
	 * dialog closes 100 ms after this returns.
	 */
	private void dismissLoadingDialog() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshListView.onRefreshComplete();

				if (dialog != null) {
					dialog.dismiss();
				}

			}
		}, 100);
	}

	/**
	 * The dialog is made once and reused; it ignores back and outside touches, so only
	 * dismissLoadingDialog closes it.
	 */
	private void showLoadingDialog() {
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();
	}

	/**
	 * Starts true and is never changed here, so pull-up stays on the toast branch.
	 */
	private boolean isEnd = true;

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			// Ends the pull gesture even though nothing loads, so the footer indicator does not
			// stay spinning.
			dismissLoadingDialog();
		} else {
			getNextPageData(currentPage + 1);
		}
	}

	/**
	 * Stays 1, so the else branch would always request page 2.
	 */
	private int currentPage = 1;

	/**
	 * Unlike queryData it keeps existing rows: 40 present plus one call gives getCount 80.
	 */
	private void getNextPageData(int nextPage) {

		if (recordList == null) {
			recordList = new ArrayList<BloodSugarInfo>();
		}

		int i = 0;
		while (i < 40) {
			BloodSugarInfo bloodSugar = new BloodSugarInfo();

			bloodSugar.setBloodSugar("YYY");
			bloodSugar.setTestType("XXX");
			bloodSugar.setTime("20150201");

			recordList.add(bloodSugar);

			i++;
		}
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

}
