/*
 * Opens camera 0 when the preview surface appears, sets the size and turn of its preview whenever
 * the surface changes, and releases it when the surface goes. The three SurfaceHolder callbacks
 * share the camera field, which is null whenever no camera is held, so surfaceChanged does nothing
 * after a failed open. Failures go to CameraCallback.onStatus with a nonzero status instead of
 * being thrown.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Runs the first camera's preview on a surface and reports to the activity through its
 * CameraCallback.
 */
public class CameraController implements SurfaceHolder.Callback {
	static final int STATUS_OPEN_FAILED = 1;
	static final int STATUS_PREVIEW_FAILED = 2;

	final Activity activity;
	final CameraCallback cameraCallback;
	Camera camera;

	public CameraController(Activity activity, CameraCallback cameraCallback) {
		this.activity = activity;
		this.cameraCallback = cameraCallback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (Camera.getNumberOfCameras() == 0) {
				throw new IOException("This device has no camera");
			}
			camera = Camera.open(0);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// Releasing here drops a camera that opened but could not take the surface.
			release();
			cameraCallback.onStatus(STATUS_OPEN_FAILED, "Cannot open the camera: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		try {
			// The preview is stopped before its size is changed.
			camera.stopPreview();
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = nearestSize(parameters, width, height);
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			int degrees = rotationDegrees(activity.getWindowManager().getDefaultDisplay().getRotation());
			int displayOrientation;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front camera, where the sum is mirrored: orientation 270 at rotation 90 gives
				// (360 - 0) % 360 = 0.
				displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
			} else {
				// Back camera: orientation 90 with the display at rotation 90 gives (90 - 90 +
				// 360) % 360 = 0.
				displayOrientation = (info.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(displayOrientation);

			cameraCallback.onPreviewSizeChanged(size, displayOrientation, info.orientation);
			cameraCallback.onSurfaceChanged(holder, format, width, height);
			camera.setPreviewCallback(new CameraPreviewCallback(this));
			camera.startPreview();
		} catch (Exception e) {
			cameraCallback.onStatus(STATUS_PREVIEW_FAILED, "Cannot start the preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	void release() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** The supported preview size whose sides are nearest the surface's. */
	static Camera.Size nearestSize(Camera.Parameters parameters, int width, int height) {
		Camera.Size nearest = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// Distance is the sum of the side differences: for a 1280x720 surface, 1280x720 scores
			// 0 and 1920x1080 scores 1000. A tie keeps the earlier size, and with no sizes the
			// result is null.
			if (nearest == null || Math.abs(size.width - width) + Math.abs(size.height - height)
					< Math.abs(nearest.width - width) + Math.abs(nearest.height - height)) {
				nearest = size;
			}
		}
		return nearest;
	}

	static int rotationDegrees(int rotation) {
		switch (rotation) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}
}
