package com.fr.android.app.qrscan.camera;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the scan screen: opens it on a surface, runs its preview and hands single preview
 * frames to a handler, as the message asked for with the frame's bytes (NV21, whose first
 * width x height bytes are the light values) and its size in arg1 and arg2.
 */
public final class CameraManager {

	/** The scan screen's orientation: a portrait screen turns the preview by 90 degrees. */
	public static boolean isLandscape = true;

	private static final int MIN_FRAME = 240;
	private static CameraManager cameraManager;

	private final Application application;
	private Camera camera;
	private boolean previewing;
	private Point previewSize;
	private Rect framingRect;

	public static void init(Application application) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(application);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Application application) {
		this.application = application;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface. A device without a camera
	 * throws IOException; a camera in use throws RuntimeException.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Point size = bestPreviewSize(parameters);
			parameters.setPreviewSize(size.x, size.y);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(isLandscape ? 0 : 90);
			previewSize = size;
		}
	}

	/** The supported size nearest the screen's, or the screen's when the camera names none. */
	private Point bestPreviewSize(Camera.Parameters parameters) {
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		int height = Math.min(metrics.widthPixels, metrics.heightPixels);
		Point best = new Point(width, height);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		int bestDiff = Integer.MAX_VALUE;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = new Point(size.width, size.height);
				}
			}
		}
		return best;
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Sends the next preview frame to the handler as a message of that kind. */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
				}
			});
		}
	}

	/** Where on the screen the code should be held: a centred square of 3/5 the shorter side. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = application.getResources().getDisplayMetrics();
			int side = Math.max(MIN_FRAME, Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 5);
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
