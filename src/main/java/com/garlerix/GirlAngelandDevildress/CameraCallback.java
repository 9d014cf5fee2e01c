/*
 * Receives camera events: status reports, preview size with display and camera orientation, and
 * surface changes.
 */
package com.garlerix.GirlAngelandDevildress;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface CameraCallback {
    void onStatus(int status, String message);

	void onPreviewSizeChanged(Camera.Size size, int displayOrientation, int cameraOrientation);

	void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
}
