/*
 * Turns each preview frame into a status call on the owner's camera callback, with code 0 and no
 * message; the frame bytes are not used.
 */
package com.garlerix.GirlAngelandDevildress;

import android.hardware.Camera;

class CameraPreviewCallback implements Camera.PreviewCallback {
	final CameraController owner;

	CameraPreviewCallback(CameraController cameraController) {
		owner = cameraController;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		owner.cameraCallback.onStatus(0, null);
	}
}
