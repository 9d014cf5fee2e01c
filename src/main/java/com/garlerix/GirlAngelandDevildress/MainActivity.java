/*
 * Builds its layout in code: a full-width SurfaceView whose holder drives CameraController, and an
 * ad container pinned to the bottom and handed to AdManager. Each lifecycle step is passed to the
 * matching AdManager call, and the back key goes to AdManager instead of finishing the activity.
 * Camera results come back through the CameraCallback methods, which show errors as toasts and
 * resize the preview to the camera's aspect ratio; the options menu opens the reminder dialogs.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * The app's start: the camera preview fills the screen, with the ad container at its bottom.
 */
public class MainActivity extends Activity implements CameraCallback {
	static final int MENU_REMINDER = 1;

	SurfaceView previewView;
	CameraController cameraController;
	RelativeLayout adContainer;
	AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		previewView = new SurfaceView(this);
		cameraController = new CameraController(this, this);
		previewView.getHolder().addCallback(cameraController);
		root.addView(previewView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(adContainer, adParams);
		setContentView(root);

		adManager = new AdManager(this, adContainer);
		adManager.reloadAds();
	}

	@Override
	protected void onStart() {
		super.onStart();
		adManager.startAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.resumeAds();
	}

	@Override
	protected void onPause() {
		// AdManager is paused and stopped before the superclass call, and started and resumed
		// after it, so the ads run only between those steps.
		adManager.pauseAds();
		super.onPause();
	}

	@Override
	protected void onStop() {
		adManager.stopAds();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		adManager.destroyAds();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The superclass is not called, so whether the activity closes is left to AdManager.
		adManager.handleBackPress(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_REMINDER, Menu.NONE, "Reminder");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_REMINDER) {
			new PrefsDialogHelper().show(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStatus(int status, String message) {
		// Status 0 stays silent; CameraController sends 1 or 2 with a message.
		if (status != 0) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/** Gives the preview view the preview's aspect ratio, its sides swapped when it is turned. */
	@Override
	public void onPreviewSizeChanged(Camera.Size size, int displayOrientation, int cameraOrientation) {
		boolean turned = displayOrientation == 90 || displayOrientation == 270;
		int previewWidth = turned ? size.height : size.width;
		int previewHeight = turned ? size.width : size.height;
		ViewGroup.LayoutParams params = previewView.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels;
		// The height follows the screen width: a 1280x720 preview turned by 90 on a screen 1080
		// pixels wide counts as 720x1280, so the height is 1080 * 1280 / 720 = 1920.
		params.height = params.width * previewHeight / previewWidth;
		previewView.setLayoutParams(params);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("Camera", "preview surface " + width + "x" + height + ", format " + format);
	}
}
