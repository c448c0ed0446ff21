/*
 * Fills a pull-to-refresh list with a fixed table of repair and service charges, each shown as an
 * item name beside a price text whose leading amount is coloured green. The constructor attaches
 * the adapter and its item-click handler to the list and turns pulling off. queryData rebuilds the
 * shared entry list in place, shows a blocking progress dialog, and hides it again one second
 * later together with the list's refresh state. The pull-down and pull-up callbacks route back
 * into queryData, gated by page counters for the pull-up case.
 */
package com.dravador.ymcity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.dravador.ymcity.dao.PropertyServerFeeInfo;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业服务收费标准列表适配器
 */
public class PropertyServerFeeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListenerAll<ListView> {

	/**
	 * The m context.
	 */
	private Context mContext;
	/**
	 * The fee list.
	 */
	private List<PropertyServerFeeInfo> pServerList = new ArrayList<PropertyServerFeeInfo>();

	/**
	 * The inflater.
	 */
	LayoutInflater inflater;

	/**
	 * The list view this adapter binds itself to; it is also told to finish refreshing whenever
	 * the dialog is dismissed.
	 */
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Together with totalPages, decides whether a pull-up queries again or just shows the "no
	 * more" toast.
	 */
	private int currentPage = 1;

	private int totalPages = 1;

	/**
	 * 清空列表view回调
	 */
	private OnEmptyViewListener mOnEmptyViewListener;

	public interface OnEmptyViewListener {

		public void showEmptyView();
	}

	/**
	 * Holds the row's text views so a recycled row skips its findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	public class ViewHolder {

		public TextView referenceFee;

		public TextView repairIems;

		public TextView suffix;
	}
	/**
	 * The most recently shown progress dialog, dismissed by the delayed task in
	 * dismissLoadingDialog.
	 */
	private Dialog dialog;

