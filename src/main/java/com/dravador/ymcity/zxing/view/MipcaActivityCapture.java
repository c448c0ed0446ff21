/*
 * Barcode scan screen. onResume opens the camera, sets NV21 and continuous focus, stores the
 * preview size and asks for a single preview frame. The preview starts only once both the camera
 * and the SurfaceView's surface exist, whichever comes second. Each frame reaches onPreviewFrame,
 * which decodes its luminance with ZXing; on failure it asks for one more frame, so frames are
 * handled one at a time. onPause stops the preview and releases the camera, and onResume opens it
 * again.
 */
package com.dravador.ymcity.zxing.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 扫一扫: shows the camera preview and decodes preview frames (NV21 luminance) until one holds a
 * barcode. Finishes with RESULT_OK, the decoded text in "result" and a small grey picture of the
 * frame (a Bitmap) in "bitmap"; back or a missing camera finish with
 * RESULT_CANCELED.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private static Logger logger = Logger.getLogger(MipcaActivityCapture.class);
	/** Longest side of the returned bitmap, so that it fits in the result Intent. */
	private static final int MAX_BITMAP_SIDE = 320;
	@InjectView(R.id.back_btn)
	private View backBtn;
	@InjectView(R.id.head_title)
	private TextView headTitle;
	@InjectView(R.id.capture_preview)
	private SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface;
	private boolean previewing;
	// Preview size of the opened camera, used when a frame comes without its camera.
	private int previewWidth;
	private int previewHeight;
	/**
	 * One reader serves every frame and is reset after each attempt in onPreviewFrame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		backBtn.setOnClickListener(this);
		headTitle.setText("扫一扫");
		// The surface callbacks keep hasSurface up to date, and startPreview depends on it.
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before the superclass pause, so it is free while this screen is
		// paused.
		closeCamera();
		super.onPause();
	}

	/**
	 * Opens the back camera and asks for a frame; the preview starts once the surface exists.
	 */
	private void openCamera() {
		// Guards against opening twice on repeated resumes, and against opening while cancel is
		// already finishing the screen.
		if (camera != null || isFinishing()) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back camera and throws when the camera
			// cannot be opened; both paths cancel the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			logger.error(e);
			camera = null;
		}
		if (camera == null) {
			cancel("无法打开摄像头");
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewFormat(ImageFormat.NV21);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// Some cameras refuse a setting; the defaults still give NV21 frames.
			logger.error(e);
		}
		// Read back after setParameters, because the size the camera actually uses is what the
		// frames will have.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// The screen is portrait only and the back camera's sensor is landscape.
		camera.setDisplayOrientation(90);
		// A one-shot callback delivers only the next frame; requestFrame renews it after each
		// failed decode.
		camera.setOneShotPreviewCallback(this);
		startPreview();
	}

	private void startPreview() {
		// Called from both openCamera and surfaceCreated, so whichever runs second starts the
		// preview.
		if (camera == null || !hasSurface || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(previewView.getHolder());
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			logger.error(e);
			cancel("无法打开摄像头");
		}
	}

	private void closeCamera() {
		if (camera == null) {
			return;
		}
		// Clearing the callback first keeps a pending frame from arriving after release.
		camera.setOneShotPreviewCallback(null);
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The preview cannot run without a surface; surfaceCreated starts it again.
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Decodes one NV21 preview frame. The first frame holding a barcode ends the screen with its
	 * text and picture; otherwise the next frame is asked for.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (data == null || isFinishing()) {
			return;
		}
		int width = previewWidth;
		int height = previewHeight;
		// Prefers the size of the camera that produced the frame, and falls back to the stored
		// size.
		if (cam != null) {
			Camera.Size size = cam.getParameters().getPreviewSize();
			width = size.width;
			height = size.height;
		}
		// NV21 holds width * height luminance bytes before the chroma, so a shorter buffer is not
		// a full frame. For example, 640x480 needs at least 307200 bytes.
		if (width <= 0 || height <= 0 || data.length < width * height) {
			requestFrame();
			return;
		}
		// The Y plane of NV21 is the frame's luminance, one byte per pixel.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			requestFrame();
			return;
		} finally {
			// Runs whether decoding succeeded or failed.
			reader.reset();
		}
		logger.debug("decoded: " + result.getText());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		intent.putExtras(bundle);
		intent.putExtra("bitmap", toBitmap(source));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * A grey picture of the frame, turned upright for the portrait screen and scaled down to at
	 * most MAX_BITMAP_SIDE pixels.
	 */
	private Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		// renderThumbnail gives the grey pixels at the thumbnail size the source reports.
		Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), width, height,
				Bitmap.Config.ARGB_8888);
		// Example: a 640x480 thumbnail gives scale 320 / 640 = 0.5, so the result is 240x320 after
		// the quarter turn; scale never exceeds 1, so small thumbnails are not enlarged.
		float scale = Math.min(1f, (float) MAX_BITMAP_SIDE / Math.max(width, height));
		Matrix matrix = new Matrix();
		// The same 90 degrees as setDisplayOrientation, so the picture matches what the user saw.
		matrix.postRotate(90);
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(thumbnail, 0, 0, width, height, matrix, true);
	}

	private void cancel(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Both the back key and the header back button end the screen with no result data.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}
}
