/*
 * Adds to the app test base a StubServer that runs for the whole test class, plus helpers that
 * wait for its answers. Every wait is a loop of rest, which advances the paused main looper by 20
 * ms and also sleeps 20 ms of real time. The sleep gives HTTP replies from other threads time to
 * arrive, and the looper step delivers them. until is the shared wait with a 10 s bound, and the
 * text, response, list, sms and dialog helpers build on it. The remaining helpers fake user input:
 * typing, pull-to-refresh drags and taps in list dialogs.
 */
package com.dravador.ymcity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the tests that need the stand-in back end of stubs/server: it runs for the whole class.
 * Its answers arrive on the main looper, which the helpers here run in real time while they wait.
 */
public abstract class ServerTestCase extends AppTestCase {

	/**
	 * Static because JUnit's class hooks are static; every test of the class talks to the same
	 * server, so data one test makes is visible to later ones.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		// Null when start threw, in which case there is nothing to stop.
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper, in real time too, for this many milliseconds. */
	protected static void rest(int millis) throws InterruptedException {
		// Integer division sets the number of rounds: 100 gives 5, while anything under 20, such
		// as 10, gives none and returns at once.
		for (int i = 0; i < millis / 20; i++) {
			// Advancing the looper's clock lets delayed posts run, and the sleep gives network
			// threads real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	protected interface Check {
		boolean done() throws Exception;
	}

	/** Runs the main looper until the check holds or 10 s have passed, then asserts it. */
	protected static void until(String what, Check check) throws Exception {
		// 500 rounds of about 20 ms make the 10 s bound; the check runs once more in the
		// assertion, so the failure reflects its last state.
		for (int i = 0; i < 500 && !check.done(); i++) {
			rest(20);
		}
		assertTrue(what, check.done());
	}

	/** Runs the main looper until the view shows text or 10 s have passed. */
	protected static String textOf(Activity activity, int id) throws InterruptedException {
		return textOf(activity.getWindow().getDecorView(), id);
	}

	protected static String textOf(View parent, int id) throws InterruptedException {
		TextView view = (TextView) parent.findViewById(id);
		// A view that never gets text yields an empty string after 10 s instead of failing; an id
		// not found throws a NullPointerException.
		for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
			rest(20);
		}
		return view.getText().toString();
	}

