/*
 * Scans QR codes from the camera preview. The camera is opened in onResume once the camera
 * permission is granted and released in onPause. Preview starts when both the camera and the
 * surface exist, whichever of the two arrives second. While scanning is true, preview frames are
 * decoded with zxing one at a time on a single background thread, and frames arriving during a
 * decode are dropped. A decoded text is handled on the main thread: a URL opens a web screen and
 * finishes this activity, anything else is shown in tvResult, and tapping that text resumes
 * scanning.
 */
package com.torvevo.zhuzhou.ui.capture.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫：相机预览帧交给 zxing 识别二维码。识别出网址用 WebActivity 打开，其他内容直接显示，点一下重新扫描。
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	@ViewInject(R.id.capture_preview)
	private SurfaceView surfaceView;
	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	@ViewInject(R.id.capture_result)
	private TextView tvResult;

	private Camera camera;
	private boolean hasSurface;
	private boolean scanning;
	/**
	 * Limits the permission prompt to once per activity instance, so a denial does not trigger a
	 * new request on every onResume.
	 */
	private boolean permissionRequested;
	private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Set while a frame is being decoded; onPreviewFrame claims it with compareAndSet, so at most
	 * one decode runs at a time.
	 */
	private final AtomicBoolean decoding = new AtomicBoolean(false);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.capture_title);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionRequested) {
				permissionRequested = true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			}
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				showToast(getString(R.string.capture_no_camera));
			}
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause, so the next onResume opens it again rather than
		// reusing it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode thread; a result it already posted still runs but sees scanning as
		// false, because onPause cleared it.
		decodeExecutor.shutdownNow();
		super.onDestroy();
	}

	@Event(value = { R.id.base_iv_back, R.id.capture_result }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (v == ivBack) {
			finish();
		} else if (v == tvResult) {
			tvResult.setVisibility(View.GONE);
			startScan();
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera is unavailable, so both cases end in the same toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			showToast(getString(R.string.capture_no_camera));
			return;
		}
		try {
			// Rotates the on-screen preview for portrait; the frames handed to onPreviewFrame keep
			// the sensor's orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// While a result is on screen the preview runs, but frames are not decoded until the user
		// taps the result.
		if (tvResult.getVisibility() != View.VISIBLE) {
			startScan();
		}
	}

	private void startScan() {
		scanning = true;
		if (camera != null) {
			camera.setPreviewCallback(this);
		}
	}

	private void closeCamera() {
		scanning = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Frames are dropped when scanning is off or a decode is in flight; compareAndSet both
		// tests the flag and claims it.
		if (!scanning || data == null || cam == null || !decoding.compareAndSet(false, true)) {
			return;
		}
		Camera.Size size;
		try {
			size = cam.getParameters().getPreviewSize();
		} catch (RuntimeException e) {
			// The flag must be released on this early exit, otherwise no later frame could be
			// decoded.
			decoding.set(false);
			return;
		}
		final int width = size.width;
		final int height = size.height;
		// 识别放在后台线程，正在识别时到来的帧直接丢弃
		decodeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				// Released before posting, so the next frame can be decoded while the main thread
				// handles this result; handleResult then turns scanning off.
				decoding.set(false);
				if (text != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread because a pause or an earlier
							// result may have stopped scanning after this decode began.
							if (scanning) {
								handleResult(text);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 从一帧 YUV（NV21，前 width*height 字节为亮度）中识别二维码，返回其内容，识别不出返回 null
	 */
	public static String decode(byte[] yuv, int width, int height) {
		// Only the luminance plane is read, so the array needs width*height bytes; a 640x480
		// frame, for example, needs at least 307200.
		if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
				width, height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The hints limit decoding to QR codes, read the content as UTF-8 and trade speed for
		// accuracy.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 网址用 WebActivity 打开并关闭本页，其他内容显示在页面上
	 */
	public void handleResult(String text) {
		// Scanning stops before the result is handled, so frames still being decoded are ignored
		// until a tap restarts it.
		scanning = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
		String value = text.trim();
		if (isUrl(value)) {
			if (value.regionMatches(true, 0, "www.", 0, 4)) {
				value = "http://" + value;
			}
			OpenHandler.openWeb(this, value);
			finish();
		} else {
			tvResult.setText(value);
			tvResult.setVisibility(View.VISIBLE);
		}
	}

	private static boolean isUrl(String text) {
		if (TextUtils.isEmpty(text) || text.contains(" ") || text.contains("\n")) {
			return false;
		}
		String lower = text.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("www.");
	}
}
