/*
 * Feeds a pull-to-refresh list with body-composition rows: exam time, fat rate, muscle, moisture
 * and visceral values. The two-argument constructor enables pulling at both ends and makes the
 * adapter the refresh listener. A pull-down calls queryData, which shows a progress dialog and
 * replaces the rows with 40 entries. A pull-up only shows a toast and ends the refresh while isEnd
 * is true, which it is from the start. The public getNextPageData appends 40 rows when called
 * directly. Every load ends by posting refresh-complete and the dialog dismissal 100 ms later.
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
import com.dravador.ymcity.dao.BodyCompositionInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BodyCompositionAdapter extends BaseAdapter implements
		PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Null until the first load; getCount then reports 0, so getView is not yet called.
	 */
	private ArrayList<BodyCompositionInfo> recordList;
	/**
	 * One dialog per adapter, built lazily and reused.
	 */
	protected Dialog dialog;

	/**
	 * Sets no fields and wires no refresh callbacks.
	 */
	public BodyCompositionAdapter() {
	}

	public BodyCompositionAdapter(Context context,
			PullToRefreshListView pullRefreshView) {
		mContext = context;
		mPullToRefreshListView = pullRefreshView;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// BOTH routes a top pull to onPullDownToRefresh and a bottom pull to onPullUpToRefresh.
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
		// Positions stay below getCount, so recordList is filled whenever a row is asked for.
		BodyCompositionInfo info = recordList.get(position);
		ViewHolder viewHolder = null;

		// Only a fresh row is inflated and searched for its five text views; a recycled row reuses
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_physical_body, null);
			viewHolder.examTimeTv = (TextView) convertView
					.findViewById(R.id.physical_exam_time_tv);
			viewHolder.fatRateTv = (TextView) convertView
					.findViewById(R.id.physical_fat_rat_tv);
			viewHolder.muscleConTv = (TextView) convertView
					.findViewById(R.id.physical_muscle_content_tv);
			viewHolder.mositureConTv = (TextView) convertView
					.findViewById(R.id.physical_moisture_content_tv);
			viewHolder.visceralTv = (TextView) convertView
					.findViewById(R.id.physical_visceral_content_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each bind overwrites all five texts, so a recycled row shows nothing left over from its
		// earlier position.
		viewHolder.examTimeTv.setText(info.getTime());
		viewHolder.fatRateTv.setText(info.getFatRat());
		viewHolder.mositureConTv.setText(info.getMoisture());
		viewHolder.muscleConTv.setText(info.getMuscleContent());
		viewHolder.visceralTv.setText(info.getVisceral());

		return convertView;
	}

	/**
	 * Caches one row's five text views between binds.
	 */
	public class ViewHolder {
		TextView examTimeTv;
		TextView fatRateTv;
		TextView muscleConTv;
		TextView mositureConTv;
		TextView visceralTv;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();
	}

	/**
	 * Starts true and nothing here changes it, so pull-up stays on the toast branch.
	 */
	private boolean isEnd = true;

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			// Still posts refresh-complete so the pull-up indicator resets although no rows
			// arrive.
			dismissLoadingDialog();
		} else {
			getNextPageData(currentPage + 1);
		}
	}

	/**
	 * 查询数据
	 */
	public void queryData() {

		showLoadingDialog();

		// Rows are replaced, not appended: two pull-downs still give 40 rows.
		if (recordList == null) {
			recordList = new ArrayList<BodyCompositionInfo>();
		} else {
			recordList.clear();
		}

		// Each generated row holds the same values: 25%, 17%, 21% and 12%.
		for (int i = 0; i < 40; i++) {
			BodyCompositionInfo bodyCompositionInfo = new BodyCompositionInfo();

			bodyCompositionInfo.setTime("20150201");

			bodyCompositionInfo.setFatRat("25%");
			bodyCompositionInfo.setMoisture("17%");
			bodyCompositionInfo.setMuscleContent("21%");
			bodyCompositionInfo.setVisceral("12%");

			recordList.add(bodyCompositionInfo);
		}

		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	/**
	 * Stays 1, so the else branch in onPullUpToRefresh would ask for page 2.
	 */
	private int currentPage = 1;

	/**
	 * Keeps existing rows and adds 40 identical to queryData's: after one pull-down and one call,
	 * getCount is 80.
	 */
	public void getNextPageData(int nextPage) {

		if (recordList == null) {
			recordList = new ArrayList<BodyCompositionInfo>();
		}

		for (int i = 0; i < 40; i++) {
			BodyCompositionInfo bodyCompositionInfo = new BodyCompositionInfo();

			bodyCompositionInfo.setTime("20150201");

			bodyCompositionInfo.setFatRat("25%");
			bodyCompositionInfo.setMoisture("17%");
			bodyCompositionInfo.setMuscleContent("21%");
			bodyCompositionInfo.setVisceral("12%");

			recordList.add(bodyCompositionInfo);
		}

		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {

		// The Handler binds to the calling thread's looper; 100 ms later the runnable resets the
		// refresh indicator and closes the dialog if one was created.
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
	 * Cancelling is turned off, so back presses and outside touches leave the dialog up until
	 * dismissLoadingDialog runs.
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
