/*
 * Holds the fields of one ad, as Appnext shows it in the popup and AdSendTask posts its ids; it
 * has no behavior of its own.
 */
package com.appnext.appnextsdk;

/**
 * One ad as the configuration server describes it.
 */
class AdData {
	String blurb;
	String thumbnailUrl;
	String title;
	String caption;
	String playText;
	String campaign;
	String bannerId;
	String packageName;
	String activityName;
	boolean shouldTerminate;
	String bannerPubApp;
	String zonePubApp;
	String affiliateLink;
	String secondaryAffiliateLink;
	String apkUrl;
	String zoneId;
	String callbackId;
	boolean useWebView;
}
