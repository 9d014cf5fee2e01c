/*
 * Exercises the MobileCore interstitial flow and PreloaderAnimator under Robolectric with native
 * graphics, so real bitmaps are decoded and compared. Each test starts from a fresh activity from
 * Launch.start with the static animation cleared. Most tests then trigger the app's MobileCore
 * interstitial through its ad manager and idle the main looper, which leaves the preloader frames
 * extracted under files/preloader/ and loaded into PreloaderAnimator.animation. The tests check
 * the spinner and animated dialogs, the frame files, frame timing, scaling, pixelation and
 * failures on missing or corrupt frames.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garlerix.GirlAngelandDevildress.Launch;
import com.garlerix.GirlAngelandDevildress.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileCoreTest {
	MainActivity activity;
	/**
	 * Ends with a slash because tests append file names to it as well as passing it as a
	 * directory.
	 */
	String frames;
	/**
	 * Callbacks append space-separated words, so a whole call sequence is compared as one string.
	 */
	final StringBuilder events = new StringBuilder();
	final PreloaderCallback callback = new PreloaderCallback() {
		@Override
		public void onStart() {
			events.append("start ");
		}

		@Override
		public void onStop() {
			events.append("stop ");
		}
	};

	@Before
	public void start() {
		// The animation is a static field, so it is cleared here to keep one test's loaded frames
		// from reaching the next.
		PreloaderAnimator.animation = null;
		activity = Launch.start();
		frames = activity.getFilesDir().getPath() + "/preloader/";
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The top content view of a dialog is the first child of its android.R.id.content frame.
	 */
	private android.view.View shown(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void interstitialShowsPreloaderUntilTheNetworkAnswersNoAd() {
		MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.APP_EXIT, callback);
		assertNull("a trigger never loaded shows nothing", ShadowDialog.getLatestDialog());

		// Before any frames are loaded, the dialog holds a ProgressBar, and it closes only after
		// the looper idles.
		Launch.adManager(activity).showMobileCoreInterstitial();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertTrue(((ViewGroup) shown(spinner)).getChildAt(0) instanceof ProgressBar);
		idle();
		assertFalse(spinner.isShowing());

		// Once the APP_EXIT trigger is loaded, showing it opens a dialog holding the loaded
		// animation and calls onStart at once, while onStop follows only after the looper runs and
		// the dialog closes.
		MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_EXIT);
		MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.APP_EXIT, callback);
		Dialog animated = ShadowDialog.getLatestDialog();
		assertEquals("start ", events.toString());
		ImageView view = (ImageView) ((ViewGroup) shown(animated)).getChildAt(0);
		assertSame(PreloaderAnimator.animation, view.getDrawable());
		idle();
		assertFalse(animated.isShowing());
		assertEquals("start stop ", events.toString());
	}

	@Test
	public void preloaderTaskExtractsAndLoadsEveryFrameInALoop() {
		Launch.adManager(activity).showMobileCoreInterstitial();
		idle();
		// Two-digit frame numbers make a plain string sort match frame order.
		String[] extracted = new File(frames).list();
		Arrays.sort(extracted);
		assertArrayEquals(new String[] {"frame_00.png", "frame_01.png", "frame_02.png", "frame_03.png"}, extracted);
		AnimationDrawable animation = PreloaderAnimator.animation;
		assertEquals(4, animation.getNumberOfFrames());
		// 400 ms over four frames is 100 ms per frame.
		assertEquals(400, PreloaderAnimator.totalDuration(animation));
		assertFalse(animation.isOneShot());

		// The animation is only checked as running after the looper idles, while dismiss stops it
		// with no idling.
		PreloaderAnimator.show(activity);
		idle();
		assertTrue(animation.isRunning());
		PreloaderAnimator.dismiss();
		assertFalse(animation.isRunning());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void scaledAnimationCopiesEachFrameAtTheGivenRate() {
		Launch.adManager(activity).showMobileCoreInterstitial();
		idle();
		// The rate sets 1000 / rate ms per frame: 20 gives 50 ms, as the last frame shows, and 40
		// gives 25 ms, so four frames total 100 ms.
		AnimationDrawable scaled = PreloaderAnimator.loadScaledAnimation(frames, 20, false);
		assertEquals(4, scaled.getNumberOfFrames());
		assertEquals(50, scaled.getDuration(3));
		Bitmap first = ((BitmapDrawable) scaled.getFrame(0)).getBitmap();
		assertEquals(72, first.getWidth());
		assertNotSame(first, ((BitmapDrawable) scaled.getFrame(1)).getBitmap());

		assertEquals(100, PreloaderAnimator.totalDuration(PreloaderAnimator.loadScaledAnimation(frames, 40, false)));
	}

	@Test
	public void pixelatedAnimationIsDrawnInBlocks() {
		Launch.adManager(activity).showMobileCoreInterstitial();
		idle();
		Bitmap plain = ((BitmapDrawable) PreloaderAnimator.loadScaledAnimation(frames, 10, false).getFrame(0)).getBitmap();
		Bitmap pixelated = ((BitmapDrawable) PreloaderAnimator.loadScaledAnimation(frames, 10, true).getFrame(0)).getBitmap();
		assertFalse(plain.sameAs(pixelated));
		// Each pixel must equal the top-left pixel of its block, since integer division rounds x
		// down to a block start, e.g. with a block of 4, x = 7 maps to 4.
		int block = ImageUtils.PIXEL_SIZE;
		for (int x = 0; x < pixelated.getWidth(); x++) {
			for (int y = 0; y < pixelated.getHeight(); y++) {
				assertEquals(pixelated.getPixel(x / block * block, y / block * block), pixelated.getPixel(x, y));
			}
		}
	}

	@Test
	public void missingFramesAreReextractedAndABadFrameIsReported() throws IOException {
		Launch.adManager(activity).showMobileCoreInterstitial();
		idle();
		try {
			// A directory with no frames makes the load throw "No Files", and the four extracted
			// frames stay in place.
			PreloaderAnimator.loadScaledAnimation(activity.getFilesDir() + "/none/", 10, false);
			fail("no frames, no animation");
		} catch (Exception e) {
			assertEquals("No Files", e.getMessage());
		}
		assertEquals(4, new File(frames).list().length);

		// A file named like a frame but holding text is added, so after the task runs and the
		// looper idles, the animation stays null and an error naming that file is logged under
		// ErrorReporter.TAG.
		FileWriter bad = new FileWriter(frames + "frame_99.png");
		bad.write("not an image");
		bad.close();
		PreloaderAnimator.animation = null;
		new PreloaderTask().execute();
		idle();
		assertNull(PreloaderAnimator.animation);
		assertTrue(ShadowLog.getLogsForTag(ErrorReporter.TAG).stream()
				.anyMatch(log -> log.throwable.getMessage().startsWith("Invalid frame frame_99.png")));
	}
}
