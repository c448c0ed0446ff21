package com.dravador.ymcity.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步检测：从加速度传感器读数中找出步伐。
 * A step is a peak of the acceleration magnitude (sqrt(x²+y²+z²)) that rises at least
 * SENSITIVITY above the lowest reading since the previous step and comes at least MIN_STEP_INTERVAL_MS after the
 * previous step. For each step every listener gets onStep(), then every listener gets passValue().
 */
public class StepDetector implements SensorEventListener {

	/** 波峰比前一个波谷至少高出的加速度 (m/s²) **/
	public static final float SENSITIVITY = 2.0f;
	/** 两步之间的最短间隔 (毫秒) **/
	public static final long MIN_STEP_INTERVAL_MS = 250;

	private List<StepListener> stepListeners = new ArrayList<StepListener>();
	/** 上一个读数的加速度大小，-1 表示还没有读数 **/
	private float lastMagnitude = -1;
	/** 上一个读数是否在上升 **/
	private boolean rising = false;
	/** 上一步之后的最低读数 **/
	private float valley = Float.MAX_VALUE;
	/** 上一步的时间 (毫秒)，-1 表示还没有步伐 **/
	private long lastStepTime = -1;

	public void addStepListener(StepListener listener) {
		stepListeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
		// The event time is in nanoseconds.
		onMagnitude(magnitude, event.timestamp / 1000000L);
	}

	/**
	 * Feeds one magnitude reading taken at time (milliseconds).
	 */
	void onMagnitude(float magnitude, long time) {
		if (lastMagnitude < 0) {
			lastMagnitude = magnitude;
			valley = magnitude;
			return;
		}
		if (magnitude > lastMagnitude) {
			rising = true;
		} else if (magnitude < lastMagnitude) {
			if (rising) {
				// The previous reading was a peak.
				float peak = lastMagnitude;
				if (peak - valley >= SENSITIVITY
						&& (lastStepTime < 0 || time - lastStepTime >= MIN_STEP_INTERVAL_MS)) {
					lastStepTime = time;
					// The next step is measured from the valley that follows this one.
					valley = magnitude;
					fireStep();
				}
			}
			rising = false;
			if (magnitude < valley) {
				valley = magnitude;
			}
		}
		lastMagnitude = magnitude;
	}

	private void fireStep() {
		for (StepListener listener : stepListeners) {
			listener.onStep();
		}
		for (StepListener listener : stepListeners) {
			listener.passValue();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
