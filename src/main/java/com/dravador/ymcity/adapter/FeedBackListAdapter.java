/*
 * Shows the current account's complaint records in a pull-to-refresh list and fetches them from
 * the server page by page. queryData empties feedbackList and requests page 1, and a pull-down
 * does the same; a pull-up requests currentPage + 1 until totalPages is reached. A successful
 * response appends its rows, updates currentPage and totalPages, redraws the list and tells the
 * OnEmptyViewListener which view to show. Every request shows one shared loading dialog that
 * cannot be cancelled, and each outcome ends the refresh animation and closes that dialog 100 ms
 * later.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.FeedbackInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.ComplaintListRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.user.MyFeedbackActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

/**
 * 投诉建议list
 */
public class FeedBackListAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView> {

	private static Logger logger = Logger.getLogger(FeedBackListAdapter.class);

	protected Dialog dialog;
	/**
	 * Paging state: currentPage is the last page merged into feedbackList and totalPages is the
	 * server's page count. With currentPage 3 and totalPages 3, a pull-up only shows the "no more"
	 * toast.
	 */
	private int currentPage = 1;
	private int totalPages = 1;

	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private LayoutInflater mInflater;
	private ArrayList<FeedbackInfo> feedbackList;
	private OnEmptyViewListener mOnEmptyViewListener;

	public FeedBackListAdapter() {
	}

	/**
	 * Registers this adapter as the view's refresh listener, so pull gestures reach
	 * onPullDownToRefresh and onPullUpToRefresh; nothing loads until queryData or a pull-down
	 * runs.
	 */
	public FeedBackListAdapter(Context context,
			PullToRefreshListView pullToRefreshListView,
			OnEmptyViewListener l) {
		mContext = context;
		mPullToRefreshListView = pullToRefreshListView;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullToRefreshListView.setOnRefreshListener(this);
		mOnEmptyViewListener = l;

	}

	@Override
	public int getCount() {

		// feedbackList stays null until the first queryData, so the list reports zero rows before
		// that.
		return feedbackList == null ? 0 : feedbackList.size();
	}

	public Object getItem(int i) {

		return feedbackList == null ? null : feedbackList.get(i);
	}