	/**
	 * Instantiates a new property server fee adapter.
	 *
	 * @param context
	 * the context
	 * @param pullToRefreshListView
	 * the pull to refresh list view
	 * @param pServerList
	 * the fee list
	 */
	public PropertyServerFeeAdapter(Context context,
									PullToRefreshListView pullToRefreshListView,
									List<PropertyServerFeeInfo> pServerList) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pServerList = pServerList;
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullToRefreshListView.setAdapter(this);
		this.pullToRefreshListView.setOnItemClickListener(this);
		// With the mode disabled, pulling the list starts no refresh gesture, so data appears only
		// when queryData is called directly.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return pServerList.size();
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public PropertyServerFeeInfo getItem(int position) {
		return pServerList.get(position);
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropertyServerFeeInfo feeInfo = getItem(position);
		ViewHolder mViewHolder;
		// A new row is inflated only when the list has no view to recycle; otherwise the holder
		// stored in the tag is reused.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_property_server_fee, null);
			mViewHolder.repairIems = (TextView) convertView
					.findViewById(R.id.repair_items_tv);
			mViewHolder.suffix = (TextView) convertView
					.findViewById(R.id.moneny_suffix);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.repairIems.setText(feeInfo.getRepairIems());

		// Colours the amount before the first currency unit: "30元（人工费）" has 元 at index 2, so "30"
		// turns green, and "80-100元…" colours "80-100".
		SpannableString ss = new SpannableString(feeInfo.getSuffix());
		int end = ss.toString().indexOf("元");
		// A result of 0 or -1 means the unit is first or absent, so the 元 branch is skipped and 角
		// is tried next.
		if (end > 0) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#47b65a")),
					0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Entries priced in 角 fall back here, so for "5角/张…" the index is 1 and only "5" is
			// coloured; text with neither unit, such as the rental entry, stays plain.
			end = ss.toString().indexOf("角");
			if (end > 0) {
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#47b65a")),
						0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		mViewHolder.suffix.setText(ss);
		return convertView;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		getItem(position - 1);
	}

	private void isEmptyView() {
		mOnEmptyViewListener.showEmptyView();
	}

	private Context getContext() {
		Context context = mContext;
		try {
			// If mContext is not an Activity, the cast throws, the catch returns null, and no
			// dialog is shown.
			if (context == null || ((Activity) context).isFinishing()) {
				List<Activity> list = YMCityApplication.getInstance().getActivityList();
				// When the activity list is null or empty, the original context is returned even
				// if it is null or finishing.
				if (list != null && list.size() > 0) {
					// Takes the last activity in the application's list as the fallback, and gives
					// up with null if that one is finishing too.
					Activity activty = list.get(list.size() - 1);
					if (activty != null && !activty.isFinishing()) {
						context = activty;
					} else {
						return null;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return context;
	}

	private void showLoadingDialog() {
		Context context = getContext();
		// A null context skips the dialog, while queryData still goes on to fill the list and
		// schedule the dismissal.
		if (context != null) {
			// 显示进度
			dialog = new Dialog(context, R.style.Dialog);
			// The dialog cannot be closed by the back key or by touching outside it, so only
			// dismissLoadingDialog removes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.common_progress_dialog_layout);
			dialog.show();
		}
	}

	private void dismissLoadingDialog() {
		// The new Handler binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after the call, resetting the list's pull state first and then
				// dismissing the dialog if one exists.
				pullToRefreshListView.onRefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.dravador.ymcity.pulltorefresh.PullToRefreshBase.OnRefreshListenerAll#
	 * onPullDownToRefresh
	 * (com.dravador.ymcity.pulltorefresh.PullToRefreshBase)
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		queryData();
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.dravador.ymcity.pulltorefresh.PullToRefreshBase.OnRefreshListenerAll#
	 * onPullUpToRefresh
	 * (com.dravador.ymcity.pulltorefresh.PullToRefreshBase)
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With both counters at their initial value of 1, 1 >= 1 holds, so this branch shows the
		// toast and then only resets the pull state after the delay.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			queryData();
		}

	}

	/**
	 * 填充物业服务收费标准列表
	 */
	public void queryData() {

		// A null list from the constructor is replaced by a new one here, and that new list is not
		// shared with the caller.
		if (this.pServerList == null) {
			this.pServerList = new ArrayList<PropertyServerFeeInfo>();
		} else {

			// Clearing before the adds keeps repeated calls from duplicating rows.
			this.pServerList.clear();
		}

		// The dialog opens before the entries are built; because they are built synchronously, it
		// stays up for about the one-second delay.
		showLoadingDialog();

		PropertyServerFeeInfo unclogBranchDrain = new PropertyServerFeeInfo();
		unclogBranchDrain.setRepairIems("疏通下水（支管）");
		unclogBranchDrain.setSuffix("30元（人工费）");

		PropertyServerFeeInfo unclogMainDrain = new PropertyServerFeeInfo();
		unclogMainDrain.setRepairIems("疏通下水（主管）");
		unclogMainDrain.setSuffix("50元（人工费）");

		PropertyServerFeeInfo changeDoorbell = new PropertyServerFeeInfo();
		changeDoorbell.setRepairIems("更换，修理门铃");
		changeDoorbell.setSuffix("10元（人工费）");

		PropertyServerFeeInfo changeMixerTap = new PropertyServerFeeInfo();
		changeMixerTap.setRepairIems("换混水龙头");
		changeMixerTap.setSuffix("30元（人工费）");

		PropertyServerFeeInfo changeBasinDrain = new PropertyServerFeeInfo();
		changeBasinDrain.setRepairIems("换面盆下水");
		changeBasinDrain.setSuffix("20元（人工费）");

		PropertyServerFeeInfo changeWaterAngle = new PropertyServerFeeInfo();
		changeWaterAngle.setRepairIems("换三角阀或普通水龙头");
		changeWaterAngle.setSuffix("10元（人工费）");

		PropertyServerFeeInfo changeSinkDrain = new PropertyServerFeeInfo();
		changeSinkDrain.setRepairIems("换洗菜池下水");
		changeSinkDrain.setSuffix("60元（人工费）");

		PropertyServerFeeInfo changeSocketPanel = new PropertyServerFeeInfo();
		changeSocketPanel.setRepairIems("换插座面板，开关面板");
		changeSocketPanel.setSuffix("10元（人工费）");

		PropertyServerFeeInfo changeHose = new PropertyServerFeeInfo();
		changeHose.setRepairIems("换软管");
		changeHose.setSuffix("10元（人工费）");

		PropertyServerFeeInfo liningCircuit = new PropertyServerFeeInfo();
		liningCircuit.setRepairIems("换线穿管");
		liningCircuit.setSuffix("80-100元（根据穿管长度和难易程度定）");

		PropertyServerFeeInfo changeBreaker = new PropertyServerFeeInfo();
		changeBreaker.setRepairIems("换漏电保护器，空气开关");
		changeBreaker.setSuffix("20元（人工费）");

		PropertyServerFeeInfo changeSink = new PropertyServerFeeInfo();
		changeSink.setRepairIems("换洗菜池");
		changeSink.setSuffix("100元（人工费）");

		PropertyServerFeeInfo changeEquip = new PropertyServerFeeInfo();
		changeEquip.setRepairIems("换灯、镇流器");
		changeEquip.setSuffix("10元（人工费）");

		PropertyServerFeeInfo changeWindowLock = new PropertyServerFeeInfo();
		changeWindowLock.setRepairIems("换铝合金窗锁");
		changeWindowLock.setSuffix("10元（人工费）");

		PropertyServerFeeInfo installUtensil = new PropertyServerFeeInfo();
		installUtensil.setRepairIems("安装抽水马桶");
		installUtensil.setSuffix("80元（人工费）");

		PropertyServerFeeInfo changeDoor = new PropertyServerFeeInfo();
		changeDoor.setRepairIems("80元（人工费）");
		changeDoor.setSuffix("20-50元（视安装难易程度）");

		PropertyServerFeeInfo installCurtainRail = new PropertyServerFeeInfo();
		installCurtainRail.setRepairIems("安装窗、帘拉帘、毛巾架");
		installCurtainRail.setSuffix("30-50元（人工费）");

		PropertyServerFeeInfo circuitCheck = new PropertyServerFeeInfo();
		circuitCheck.setRepairIems("电路故障报修检查费");
		circuitCheck.setSuffix("60-100元（根据电路故障的复杂程度定）");

		PropertyServerFeeInfo repairToiletTank = new PropertyServerFeeInfo();
		repairToiletTank.setRepairIems("修坐便器水箱");
		repairToiletTank.setSuffix("10-15元（人工费）");

		PropertyServerFeeInfo repairDoorLock = new PropertyServerFeeInfo();
		repairDoorLock.setRepairIems("修进户门锁门锁");
		repairDoorLock.setSuffix("15-20元（人工费）");

		PropertyServerFeeInfo patchAirConditionerHole = new PropertyServerFeeInfo();
		patchAirConditionerHole.setRepairIems("补空调洞");
		patchAirConditionerHole.setSuffix("40元/个（人工费及材料费）");

		PropertyServerFeeInfo applyGlassGlue = new PropertyServerFeeInfo();
		applyGlassGlue.setRepairIems("打玻璃胶");
		// The embedded newline breaks the price text onto a second line within the row.
		applyGlassGlue.setSuffix("15元/只（人工费及\n材料费）");

		PropertyServerFeeInfo drillWallHole = new PropertyServerFeeInfo();
		drillWallHole.setRepairIems("打过墙洞");
		drillWallHole.setSuffix("50元/个（人工费及\n材料费）");

		PropertyServerFeeInfo fuyin = new PropertyServerFeeInfo();
		fuyin.setRepairIems("复印（A4）");
		// Priced in 角, so getView colours this amount through its second branch.
		fuyin.setSuffix("5角/张（人工费及\n材料费）");

		PropertyServerFeeInfo chuanzhen = new PropertyServerFeeInfo();
		chuanzhen.setRepairIems("传真（市内）");
		chuanzhen.setSuffix("2元/次（人工费及\n材料费）");

		PropertyServerFeeInfo fangwu = new PropertyServerFeeInfo();
		fangwu.setRepairIems("房屋租赁");
		// Contains neither 元 nor 角, so its text is shown without any green span.
		fangwu.setSuffix("房屋月租金的一半");

		// The order of these additions is the order of the rows on screen, 25 in all.
		pServerList.add(unclogBranchDrain);
			pServerList.add(unclogMainDrain);
			pServerList.add(changeDoorbell);
			pServerList.add(changeMixerTap);
			pServerList.add(changeBasinDrain);
			pServerList.add(changeWaterAngle);
			pServerList.add(changeSinkDrain);
			pServerList.add(changeSocketPanel);
			pServerList.add(changeHose);
			pServerList.add(liningCircuit);
			pServerList.add(changeBreaker);
			pServerList.add(changeSink);
			pServerList.add(changeEquip);
			pServerList.add(changeWindowLock);
			pServerList.add(installUtensil);
			pServerList.add(installCurtainRail);
			pServerList.add(circuitCheck);
			pServerList.add(repairToiletTank);
			pServerList.add(repairDoorLock);
			pServerList.add(patchAirConditionerHole);
			pServerList.add(applyGlassGlue);
			pServerList.add(drillWallHole);
			pServerList.add(fuyin);
			pServerList.add(chuanzhen);
			pServerList.add(fangwu);

		// Tells the list to re-read getCount and redraw its rows from the rebuilt entries.
		notifyDataSetChanged();
		dismissLoadingDialog();
	}
}
