/*
 * Shows a message list screen with a title bar whose back button closes it. The list itself is
 * driven by MessageListAdater, which gets the pull-to-refresh list view and is asked to request
 * its data once the views are set up.
 */
package com.dravador.ymcity.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.MessageListAdater;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class MessageActivity extends BaseActivity implements View.OnClickListener
{
    private static Logger logger = Logger.getLogger(MessageActivity.class);
    @InjectView(R.id.head_title)
    private TextView headTitle;
    @InjectView(R.id.back_btn)
    private ImageView backBtn;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        logger.debug("onCreate...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initviews();
    }

    private void initviews()
    {
        logger.debug("initviews...");
        backBtn.setOnClickListener(this);
        headTitle.setText("消息");
        // The list view is looked up by id rather than injected, and the adapter is kept only as a
        // local, so this activity holds no reference to it after initviews.
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.list_view);
        MessageListAdater messageListAdater=new MessageListAdater(context, pullToRefreshListView);
        messageListAdater.request();
    }

    @Override
    public void onClick(View v)
    {
        logger.debug("onClick...");
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
