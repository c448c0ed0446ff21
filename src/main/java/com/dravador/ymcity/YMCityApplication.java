/*
 * Holds app-wide state and startup wiring for the app. onCreate stores the singleton before
 * calling init and initUmeng, so the helpers they use can read getInstance. init looks up the name
 * of the current process and only in the main process installs crash handling, log4j, the image
 * loader, StepService and a MessageReceiver for MESSAGE_INFO_ACTION. initUmeng runs in every
 * process: it sets up analytics and push, and custom push messages are saved to the database and
 * then shown as a notification whose tap broadcasts that same action. Activities registered with
 * addActivity are finished together by finishAllActivity and exitApp.
 */
package com.dravador.ymcity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dravador.ymcity.dao.LocationInfo;
import com.dravador.ymcity.dao.MessageInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.pedometer.StepService;
import com.dravador.ymcity.receiver.MessageReceiver;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.ConfigureLog4J;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.CrashHandler;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class YMCityApplication extends Application {

	private static Logger logger = Logger.getLogger(YMCityApplication.class);

	/**
	 * Filled by addActivity and emptied by finishAllActivity; AddressListAdater.getContext falls
	 * back to its last entry.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean ignoreUpdate = false;
	
	private boolean isChildScroll = false;

	/**
	 * Created while the Application is constructed on the main thread, so the reset runnable runs
	 * on the main looper.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			YMCityApplication.this.setChildScroll(false);
		}
	};
	
	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	public boolean isIgnoreUpdate() {
		return ignoreUpdate;
	}

	public void setIgnoreUpdate(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	public boolean isChildScroll() {
		return isChildScroll;
	}

	/**
	 * Each call first cancels any pending reset, and only a true value schedules a new one 500 ms
	 * out, so the flag stays true until 500 ms after the last true call; for example, true at 0 ms
	 * and again at 300 ms clears it at 800 ms.
	 */
	public void setChildScroll(boolean isChildScroll) {
		this.isChildScroll = isChildScroll;
		handler.removeCallbacks(runnable);
		if (isChildScroll) {
			handler.postDelayed(runnable, 500);
		}
	}

	public void addActivity(Activity activity) {

		activityList.add(activity);
	}

	/**
	 * Null until onCreate runs, so getInstance and the lazy getters depend on onCreate having
	 * happened first.
	 */
	private static YMCityApplication instance;

	private LocationInfo locationInfo;

	private PushAgent pushAgent;

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	public PushAgent getPushAgent() {
		return pushAgent;
	}

	public void setPushAgent(PushAgent pushAgent) {
		this.pushAgent = pushAgent;
	}

	public static YMCityApplication getInstance() {
		return instance;
	}

	private DBManager dbManager;

	/**
	 * Created on first use, which is the first custom push message, so no database helper exists
	 * in processes that never receive one.
	 */
	private DBManager getDBManager() {

		if (dbManager == null) {
			dbManager = new DBManager<MessageInfo>();
		}
		return dbManager;
	}

	private SharedPreferencesUtil sharedPreferencesUtil;

	public SharedPreferencesUtil getSharedPreferencesUtil() {
		if (sharedPreferencesUtil == null) {
			// Uses the static instance, so it must not be called before onCreate has set it.
			sharedPreferencesUtil = SharedPreferencesUtil
					.getInstance(instance);
		}
		return sharedPreferencesUtil;
	}

	public void onCreate() {

		super.onCreate();
		// Set before init and initUmeng because both pass instance on as their Context.
		instance = this;
		init();
		initUmeng();

	}

	@SuppressWarnings("deprecation")
	private void init() {
		try {

			// Stays empty when no running process has our pid, which makes the main-process check
			// below fail and skips all of that setup.
			String processName = "";
			int myPid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == myPid) {
					processName = appProcess.processName;
					break;
				}
			}

			// Only the main process initialises logging, images, service and receiver
			if ("com.dravador.ymcity".equals(processName)) {
				CrashHandler.getInstance().init(instance);
				ConfigureLog4J.configure();
				ImageLoaderConfiguration config = ImageLoaderConfiguration
						.createDefault(instance);
				ImageLoader.getInstance().init(config);
				startService();
				registerReceiver();
			}

		} catch (Exception e) {
			// Any failure is only logged, so setup can stop partway with later steps such as the
			// service or the receiver skipped.
			logger.error(e);
		}

	}

	private void initUmeng() {

		// DEBUG is the constant true in BuildConfig, so analytics debug mode is always switched
		// on.
		if (BuildConfig.DEBUG) {
			MobclickAgent.setDebugMode(true);
		}
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(instance);

		pushAgent = PushAgent.getInstance(instance);
		// Custom messages from the push service go to messageHandler below.
		pushAgent.setMessageHandler(messageHandler);
		checkRegistered();
	}

	private void checkRegistered() {
		// Runs off the main thread because the retry path sleeps. When not yet registered it waits
		// 4 * 5000 = 20000 ms and calls itself, which starts a fresh thread while this one ends.
		// The cycle repeats until registration succeeds or an exception stops it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					boolean isRegistered = pushAgent.isRegistered();
					// Logs the registration state at error level, so it shows up even with a
					// strict log threshold.
					logger.error(isRegistered);
					if (isRegistered) {
						pushAgent.addAlias("user@mail.example",
								"user@mail.example");

					} else {
						Thread.sleep(4 * 5000L);
						checkRegistered();
					}
				} catch (Exception e) {
					logger.error("checkRegistered...", e);
				}
			}
		}).start();
	}

	private void registerReceiver() {

		IntentFilter filter = new IntentFilter();
		// The same action that the notification's PendingIntent broadcasts, so tapping a
		// notification reaches this receiver.
		filter.addAction(Constants.MESSAGE_INFO_ACTION);

		MessageReceiver receiver = new MessageReceiver();
		registerReceiver(receiver, filter);
	}

	UmengMessageHandler messageHandler = new UmengMessageHandler() {
		public void dealWithCustomMessage(final Context context,
				final UMessage msg) {
			// Without extras, or extras lacking them, the title comes from the custom text and
			// the time from now.
			String tickerText = msg.custom;
			Map<String, String> mapData = msg.extra;
			if (mapData == null) {
				mapData = new HashMap<String, String>();
			}
			if (mapData.get("title") == null) {
				mapData.put("title", tickerText);
			}
			if (mapData.get("time") == null) {
				mapData.put("time", String.valueOf(System.currentTimeMillis()));
			}
			final String title = mapData.get("title");

			dbManager = getDBManager();
			MessageInfo messageInfo = new MessageInfo();
			// The time extra must be a decimal long; any other value throws here, before the
			// message is saved.
			messageInfo.setTime(Long.parseLong(mapData.get("time")));
			messageInfo.setUserName(msg.alias);
			messageInfo.settitle(title);
			messageInfo.setContent(tickerText);
			// The message is stored before the notification is posted, so it is kept even if
			// showing the notification fails.
			dbManager.create(messageInfo);
			// Notification work is posted to the main looper, whatever thread invoked the handler.
			new Handler(getMainLooper())
					.post(new Runnable() {

						@Override
						public void run() {
							UTrack.getInstance(getApplicationContext())
									.trackMsgClick(msg);
							NotificationManager nm = (NotificationManager) context
									.getSystemService(NOTIFICATION_SERVICE);
							Notification n = new Notification();
							n.tickerText = title;
							n.icon = R.drawable.ic_launcher;
							n.flags |= Notification.FLAG_AUTO_CANCEL;
							n.defaults |= Notification.DEFAULT_SOUND;
							n.defaults |= Notification.DEFAULT_VIBRATE;

							Intent intent = new Intent(
									Constants.MESSAGE_INFO_ACTION);

							Bundle bundle = new Bundle();
							bundle.putString("title", title);
							intent.putExtras(bundle);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending
							// broadcast and replaces its extras, so it always carries the newest
							// title.
							PendingIntent intentContent = PendingIntent
									.getBroadcast(
											context,
											0,
											intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							n.contentIntent = intentContent;
							n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
							n.extras.putCharSequence(Notification.EXTRA_TEXT, tickerText);
							// A fixed id of 0 makes each new message replace the previous
							// notification instead of stacking.
							nm.notify(0, n);
						}
					});
		}
	};

	public void startService() {

		startService(new Intent().setClass(instance, StepService.class));
	}

	public void stopService() {

		stopService(new Intent().setClass(instance, StepService.class));
	}

	/**
	 * Null entries are skipped, and the list is cleared afterwards so finished activities are not
	 * kept.
	 */
	public void finishAllActivity() {
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			if (activity != null)
				activity.finish();
		}
		activityList.clear();
	}

	public void exitApp() {
		// Order matters: the step service is stopped and the activities finished before
		// System.exit ends the process.
		try {
			stopService();
			finishAllActivity();
			System.exit(0);
		} catch (Exception e) {
			logger.error("exitApp...", e);
		}

	}
	
	public String getPlantDomainUrl() {
		// Reads the configured resource named plant_domain through MobileResource.
		String plant_domain = MobileResource.getInstance(
				getApplicationContext()).getString("plant_domain");
		return plant_domain;
	}
	
	/**
	 * Returns an empty string both when nobody is logged in and when the account has no user id,
	 * so callers never get null.
	 */
	public String getUseId(){
		AccountManager manager = AccountManager.getInstance(instance);
    	String id="";
    	if(manager.isLogin()){
    		id=manager.getAccount().getUserId();
    	}
    	if(id==null){
    		id="";
    	}
    	return id;
	}
	
	public boolean isNetAvailabe(Context context){
    	
    	boolean isavailabe=true;
    	// Shows a short toast as a side effect whenever it returns false.
    	if (!PhoneUtil.isNetworkAvailable(context)) {
            Toast.makeText(context,"网络未连接", Toast.LENGTH_SHORT).show();
            isavailabe=false;
        }
    	return isavailabe;
    }
}
