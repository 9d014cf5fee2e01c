// Stand-in for the AdMob SDK's InterstitialAd (ad services are not rebuilt here): every load
// answers "no ad" on the main looper to the listener set by then, so no ad is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {}

	/** No ad is requested from a server here, so the unit goes unused. */
	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Unlike AdMob, which throws when no ad unit ID was set, this accepts any call.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	/** Shows a loaded ad; none ever is. */
	public void show() {}
}