	public long getItemId(int i) {

		return feedbackList == null ? null : i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		final FeedbackInfo info = feedbackList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_feedback_list, null);
			viewHolder = new ViewHolder();
			viewHolder.mFeedBackLL = (LinearLayout) convertView.findViewById(R.id.feedback_ll);
			viewHolder.mComplaintTypeTv = (TextView) convertView.findViewById(R.id.compain_type_tv);
			viewHolder.mComplaintTimeTv = (TextView) convertView.findViewById(R.id.promote_time_tv);
			viewHolder.mComplaintStateTv = (TextView) convertView.findViewById(R.id.complaint_state_tv);
			viewHolder.mComplaintOperateBtn = (Button) convertView.findViewById(R.id.complaint_operate_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mComplaintTypeTv.setText(Html.fromHtml("<u>"
				+ info.getComplaintTypeName() + "</u>"));
		viewHolder.mComplaintTimeTv.setText(info.getCreateTime());
		if (info.getStatus() == 0) {
			viewHolder.mComplaintStateTv.setTextColor(Color.rgb(25, 118, 211));
		} else if (info.getStatus() == 1) {
			viewHolder.mComplaintStateTv.setTextColor(Color.rgb(23, 181, 73));
		} else if (info.getStatus() == 2) {
			// Status 2 is the only case that shows the operate button; every other status hides it
			// in the else branch below, so a recycled row never keeps a button from an earlier
			// status-2 item.
			viewHolder.mComplaintOperateBtn.setVisibility(View.VISIBLE);
			viewHolder.mComplaintStateTv.setTextColor(Color.rgb(170, 170, 170));
		} else if (info.getStatus() == 6) {
			viewHolder.mComplaintStateTv.setTextColor(Color.rgb(170, 170, 170));
		}
		viewHolder.mComplaintStateTv.setText(info.getStatusName());

		if(info.getStatus() == 2){
		viewHolder.mComplaintOperateBtn .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyFeedbackActivity.class);
				intent.putExtra("complaintId",info.getComplaintId() );
				mContext.startActivity(intent);

			}
		});}else{
			viewHolder.mComplaintOperateBtn.setVisibility(View.INVISIBLE);
		}
		// A tap anywhere on the row opens the same detail screen as the button, passing the
		// complaint's id under the "complaintId" extra.
		viewHolder.mFeedBackLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyFeedbackActivity.class);
				intent.putExtra("complaintId",info.getComplaintId() );
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Runs for empty and failed loads and also after every non-empty page, so the listener's
	 * showEmptyView must cope with a filled list.
	 */
	private void isEmptyView() {
		mOnEmptyViewListener.showEmptyView();
	}

	private void isNullView() {
		mOnEmptyViewListener.isNullView();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {

		queryData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getData(currentPage + 1);
		}
	}

	/**
	 * Creates the list on first use; on later calls it clears and redraws at once, so old rows
	 * disappear while page 1 loads.
	 */
	public void queryData() {
		if (feedbackList == null) {
			feedbackList = new ArrayList<FeedbackInfo>();
		} else {
			feedbackList.clear();
			notifyDataSetChanged();
		}
		getData(1);
	}

	/**
	 * 按页加载投诉列表
	 */
	private void getData(final int page) {
		// The id stays an empty string when no one is logged in or the account has no id, so the
		// request never gets null.
		String userId = "";
		AccountManager accountManager = AccountManager
				.getInstance(mContext);

		if (accountManager.isLogin()) {

			userId = accountManager.getAccount().getUserId();
		}
		if (userId == null) {
			userId = "";
		}
		// When offline, no request is sent, but the empty view and the dismissal still end the
		// pull gesture.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT)
					.show();
			isEmptyView();
			dismissLoadingDialog();
		} else {

			showLoadingDialog();

			HttpInterface.getComplaintList(userId, page, 10,
					new AbsHttpResponse<ComplaintListRespJson>(
							ComplaintListRespJson.class) {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								ComplaintListRespJson respJson) {

							logger.error(throwable.getMessage());
							dismissLoadingDialog();
							isEmptyView();

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								ComplaintListRespJson respJson) {

							logger.debug(responseString);
							if (respJson.isSuccess()) {
								ArrayList<FeedbackInfo> list = (ArrayList<FeedbackInfo>) respJson
										.getData();
								// The page count arrives as a string; a non-numeric value makes
								// parseInt throw inside this callback.
								totalPages = Integer.parseInt(respJson
										.getTotalPageCount());
								// For page 1 with no rows, showEmptyView runs here and then
								// isNullView in the else branch below; for a later page with no
								// rows, only isNullView runs.
								if (page == 1) {
									if (list == null || list.size() <= 0) {
										isEmptyView();
									}
								}
								if (list != null && list.size() > 0) {
									feedbackList.addAll(list);
									if (page == 1) {
										currentPage = 1;
										notifyDataSetChanged();
									} else {
										// Correct only because onPullUpToRefresh always asks for
										// currentPage + 1; for example, page 3 arrives while
										// currentPage is 2, and it becomes 3.
										currentPage++;
										notifyDataSetChanged();
									}

									isEmptyView();
								} else {
									isNullView();
								}
							}
							// Runs whether or not isSuccess was true, so a rejected response still
							// closes the dialog.
							dismissLoadingDialog();

						}
					});
		}
	}


	/**
	 * The 100 ms delay runs on a Handler bound to the calling thread's Looper; onRefreshComplete
	 * resets the pull indicator even when no request was made.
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
	 * One Dialog is created lazily and reused; the back key and outside taps cannot close it while
	 * a page loads.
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

	public interface OnEmptyViewListener {
		public void showEmptyView();

		public void isNullView();
	}

	/**
	 * Holds the row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		LinearLayout mFeedBackLL;
		TextView mComplaintTypeTv;
		TextView mComplaintTimeTv;
		TextView mComplaintStateTv;
		Button mComplaintOperateBtn;
	}
}
