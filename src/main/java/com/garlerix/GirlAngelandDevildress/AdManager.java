/*
 * Coordinates several ad SDKs for one activity: a MobFox banner in a RelativeLayout container, an
 * AdMob banner that replaces it when MobFox finds no ad, an AdMob interstitial, an Appnext popup
 * cached for the back-press exit flow, and Chartboost interstitials. The listener classes keep a
 * reference back to this manager and set its package-private flags (appnextCached, popupOpen,
 * exitPending, interstitialCached, admobFailCount). The show and back-press methods then read
 * those flags to choose what to display. The context must be an Activity, because many methods
 * cast it. startAds, resumeAds, pauseAds, stopAds and destroyAds pass lifecycle events on to
 * Chartboost and the MobFox banner. After destroyAds sets context to null, any method that casts
 * it will fail.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.appnext.appnextsdk.Appnext;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

public class AdManager
{

	/**
	 * Cast to Activity for Chartboost, MobileCore and the AdMob views, and set to null by
	 * destroyAds.
	 */
	Context context;
	/**
	 * Cast from the view given to the constructor, so that view must be a RelativeLayout; when it
	 * is null, no banner view is ever attached.
	 */
	RelativeLayout adContainer = null;
	AdView admobBanner;
	com.adsdk.sdk.banner.AdView mobfoxBanner = null;
	/**
	 * Static, so all instances share it; the constructor reads it from the ADS_PARAM preferences,
	 * with 0 when nothing is saved.
	 */
	private static int adRound = 0;
	InterstitialAd interstitialAd = null;
	AdRequest adRequest = null;
	LocationListener locationListener = null;
	Location location = null;
	LocationManager locationManager = null;
	/**
	 * Counts AdMob banner failures in a row; the banner listener retries only while it is 0, and a
	 * successful MobFox or AdMob load resets it to 0.
	 */
	int admobFailCount = 0;
	boolean admobBannerFailed = false;
	/**
	 * Set to true by AdmobInterstitialListener.onAdLoaded and to false whenever
	 * loadAdmobInterstitial starts a new request.
	 */
	boolean interstitialCached = false;
	/**
	 * If this is true when the interstitial finishes loading, the listener shows it at once;
	 * loadAdmobInterstitial resets it to false.
	 */
	boolean showInterstitialWhenLoaded = false;
	AsyncTask task = null;
	/**
	 * When true, a loaded interstitial also clears every banner view from the container.
	 */
	boolean removeBannerOnLoad = false;
	
	// Appnext state, used when the user presses back to close the app
	boolean exitPending = false;
	Appnext appnext = null;
	/**
	 * Set and cleared by the Appnext popup opened and closed listeners; while it is true, a back
	 * press closes the popup instead of starting the exit flow.
	 */
	boolean popupOpen = false;
	/**
	 * Becomes true once Appnext reports a cached ad, and is cleared each time that popup is shown,
	 * so each cached ad is shown only once.
	 */
	boolean appnextCached = false;
	
	/**
	 * Set by the Chartboost delegate when an interstitial is cached.
	 */
	boolean chartboostCached = false;
	
	// Ad ids and keys
	private final String admobBannerId = "YOUR_ADMOB_BANNER_ID";
	private final String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
	private final String mobfoxKey = "YOUR_MOBFOX_PUBLISHER_ID";
	private final String appnextId = "YOUR_APPNEXT_APP_ID";
	private final String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
	private final String chartboostSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * setupMobfoxBanner and Chartboost.setDelegate use them.
	 */
	com.adsdk.sdk.AdListener mobfoxListener = new MobfoxAdListener(this);
	com.google.android.gms.ads.AdListener admobBannerListener = new AdmobBannerListener(this);
	private com.google.android.gms.ads.AdListener admobInterstitialListener = new AdmobInterstitialListener(this);
	private ChartboostDelegate chartboostDelegate = new ChartboostAdListener(this);
	
	/**
	 * The constructor adds the MobFox banner first, then starts an Appnext cache, then gives
	 * Chartboost this activity and its delegate before calling onCreate and onStart.
	 */
	public AdManager(Context context, View container)
	{
		this.context = context;
		adContainer = (RelativeLayout) container;

		setupMobfoxBanner();

		// load appnext advertising
		if (!appnextCached) loadAppnext();

		// Restores the shared round counter from private preferences.
		adRound = context.getSharedPreferences("ADS_PARAM", Context.MODE_PRIVATE).getInt("ADS_ROUND", 0);

		// Chartboost interstitials
		Chartboost.startWithAppId(((Activity) context), chartboostAppId, chartboostSignature);
		Chartboost.setDelegate(chartboostDelegate);
		Chartboost.onCreate(((Activity) context));
		Chartboost.onStart(((Activity) context));
	}

	// Open exit confirmation dialog
	final void showExitDialog(final Activity activity)
	{
		// Yes dismisses the dialog and finishes the given activity; No only dismisses it.
		AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
		exitBuilder.setMessage("Are you sure want to exit?").setTitle("Exit");
		exitBuilder.setPositiveButton("Yes", new ExitConfirmListener(this,activity));
		exitBuilder.setNegativeButton("No", new ExitCancelListener(this));

		AlertDialog exitDialog = exitBuilder.create();
		exitDialog.show();
	}

	private void setupMobfoxBanner()
	{
		try
		{
			// Any exception while building the banner is swallowed, so mobfoxBanner can stay null;
			// later callers check for null.
			mobfoxBanner = new com.adsdk.sdk.banner.AdView(context, "http://my.mobfox.com/request.php",
					mobfoxKey, true, true);
			// Requests a 320 by 50 ad space with strict sizing turned off.
			mobfoxBanner.setAdspaceWidth(320);
			mobfoxBanner.setAdspaceHeight(50);
			mobfoxBanner.setAdspaceStrict(false);
			mobfoxBanner.setAdListener(mobfoxListener);
			// Stays hidden until MobfoxAdListener.adLoadSucceeded makes it visible.
			mobfoxBanner.setVisibility(View.GONE);
			if (adContainer != null) {
				adContainer.addView(mobfoxBanner);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Builds the request used by both the AdMob banner and the interstitial, with female gender
	 * targeting; returns null if the builder throws.
	 */
	AdRequest buildAdRequest(boolean testMode, boolean fullScreen) {
		AdRequest adReq = null;
		try {
			adReq = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
		} catch (Exception e) {}

		return adReq;
	}

	/**
	 * Starts a new Appnext cache and replaces the AdMob interstitial with a fresh load; neither ad
	 * is shown here.
	 */
	public void reloadAds()
	{
		// Reload Appnext and the AdMob interstitial
		loadAppnext();
		loadAdmobInterstitial();
	}

	/**
	 * There are three cases. An open Appnext popup is closed. Otherwise Chartboost gets the press
	 * first, and if it consumes it nothing else happens. Otherwise exitPending is set, and either
	 * a cached Appnext popup is shown (its closed listener then opens the exit dialog) or, when
	 * nothing is cached, the exit dialog is shown at once.
	 */
	public void handleBackPress(final Activity activity)
	{
		try
		{
			if (popupOpen) {
				appnext.closePopup();
			} else if (!Chartboost.onBackPressed()) {
				// Attempt to play appnext ad on activity exit
				exitPending = true;
				if (appnext != null && appnextCached) {
					appnext.showPopup();
					// Cleared so the same ad is not shown twice; loadAppnext must run again to
					// cache another.
					appnextCached = false;
				} else {
					showExitDialog(activity);
				}
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Called when Chartboost fails to load: shows the AdMob interstitial if it is loaded,
	 * otherwise a cached Appnext popup, otherwise nothing.
	 */
	void showInterstitialOrFallback(boolean usingChartboost) {
		Log.d("DBG", "admob isloaded=" + (interstitialAd.isLoaded() ? "yes" : "no"));
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			if (appnextCached) {
				appnextCached = false;
				appnext.showPopup();
			}
		}
	}

	/**
	 * Loads and immediately shows a MobileCore interstitial on the app-exit trigger;
	 * AppnextReloadNoAdsListener calls it when Appnext has nothing to show.
	 */
	public void showMobileCoreInterstitial()
	{
		try
		{
			MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.APP_EXIT);
			MobileCore.showInterstitial(((Activity) context), MobileCore.AD_UNIT_TRIGGER.APP_EXIT, null);
		}
		catch (Exception e) {}
	}

	/**
	 * Reuses a single Appnext instance and registers the caching listeners on each call, replacing
	 * any reload listeners set by reloadAppnext. cacheAd then reports through
	 * AppnextAdCachedListener, which sets appnextCached.
	 */
	public void loadAppnext()
	{
		// Cache an Appnext full screen ad for activity exit
		if (appnext == null) {
			appnext = new Appnext(context);
		}
		appnext.setAppID(appnextId);
		appnext.setAdLoadInterface(new AppnextAdCachedListener(this));
		appnext.setNoAdsInterface(new AppnextNoAdsListener(this));
		appnext.setPopupOpenedInterface(new AppnextPopupOpenedListener(this));
		appnext.setPopupClickedCallback(new AppnextPopupClickedListener(this));
		appnext.setPopupClosedCallback(new AppnextPopupClosedListener(this));
		appnext.cacheAd();
	}

	// Show an Appnext ad and load another one when it closes
	public void reloadAppnext()
	{
		// Swaps in the reload listeners before showing: closing this popup calls loadAppnext
		// again, and an empty result falls back to MobileCore. Requires loadAppnext to have
		// created appnext first.
		appnext.setAppID(appnextId);
		appnext.setAdLoadInterface(new AppnextReloadLoadListener(this));
		appnext.setNoAdsInterface(new AppnextReloadNoAdsListener(this));
		appnext.setPopupOpenedInterface(new AppnextReloadPopupOpenedListener(this));
		appnext.setPopupClickedCallback(new AppnextReloadPopupClickedListener(this));
		appnext.setPopupClosedCallback(new AppnextReloadPopupClosedListener(this));
		appnext.showPopup();
	}

	/**
	 * Removes every child of the container, including the MobFox banner; resumeAds adds the banner
	 * back.
	 */
	public void removeBannerViews()
	{
		try
		{
			if (adContainer != null) {
				adContainer.removeAllViews();
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Clearing the container first keeps the MobFox banner from being added twice, because addView
	 * throws for a view that already has a parent. Chartboost.onResume sits outside the try, so it
	 * runs even if the banner steps throw.
	 */
	public void resumeAds()
	{
		try
		{
				if (adContainer != null) {
					adContainer.removeAllViews();
				}
				if (mobfoxBanner != null) {
					if (adContainer != null) {
						adContainer.addView(mobfoxBanner);
					}
					mobfoxBanner.loadNextAd();
				}
		}
		catch (Exception e) {}
		Chartboost.onResume(((Activity) context));
	}
	
	/**
	 * Pauses the MobFox banner and requests garbage collection; Chartboost is paused afterwards
	 * whether or not those steps throw.
	 */
	public void pauseAds()
	{
		try
		{		
			if (mobfoxBanner != null) mobfoxBanner.pause();
			System.gc();
		}
		catch (Exception e) {}
		Chartboost.onPause(((Activity) context));
	}

	/**
	 * Tells Chartboost first, while context is still set, then releases the task, the AdMob
	 * banner, the MobFox banner and location updates. context is cleared last, so no method that
	 * casts it may be called afterwards.
	 */
	public void destroyAds()
	{
		Chartboost.onDestroy(((Activity) context));
		if (task != null) task.cancel(true);
		if (admobBanner != null) admobBanner.destroy();
		admobBanner = null;
		adRequest = null;
		if (location != null) location.reset();
		if (mobfoxBanner != null)
		{
			mobfoxBanner.pause();
			mobfoxBanner = null;
		}
		location = null;
		// Assumes locationManager is set whenever a listener is registered.
		if (locationListener != null) locationManager.removeUpdates(locationListener);
		locationListener = null;
		locationManager = null;
		context = null;
	}
	
	public void startAds()
	{
		Chartboost.onStart(((Activity) context));
	}

	public void stopAds()
	{
		Chartboost.onStop(((Activity) context));
	}

	/**
	 * Runs the MobFox banner through pause and then resume; does nothing when the banner is null.
	 */
	public void restartMobfoxBanner()
	{
		if (mobfoxBanner!=null){
			mobfoxBanner.pause();
			mobfoxBanner.resume();
		}
	}
	
	/**
	 * Returns false when no interstitial has been created yet.
	 */
	public boolean isInterstitialLoaded()
	{
		if (interstitialAd != null) {
			return interstitialAd.isLoaded();
		} else {
			return false;
		}
	}
	
	//### Google Admob ###//

	void loadAdmobBanner()
	{
		// Replaces whatever the container holds (the MobFox banner when reached from
		// BannerReloadRunnable) with a new smart-size AdMob banner, and does nothing without a
		// container. Load failures go to AdmobBannerListener.
		try
		{
			if (adContainer != null) {
				adContainer.removeAllViews();
				admobBanner = new AdView((Activity)context);
				admobBanner.setAdUnitId(admobBannerId);
				admobBanner.setAdSize(AdSize.SMART_BANNER);
				adContainer.addView(admobBanner);
				admobBanner.setAdListener(admobBannerListener);
				admobBanner.loadAd(buildAdRequest(true,false));
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Each call creates a new InterstitialAd, drops the previous one and clears both interstitial
	 * flags.
	 */
	public void loadAdmobInterstitial()
	{
		try
		{
			interstitialAd = new InterstitialAd((Activity)context);
			interstitialAd.setAdUnitId(admobInterstitialId);
			// Create ad request.
			interstitialAd.loadAd(buildAdRequest(true,true));
			interstitialAd.setAdListener(admobInterstitialListener);
			interstitialCached = false;
			showInterstitialWhenLoaded = false;
		}
		catch (Exception e) {}
	}

	/**
	 * Shows the ad only when it has loaded; loadAdmobInterstitial must have run first so that
	 * interstitialAd exists.
	 */
	public void showAdmobInterstitial()
	{
		// Show admob interstitial
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
