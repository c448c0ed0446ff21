package com.dravador.ymcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.util.AccountManager;

import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Base of the tests that need the stand-in back end of stubs/server: it runs for the whole class.
 * Its answers arrive on the main looper, which the helpers here run in real time while they wait.
 */
public abstract class ServerTestCase extends AppTestCase {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper, in real time too, for this many milliseconds. */
	protected static void rest(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the view shows text or 10 s have passed. */
	protected static String textOf(Activity activity, int id) throws InterruptedException {
		TextView view = (TextView) activity.findViewById(id);
		for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
			rest(20);
		}
		return view.getText().toString();
	}

	/** Logs the stand-in's demo user in, as LoginActivity does. */
	protected static void logIn() throws Exception {
		final YMCityApplication app = YMCityApplication.getInstance();
		UserLoginReqJson req = new UserLoginReqJson();
		req.setUserName("yunxi001");
		req.setPassword("123456");
		HttpInterface.getLogin(req, new AbsHttpResponse<UserLoginRespJson>(UserLoginRespJson.class) {
			@Override
			public void onSuccess(int status, Header[] headers, String body, UserLoginRespJson json) {
				AccountManager.getInstance(app).setLoginAccount(json.getData());
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable e, String body, UserLoginRespJson json) {
			}
		});
		for (int i = 0; i < 250 && !AccountManager.getInstance(app).isLogin(); i++) {
			rest(20);
		}
		assertTrue(AccountManager.getInstance(app).isLogin());
	}

	/** Opens the screen that was started last, as the phone would, after checking which it is. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		Intent started = shadowOf(YMCityApplication.getInstance()).getNextStartedActivity();
		assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}
}
