package com.dravador.ymcity.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.dravador.ymcity.dao.PedometerInfo;
import com.dravador.ymcity.database.help.DBManager;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 计步服务：监听加速度传感器计步，把每天的步数和距离存为一条 PedometerInfo 记录
 * (time 为当天 00:00 的毫秒数)，并把当天的步数和距离报给绑定的回调。
 */
public class StepService extends Service implements StepListener {

	private static Logger logger = Logger.getLogger(StepService.class);

	/** 步长 (厘米) **/
	private static final float STEP_LENGTH_CM = 70f;
	/** 每走这么多步写一次数据库 **/
	private static final int SAVE_EVERY_STEPS = 10;

	/**
	 * Receives the service's values; called on the thread that delivers the sensor events (the
	 * main thread). This service measures steps and distance (km) and reports those two.
	 */
	public interface ICallback {
		public void stepsChanged(int value);

		public void paceChanged(int value);

		public void distanceChanged(float value);

		public void speedChanged(float value);

		public void caloriesChanged(float value);
	}

	/**
	 * The binder handed to bound clients; it gives them the service itself.
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder binder = new StepBinder();
	private SensorManager sensorManager;
	private StepDetector stepDetector;
	private DBManager<PedometerInfo> dbManager;
	private ICallback callback;
	/** 当天的记录，已存入数据库后带有 id **/
	private PedometerInfo today;
	/** 尚未写入数据库的步数 **/
	private int unsavedSteps = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		logger.debug("onCreate...");
		dbManager = new DBManager<PedometerInfo>();
		loadToday();
		stepDetector = new StepDetector();
		stepDetector.addStepListener(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			logger.warn("no accelerometer, steps are not counted");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps counting until stopService; restarted by the system if it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The bound client is gone, so its callback is dropped.
		callback = null;
		return false;
	}

	@Override
	public void onDestroy() {
		logger.debug("onDestroy...");
		if (sensorManager != null) {
			sensorManager.unregisterListener(stepDetector);
		}
		save();
		callback = null;
		super.onDestroy();
	}

	/**
	 * Sets the callback that gets the values, and reports the current ones to it at once.
	 */
	public void registerCallback(ICallback cb) {
		callback = cb;
		passValue();
	}

	/**
	 * Stores the steps not yet saved, starts a new day's record if the date has changed, and
	 * reports the current values to the callback.
	 */
	public void reloadSettings() {
		save();
		checkDay();
		passValue();
	}

	@Override
	public void onStep() {
		checkDay();
		today.setSteps(today.getSteps() + 1);
		today.setDistance(today.getSteps() * STEP_LENGTH_CM / 100000f);
		unsavedSteps++;
		if (unsavedSteps >= SAVE_EVERY_STEPS) {
			save();
		}
	}

	@Override
	public void passValue() {
		if (callback != null && today != null) {
			callback.stepsChanged(today.getSteps());
			callback.distanceChanged(today.getDistance());
		}
	}

	/**
	 * Takes today's record from the database, or a new empty one if there is none yet.
	 */
	private void loadToday() {
		long dayStart = getDayStart(System.currentTimeMillis());
		List<PedometerInfo> infos = dbManager.queryForEq(PedometerInfo.class, "time", dayStart);
		if (infos != null && infos.size() > 0) {
			today = infos.get(0);
		} else {
			today = new PedometerInfo();
			today.setTime(dayStart);
		}
		unsavedSteps = 0;
	}

	/**
	 * After midnight the finished day is stored and counting goes on in a new record.
	 */
	private void checkDay() {
		if (today == null || today.getTime() != getDayStart(System.currentTimeMillis())) {
			save();
			loadToday();
		}
	}

	/**
	 * Writes the current day's record: inserted the first time (ORMLite then sets its id),
	 * updated afterwards. A day without steps is not stored.
	 */
	private void save() {
		if (today == null || unsavedSteps == 0) {
			return;
		}
		if (dbManager.queryForEq(PedometerInfo.class, "time", today.getTime()).size() > 0) {
			dbManager.update(today);
		} else {
			dbManager.create(today);
		}
		unsavedSteps = 0;
	}

	/**
	 * 00:00 of the day containing time, local time, in milliseconds.
	 */
	private static long getDayStart(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
