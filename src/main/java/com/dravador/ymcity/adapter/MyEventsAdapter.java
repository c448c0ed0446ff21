/*
 * Backs a pull-to-refresh list with the current user's CommunityActivityInfo entries, fetched ten
 * per page through HttpInterface.getUserActivitiesList. Each row's button opens
 * EventsEvaluateActivity with that row's entry. queryData empties the list and requests page 1. A
 * pull up requests currentPage + 1 until totalPages is reached. Results are appended to
 * eventsList, and the host is told through OnEmptyViewListener, while every path ends in
 * dismissLoadingDialog.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.user.EventsEvaluateActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class MyEventsAdapter extends BaseAdapter implements
        PullToRefreshBase.OnRefreshListenerAll <ListView>
{
    /**
     * Caches a row's three text views and its button for reuse when the row is recycled.
     */
    public class ViewHolder
    {
        TextView eventsNameTv;
        TextView eventsTimeTv;
        TextView eventsStateTv;
        Button eventsOperateBtn;
    }
    private static Logger logger = Logger.getLogger(MyEventsAdapter.class);
    protected Dialog dialog;
    /**
     * Stays null until the first queryData; getCount and getItem treat null as no rows.
     */
    private ArrayList <CommunityActivityInfo> eventsList;
    private Context mContext;
    private LayoutInflater mInflater;
    private PullToRefreshListView mPullToRefreshListView;
    private OnEmptyViewListener mOnEmptyViewListener;
    /**
     * currentPage is the last page that returned rows, and totalPages is the server's page count.
     * Both start at 1, so a pull up before any load shows the "no more" toast.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    public MyEventsAdapter() {
        super();
    }
    public MyEventsAdapter(Context mContext,
            PullToRefreshListView mPullToRefreshListView,
            OnEmptyViewListener mOnEmptyViewListener) {
        this.mContext = mContext;
        this.mPullToRefreshListView = mPullToRefreshListView;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mOnEmptyViewListener = mOnEmptyViewListener;
        // No Mode is set here, so which pull directions fire depends on the list view's own
        // setting. The adapter is not attached to the list either.
        this.mPullToRefreshListView.setOnRefreshListener(this);
    }
    @Override
    public int getCount()
    {
        return eventsList == null ? 0 : eventsList.size();
    }
    @Override
    public Object getItem(int position)
    {
        return eventsList == null ? null : eventsList.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids change when a refresh clears the list.
        return eventsList == null ? null : position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        final CommunityActivityInfo info = eventsList.get(position);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_my_events, null);
            holder = new ViewHolder();
            holder.eventsNameTv = (TextView)convertView
                    .findViewById(R.id.events_name_tv);
            holder.eventsTimeTv = (TextView)convertView
                    .findViewById(R.id.events_time_tv);
            holder.eventsStateTv = (TextView)convertView
                    .findViewById(R.id.events_state_tv);
            holder.eventsOperateBtn = (Button)convertView
                    .findViewById(R.id.events_operate_btn);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The title is wrapped in <u> and parsed by Html.fromHtml, so it shows underlined. Any
        // markup inside the title is interpreted as well. For example, "Run" shows as an
        // underlined "Run".
        holder.eventsNameTv.setText(Html.fromHtml("<u>"
                + info.getActivityTitle() + "</u>"));
        holder.eventsTimeTv.setText(info.getStartTime());
        holder.eventsStateTv.setText(info.getSignStatusName());
        // A new listener is created on each bind and captures this position's final info, so a
        // recycled row opens its current entry. putExtra needs CommunityActivityInfo to be
        // Serializable or Parcelable.
        holder.eventsOperateBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, EventsEvaluateActivity.class);
                intent.putExtra("INFO", info);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 列表有数据或无网络、请求失败时回调
     */
    private void isEmptyView() {
        mOnEmptyViewListener.showEmptyView();
    }

    /**
     * 列表内容为空时回调
     */
    private void isNullView() {
        mOnEmptyViewListener.isNullView();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase <ListView> refreshView)
    {
        queryData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase <ListView> refreshView)
    {
        // For example, with currentPage 2 and totalPages 2 this shows the toast and ends the
        // refresh, while with currentPage 1 it requests page 2.
        if (currentPage >= totalPages)
        {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
        else
            getData(currentPage + 1);
    }
    /**
     * 查询列表数据
     */
    public void queryData() {
        // Creates the list on the first query. Later queries clear it, and tell the list view, so
        // page 1 is not appended to old rows.
        if (eventsList == null) {
            eventsList = new ArrayList <CommunityActivityInfo>();
        } else {
            eventsList.clear();
            notifyDataSetChanged();
        }
        getData(1);
    }


    /**
     * Runs 100 ms later on the calling thread's looper, then stops the refresh indicator and
     * closes the dialog if one was ever created.
     */
    private void dismissLoadingDialog(){
		new Handler().postDelayed(new Runnable() {  
            @Override  
            public void run() {
            	mPullToRefreshListView.onRefreshComplete();
                if(dialog !=null){
                	dialog.dismiss();
                }
            }  
        }, 100);
     }  

    /**
     * 等待加载对话框
     */
    protected void showLoadingDialog()
    {

        // One dialog is created on the first call and reused, with its content view set again each
        // time.
        if (dialog == null)
        {
            dialog = new Dialog(mContext, R.style.Dialog);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.common_progress_dialog_layout);
        if (dialog != null)
        {
            dialog.show();
        }
    }

    /**
     * Only the network is checked before the request, and userId is passed on as returned. With no
     * network, the code reports through showEmptyView and never opens the dialog.
     */
    private void getData(final int page) {
        String userId = YMCityApplication.getInstance().getUseId();
        if (!PhoneUtil.isNetworkAvailable(mContext))
        {
            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
            isEmptyView();
            dismissLoadingDialog();
            return;
        }
        showLoadingDialog();
        HttpInterface.getUserActivitiesList(userId, page,
                10,
                new AbsHttpResponse <CommunityActivityListRespJson>(
                        CommunityActivityListRespJson.class)
                {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String response,
                            CommunityActivityListRespJson data)
                    {
                        dismissLoadingDialog();
                        isEmptyView();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String response, CommunityActivityListRespJson respJson)
                    {
                        // A null or unsuccessful response changes no data and calls no listener
                        // method; the dialog is still dismissed below.
                        if (respJson!= null && respJson.isSuccess())
                        {
                            ArrayList <CommunityActivityInfo> events = (ArrayList <CommunityActivityInfo>) respJson
                                    .getData();
                            // Expects a decimal integer string; parseInt throws
                            // NumberFormatException otherwise. totalPages is updated even when the
                            // page is empty.
                            totalPages = Integer.parseInt(respJson
                                    .getTotalPageCount());
                            if (events != null && events.size() > 0)
                            {
                                eventsList.addAll(events);
                                // Page 1 resets currentPage to 1, and a later page adds one. This
                                // matches the page requested, because pull up always asks for
                                // currentPage + 1. For example, currentPage 1 requests page 2, and
                                // success sets it to 2. An empty page leaves currentPage
                                // unchanged.
                                if (page == 1)
                                {
                                    currentPage = 1;
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    currentPage += 1;
                                    notifyDataSetChanged();
                                }
                                isEmptyView();
                            }
                            else
                                isNullView();

                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * showEmptyView is called after rows arrive, with no network, or on a failed request.
     * isNullView is called when a successful page has no rows.
     */
    public interface OnEmptyViewListener {
        void showEmptyView();

        void isNullView();
    }
}
