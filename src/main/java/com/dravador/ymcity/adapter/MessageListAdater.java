/*
 * Shows the MessageInfo records stored in the local database, loaded all at once with
 * DBManager.queryForAll, with no paging. The constructor enables pull in both directions and sets
 * this adapter on the list. A pull down reloads the whole table through request. A pull up only
 * shows a "no more" toast and ends the refresh. The loading dialog is built on a context found by
 * getContext and closed one second later.
 */
package com.dravador.ymcity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.MessageInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "InflateParams","SimpleDateFormat" })
public class MessageListAdater extends BaseAdapter implements
        PullToRefreshBase.OnRefreshListenerAll<ListView>
{

    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private PullToRefreshListView pullToRefreshListView;
    public MessageListAdater(Context context,
            PullToRefreshListView pullToRefreshListView)
    {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.pullToRefreshListView = pullToRefreshListView;
        this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.pullToRefreshListView.setOnRefreshListener(this);
        // The list is attached while messageList is still empty, so rows appear only after request
        // runs, either called by the host or from a pull down.
        this.pullToRefreshListView.setAdapter(this);
    }

    // Replaced as a whole by each request call rather than appended to.
    private List<MessageInfo> messageList = new ArrayList<>();
    private DBManager<MessageInfo> dbManager = new DBManager<>();
    // One formatter is shared by all rows. SimpleDateFormat is not thread-safe, so it should only
    // be used from getView on the UI thread.
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DATE_FORMAT);
    public class ViewHolder
    {
        /**
         * 消息标题
         */
        public TextView name;
        /**
         * 消息时间
         */
        public TextView time;
        /**
         * 消息内容
         */
        public TextView content;

    }

    @Override
    public int getCount()
    {
        return messageList.size();
    }

    @Override
    public MessageInfo getItem(int position)
    {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MessageInfo messageInfo = getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView =  inflater.inflate(R.layout.item_message, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView)convertView.findViewById(R.id.name);
            viewHolder.time = (TextView)convertView.findViewById(R.id.time);
            viewHolder.content = (TextView)convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.name.setText(messageInfo.getTitle());
        // getTime is read as epoch milliseconds by Date(long). For example, 0 formats as the epoch
        // instant in the device's time zone with Constants.DATE_FORMAT.
        String time = simpleDateFormat.format(new Date(messageInfo.getTime()));
        viewHolder.time.setText(time);
        viewHolder.content.setText(messageInfo.getContent());
        return convertView;
    }

    // The query runs synchronously on the calling thread between showing and scheduling the
    // dismissal. The dismissal is posted 1000 ms later, so the dialog stays up for about a second.
    public void request(){
        showLoadingDialog();
        messageList = dbManager.queryForAll(MessageInfo.class);
        notifyDataSetChanged();
        dismissLoadingDialog();
    }
    
    /**
     * 获取操作不为空的context
     */
    private Context getContext()
    {
        // Keeps the stored context unless it is null or a finishing Activity. In that case it
        // takes the last entry of the application's activity list if that one is not finishing,
        // and otherwise returns null. For example, with the stored activity finishing and a list
        // of [A, B] where B is live, it returns B. A stored context that is not an Activity makes
        // the cast throw, and the catch turns that into null.
        Context ac = null;
        try
        {
            ac = context;
            if (ac == null || ((Activity)ac).isFinishing())
            {
                List<Activity> lists = YMCityApplication.getInstance().getActivityList();
                if (lists != null && lists.size() > 0)
                {
                    Activity activty = lists.get(lists.size() - 1);
                    if (activty != null && !activty.isFinishing())
                    {
                        ac = activty;
                    }
                    else
                    {
                        ac = null;
                    }

                }
            }
            return ac;
        }
        catch (Exception e)
        {
            return null;
        }

    }
    /**
     * 等待加载对话框
     */
    private void showLoadingDialog()
    {
        Context context = getContext();
        if (context != null)
        {
            // Each call builds a fresh dialog and stores it, so dismissLoadingDialog closes the
            // most recent one. With no usable context no dialog is shown and the field keeps its
            // previous value.
            dialog = new Dialog(context,R.style.Dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.common_progress_dialog_layout);
            dialog.show();
        }
    }

    /**
     * 去除对话框
     */
    private void dismissLoadingDialog()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pullToRefreshListView.onRefreshComplete();
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }, 1000);

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        request();
        
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // request already loads every stored row, so a pull up only has to end the refresh.
        Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        dismissLoadingDialog();
    }
}
