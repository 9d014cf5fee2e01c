/*
 * Robolectric tests of the Appnext client as MainActivity wires it up. Each test starts an
 * AdServer, launches the app through Launch and reads AdManager's Appnext by reflection. It then
 * registers counters for the no-ads, opened and closed callbacks. Loads finish in the background,
 * so tests wait by pumping the main looper until a condition holds. They edit server.config
 * between loads to pick the case under test. The @After hook stops the server after every test.
 */
package com.appnext.appnextsdk;

import static com.garlerix.GirlAngelandDevildress.Launch.await;
import static com.garlerix.GirlAngelandDevildress.Launch.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.garlerix.GirlAngelandDevildress.AdManager;
import com.garlerix.GirlAngelandDevildress.Launch;
import com.garlerix.GirlAngelandDevildress.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppnextTest {
	AdServer server;
	MainActivity activity;
	AdManager ads;
	Appnext appnext;
	/**
	 * Tests wait on these counters instead of reading them once, since the callbacks arrive only
	 * after the looper has been pumped.
	 */
	final AtomicInteger noAds = new AtomicInteger();
	final AtomicInteger opened = new AtomicInteger();
	final AtomicInteger closed = new AtomicInteger();

	/** Starts the app against the loopback server, after its two start-up loads. */
	private void start(String config) throws Exception {
		// The server must exist before launch, because its constructor sets the server property
		// the app reads during its start-up loads.
		server = new AdServer();
		// Null keeps the default one-ad reply; an empty string makes every configuration reply
		// empty.
		if (config != null) server.config = config;
		activity = Launch.start();
		ads = Launch.adManager(activity);
		appnext = field(ads, "appnext");
		listen(appnext);
	}

	private void listen(Appnext target) {
		target.setNoAdsInterface(noAds::incrementAndGet);
		target.setPopupOpenedInterface(opened::incrementAndGet);
		target.setPopupClosedCallback(closed::incrementAndGet);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void validConfigIsCachedWithItsFieldsAndSessionCookie() throws Exception {
		start(null);
		await(() -> field(ads, "appnextCached"));
		AdData ad = appnext.currentAd;
		assertEquals("Angel Dress", ad.title);
		assertEquals("Dress the angel", ad.blurb);
		assertEquals("Try this", ad.caption);
		assertEquals("Play now", ad.playText);
		assertEquals("com.example.dressup", ad.packageName);
		assertEquals("b1", ad.bannerId);
		assertEquals("z1", ad.zoneId);
		assertEquals("", ad.affiliateLink);
		assertEquals("http://second.example/", ad.secondaryAffiliateLink);
		assertNotNull(appnext.images.get(ad.thumbnailUrl));
		assertEquals(2, appnext.ads.size());

		// The first query must carry firsttime=1 and a 36-character id of hex digits and dashes (a
		// UUID's shape); the second query carries firsttime=0.
		String first = server.queries.get(0);
		assertTrue(first, first.matches("id=YOUR_APPNEXT_APP_ID&adsid=[-0-9a-f]{36}&device=.*&firsttime=1&canSave=(true|false)"));
		assertTrue(server.queries.get(1).contains("&firsttime=0&"));
		// The first request has no Cookie header, which the server records as "null"; the second
		// returns the session cookie the first reply set.
		assertEquals("null", server.cookies.get(0));
		assertEquals("session=s1", server.cookies.get(1));

		// A fresh Appnext instance still sends the session cookie on the third request, so the
		// cookie is expected to outlive a single instance.
		Appnext later = new Appnext(activity);
		later.setAppID("again");
		later.cacheAd();
		await(() -> server.queries.size() == 3);
		assertEquals("session=s1", server.cookies.get(2));
	}

	@Test
	public void affiliateLinkKeepsItsOwnValueBesideTheSecondary() throws Exception {
		start(null);
		// A new package name with its own affiliate link; one more load takes the list from the
		// two start-up ads to three.
		server.config = server.ad("com.example.other", "http://first.example/");
		appnext.cacheAd();
		await(() -> appnext.ads.size() == 3);
		assertEquals("http://first.example/", appnext.currentAd.affiliateLink);
		assertEquals("http://second.example/", appnext.currentAd.secondaryAffiliateLink);
	}

	@Test
	public void adLoadedInTheBackgroundReachesTheListenerOnTheMainThread() throws Exception {
		start(null);
		// Clears the run-at-once executor that Launch.start installed, so this load goes to
		// AsyncTask's own executor rather than the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(null);
		List<Thread> threads = new CopyOnWriteArrayList<Thread>();
		Appnext loader = new Appnext(activity) {
			@Override
			public void onAdReceived(String thumbnailUrl) {
				threads.add(Thread.currentThread());
			}
		};
		loader.setAppID("background");
		loader.cacheAd();
		await(() -> loader.ads.size() == 1);
		// Exactly one onAdReceived call is expected, and it must arrive on the main looper's
		// thread.
		assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
		assertSame(loader.currentAd, loader.ads.get(0));
	}

	@Test
	public void emptyBadOrMissingAnswerReportsNoAds() throws Exception {
		// With empty replies neither start-up load caches an ad, so appnextCached stays false.
		start("");
		assertFalse(field(ads, "appnextCached"));
		appnext.cacheAd();
		await(() -> noAds.get() == 1);
		// A truncated JSON body and then a stopped server each add one more no-ads report, for
		// three in all; the list of ads stays empty.
		server.config = "{\"ads\": [";
		appnext.cacheAd();
		await(() -> noAds.get() == 2);
		server.stop();
		appnext.cacheAd();
		await(() -> noAds.get() == 3);
		assertTrue(appnext.ads.isEmpty());
	}

	@Test
	public void installedPackageIsRetriedOnlyWhileTheWindowIsOpen() throws Exception {
		start(null);
		// Installing the ad's own package makes its loads be retried rather than reported as no
		// ads.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.dressup";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		ShadowPausedAsyncTask.overrideExecutor(null);
		appnext.cacheAd();
		// At least six queries means the two start-up loads plus four or more from this cacheAd,
		// all without a no-ads report.
		await(() -> server.queries.size() >= 6);
		assertEquals(0, noAds.get());
		assertNotNull(appnext.retryHandler);

		// Advancing main-looper time by three seconds closes the retry window. Then exactly one
		// no-ads report follows, the retry handler is cleared, retryAllowed is true again, and no
		// ad was added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> noAds.get() == 1);
		assertNull(appnext.retryHandler);
		assertTrue(appnext.retryAllowed);
		assertEquals(2, appnext.ads.size());
	}

	@Test
	public void popupShowsTheAdAndNextWalksBackToClose() throws Exception {
		start(null);
		// With two cached ads, showing the popup leaves adIndex at 1; each Next steps back one ad,
		// and Next at index 0 closes the popup.
		appnext.showPopup();
		assertTrue(appnext.popup.isShowing());
		assertSame(appnext.popup, ShadowDialog.getLatestDialog());
		assertEquals("Angel Dress", appnext.adTitleView.getText().toString());
		assertEquals("Dress the angel", appnext.adTextView.getText().toString());
		assertEquals("Play now", appnext.playButton.getText().toString());
		assertNotNull(appnext.adImageView.getDrawable());
		assertEquals(1, opened.get());
		assertEquals(1, appnext.adIndex);

		appnext.nextView.performClick();
		Animation exit = appnext.adImageView.getAnimation();
		assertSame(appnext.exitAnimation, exit);
		// The animation listener is read by reflection and called by hand, so the test decides
		// when the exit animation starts and ends.
		Animation.AnimationListener listener = field(exit, "mListener");
		listener.onAnimationStart(exit);
		// Next is hidden while the animation runs and shown again once it ends at the earlier ad.
		assertEquals(View.GONE, appnext.nextView.getVisibility());
		listener.onAnimationEnd(exit);
		assertEquals(0, appnext.adIndex);
		assertEquals(View.VISIBLE, appnext.nextView.getVisibility());
		assertTrue(appnext.popup.isShowing());
		// The second pass starts at index 0, so it closes the popup instead of moving, and the
		// closed counter reaches 1.
		listener.onAnimationStart(exit);
		listener.onAnimationEnd(exit);
		assertFalse(appnext.popup.isShowing());
		assertEquals(1, closed.get());

		// closePopup fires the closed callback as well, taking the counter to 2.
		appnext.showPopup();
		appnext.closePopup();
		assertFalse(appnext.popup.isShowing());
		assertEquals(2, closed.get());
	}

	@Test
	public void popupWithNothingCachedLoadsFirstOrReportsNoAds() throws Exception {
		// With nothing cached, showPopup first tries a load; an empty reply yields a no-ads report
		// and no popup is ever built.
		start("");
		appnext.showPopup();
		await(() -> noAds.get() == 1);
		assertNull(appnext.popup);

		// Once the server offers an ad, the same call loads it and then opens the popup.
		server.config = server.ad("com.example.dressup", "");
		appnext.showPopup();
		await(() -> opened.get() == 1);
		assertTrue(appnext.popup.isShowing());
	}

	@Test
	public void reloadAppnextFallsBackToMobileCoreThenCachesAfterClose() throws Exception {
		start("");
		// With no Appnext ad available, the reload still puts up a dialog, which the test expects
		// to come from MobileCore.
		ads.reloadAppnext();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertNull("no Appnext popup: the dialog is MobileCore's preloader", appnext.popup);

		server.config = server.ad("com.example.dressup", "");
		ads.reloadAppnext();
		await(() -> appnext.popup != null && appnext.popup.isShowing());
		// appnextCached stays false while the popup is up and turns true only after the popup is
		// closed.
		assertFalse(field(ads, "appnextCached"));
		appnext.closePopup();
		await(() -> field(ads, "appnextCached"));
	}
}
