/*
 * Backs a pull-to-refresh list of health tips, binding each tip to a recycled row and opening a
 * detail screen when a row is tapped. Pulling down rebuilds the list and pulling up appends more,
 * unless isEnd is set. Each load calls notifyDataSetChanged and then, after a short delay, ends
 * the pull indicator and hides the loading dialog. The tips are built locally, forty per load. The
 * constructor registers the adapter as the list's refresh listener and as the callback of a
 * LoadNextPageListener; execute and cancel are that callback's hooks and only fire EventManager
 * events.
 */
package com.dravador.ymcity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.HealthTip;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.health.HealthDetailTipActivity;

import java.util.ArrayList;

public class HealthTipsAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListenerAll<ListView>,
LoadNextPageListener.AutoLoadCallBack{

    private ArrayList<HealthTip> recordList;
    private LayoutInflater mInflater;
    private Context mContext;
    private PullToRefreshListView mPullRefreshView;
    /**
     * When true, a pull-up only shows the "no more" toast and ends the refresh instead of
     * appending.
     */
    private boolean isEnd= false;
    private int currentPage;
    /**
     * Created on the first showLoadingDialog call and reused after that; the delayed runnable in
     * dismissLoadingDialog hides it.
     */
    protected Dialog dialog;
    private LoadNextPageListener mScrollListener;
    
    /**
     * BOTH mode enables pull-down and pull-up gestures; the list view must be non-null, since it
     * is used straight away.
     */
    public HealthTipsAdapter(Context context,PullToRefreshListView pullToRefreshListView) {
        this.mContext = context;
        this.mPullRefreshView = pullToRefreshListView;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollListener = new LoadNextPageListener(this);
        mPullRefreshView.setOnScrollListener(mScrollListener);
        mPullRefreshView.setOnRefreshListener(this);
    }

    /**
     * Leaves the inflater, context and list view unset, so getView and the loading methods need
     * the other constructor.
     */
    public HealthTipsAdapter(){
    	super();
    }

    @Override
    public int getCount() {
        // Before the first queryData the list is null and counts as empty.
        return (recordList == null)? 0:recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return (recordList == null) ? null:recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (recordList == null) ? null:position;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {
    	// The list is non-null here, because rows are only requested while getCount is above zero.
    	final HealthTip tip  = recordList.get(position);
        ViewHolder holder = null;
        // View-holder pattern: a row is inflated once and its child views are cached in its tag,
        // so recycled rows skip the findViewById calls.
        if (covertView == null) {
            covertView = mInflater.inflate(R.layout.health_tip_item, null);
            holder = new ViewHolder();
            holder.tipTitleView = ((TextView) covertView.findViewById(R.id.tip_title_view));
            holder.tipContentView = ((TextView) covertView.findViewById(R.id.tip_content_view));
            holder.likeView = ((TextView) covertView.findViewById(R.id.tip_like_view));
            holder.arrowView = ((ImageView) covertView.findViewById(R.id.tip_arrow_view));
            holder.itemLayout = ((FrameLayout) covertView.findViewById(R.id.tipLayout));
            covertView.setTag(holder);
        } else {
            holder = (ViewHolder) covertView.getTag();
        }

        // Each bind resets the tag to false, so a recycled row does not keep the value from the
        // row it showed before.
        holder.likeView.setTag(false);
        // The listener is replaced on every bind so that it captures this row's tip and not the
        // tip of a recycled row.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeatilTipActivity(tip);
            }
        });
        
        holder.tipTitleView.setText(tip.getTitle());
        holder.tipContentView.setText(tip.getContent());
        holder.likeView.setText(tip.getLikeCount()+"");

        
        return covertView;
    }

    private void startDeatilTipActivity(HealthTip tip) {
        Intent intent = new Intent(mContext,HealthDetailTipActivity.class);
        // The detail screen receives only the tip's id, under the key "id".
        intent.putExtra("id", tip.getId());
        mContext.startActivity(intent);
    }
    
    /**
     * Clears and refills the list, so the list holds exactly 40 tips after a pull-down, with like
     * counts 0 to 39. It never shows the dialog, but it still ends the refresh.
     */
    public void queryData(){
        if (recordList == null) {
            recordList = new ArrayList<HealthTip>();
        }
        recordList.clear();
            for(int i = 0; i < 40; i++) {
            	HealthTip tip = new HealthTip();
            	tip.setTitle("胆固醇高怎么办");
            	tip.setContent("和你的饮食习惯有关系，尽量少吃动物类食品。牛奶哈有丰富的蛋白质和...");
            	tip.setLikeCount(i);
            	recordList.add(tip);
            }
        notifyDataSetChanged();

        dismissLoadingDialog();
    }

    /**
     * Appends without clearing: one pull-down followed by two pull-ups gives 40 + 40 + 40 = 120
     * rows.
     */
    public void getNextPageData(){
        if (recordList == null) {
            recordList = new ArrayList<HealthTip>();
        }
        showLoadingDialog();
        for(int i = 0; i < 40; i++) {
        	HealthTip tip = new HealthTip();
        	tip.setTitle("胆固醇高怎么办");
        	tip.setContent("和你的饮食习惯有关系，尽量少吃动物类食品。牛奶哈有丰富的蛋白质和...");
        	tip.setLikeCount(i);
        	recordList.add(tip);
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
    	}else{
	    	getNextPageData();
	    }
    }
       
    private void dismissLoadingDialog() {
		// The Handler binds to the looper of the calling thread. After 100 ms it ends the pull
		// indicator and hides the dialog if one was ever created.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshView.onRefreshComplete();
				if(dialog != null){
					dialog.dismiss();
				}
			}
		}, 100);
	}
    
    /**
     * The dialog is reused, but its flags and progress layout are set again on every call before
     * it is shown.
     */
    protected void showLoadingDialog() {
    	if (dialog ==  null) {
    		dialog = new Dialog(mContext, R.style.Dialog);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.common_progress_dialog_layout);
		if(dialog != null ){
			dialog.show();
		}
	}
    
    public boolean hasData(){
    	return recordList != null && recordList.size() > 0;
    }

   class ViewHolder{
        public TextView tipTitleView;
        public TextView tipContentView;
        public TextView likeView;
        public ImageView arrowView;
        public FrameLayout itemLayout;
    }

	/**
	 * Called through AutoLoadCallBack by the scroll listener; it and cancel only fire EventManager
	 * events 8 and 9.
	 */
	@Override
	public void execute() {
		EventManager.fireEvent(8);
	}

	@Override
	public void cancel() {
		EventManager.fireEvent(9);
	}

}
