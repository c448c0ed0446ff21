/*
 * Stand-in for the phone that hosts the app: Robolectric is the host here. Run as a test
 * (see the README), it starts the stand-in server, lets Robolectric create the application from
 * the manifest, launches the launcher activity as a phone's launcher would, runs the main looper
 * and follows each activity that is started; the services the app starts are created, and their
 * binders handed to bindService. For each screen it prints the texts shown and writes a
 * screenshot to target/screens/. A phone's user is only played where -Dlauncher.input asks for
 * it: a comma-separated list of "swipe" (right to left) and "tap" (the middle of the screen),
 * one step each time the screens come to rest.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/** Simulated time a screen gets to come to rest, and real time for the server's answers. */
	private static final long REST_MILLIS = 3000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final File screens = new File("target/screens");
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int shown = 0;

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		try {
			screens.mkdirs();
			LinkedList<String> input = new LinkedList<String>();
			String steps = System.getProperty("launcher.input", "");
			if (!steps.trim().isEmpty()) {
				input.addAll(Arrays.asList(steps.trim().split("\\s*,\\s*")));
			}
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			ActivityController<? extends Activity> current = launch(intent);
			while (true) {
				rest();
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					// Unlike a phone, the previous activity is only paused and stopped, never
					// resumed, so a screen that finishes does not bring back the one below it.
					current.pause().stop();
					current = launch(next);
				} else if (!input.isEmpty()) {
					play(input.removeFirst(), current.get());
				} else {
					break;
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Creates each service the app has started, runs its start command and offers its binder. */
	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
				services.put(name, service);
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name), service.onBind(intent));
				System.out.println("== service " + service.getClass().getSimpleName() + " created");
			}
			// Android gives each start request its own rising start id; here the id is the count
			// of distinct services created, so repeated starts of one service share an id, and
			// flags are always 0.
			service.onStartCommand(intent, 0, services.size());
		}
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		startServices();
		System.out.println("== starting " + type.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		rest();
		show(controller.get());
		return controller;
	}

	/** Runs the main looper through REST_MILLIS of simulated time, as the server answers. */
	private static void rest() throws InterruptedException {
		long end = System.currentTimeMillis() + REST_MILLIS;
		for (long t = 0; t < REST_MILLIS; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(Math.max(0, Math.min(20, end - System.currentTimeMillis())));
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows: " + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot " + file.getPath());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** The user's part, as a touch screen delivers it to the window. */
	private void play(String step, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		float y = root.getHeight() / 2f, x0 = root.getWidth() / 2f, x1 = x0;
		if ("swipe".equals(step)) {
			x0 = root.getWidth() * 0.8f;
			x1 = root.getWidth() * 0.2f;
		} else if (!"tap".equals(step)) {
			throw new IllegalArgumentException("launcher.input step: " + step);
		}
		System.out.println("== input " + step);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10 && x0 != x1; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
		rest();
		show(activity);
	}
}
