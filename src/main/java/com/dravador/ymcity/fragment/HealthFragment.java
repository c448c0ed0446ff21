/*
 * Shows the walking screen: a live step count fed by the bound StepService and an expandable list
 * filled by StepsExpandAdapter. initViews binds the service when the activity is created, and
 * onDestroyView unbinds it, pairing one bind with one unbind over the view's life. On connect the
 * fragment registers a callback; each step change is packed into a Message and sent to a Handler,
 * which writes the count into the steps text view. Taps on the back button, the message icon and
 * the health record entry open other screens through one click handler.
 */
package com.dravador.ymcity.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.StepsExpandAdapter;
import com.dravador.ymcity.pedometer.StepService;
import com.dravador.ymcity.pulltorefresh.PullToRefreshExpandableListView;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.MessageActivity;
import com.dravador.ymcity.view.health.HealthTipsActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

@SuppressLint({"HandlerLeak","InflateParams", "SimpleDateFormat"})
public class HealthFragment extends BaseFragment implements View.OnClickListener {
    private static Logger logger = Logger.getLogger(HealthFragment.class);
    @InjectView(R.id.back_btn) private ImageView backBtn;            // 返回
    @InjectView(R.id.head_title) private TextView headTitle;         // 标题
    @InjectView(R.id.head_message) private View headMessage;         // 消息
    @InjectView(R.id.health_record) private View healthRecordView;   // 健康纪录
    @InjectView(R.id.steps) private TextView steps;                  // 步数
    @InjectView(R.id.list_view) private PullToRefreshExpandableListView list_view;
    
    // Set when the service connects and cleared to null when it disconnects; it is null until the
    // connection is made.
    private StepService stepService;
    private View v;

    // The Handler is tied to the looper of the thread that builds the fragment, so the step text
    // is updated there, whichever thread calls the service callback.
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if(b == null){
                return;
            }
            // Shows the count followed by the step character; for example, 1250 becomes "1250步",
            // and a bundle without a steps key shows 0.
            steps.setText(b.getInt("steps", 0) + "步");
        }
    };

    // Only stepsChanged is acted on; pace, distance, speed and calorie updates are ignored.
    private StepService.ICallback callback = new StepService.ICallback() {

        @Override
        public void stepsChanged(int value) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("steps", value);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public void paceChanged(int value) {

        }

        @Override
        public void distanceChanged(float value) {

        }

        @Override
        public void speedChanged(float value) {

        }

        @Override
        public void caloriesChanged(float value) {

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to StepService.StepBinder to reach the service object, then the
            // step callback is registered and the service's settings are reloaded.
            stepService = ((StepService.StepBinder) service).getService();
            stepService.registerCallback(callback);
            stepService.reloadSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            stepService = null;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState) {
        logger.debug("onCreateView...");
        v = inflater.inflate(R.layout.fragment_health, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.debug("onActivityCreated...");
        initViews(v);
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView...");
        unbindStepService();
        super.onDestroyView();
    }
    
    private void initViews(View v){
        logger.debug("initViews...");
        bindStepService();
        backBtn.setOnClickListener(this);
        headTitle.setText("行走");
        headMessage.setVisibility(View.INVISIBLE);
        headMessage.setOnClickListener(this);

        // The adapter is kept only as a local variable; request is called right away to fill the
        // list.
        StepsExpandAdapter stepAdapter = new StepsExpandAdapter(context,list_view);
        stepAdapter.request();
        healthRecordView.setOnClickListener(this);
    }
    
    private void bindStepService(){
        logger.debug("bindStepService...");
        // The flags are distinct bits, so adding them gives the same value as OR-ing them;
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound.
        context.bindService(new Intent(context, StepService.class), 
                serviceConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }
    
    private void unbindStepService(){
        logger.debug("unbindStepService...");
        // Must match the earlier bindService call with the same serviceConnection object;
        // unbinding a connection that was never bound throws IllegalArgumentException.
        context.unbindService(serviceConnection); 
    }

    @Override
    public void onClick(View v) {
        logger.debug("onClick...");
        switch (v.getId()) {
        case R.id.back_btn: 						// 返回
            startActivity(HomeUiActivity.class);
            break;
        case R.id.head_message: 					// 消息
            startActivity(MessageActivity.class);
            break;
        case R.id.health_record:					// 健康纪录
            startActivity(HealthTipsActivity.class);
            break;
        default:
            break;
        }
    }
}
