/*
 * Robolectric tests of two MainActivity features. One drives the camera preview controller through
 * its SurfaceHolder callbacks. The other follows the reminder chain of confirm, time and date
 * dialogs that stores a timestamp in shared preferences. ShadowCamera's registered camera info
 * decides whether a camera opens. The main looper is idled after each dialog button so queued
 * dismissals and the next dialog run.
 */
package com.garlerix.GirlAngelandDevildress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraAndReminderTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraPreviewRunsOnTheActivitySurface() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		// One back-facing camera mounted at 90 degrees is registered before launch; with none
		// registered, opening fails as checked at the end.
		ShadowCamera.addCameraInfo(0, info);
		MainActivity activity = Launch.start();
		SurfaceHolder holder = activity.previewView.getHolder();
		CameraController controller = activity.cameraController;

		// The surface callbacks are called by hand, in the order a real surface would trigger
		// them.
		controller.surfaceCreated(holder);
		Camera camera = controller.camera;
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		Camera.Parameters parameters = camera.getParameters();
		// Of the sizes 1280x720, 640x480 and 176x144, a 700x500 surface is expected to get
		// 640x480.
		shadowOf(parameters).addSupportedPreviewSize(1280, 720);
		shadowOf(parameters).addSupportedPreviewSize(640, 480);
		shadowOf(parameters).addSupportedPreviewSize(176, 144);
		camera.setParameters(parameters);

		controller.surfaceChanged(holder, PixelFormat.RGBA_8888, 700, 500);
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertTrue(shadowOf(camera).isPreviewing());
		ViewGroup.LayoutParams size = activity.previewView.getLayoutParams();
		// The view's height is expected to be the screen width times 640/480; for example, a
		// 480-pixel-wide screen gives a 640-pixel-high view.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 640 / 480, size.height);
		// The 1 is the constant value of PixelFormat.RGBA_8888 passed above.
		assertEquals("preview surface 700x500, format 1", ShadowLog.getLogsForTag("Camera").get(0).msg);

		shadowOf(camera).invokePreviewCallback(new byte[4]);
		assertNull("status 0 shows nothing", ShadowToast.getLatestToast());
		controller.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());

		// With the camera info cleared, surfaceCreated leaves camera null and shows a toast
		// explaining why.
		ShadowCamera.clearCameraInfo();
		controller.surfaceCreated(holder);
		assertNull(controller.camera);
		assertEquals("Cannot open the camera: This device has no camera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reminderChainSavesTheChosenDateAndTime() {
		MainActivity activity = Launch.start();
		SharedPreferences prefs = activity.getSharedPreferences(PrefsDialogHelper.PREFS, Context.MODE_PRIVATE);
		shadowOf(activity).clickMenuItem(MainActivity.MENU_REMINDER);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the first dialog closes it and stores no reminder time.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(first.isShowing());
		assertFalse(prefs.contains(PrefsDialogHelper.KEY_TIME));

		shadowOf(activity).clickMenuItem(MainActivity.MENU_REMINDER);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker timePicker = (TimePicker) shadowOf(time).getView();
		// The time is set to 07:30; the date picker that follows starts at today's day and month.
		timePicker.setCurrentHour(7);
		timePicker.setCurrentMinute(30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker datePicker = (DatePicker) shadowOf(date).getView();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.DAY_OF_MONTH), datePicker.getDayOfMonth());
		assertEquals(now.get(Calendar.MONTH), datePicker.getMonth());
		datePicker.updateDate(2027, Calendar.JANUARY, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(date.isShowing());
		Calendar expected = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the expected value is the chosen day at
		// exactly 07:30 local time, which must equal the stored long.
		expected.clear();
		expected.set(2027, Calendar.JANUARY, 15, 7, 30);
		assertEquals(expected.getTimeInMillis(), prefs.getLong(PrefsDialogHelper.KEY_TIME, 0));
	}

}
