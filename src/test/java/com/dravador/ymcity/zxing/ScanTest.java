/*
 * Drives the QR scanner under Robolectric by feeding a synthetic camera preview frame to
 * MipcaActivityCapture through the shadow camera. In one test a code is drawn into the frame; the
 * capture screen must finish with RESULT_OK, and the sweep screen must show the decoded text. In
 * the other the frame holds no code; scanning must continue, back must cancel, and the sweep
 * screen must then finish.
 */
package com.dravador.ymcity.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.dravador.ymcity.AppTestCase;
import com.dravador.ymcity.R;
import com.dravador.ymcity.view.find.SweepActivity;
import com.dravador.ymcity.zxing.view.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScanTest extends AppTestCase {

	private static final int WIDTH = 640, HEIGHT = 480;

	/** An NV21 preview frame showing the QR code of text on white. */
	private static byte[] frameOf(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a full luminance plane (640×480 = 307200 bytes) followed by interleaved
		// chroma at half that size, so 460800 bytes in all.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		// 128 is neutral chroma, which leaves the picture colourless; the next fill sets every
		// luminance byte to 255, white.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
		// Centres the 300×300 matrix: left = (640 − 300) / 2 = 170 and top = (480 − 300) / 2 = 90.
		int left = (WIDTH - qr.getWidth()) / 2, top = (HEIGHT - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Dark modules are written as luminance 0 in the Y plane only, whose row
					// stride is WIDTH.
					frame[(top + y) * WIDTH + left + x] = 0;
				}
			}
		}
		return frame;
	}

	private static Camera cameraOf(MipcaActivityCapture capture) throws Exception {
		// Reads the private camera field by reflection, so renaming the field or changing its type
		// breaks the test.
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(capture);
	}

	@Test
	public void aCodeInTheCameraFrameIsShownOnTheScanScreen() throws Exception {
		tab(2).findViewById(R.id.sweep).performClick();
		SweepActivity sweep = follow(SweepActivity.class);
		// The sweep screen starts the capture screen for a result itself; its intent is reused so
		// the result is handed back against the same request.
		Intent scan = shadowOf(sweep).getNextStartedActivityForResult().intent;
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();

		shadowOf(cameraOf(capture)).invokePreviewCallback(frameOf("YMCITY-ACTIVITY-1001"));
		// Idling runs whatever the preview callback posted to the main looper before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		shadowOf(sweep).receiveResult(scan, Activity.RESULT_OK, result);
		assertEquals("YMCITY-ACTIVITY-1001", ((TextView) sweep.findViewById(R.id.result)).getText().toString());
	}

	@Test
	public void aFrameWithoutACodeKeepsScanningAndBackCancels() throws Exception {
		SweepActivity sweep = Robolectric.buildActivity(SweepActivity.class).setup().get();
		Intent scan = shadowOf(sweep).getNextStartedActivityForResult().intent;
		ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
		MipcaActivityCapture capture = controller.get();

		byte[] blank = frameOf("x");
		// Overwriting the whole luminance plane with white erases the code frameOf drew, leaving a
		// blank frame of the right size.
		Arrays.fill(blank, 0, WIDTH * HEIGHT, (byte) 255);
		shadowOf(cameraOf(capture)).invokePreviewCallback(blank);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!capture.isFinishing());

		capture.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		// A cancelled result with no intent must make the sweep screen finish.
		shadowOf(sweep).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertTrue(sweep.isFinishing());
	}
}
