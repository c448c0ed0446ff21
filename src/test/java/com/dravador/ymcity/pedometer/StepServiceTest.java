/*
 * Drives StepService with fabricated accelerometer events under Robolectric. It checks the step
 * count reported through the registered callback and the daily row saved when the service is
 * destroyed. reading() advances a shared clock by 50 ms per event, so the test feeds a steady
 * walk, then a shaking hand, then two close jolts, all on one increasing timeline.
 */
package com.dravador.ymcity.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dravador.ymcity.AppTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.PedometerInfo;
import com.dravador.ymcity.database.help.DBHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class StepServiceTest extends AppTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Shared by every reading, so each event's nanosecond timestamp is 50 ms later than the one
	 * before.
	 */
	private long millis = 0;

	/** One accelerometer reading every 50 ms, the phone's weight along z. */
	private void reading(float z) {
		millis += 50;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setTimestamp(millis * 1000000L)
				.setValues(new float[] { 0f, 0.3f, z }).build());
	}

	@Test
	public void walkingIsCountedReportedAndStored() throws Exception {
		// The sensor is added before the service is created, so an accelerometer is present when
		// the service starts.
		shadowOf(sensors).addSensor(accelerometer);
		ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
		final int[] reported = { -1 };
		controller.get().registerCallback(new StepService.ICallback() {
			public void stepsChanged(int value) { reported[0] = value; }
			public void paceChanged(int value) { }
			public void distanceChanged(float value) { }
			public void speedChanged(float value) { }
			public void caloriesChanged(float value) { }
		});
		// Registering the callback reports the current count at once, overwriting the -1 with
		// zero.
		assertEquals(0, reported[0]);

		// Twelve steps, two a second: each a jolt of 13.5 m/s² between readings of 9.8.
		for (int i = 0; i < 120; i++) {
			reading(i % 10 == 5 ? 13.5f : 9.8f);
		}
		reading(9.8f);
		assertEquals(12, reported[0]);

		// Standing with a shaking hand: rises of 0.5 are no steps, nor are jolts 100 ms apart.
		for (int i = 0; i < 40; i++) {
			reading(i % 2 == 0 ? 10.3f : 9.8f);
		}
		reading(13.5f);
		reading(9.8f);
		reading(13.5f);
		reading(9.8f);
		// Of all this shaking, only one of the last two jolts, which are 100 ms apart, adds a
		// step, taking the count from 12 to 13.
		assertEquals(13, reported[0]);

		controller.destroy();
		// After destruction exactly one stored day must exist, holding the final count of 13.
		List<PedometerInfo> days = DBHelper.getInstance(app).getDao(PedometerInfo.class).queryForAll();
		assertEquals(1, days.size());
		assertEquals(13, days.get(0).getSteps());
	}
}
