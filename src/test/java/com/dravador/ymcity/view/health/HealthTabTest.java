/*
 * Covers the health tab: steps counted by the pedometer service from accelerometer readings, step
 * history kept in the local database, the health tips, and the record pages of the health records
 * and My health screens. Pager pages are opened through page, which moves the pager and runs the
 * main looper so the fragment's view exists. That view then goes to listOf and assertListsRecords,
 * which find its list and check that it shows rows.
 */
package com.dravador.ymcity.view.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.PedometerInfo;
import com.dravador.ymcity.database.help.DBHelper;
import com.dravador.ymcity.pedometer.StepService;
import com.dravador.ymcity.pulltorefresh.PullToRefreshExpandableListView;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.HomeUiActivity;
import com.dravador.ymcity.view.user.MyHealthActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class HealthTabTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	/** The list a record page shows. */
	private static ListView listOf(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listOf(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static View page(ViewPager pager, int position) {
		pager.setCurrentItem(position);
		// Idling the main looper lets the pager create and lay out the page's fragment before its
		// view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	/**
	 * At least one row beyond the headers must be laid out, meaning at least one record is shown.
	 */
	private static void assertListsRecords(View page) {
		ListView list = listOf(page);
		assertTrue(list.getChildCount() > list.getHeaderViewsCount());
	}

	@Test
	public void stepsCountedByTheServiceShowOnTheHealthTab() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Intent steps = new Intent(app, StepService.class);
		// Binding to StepService hands the app the binder of a service created here, so the tab
		// reads its count from that service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				Robolectric.buildService(StepService.class, steps).create().get().onBind(steps));
		HomeUiActivity home = tab(1);
		assertEquals("0步", text(home, R.id.steps));

		// Sixty readings 50 ms apart cover 3 s. z rises to 13.5 once in every ten readings, at i =
		// 5, 15, ..., 55, giving six peaks that must be counted as 6 steps.
		for (int i = 0; i < 60; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setTimestamp(50_000_000L * (i + 1))
					.setValues(new float[] { 0f, 0.3f, i % 10 == 5 ? 13.5f : 9.8f }).build());
		}
		// Idling the main looper lets the new count reach the tab's text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6步", text(home, R.id.steps));
	}

	@Test
	public void aMonthOfLastYearListsItsDays() throws Exception {
		// A record dated one year back with 4321 steps is written straight into the local
		// database, and the tab's list must show it, so months of past years are listed too.
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		PedometerInfo day = new PedometerInfo();
		day.setTime(lastYear.getTimeInMillis());
		day.setSteps(4321);
		DBHelper.getInstance(app).getDao(PedometerInfo.class).create(day);
		ExpandableListView days = ((PullToRefreshExpandableListView) tab(1).findViewById(R.id.list_view))
				.getRefreshableView();
		rowShowing(days, "4321");
	}

	@Test
	public void aTipCategoryOpensItsListAndARowItsDetail() throws Exception {
		tab(1).findViewById(R.id.health_record).performClick();
		follow(HealthTipsActivity.class).findViewById(R.id.health_xinli_layout).performClick();
		HealthTipListActivity tips = follow(HealthTipListActivity.class);
		// The tip list opens with the tapped category already checked.
		assertTrue(((CheckBox) tips.findViewById(R.id.type_xinli)).isChecked());
		ListView list = ((PullToRefreshListView) tips.findViewById(R.id.tips_listview)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		// The first row after any headers is the first tip; its title is checked and the row is
		// opened.
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("胆固醇高怎么办", text(first, R.id.tip_title_view));
		first.findViewById(R.id.tipLayout).performClick();
		follow(HealthDetailTipActivity.class);
	}

	@Test
	public void eachPageOfTheHealthRecordsAndOfMyHealthListsItsRecords() throws Exception {
		tab(1).findViewById(R.id.health_record).performClick();
		// From here on, Robolectric fails any start of an activity that the manifest does not
		// declare.
		shadowOf(app).checkActivities(true);
		follow(HealthTipsActivity.class).findViewById(R.id.health_exam_layout).performClick();
		ViewPager records = (ViewPager) follow(HealthRecordActivity.class).findViewById(R.id.health_record_viewpager);
		assertEquals(6, records.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertListsRecords(page(records, i));
		}

		Constants.IS_GONE = true;
		logIn();
		tab(3).findViewById(R.id.user_health_layout).performClick();
		ViewPager mine = (ViewPager) follow(MyHealthActivity.class).findViewById(R.id.health_viewpager);
		assertEquals(6, mine.getAdapter().getCount());
		View pressure = page(mine, 0);
		// Within 600 ms, the blood pressure page must have started its needle animation.
		rest(600);
		assertTrue(pressure.findViewById(R.id.blood_perssure_zhen).getAnimation() != null);
		// Page 4 shows a figure rather than a list, so it is checked on its own at the end.
		for (int i : new int[] { 1, 2, 3, 5 }) {
			assertListsRecords(page(mine, i));
		}
		// Each pair gives a page index and the id of that page's list, for the two pages whose
		// lists reload on a pull-down.
		int[][] reloadable = { { 3, R.id.body_temperature_view }, { 5, R.id.body_weight_view } };
		for (int[] pageAndList : reloadable) {
			PullToRefreshListView reloaded = (PullToRefreshListView) page(mine, pageAndList[0])
					.findViewById(pageAndList[1]);
			pullDown(reloaded);
			ListView list = reloaded.getRefreshableView();
			// A reload must give 40 data rows, counting neither headers nor footers.
			assertEquals(40, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
		assertEquals("脂肪率15%", text(page(mine, 4), R.id.fat_rate));
	}
}
