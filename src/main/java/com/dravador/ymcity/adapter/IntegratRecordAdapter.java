/*
 * Backs a pull-to-refresh list with IntegratInfo rows for the current user, fetched ten per page
 * through HttpInterface.getPointRecordList. A pull down calls queryData, which empties the list
 * and requests page 1. A pull up requests currentPage + 1 unless currentPage has reached
 * totalPages. A successful page is appended to integratList, updates both page counters and
 * reports the outcome through OnEmptyViewListener. Each exit of getListData ends in
 * dismissLoadingDialog, which stops the refresh indicator and closes the loading dialog.
 */
package com.dravador.ymcity.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.IntegratInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.PointReocrdRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

/**
 * 积分记录
 */
public class IntegratRecordAdapter extends BaseAdapter
        implements PullToRefreshBase.OnRefreshListenerAll <ListView>
{
    /**
     * Caches the four child views of one inflated row, so getView can rebind a recycled row
     * without calling findViewById again.
     */
    class ViewHolder
    {
        public TextView nameView;
        public TextView timeView;
        public TextView numView;
        public LinearLayout itemLayout;
    }
    private static Logger logger = Logger.getLogger(IntegratRecordAdapter.class);
    /**
     * Grows by appending each loaded page and is emptied only by queryData, so rows stay in page
     * order.
     */
    private ArrayList <IntegratInfo> integratList = new ArrayList <IntegratInfo>();
    private Context mContext;
    protected Dialog dialog;
    private LayoutInflater mInflater;
    private OnEmptyViewListener mOnEmptyViewListener;
    private PullToRefreshListView mPullRefreshView;
    private RelativeLayout relativeLayout;
    private RelativeLayout integrat_FrameLayout;
    /**
     * currentPage is the last page that returned rows, and totalPages is the server's page count.
     * Both start at 1, so a pull up before any load shows the "no more" toast.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Only the three-argument constructor sets the inflater, list view and listener that the other
     * methods use.
     */
    public IntegratRecordAdapter(){}
    public IntegratRecordAdapter(Context mContext,
            PullToRefreshListView listView, OnEmptyViewListener mOnEmptyViewListeners){
        this.mContext = mContext;
        this.mPullRefreshView = listView;
        this.mOnEmptyViewListener = mOnEmptyViewListeners;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // BOTH enables pull down and pull up, which reach this adapter through the listener
        // registered next. The constructor does not attach the adapter to the list; the caller
        // does.
        mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshView.setOnRefreshListener(this);
    }

    /*
     * 列表有数据时回调
     */
    private void isEmptyView() {
        mOnEmptyViewListener.showEmptyView();
    }
    /*
     * 未登录、网络未连接或请求失败时回调
     */
    private void goneView (){
        mOnEmptyViewListener.goneView();
    }
    
    /**
     * Called when a successful response carries a null or empty row list.
     */
    private void isnullView(){
        mOnEmptyViewListener.isnull();
    }
    @Override
    public int getCount()
    {
        return integratList== null ? 0 : integratList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return integratList == null ? null : integratList.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids are not stable across a refresh that clears the
        // list.
        return integratList == null ? null : position;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The position must be below getCount; the list is read directly.
        IntegratInfo integratinfo = integratList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the ListView attaches the returned row itself.
            convertView = this.mInflater.inflate(R.layout.integrat_record_item_layout,
                    null);
            holder.nameView = ((TextView)convertView.findViewById(R.id.integrat_name));
            holder.timeView = ((TextView)convertView.findViewById(R.id.integrat_time));
            holder.numView = ((TextView)convertView.findViewById(R.id.integrat_num));
            holder.itemLayout = ((LinearLayout)convertView.findViewById(R.id.integrat_layout));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.nameView.setText(integratinfo.getScoreName());
        holder.timeView.setText(integratinfo.getCreateTime());
        // Type 0 shows the score with "+" in black, and any other type shows it with "-" in red.
        // For example, score 5 with type 0 gives "+5", and with type 1 gives "-5". Text and colour
        // are set on every bind because a recycled row keeps the previous colour.
        if(integratinfo.getOprateType()==0){
            holder.numView.setText("+"+integratinfo.getScore());
            holder.numView.setTextColor(Color.BLACK);
        }else{
            holder.numView.setTextColor(Color.RED);
            holder.numView.setText("-"+integratinfo.getScore());
        }
        // A new listener is set on each bind, replacing the one left from the row's previous use.
        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            }
        });
        return convertView;
    }

    /**
     * Notifying right after clearing makes the list show empty at once. currentPage is not reset
     * here; it returns to 1 only when page 1 comes back with rows.
     */
    public void queryData() {
        if (integratList == null) {
            integratList = new ArrayList <IntegratInfo>();
        } else
            integratList.clear();
        notifyDataSetChanged();
        getListData(1);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase <ListView> refreshView)
    {
        queryData();
    }

    /**
     *上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase <ListView> refreshView)
    {
        // For example, with currentPage 3 and totalPages 3 this shows the toast and ends the
        // refresh, while with currentPage 2 it requests page 3.
        if (currentPage>= totalPages) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
        else
            getListData(currentPage + 1);
    }

    /**
     * The Handler is bound to the calling thread's looper and runs the body 100 ms later. The
     * dialog may still be null if no request ever showed it.
     */
    private void dismissLoadingDialog() {
        new Handler().postDelayed(new Runnable()
        {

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
     * One dialog is created on the first call and reused afterwards, and its content view is set
     * again on each call.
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
    /**
     * The user-id check and the network check both return before showLoadingDialog, so those early
     * exits never open the dialog but still end the refresh. Both report through goneView.
     */
    private void getListData(final int page) {
        String userId = YMCityApplication.getInstance().getUseId();
        if (TextUtils.isEmpty(userId)) {
            goneView();
            dismissLoadingDialog();
            return;
        }
        if (!PhoneUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
            goneView();
            dismissLoadingDialog();
            return;
        }
        showLoadingDialog();
        HttpInterface.getPointRecordList(userId, page,
                10,
                new AbsHttpResponse <PointReocrdRespJson>(
                        PointReocrdRespJson.class)
                {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String source,
                            PointReocrdRespJson data)
                    {
                        logger.error(throwable.getMessage());
                        goneView();
                        dismissLoadingDialog();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,String source,
                            PointReocrdRespJson respJson)
                    {
                        logger.debug(source);
                        // A response that is not a success changes no data and calls no listener
                        // method; only the dialog is dismissed.
                        if (respJson.isSuccess()) {
                            ArrayList <IntegratInfo> intergrats = (ArrayList <IntegratInfo>) respJson.getData();
                            // Expects a decimal integer string; parseInt throws
                            // NumberFormatException otherwise. totalPages is updated even when the
                            // page has no rows.
                            totalPages = Integer.parseInt(respJson.getTotalPageCount());
                            if (intergrats!= null && intergrats.size() > 0) {
                                integratList.addAll(intergrats);
                                // Page 1 resets currentPage to 1, and any later page adds one.
                                // This matches the requested page because pull up always asks for
                                // currentPage + 1. For example, currentPage 2 requests page 3, and
                                // success sets it to 3. An empty later page leaves currentPage
                                // unchanged.
                                if (page == 1) {
                                    currentPage = 1;
                                    notifyDataSetChanged();
                                } else {
                                    currentPage += 1;
                                    notifyDataSetChanged();
                                }
                                isEmptyView();
                            } else isnullView();
                        }
                        dismissLoadingDialog();
                    }
                });
    }
    /**
     * Lets the host switch its own views: showEmptyView after rows arrive, isnull for an empty
     * page, goneView for no user, no network or a failed request.
     */
    public interface OnEmptyViewListener {
        void showEmptyView();

        void goneView();
        
        void isnull();
    }
}
