/*
 * Posted by MobfoxAdListener when MobFox finds no ad; replaces the banner with an AdMob one on the
 * Handler's thread.
 */
package com.garlerix.GirlAngelandDevildress;

class BannerReloadRunnable implements Runnable {
	final MobfoxAdListener listener;

	BannerReloadRunnable(MobfoxAdListener adListener) {
		listener = adListener;
	}

	@Override
	public void run() {
		listener.adManager.loadAdmobBanner();
	}
}
