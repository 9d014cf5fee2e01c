/*
 * Robolectric tests of how AdManager picks among ad networks: banner fallback, interstitial
 * display, exit-flow fallbacks, back-button handling and lifecycle cleanup. Each test launches
 * MainActivity and works on its AdManager. Tests swap in an Interstitial whose loaded state they
 * set and whose show only counts, and a CountingAppnext whose popup methods only count. Network
 * callbacks are triggered by calling the listeners AdManager registered directly.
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
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.appnext.appnextsdk.Appnext;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	MainActivity activity;
	AdManager ads;

	/** An interstitial as the SDK has it once an ad has arrived. */
	static class Interstitial extends InterstitialAd {
		/**
		 * Set by the test to say whether an ad has arrived; isLoaded reports it unchanged.
		 */
		boolean loaded;
		int shown;

		Interstitial(Context context) {
			super(context);
		}

		@Override
		public boolean isLoaded() {
			return loaded;
		}

		@Override
		public void show() {
			shown++;
		}
	}

	/** Counts what AdManager asks of Appnext. */
	static class CountingAppnext extends Appnext {
		int shown;
		int closed;

		CountingAppnext(Context context) {
			super(context);
		}

		@Override
		public void showPopup() {
			shown++;
		}

		@Override
		public void closePopup() {
			closed++;
		}
	}

	@Before
	public void start() {
		activity = Launch.start();
		ads = activity.adManager;
	}

	private Interstitial loadedInterstitial(boolean loaded) {
		Interstitial interstitial = new Interstitial(activity);
		interstitial.loaded = loaded;
		// The replacement takes AdManager's own listener, so its onAdLoaded runs the manager's
		// handling.
		interstitial.setAdListener(ads.interstitialAd.getAdListener());
		ads.interstitialAd = interstitial;
		return interstitial;
	}

	@Test
	public void bannerFallsBackToAdmobWithOneRetry() {
		assertEquals("the first AdMob failure is retried, the second is not", 2, ads.admobFailCount);
		// One successful load resets the failure count to 0 and shows the ad container.
		ads.admobBannerListener.onAdLoaded();
		assertEquals(0, ads.admobFailCount);
		assertEquals(View.VISIBLE, ads.adContainer.getVisibility());

		ads.mobfoxListener.adLoadSucceeded(new Ad());
		assertEquals(View.VISIBLE, ads.mobfoxBanner.getVisibility());
	}

	@Test
	public void admobInterstitialShowsOnlyWhenLoaded() {
		// After a reload and an idle, the real interstitial has no ad, so isInterstitialLoaded is
		// false and show is never called.
		ads.reloadAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ads.isInterstitialLoaded());
		Interstitial interstitial = loadedInterstitial(false);
		ads.showAdmobInterstitial();
		assertEquals(0, interstitial.shown);

		interstitial.loaded = true;
		assertTrue(ads.isInterstitialLoaded());
		ads.showAdmobInterstitial();
		assertEquals(1, interstitial.shown);

		// With both flags set, onAdLoaded shows the interstitial a second time, marks it cached
		// and empties the banner container.
		ads.showInterstitialWhenLoaded = true;
		ads.removeBannerOnLoad = true;
		interstitial.getAdListener().onAdLoaded();
		assertEquals(2, interstitial.shown);
		assertTrue(ads.interstitialCached);
		assertEquals(0, ads.adContainer.getChildCount());
	}

	@Test
	public void chartboostFailureFallsBackToAdmobThenAppnextOnce() {
		Interstitial interstitial = loadedInterstitial(true);
		// When Chartboost has no ad for "exit", a loaded AdMob interstitial is shown instead.
		Chartboost.getDelegate().didFailToLoadInterstitial("exit", CBError.CBImpressionError.NO_AD_FOUND);
		assertEquals(1, interstitial.shown);

		interstitial.loaded = false;
		CountingAppnext appnext = new CountingAppnext(activity);
		ads.appnext = appnext;
		ads.appnextCached = true;
		// Two failures with AdMob not loaded show the Appnext popup only once, because the first
		// use clears appnextCached.
		Chartboost.getDelegate().didFailToLoadInterstitial("exit", CBError.CBImpressionError.NO_AD_FOUND);
		Chartboost.getDelegate().didFailToLoadInterstitial("exit", CBError.CBImpressionError.NO_AD_FOUND);
		assertEquals(1, appnext.shown);
		assertFalse(ads.appnextCached);
	}

	@Test
	public void backPressClosesPopupShowsCachedAdOrAsksToExit() {
		CountingAppnext appnext = new CountingAppnext(activity);
		ads.appnext = appnext;
		// With the popup open, Back only closes it.
		ads.popupOpen = true;
		activity.onBackPressed();
		assertEquals(1, appnext.closed);

		ads.popupOpen = false;
		// With an Appnext ad cached, Back shows it and clears the flag instead of asking to exit.
		ads.appnextCached = true;
		activity.onBackPressed();
		assertEquals(1, appnext.shown);
		assertFalse(ads.appnextCached);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Otherwise Back opens the exit dialog: the negative button keeps the activity running,
		// and the positive one finishes it.
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popupClosedWhileExitingOpensExitDialog() {
		// The real Appnext is used here: Back with a cached ad sets exitPending, and closing the
		// popup then opens the exit dialog.
		ads.appnextCached = true;
		activity.onBackPressed();
		assertTrue(ads.exitPending);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ads.appnext.closePopup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void lifecycleKeepsMobfoxBannerAndClearsOnDestroy() {
		// Right after resume the container holds only the mobfox banner; once the looper runs, an
		// AdMob AdView is expected in its place.
		ads.resumeAds();
		assertEquals(1, ads.adContainer.getChildCount());
		assertSame(ads.mobfoxBanner, ads.adContainer.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the banner was asked for an ad, and had none",
				ads.adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

		ads.removeBannerViews();
		assertEquals(0, ads.adContainer.getChildCount());
		ads.pauseAds();
		// After destroy, both the context and the mobfox banner are null.
		ads.destroyAds();
		assertNull(ads.context);
		assertNull(ads.mobfoxBanner);
	}
}
