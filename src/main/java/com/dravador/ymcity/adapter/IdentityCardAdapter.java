/*
 * Lists a user's identity cards, each with a checkbox. Only the row at defaultPosition is shown as
 * the default card, and checking another row's box moves that mark to it and rebinds the list.
 * queryData and getNextPageData append three locally built cards, addData puts a card at the top,
 * and updateDataByPosition replaces one card. Each of these refreshes the list and, one second
 * later, ends the pull indicator and hides the loading dialog. A pull-down runs queryData, and a
 * pull-up asks for the page after currentPage unless isEnd is set.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.IdentityCardInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IdentityCardAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private Context mContext;
	LayoutInflater inflater;

	private ArrayList<IdentityCardInfo> recordList;
	private PullToRefreshListView pullToRefreshListView;
	private Dialog dialog;

	/**
	 * Nothing in this class ever sets isEnd to false, so every pull-up takes the "no more" toast
	 * branch.
	 */
	private boolean isEnd = true;
	private int currentPage = 1;
	/**
	 * A value of -1 means no row holds the default mark yet; getView gives the mark to the first
	 * default card it binds.
	 */
	private int defaultPosition = -1;

	public IdentityCardAdapter(Context context,
			PullToRefreshListView pullToRefreshListView) {
		this.mContext = context;
		this.pullToRefreshListView = pullToRefreshListView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.pullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public int getCount() {
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public IdentityCardInfo getItem(int position) {
		return recordList == null ? null : recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return recordList == null ? null : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The list is non-null here, because rows are only requested while getCount is above zero.
		final IdentityCardInfo identityCardInfo = recordList.get(position);
		View relView = convertView;
		final ViewHolder holder;
		// View-holder pattern: the child views are looked up once per inflated row and reused
		// through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			relView = inflater.inflate(R.layout.item_identity_card, null);
			holder.mNameTv = (TextView) relView
					.findViewById(R.id.identity_name_tv);
			holder.mIdentityId = (TextView) relView
					.findViewById(R.id.identity_card_tv);
			holder.mIdentityCheckIv = (CheckBox) relView
					.findViewById(R.id.identity_card_iv);
			holder.mIdentityMorenIv = (ImageView) relView
					.findViewById(R.id.identity_moren_iv);
			relView.setTag(holder);
		} else {
			holder = (ViewHolder) relView.getTag();
		}

		holder.mNameTv.setText(identityCardInfo.getName());
		holder.mIdentityId.setText(identityCardInfo.getIdentityId());
		// A recycled row still holds the listener of the row it showed before; setChecked below
		// must not call it.
		holder.mIdentityCheckIv.setOnCheckedChangeListener(null);

		// Only the first default entry keeps the default mark
		if (identityCardInfo.isDefault()) {
			// "First" here means first bound, not lowest index. If rows 0 and 2 are both default
			// and row 2 is bound first, defaultPosition becomes 2, and row 0 loses its flag when
			// it is bound.
			if (defaultPosition == -1) {
				defaultPosition = position;
			}
			if (defaultPosition == position) {
				holder.mIdentityMorenIv.setVisibility(View.VISIBLE);
				holder.mIdentityCheckIv.setChecked(true);
			} else {
				// Clearing the flag in the card itself means later rebinds treat this card as
				// non-default.
				identityCardInfo.setDefault(false);
				holder.mIdentityMorenIv.setVisibility(View.INVISIBLE);
				holder.mIdentityCheckIv.setChecked(false);
			}
		} else {
			holder.mIdentityMorenIv.setVisibility(View.INVISIBLE);
			holder.mIdentityCheckIv.setChecked(false);
		}

		// The listener is attached only after setChecked has run, so the state set while binding
		// cannot fire it.
		setCheckListener(holder.mIdentityCheckIv, position, identityCardInfo);
		return relView;
	}

	public class ViewHolder {
		public TextView mNameTv;
		public TextView mIdentityId;
		public CheckBox mIdentityCheckIv;
		public ImageView mIdentityMorenIv;
	}

	/**
	 * Only checking a box has an effect: it moves defaultPosition and rebinds the list. The
	 * previous default card's flag is then cleared by getView when that card is next bound.
	 * Unchecking a box is ignored here.
	 */
	private void setCheckListener(final CheckBox checkBox, final int positon,
			final IdentityCardInfo info) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setChecked(true);
					defaultPosition = positon;
					info.setDefault(true);
					notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Falls back to the most recently listed activity when mContext is null or finishing, and
	 * returns null if that activity is null or finishing too. The cast needs mContext to be an
	 * Activity; any exception, such as a failed cast, also returns null.
	 */
	private Context getContext() {
		Context context = mContext;
		try {
			if (context == null || ((Activity) context).isFinishing()) {
				List<Activity> list = YMCityApplication.getInstance()
						.getActivityList();
				if (list != null && list.size() > 0) {
					Activity activty = list.get(list.size() - 1);
					if (activty == null || activty.isFinishing()) {
						return null;
					}
					context = activty;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return context;
	}

	private void showLoadingDialog() {
		Context context = getContext();
		// With no usable context, the dialog is skipped, but the delayed dismiss still ends the
		// refresh.
		if (context != null) {
			if (dialog == null) {
				dialog = new Dialog(context, R.style.Dialog);
			}
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.common_progress_dialog_layout);
			dialog.show();
		}
	}

	private void dismissLoadingDialog() {
		// The delay is one second here, against 100 ms in the health-tips list.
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
	 * Appends without clearing, so two pull-downs leave six cards, and defaultPosition keeps its
	 * value.
	 */
	public void queryData() {
		showLoadingDialog();
		if (recordList == null) {
			recordList = new ArrayList<IdentityCardInfo>();
		}
		for (int i = 0; i < 3; i++) {
			IdentityCardInfo info = new IdentityCardInfo();
			info.setName("王二");
			info.setIdentityId("320**********21");
			recordList.add(info);
		}
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	public void addData(IdentityCardInfo info) {
		showLoadingDialog();
		if (recordList == null) {
			recordList = new ArrayList<IdentityCardInfo>();
		}
		// The new card goes to the top, so every existing row moves down by one; a new default card
		// takes the default mark.
		recordList.add(0, info);
		if (info.isDefault()) {
			defaultPosition = 0;
		} else if (defaultPosition != -1) {
			defaultPosition++;
		}
		notifyDataSetChanged();
		dismissLoadingDialog();
	}

	public void updateDataByPosition(int position, IdentityCardInfo info) {
		// The incoming position counts one past the card index, as in onItemClick, so position 3
		// replaces the card at index 2.
		int updatePosition = position - 1;
		if (info != null && (updatePosition >= 0)) {
			if(info.isDefault()){
				// This is set before the range check below, even when no card ends up replaced.
				defaultPosition = updatePosition;
			}
			
			showLoadingDialog();
			if (recordList != null) {
				if (recordList != null && recordList.size() > updatePosition) {
					recordList.remove(updatePosition);
					// After the removal, an index equal to the list size means the last card was
					// removed, so the new card is appended.
					if (updatePosition == recordList.size()) {
						recordList.add(info);
					} else {
						recordList.add(updatePosition, info);
					}
				}
			}
			notifyDataSetChanged();
			dismissLoadingDialog();
		}
	}

	public void getNextPageData(int page) {

		// Adds three cards but shows no dialog; calling dismissLoadingDialog still ends the
		// pull-up indicator.
		if (recordList == null) {
			recordList = new ArrayList<IdentityCardInfo>();
		}
		for (int i = 0; i < 3; i++) {
			IdentityCardInfo info = new IdentityCardInfo();
			info.setName("王二");
			info.setIdentityId("320**********21");
			recordList.add(info);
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
		if (isEnd) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			// Asks for the page after currentPage, which starts at 1.
			getNextPageData(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one, matching the offset used in updateDataByPosition, so list position 1 maps
		// to the first card.
		getItem(position - 1);
	}

}
