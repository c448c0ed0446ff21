/*
 * Feeds a pull-to-refresh list with the signed-in user's reservations, fetched ten per page from
 * the server, and lets a row start payment for its reservation. Pulling down calls queryData,
 * which empties the list and loads page 1; pulling up loads currentPage + 1 until totalPages is
 * reached, and each successful response appends to reservationList. Rows show a status-coloured
 * label and, for status 1 or 2, an action button: status 2 opens the details screen, status 1
 * opens PaymentDialog, whose amount flows through commit into postPay and then into
 * PropertyPayMoneyActivity. The remark and moneys fields carry values between these steps, and one
 * reused progress dialog is shown before each request and dismissed after it.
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
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.ProductItemInfo;
import com.dravador.ymcity.dao.ReservationInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.json.ReserveListRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.PaymentDialog;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.dravador.ymcity.view.user.ReservationDetailsActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class MyReservationAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>{
	
	private Context mContext;
	/**
	 * currentPage is the last page appended; totalPages comes from the latest response and stops
	 * pull-up loading once currentPage reaches it.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPullToRefreshListView;
	private static Logger logger = Logger.getLogger(MyReservationAdapter.class);
	private OnEmptyViewListener mOnEmptyViewListener;
	/**
	 * Stays null until queryData creates it; getData's success handler appends into it, so
	 * queryData must run before any page is loaded.
	 */
	private ArrayList<ReservationInfo> reservationList;
	/**
	 * Amount from the latest commit call, read back when the order request succeeds so it can be
	 * passed on to the payment screen.
	 */
	private String moneys = "";
	/**
	 * Order description for the next commit, built as "type name:item name"; one field shared by
	 * all rows, so the latest writer wins.
	 */
	private String remark;
	
	public MyReservationAdapter(Context mContext, PullToRefreshListView mPullToRefreshListView, OnEmptyViewListener mOnEmptyViewListener) {
		this.mContext = mContext;
		this.mPullToRefreshListView = mPullToRefreshListView;
		// BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh through the listener registered below.
		this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mPullToRefreshListView.setOnRefreshListener(this);
		this.mOnEmptyViewListener = mOnEmptyViewListener;
	}

	@Override
	public int getCount() {
		return (reservationList == null ? 0 : reservationList.size());
	}

	@Override
	public Object getItem(int position) {
		return (reservationList == null ? null : reservationList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (reservationList == null ? null : position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		final ReservationInfo info = reservationList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_reservation, null);
			mHolder = new ViewHolder();
			mHolder.mReservationLL = (LinearLayout) convertView
					.findViewById(R.id.reservation_LL);
			mHolder.mReservationItemTv = (TextView) convertView
					.findViewById(R.id.reservation_item_tv);
			mHolder.mReservationTimeTv = (TextView) convertView
					.findViewById(R.id.reservation_time_tv);
			mHolder.mReservationStateTv = (TextView) convertView
					.findViewById(R.id.reservation_state_tv);
			mHolder.mReservationOperateBtn = (Button) convertView
					.findViewById(R.id.reservation_operate_btn);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Wraps the type name in u tags and parses it as HTML so the label renders underlined.
		mHolder.mReservationItemTv.setText(Html.fromHtml("<u>"+info.getReserveTypeName()+"</u>"));
		mHolder.mReservationTimeTv.setText(info.getCreateTime());
		
        // Status colours: 0 blue, 1 green, 2, 6 and 9 grey; any other value leaves the text colour
        // as it already is on this view.
        if(info.getStatus()==0){
        	 mHolder.mReservationStateTv.setTextColor(Color.rgb(25, 118, 211));
		}else if(info.getStatus()==1){//待付款
			mHolder.mReservationStateTv.setTextColor(Color.rgb(23, 181, 73));
			
		}else if(info.getStatus()==2||info.getStatus()==6||info.getStatus()==9){
			mHolder.mReservationStateTv.setTextColor(Color.rgb(170, 170, 170));
			
		}

		mHolder.mReservationStateTv.setText(info.getStatusName());
        // The button depends on status: 2 shows "评价", 1 shows "付费", any other value hides it with
        // INVISIBLE so the row keeps the button's space.
        if(info.getStatus()==2){                    
        	mHolder.mReservationOperateBtn.setVisibility(View.VISIBLE);
        	mHolder.mReservationOperateBtn.setBackgroundResource(R.drawable.comment_btn_selector);
        	mHolder.mReservationOperateBtn.setText("评价");
			
		}else if(info.getStatus()==1){
	        mHolder.mReservationOperateBtn.setVisibility(View.VISIBLE);
	        // Because remark is a field, this value is replaced by whichever status-1 row is bound
	        // last; the click callback rebuilds it for the tapped row before committing.
	        remark = info.getReserveTypeName()+":"+info.getReserveItemName();
        	mHolder.mReservationOperateBtn.setBackgroundResource(R.drawable.valuation_btn_selector);
        	mHolder.mReservationOperateBtn.setText("付费");
		}else{
			mHolder.mReservationOperateBtn.setVisibility(View.INVISIBLE);
		}
		
		// Listeners are set on every bind, not only on inflation, because a recycled view must act
		// on the reservation now at this position, which the final info captures.
		mHolder.mReservationOperateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(info.getStatus()==2){
					Intent intent=new Intent(mContext,ReservationDetailsActivity.class);
					intent.putExtra("reserveId", info.getReserveId());
					mContext.startActivity(intent);
				}else if(info.getStatus()==1){
					// The dialog returns the entered amount through back; the reservation id then
					// becomes the order item's product id in commit.
					PaymentDialog dialog = new PaymentDialog(mContext,"", new PaymentDialog.OnCustomDialogListener() {
						
						@Override
						public void back(String money) {
							// 订单备注取自被点击的预约
							remark = info.getReserveTypeName()+":"+info.getReserveItemName();
							commit(info.getReserveId(),money);
						}
					});
					dialog.show();
				}
			}
		});
		
		// A tap anywhere on the row opens the details screen, whatever the status.
		mHolder.mReservationLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ReservationDetailsActivity.class);
				intent.putExtra("reserveId", info.getReserveId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		LinearLayout mReservationLL;
		TextView mReservationItemTv;
		TextView mReservationTimeTv;
		TextView mReservationStateTv;
		Button mReservationOperateBtn;
		 
	}
	
	/**
	 * Callbacks for the host screen: isNullView when page 1 comes back empty; showEmptyView when
	 * there is no network, the request fails, or a non-empty page has been added.
	 */
	public interface OnEmptyViewListener {
		void isNullView();

		void showEmptyView();
	}

	private void isEmptyView() {
		mOnEmptyViewListener.showEmptyView();
	}

	private void isNullView() {
		mOnEmptyViewListener.isNullView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
     // A pull-down always restarts from page 1, discarding the loaded rows.
     queryData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentPage 3 and totalPages 3 the toast is shown and only the spinner is
		// stopped; with totalPages 4, page 4 is requested.
		if (currentPage >= totalPages) {
			Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			getData(currentPage + 1);
		}
	}

	/**
	 * Clears and notifies before fetching so the old rows disappear at once; the list is only ever
	 * created here.
	 */
	public void queryData() {
		if (reservationList == null) {
			reservationList = new ArrayList<ReservationInfo>();
		} else {
			reservationList.clear();
			notifyDataSetChanged();
		}
		getData(1);
	}

	private void getData(final int page) {
		// userId stays empty when nobody is logged in or the account has no id, and the request is
		// still sent with it.
		String userId = "";
		AccountManager accountManager = AccountManager.getInstance(mContext);
		if (accountManager.isLogin()) {
			userId = accountManager.getAccount().getUserId();
		}
		if (userId == null) {
			userId = "";
		}
		
		// Without a network no request is made, but the spinner and dialog are still closed so the
		// pull gesture ends.
		if(!PhoneUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT)
					.show();
			isEmptyView();
			dismissLoadingDialog();
			return;
		}
		showLoadingDialog();
		// Requests the given page with a page size of 10.
		HttpInterface.getReserveList(userId, page, 10, new AbsHttpResponse<ReserveListRespJson>(ReserveListRespJson.class) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ReserveListRespJson reserveListRespJson) {
				logger.error(throwable.getMessage());

				isEmptyView();
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, ReserveListRespJson reserveListRespJson) {
				logger.debug(responseString);
				if(reserveListRespJson.isSuccess()){
					ArrayList<ReservationInfo> list = (ArrayList)reserveListRespJson.getData();
					// Integer.parseInt throws NumberFormatException if the count is null or not
					// numeric.
					totalPages = Integer.parseInt(reserveListRespJson.getTotalPageCount());
					// An empty first page means the user has no reservations; an empty later page
					// adds nothing and leaves currentPage unchanged.
					if (page == 1 && (list == null || list.size() <= 0)) {
						isNullView();
					}
					
					if(list != null && list.size() > 0) {
						reservationList.addAll(list);
						// currentPage advances by one rather than being set to page, which matches
						// because pull-up only ever asks for currentPage + 1.
						if (page == 1) {
							currentPage = 1;
							notifyDataSetChanged();
						} else {
							currentPage = currentPage + 1;
							notifyDataSetChanged();
						}
						isEmptyView();
					}
				}
				// Reached for both successful and unsuccessful responses, so the dialog closes
				// once the server answers.
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Waits 100 ms on a Handler bound to the calling thread's Looper, then stops the
	 * pull-to-refresh animation and hides the loading dialog if one was created.
	 */
	private void dismissLoadingDialog(){
		new Handler().postDelayed(new Runnable() {
        		
        		@Override
        		public void run() {
        			mPullToRefreshListView.onRefreshComplete();
					if(dialog!=null){
						dialog.dismiss();
					}
        		}
        	},100);
	}
	
	/**
	 * Single progress dialog reused by every request, created on first show.
	 */
	protected Dialog dialog;
	/**
	 * The dialog is non-cancellable, so the user cannot interact until dismissLoadingDialog runs.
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
	 * Builds an order with one item of quantity 1 for the given reservation id and amount,
	 * attaching remark only when set; moneys is saved first because postPay's success handler
	 * reads it. Long.valueOf throws NumberFormatException if the id is not a decimal number.
	 */
	public void commit(String productId,String money){
		moneys = money;
		OrderAddReqJson oadj=new OrderAddReqJson();
		String userId =YMCityApplication.getInstance().getUseId();
		
		oadj.setOrderType(3);//订单类型
		oadj.setDeliveryWayId(3);//配送方式Id
		oadj.setPaymentWayId(2);//付款方式Id
		oadj.setSource(2);//来源
		oadj.setUserId(userId);
		oadj.setIntegral(0);
		if(remark!=null){
			oadj.setOrderDesc(remark);//订单备注
		}
		
		ProductItemInfo mIteminfo=new ProductItemInfo();
		mIteminfo.setProductId(Long.valueOf(productId));
		mIteminfo.setQuantity(1);
		mIteminfo.setOrderType(3);
		mIteminfo.setMoney(money);
		ArrayList<ProductItemInfo> list =  new ArrayList<ProductItemInfo>();
		list.add(mIteminfo);
		oadj.setOrderItemDTOList(list);
		postPay(oadj);
	}
	
	/**
	 * When the response reports success, its data is passed as the order id together with the
	 * saved amount; without a network only a toast is shown and nothing is sent.
	 */
	public void postPay(OrderAddReqJson p){
		if(!PhoneUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			return ;
		}
		showLoadingDialog();
		HttpInterface.addMyOrder(p,new AbsHttpResponse<CommonRespJson>(CommonRespJson.class){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, String responseString, CommonRespJson bean){
				logger.error(t.getMessage());
				dismissLoadingDialog();
			
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, CommonRespJson bean) {
				logger.debug(responseString);
				
				if(bean.isSuccess()){
					Intent intent = new Intent(mContext, PropertyPayMoneyActivity.class);
					intent.putExtra("OrderFormid", bean.getData());
					intent.putExtra("money", moneys);
					mContext.startActivity(intent);
				}
				dismissLoadingDialog();
			}
		});
	}
}
