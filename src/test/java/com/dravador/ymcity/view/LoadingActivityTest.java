/*
 * Checks LoadingActivity's two launch paths. A first launch shows a four-page guide in a ViewFlow
 * with a CircleFlowIndicator, and opens HomeUiActivity after the last page is tapped. A launch
 * with IS_GUIDE already set hides the guide and opens home after two seconds. stroke() and
 * swipeLeft() build touch gestures, idle() advances the main looper's clock, and filledCircle()
 * reads the filled dot from rendered pixels.
 */
package com.dravador.ymcity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravador.ymcity.AppTestCase;
import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.banner.CircleFlowIndicator;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes draw() produce real pixels, which filledCircle reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingActivityTest extends AppTestCase {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** A finger from x0 to x1 across the middle of the view; without a move it is a tap. */
	private static void stroke(View view, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10 && x0 != x1; i++) {
			// Ten moves 10 ms apart; e.g. from 800 to 200 on a 1000 px view the finger passes 740,
			// 680, …, 200.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
		// A second of looper time lets the flow's scroll settle before its position is read.
		idle(1000);
	}

	private static void swipeLeft(View view) {
		stroke(view, view.getWidth() * 0.8f, view.getWidth() * 0.2f);
	}

	/**
	 * The circle drawn filled, read from the indicator's pixels along its middle row: an outlined
	 * circle crosses the row twice thinly, the filled one once widely.
	 */
	private static int filledCircle(CircleFlowIndicator indicator) {
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		List<Integer> runs = new ArrayList<Integer>();
		int run = 0;
		// Going one past the width forces a final off pixel, so a run touching the right edge is
		// still recorded.
		for (int x = 0; x <= bitmap.getWidth(); x++) {
			// A pixel counts as drawn when its alpha, the top byte of the ARGB value, exceeds 128.
			boolean on = x < bitmap.getWidth() && (bitmap.getPixel(x, bitmap.getHeight() / 2) >>> 24) > 128;
			if (on) {
				run++;
			} else if (run > 0) {
				runs.add(run);
				run = 0;
			}
		}
		int thin = 0;
		for (int width : runs) {
			// A run wider than half the bitmap height is taken as the filled circle. Each outlined
			// circle before it left two thin runs, so e.g. four thin runs give index 2.
			if (width > bitmap.getHeight() / 2) {
				return thin / 2;
			}
			thin++;
		}
		// -1 means no run was wide enough, i.e. no circle was found filled.
		return -1;
	}

	@Test
	public void firstLaunchGuidesThroughFourPagesAndTheLastTapOpensHome() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// idle(0) runs tasks already queued for the current time without moving the clock.
		idle(0);
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		CircleFlowIndicator indicator = (CircleFlowIndicator) activity.findViewById(R.id.viewflowindic);
		assertEquals(0, flow.getSelectedItemPosition());
		assertEquals(0, filledCircle(indicator));

		for (int page = 1; page <= 3; page++) {
			swipeLeft(flow);
			assertEquals(page, flow.getSelectedItemPosition());
			assertEquals(page, filledCircle(indicator));
		}
		// A fifth swipe on the last page leaves position 3, so the guide does not wrap around.
		swipeLeft(flow);
		assertEquals(3, flow.getSelectedItemPosition());

		// A tap in the middle of the last page must mark the guide as seen.
		stroke(flow, flow.getWidth() / 2f, flow.getWidth() / 2f);
		assertTrue(YMCityApplication.getInstance().getSharedPreferencesUtil().getBoolean(Constants.IS_GUIDE, false));
		idle(2000);
		assertEquals(HomeUiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLaterLaunchSkipsTheGuideAndOpensHomeAfterTwoSeconds() {
		YMCityApplication.getInstance().getSharedPreferencesUtil().putBoolean(Constants.IS_GUIDE, true);
		long launched = SystemClock.uptimeMillis();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.framelayout).getVisibility());
		// Idles to 1900 ms after launch, subtracting the time already spent in setup, and nothing
		// may have started yet. 200 ms more, to 2100 ms, must start home.
		idle(launched + 1900 - SystemClock.uptimeMillis());
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle(200);
		assertEquals(HomeUiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
