/*
 * Adapts a list of address entries to a pull-to-refresh ListView, and the constructor registers
 * this adapter as that view's refresh listener with both pull directions on. A pull-down runs
 * queryData, which appends three fixed sample entries, and addData inserts one entry at the top.
 * Because isEnd is left at its initial true, a pull-up only shows a toast and ends the refresh.
 * Each load shows a modal progress dialog, and dismissLoadingDialog ends the refresh animation and
 * closes that dialog one second later.
 */
package com.dravador.ymcity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.AddressInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdater extends BaseAdapter implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListenerAll<ListView> {

	/**
	 * Null until the first load; until then getCount reports 0, so getView is not reached.
	 */
	private ArrayList<AddressInfo> recordList;
	private Context mContext;
	private PullToRefreshListView pullToRefreshListView;
	private Dialog dialog;
	LayoutInflater inflater;
	private boolean isEnd = true;
	/**
	 * Pull-up passes currentPage + 1 (2 at first), but getNextPageData does not read that
	 * argument.
	 */
	private int currentPage = 1;

	public AddressListAdater(Context context,
			PullToRefreshListView pullToRefreshListView) {
		this.mContext = context;
		this.pullToRefreshListView = pullToRefreshListView;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
		// onPullUpToRefresh below.
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.pullToRefreshListView.setOnRefreshListener(this);
	}

	public int getCount() {
		return (recordList == null ? 0 : recordList.size());
	}

	public AddressInfo getItem(int position) {
		return (recordList == null ? null : recordList.get(position));
	}

	public long getItemId(int position) {
		return (recordList == null ? null : position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressInfo info = getItem(position);
		ViewHolder viewHolder;
		// Rows are inflated once and their text views cached in the tag, so recycled rows only get
		// new text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_gain_address, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.gain_name_tv);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.gain_phone_tv);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.gain_address_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(info.getName());
		viewHolder.phone.setText(info.getPhone());
		viewHolder.address.setText(info.getAddress());

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView phone;
		public TextView address;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		getItem(position - 1);
	}
	
/**
 * Returns the adapter's own context unless it is null or a finishing activity. In that case it
 * returns the newest activity registered with the application, or null if that activity is null or
 * finishing. An empty list returns the own context unchanged, which may be null. A non-activity
 * context fails the cast and yields null through the catch.
 */
private Context getContext() {
		
		Context mContext = this.mContext;
		try {
			// Fall back to the most recent activity when the own context is gone
			if (mContext == null || ((Activity) mContext).isFinishing()) {
				List<Activity> list = YMCityApplication.getInstance()
						.getActivityList();
				if (list == null || list.size() <= 0) {
					return mContext;
				}
				Activity activty = list.get(list.size() - 1);
				if (activty == null || activty.isFinishing()) {
					return null;
				}
				return activty;
			} else {
				return mContext;
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void showLoadingDialog() {
		Context mContext = getContext();
		// Without a usable context no dialog is created, and dismissLoadingDialog then only ends
		// the refresh.
		if (mContext != null) {
			dialog = new Dialog(mContext, R.style.Dialog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.common_progress_dialog_layout);
			dialog.show();
		}
	}

	private void dismissLoadingDialog() {
		// The one-second delay keeps the dialog and refresh header visible briefly even though
		// data is added synchronously. new Handler() needs a looper on the calling thread, which
		// the UI callbacks provide.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * Appends rather than replacing, so each pull-down adds three more rows: after two pulls there
	 * are six.
	 */
	public void queryData() {
		showLoadingDialog();
		if (recordList == null) {
			recordList = new ArrayList<AddressInfo>();
		}
		for(int i=0;i<3;i++){
			AddressInfo addressInfo = new AddressInfo();
			addressInfo.setName("张三");
			addressInfo.setPhone("1234567892");
			addressInfo.setAddress("示例市示例路100号");
			recordList.add(addressInfo);
		}
		
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	public void addData(AddressInfo addressInfo) {
		showLoadingDialog();
		if (recordList == null) {
			recordList = new ArrayList<AddressInfo>();
		}
		// Index 0 puts the new address at the top of the list.
		recordList.add(0, addressInfo);
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	/**
	 * Appends the same three fixed entries as queryData and does not show a loading dialog, though
	 * it still schedules the dismiss.
	 */
	public void getNextPageData(int nextPage) {
		if (recordList == null) {
			recordList = new ArrayList<AddressInfo>();
		}
		for(int i=0;i<3;i++){
			AddressInfo addressInfo = new AddressInfo();
			addressInfo.setName("张三");
			addressInfo.setPhone("1234567892");
			addressInfo.setAddress("示例市示例路100号");
			recordList.add(addressInfo);
		}
		notifyDataSetChanged();
		dismissLoadingDialog();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With isEnd true, the toast is shown and the dismiss still runs so the pull-up header is
		// released.
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getNextPageData(currentPage + 1);
		}
	}

}
