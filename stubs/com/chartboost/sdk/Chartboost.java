// Stand-in for the Chartboost SDK (ad services are not rebuilt here): it keeps the delegate, requests
// no ad, so the activity's lifecycle calls have nothing to do, and takes no back press.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
	private static ChartboostDelegate delegate;

	private Chartboost() {}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static ChartboostDelegate getDelegate() {
		return delegate;
	}

	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onPause(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onDestroy(Activity activity) {}

	/** True when Chartboost consumed the press by closing an ad; no ad is ever shown here. */
	public static boolean onBackPressed() {
		return false;
	}
}
