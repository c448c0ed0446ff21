/*
 * Gives each app test a fresh start. Before a test, it points HttpInterface's static application
 * at the new instance and makes the shared client run requests one at a time, once per JVM. It
 * also hands StepService's binder to bindService. After a test, it resets by reflection the static
 * singletons that the app and the push library keep, so the next application builds them again.
 * follow and tab drive screens the way the app does: from the intent it started, or from a tap in
 * the tab bar.
 */
package com.dravador.ymcity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.dravador.ymcity.database.help.DBHelper;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.pedometer.StepService;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.DataSaveUtil;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.SharedPreferencesUtil;
import com.dravador.ymcity.view.HomeUiActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Base of the tests that run the app: Robolectric makes a new YMCityApplication for each test,
 * while the app's process-wide singletons would keep the previous test's context, database and
 * account. They are cleared after each test, and HttpInterface is pointed at the current
 * application before it. Robolectric binds no service by itself, so the step service's binder is
 * handed to bindService as a device would. HttpInterface's client runs one request at a time, as
 * android-async-http 1.4.5 shares one HttpContext among a client's requests, so a finished request
 * could release another's connection. Entries hidden through Constants.IS_GONE are hidden again
 * after a test that shows them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static because the client lives in a static field that clearSingletons never resets, so its
	 * pool only needs replacing once per JVM.
	 */
	private static boolean oneRequestAtATime;

	@Before
	public void pointAtThisApplication() throws Exception {
		YMCityApplication app = YMCityApplication.getInstance();
		setStatic(HttpInterface.class, "application", app);
		if (!oneRequestAtATime) {
			((AsyncHttpClient) getStatic(HttpInterface.class, "asyncHttpClient"))
					.setThreadPool(Executors.newSingleThreadExecutor());
			oneRequestAtATime = true;
		}
		Intent steps = new Intent(app, StepService.class);
		// The service is created once per test, and its onBind result is the binder any
		// bindService call for that component receives.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				Robolectric.buildService(StepService.class, steps).create().get().onBind(steps));
	}

	@After
	public void clearSingletons() throws Exception {
		// The helper is closed before its static is cleared, because once the reference is null
		// nothing could reach it to close it.
		setStatic(DataSaveUtil.class, "dbManger", null);
		DBHelper helper = (DBHelper) getStatic(DBHelper.class, "instance");
		if (helper != null) {
			helper.close();
		}
		setStatic(DBHelper.class, "instance", null);
		setStatic(AccountManager.class, "manager", null);
		setStatic(AccountManager.class, "currentAccount", null);
		setStatic(SharedPreferencesUtil.class, "instance", null);
		setStatic(MobileResource.class, "instance", null);
		setStatic(PushAgent.class, "instance", null);
		setStatic(UTrack.class, "instance", null);
		((Map<?, ?>) getStatic(com.dravador.ymcity.event.EventManager.class, "listeners")).clear();
		Constants.IS_GONE = false;
	}

	/** Opens the screen that was started last, as the phone would, after checking which it is. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		Intent started = Shadows.shadowOf(YMCityApplication.getInstance()).getNextStartedActivity();
		// A missing start compares null with the expected name, so the assertion fails naming the
		// expected screen instead of throwing a NullPointerException.
		assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
		// setup takes the screen through create, start, resume and becoming visible, as a user
		// would see it.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** The home screen with this tab (0 home, 1 health, 2 find, 3 me) tapped in its tab bar. */
	protected static HomeUiActivity tab(int index) {
		HomeUiActivity home = Robolectric.buildActivity(HomeUiActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.radiogroup)).getChildAt(index).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * getDeclaredField sees only fields declared on that exact class, and a renamed field fails
	 * the test with NoSuchFieldException.
	 */
	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
