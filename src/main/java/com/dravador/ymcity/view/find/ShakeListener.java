/*
 * Turns accelerometer readings into shake callbacks. onSensorChanged keeps the last compared
 * reading and its time, and skips readings that come too soon after it. Otherwise it measures how
 * fast the acceleration vector changed and calls the OnShakeListener once that rate reaches the
 * threshold and the previous callback is old enough. start and stop register and unregister with
 * the SensorManager; the started flag guards both and also makes late events be ignored.
 */
package com.dravador.ymcity.view.find;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，加速度变化够快时回调 onShake。
 * Readings are compared at least SAMPLE_INTERVAL_MS apart: the change of the acceleration vector
 * divided by the time between them (m/s² per second) must reach SPEED_THRESHOLD. onShake fires at
 * most once per SHAKE_INTERVAL_MS. Listening starts when the listener is created; stop() ends it
 * and start() resumes it.
 */
public class ShakeListener implements SensorEventListener {

	/** 两次比较之间的最短时间 (毫秒) **/
	public static final long SAMPLE_INTERVAL_MS = 70;
	/** 加速度变化速度的阈值 (m/s² 每秒) **/
	public static final float SPEED_THRESHOLD = 150f;
	/** 两次摇动回调之间的最短时间 (毫秒) **/
	public static final long SHAKE_INTERVAL_MS = 1000;

	/**
	 * Told when the device is shaken.
	 */
	public interface OnShakeListener {
		public void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean started = false;
	/** 上一次比较的读数和时间，lastTime 为 -1 表示还没有读数 **/
	private float lastX, lastY, lastZ;
	private long lastTime = -1;
	/** 上一次回调的时间，-1 表示还没有回调 **/
	private long lastShakeTime = -1;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * Registers with the accelerometer; does nothing if already listening or if there is none.
	 */
	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// A new round of readings starts from scratch.
			lastTime = -1;
			// started becomes true only when registration succeeds, so if registration is refused,
			// start() can simply be called again.
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Drops events that were already queued before stop() unregistered the listener.
		if (!started) {
			return;
		}
		// The event time is in nanoseconds.
		long time = event.timestamp / 1000000L;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading after start only seeds the baseline, because a speed needs two
		// readings.
		if (lastTime < 0) {
			lastTime = time;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long diff = time - lastTime;
		// Readings that come too soon are skipped without moving the baseline, so each comparison
		// spans at least 70 ms.
		if (diff < SAMPLE_INTERVAL_MS) {
			return;
		}
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		// Example: a change of (3, 4, 12) over 80 ms has length 13, so speed is 13 / 80 * 1000 =
		// 162.5, which reaches the 150 threshold.
		float speed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 1000f;
		lastTime = time;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (speed >= SPEED_THRESHOLD
				&& (lastShakeTime < 0 || time - lastShakeTime >= SHAKE_INTERVAL_MS)) {
			// Set even when no listener is attached, so the one-second gap between shakes holds
			// either way.
			lastShakeTime = time;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
