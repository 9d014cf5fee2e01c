/*
 * Checks with Robolectric that creating MainActivity puts a single Mobfox banner, hidden with
 * View.GONE, into the ad container, and that once the activity has been started, resumed and made
 * visible and the main looper has run, the container holds a single AdMob AdView instead.
 */
package com.garlerix.GirlAngelandDevildress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsHiddenMobfoxBannerThenAdmobFallback() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		assertEquals(1, activity.adContainer.getChildCount());
		assertEquals(activity.adManager.mobfoxBanner, activity.adContainer.getChildAt(0));
		assertEquals(View.GONE, activity.adManager.mobfoxBanner.getVisibility());

		controller.start().postCreate(null).resume().visible();
		// The ad stubs post their "no ad" answers to the main looper, so they only arrive once it
		// is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.adContainer.getChildCount());
		assertTrue(activity.adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
	}
}
