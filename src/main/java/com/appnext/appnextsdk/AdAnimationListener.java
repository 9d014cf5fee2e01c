/*
 * Steps the ad carousel back one ad when an exit animation ends. Start hides the next control and
 * sets the animating flag; end decrements adIndex, shows that ad and replays the enter animation
 * on the image, title and text views. Any exception, such as an index that falls below zero,
 * closes the ad.
 */
package com.appnext.appnextsdk;

import android.view.View;
import android.view.animation.Animation;

class AdAnimationListener implements Animation.AnimationListener {
	final Appnext appnext;

	AdAnimationListener(final Appnext appnext) {
		this.appnext = appnext;
	}
	
	@Override
	public void onAnimationEnd(final Animation animation) {
		try{
		
		this.appnext.adIndex--;
		this.appnext.currentAd = this.appnext.ads.get(this.appnext.adIndex);
		this.appnext.showCurrentAd();
		this.appnext.adImageView.startAnimation(this.appnext.enterAnimation);
		this.appnext.adTitleView.startAnimation(this.appnext.enterAnimation);
		this.appnext.adTextView.startAnimation(this.appnext.enterAnimation);
		} catch (Exception e) {this.appnext.closeAd();}
	
	}
	@Override
	public void onAnimationRepeat(final Animation animation) {

	}
	@Override
	public void onAnimationStart(final Animation animation) {
		this.appnext.nextView.setVisibility(View.GONE);
		this.appnext.animating = true;
	}
}
