/*
 * A full-screen barcode scanner built in code: a camera preview with a hint line at the bottom.
 * The camera is opened in onResume and released in onPause. onPreviewFrame hands at most one frame
 * at a time to a background DecodeTask, using the decoding flag that onPostExecute clears when a
 * frame yields nothing. A found code is turned into display text and then either returned as the
 * activity result or broadcast, after which the screen finishes.
 */
package com.mibedor.pss.zxing.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.mibedor.pss.R;
import com.mibedor.pss.zxing.executor.AsyncTaskExecInterface;
import com.mibedor.pss.zxing.executor.AsyncTaskExecManager;
import com.mibedor.pss.zxing.executor.ResultHandler;

import java.util.EnumMap;
import java.util.Map;

/**
 * Camera scanner (ZXing). Extras: "qr_text", a hint shown over the preview, and "flag". With flag 4
 * the code goes back to the caller as extra "result"; otherwise it is broadcast as action
 * "qr_text_msg" with extra "msgContent", as ZBarScanNewActivity does.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	public static final String QR_TEXT = "qr_text_msg";
	public static final int FLAG_RETURN_RESULT = 4;

	private Camera camera;
	/**
	 * The flag is set when a frame is handed off and cleared only when that frame yields nothing,
	 * so frames arriving meanwhile are dropped rather than queued. After a success it stays set
	 * while the activity finishes.
	 */
	private boolean decoding = false;
	/**
	 * One reader serves both decode attempts of every task. It keeps the hints set in onCreate and
	 * is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private AsyncTaskExecInterface taskExec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		root.addView(preview);
		TextView hint = new TextView(this);
		hint.setTextColor(Color.WHITE);
		hint.setGravity(Gravity.CENTER);
		hint.setText(getIntent().getStringExtra("qr_text"));
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		taskExec = new AsyncTaskExecManager().build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If the camera is busy or unavailable, a RuntimeException is thrown. A null from
			// Camera.open also lands in the catch, as a NullPointerException on the next line.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			camera = null;
			displayFrameworkBugMessageAndExit();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first so that no frame is delivered for a camera that is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding || data == null || isFinishing()) {
			return;
		}
		decoding = true;
		// The preview size is read for each frame because the raw bytes carry no dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		taskExec.execute(new DecodeTask(size.width, size.height), data);
	}

	private void handleDecode(Result rawResult) {
		// The raw result is parsed by ZXing's ResultParser, and the display contents of
		// ResultHandler become the code that is passed on.
		String code = new ResultHandler(ResultParser.parseResult(rawResult)).getDisplayContents().toString();
		// A missing flag defaults to 0, which means the broadcast is used.
		if (getIntent().getIntExtra("flag", 0) == FLAG_RETURN_RESULT) {
			setResult(RESULT_OK, new Intent().putExtra("result", code));
		} else {
			sendBroadcast(new Intent(QR_TEXT).putExtra("msgContent", code));
		}
		finish();
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		// Both the button and cancelling the dialog lead to a FinishListener.
		builder.setPositiveButton(R.string.confirm, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	/** Decodes one preview frame (NV21: the luminance plane comes first). */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... frames) {
			Result result = decode(frames[0], width, height);
			if (result == null) {
				// A barcode held across a portrait screen lies along the frame's short side.
				byte[] turned = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Only the first width×height bytes, the luminance plane, are read. The
						// chroma bytes after them are ignored.
						turned[x * height + height - 1 - y] = frames[0][y * width + x];
					}
				}
				// Width and height are swapped to match the rotated buffer.
				result = decode(turned, height, width);
			}
			return result;
		}

		private Result decode(byte[] luminance, int width, int height) {
			try {
				// The crop is the whole frame, and false means the image is not mirrored.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (Exception e) {
				return null;
			} finally {
				// The reset runs after every attempt, whether it succeeds or fails, so no state
				// from decodeWithState carries into the next attempt or frame.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result != null && !isFinishing()) {
				handleDecode(result);
			} else {
				// Clearing the flag lets the next preview frame start a new decode.
				decoding = false;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				// The preview is attached only if onResume managed to open a camera, and failures
				// are ignored.
				camera.setPreviewDisplay(holder);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
