/*
 * Handles MobFox banner results. A loaded ad makes the container and the banner visible and resets
 * AdManager's AdMob failure count; no ad posts a switch to an AdMob banner.
 */
package com.garlerix.GirlAngelandDevildress;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

class MobfoxAdListener implements AdListener {
	final AdManager adManager;

	MobfoxAdListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void adClicked() {}
	@Override
	public void adClosed(Ad ad, boolean completed) {}
	@Override
	public void adLoadSucceeded(Ad ad) {
		try {
			if (adManager.adContainer != null) {
				adManager.adContainer.setVisibility(View.VISIBLE);
			}
			if (adManager.mobfoxBanner != null) {
				adManager.mobfoxBanner.setVisibility(View.VISIBLE);
			}

			adManager.admobFailCount = 0;
		} catch (Exception err) {
			// If making the banner visible throws, another MobFox ad is requested instead.
			if (adManager.mobfoxBanner != null) {
				adManager.mobfoxBanner.loadNextAd();
			}
		}
	}
	@Override
	public void adShown(Ad ad, boolean succeeded) {}
	@Override
	public void noAdFound() {
		try {
			// new Handler() binds to the calling thread's looper; on a thread without one it
			// throws, and only the log line remains.
			new Handler().post(new BannerReloadRunnable(this));
		} catch (Exception e) {
			Log.d("Ads", "NO MOBFOX AD FOUND");
		}
	}
}