	/** What the view shows now. */
	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void awaitToast(String text) throws Exception {
		// Only the latest toast is compared, so a toast replaced by another before the check runs
		// is missed.
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Whether the screen started last, not yet followed, is this one. */
	protected static boolean started(Class<?> screen) {
		// peek leaves the intent queued, so follow can still take it afterwards.
		Intent next = shadowOf(YMCityApplication.getInstance()).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(screen.getName());
	}

	/** Waits until this screen is started, then opens it as follow does. */
	protected static <T extends Activity> T followOnceStarted(Class<T> screen) throws Exception {
		until(screen.getSimpleName() + " started", () -> started(screen));
		return follow(screen);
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
				// Storing the account is what isLogin checks below; a failed login leaves it
				// unset, so the wait ends in an assertion failure after 10 s.
				AccountManager.getInstance(app).setLoginAccount(json.getData());
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable e, String body, UserLoginRespJson json) {
			}
		});
		until("logged in", () -> AccountManager.getInstance(app).isLogin());
	}

	/** A response handler that keeps the parsed answer; get() waits for it. */
	protected static class Answer<T> extends AbsHttpResponse<T> {
		/**
		 * Set from the response callback, which the main looper runs during rest on the same
		 * thread that until polls from.
		 */
		private boolean done;
		private T json;
		private Throwable failure;

		public Answer(Class<T> clazz) {
			super(clazz);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response, T json) {
			this.json = json;
			done = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, T json) {
			failure = throwable;
			done = true;
		}

		public T get() throws Exception {
			until("answered", () -> done);
			// The failure is checked before the body, so a failed call reports its throwable
			// rather than just a null response.
			assertNull("request failed: " + failure, failure);
			assertNotNull("parsed response", json);
			return json;
		}
	}

	/** Makes one HttpInterface call and answers what the server answered. */
	protected static <T> T call(Class<T> type, Consumer<AbsHttpResponse<T>> request) throws Exception {
		Answer<T> answer = new Answer<T>(type);
		// The consumer must pass the handler to an HttpInterface call; if it never does, get waits
		// the full 10 s and fails.
		request.accept(answer);
		return answer.get();
	}

	/** What the stand-in answers a GET of this path, read as the office would read it. */
	protected static JsonObject ask(String path) throws Exception {
		// Reads the server directly, bypassing HttpInterface, by appending the path to the
		// plant_domain string; the try closes the stream even when parsing throws.
		try (InputStreamReader in = new InputStreamReader(new URL(YMCityApplication.getInstance()
				.getString(R.string.plant_domain) + path).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** The code the stand-in sent by sms to this phone, once it has. */
	protected static String smsCodeSentTo(String phone) throws Exception {
		// The server is asked again after the wait, because the check only reports whether a code
		// exists.
		until("a code sent to " + phone, () -> server.smsCodeSentTo(phone) != null);
		return server.smsCodeSentTo(phone);
	}

	/** The shown row of a pull-to-refresh list, once the server's rows are in. */
	protected static View row(Activity screen, int listId, int position) throws Exception {
		ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		// Waits for more children than header views plus position, so position 0 needs one
		// laid-out row past the headers; only rows on screen count.
		until("rows listed", () -> list.getAdapter() != null
				&& list.getChildCount() > list.getHeaderViewsCount() + position);
		// Child indexes count laid-out views, so position is relative to the first row shown, not
		// to the adapter.
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	/** The shown child of the list that shows this text, once it does. */
	protected static View rowShowing(ListView list, String text) throws Exception {
		View[] found = new View[1];
		// found is a one-slot array so the lambda can keep the match; the loop stops at the first
		// child that shows the text.
		until("a row showing " + text, () -> {
			for (int c = 0; c < list.getChildCount() && found[0] == null; c++) {
				found[0] = shows(list.getChildAt(c), text) ? list.getChildAt(c) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Whether this view, or one inside it, shows this text. */
	protected static boolean shows(View view, String text) {
		// Views that are not shown never match, so text inside a hidden section is ignored.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// The instanceof test in the loop condition keeps a plain View from being cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Scrolls the list to its end, then drags a finger up from its bottom edge and lets go. */
	protected static void pullUp(PullToRefreshListView pull) throws InterruptedException {
		ListView list = pull.getRefreshableView();
		// Selecting the last item puts the list at its end before the drag; rest lets that scroll
		// settle.
		list.setSelection(list.getCount() - 1);
		rest(100);
		float x = pull.getWidth() / 2f;
		// Starting 10 px above the bottom keeps the down event inside the view.
		float y = pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 40 px, 10 ms apart, drag 400 px up; the up event lands there at 110 ms,
			// and rest then gives the refresh time to be answered.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
		rest(1000);
	}

	/** Scrolls the list to its top, then drags a finger down from its top edge and lets go. */
	protected static void pullDown(PullToRefreshListView pull) throws InterruptedException {
		pull.getRefreshableView().setSelection(0);
		rest(100);
		float x = pull.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// The mirror of pullUp: the drag starts 10 px below the top and ends at 410, which is 400
		// px down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 410, 0));
		rest(1000);
	}

	/** Taps a row of the list dialog that the last click opened, once its rows are in. */
	protected static void choose(int position) throws Exception {
		// Waits until the latest dialog is showing and holds a dialog_content view, so an earlier
		// dialog without that list is not taken.
		until("a choice dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_content);
		until("its choices", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// Calls the list's item click listener with a freshly made row view, passing the position
		// as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// idle runs what the click posted, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
