/*
 * Keeps each loaded ad in a list and shows the newest one in a Dialog that is built on first use.
 * loadAd hands the request to ConfigFetchTask, whose results come back through the AdListener
 * methods here: onAdLoaded appends currentAd and, if showPopup was waiting, shows the popup then.
 * Play opens the affiliate link or the market page, Send starts AdSendTask, and Next starts the
 * fade-out whose listener is AdAnimationListener. Each of the five client interfaces is optional
 * and is checked for null before it is called.
 */
package com.appnext.appnextsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads Appnext ads and shows them in a popup; the context must be an Activity to show it. The
 * five interfaces are told of no ads, a loaded ad, a click, a close and an opened popup.
 */
public class Appnext extends AdController implements AdListener {
	static final String SEND_TEXT = "Send to my email";

	final List<AdData> ads = new ArrayList<AdData>();
	/**
	 * Index in ads of the ad on show; it is -1 until showPopup first picks one.
	 */
	int adIndex = -1;
	/**
	 * The Next listener starts the fade only while this is false; showCurrentAd sets it back to
	 * false.
	 */
	boolean animating = false;
	/**
	 * Set by showPopup when no ad is kept yet, so that the next onAdLoaded opens the popup;
	 * onAdFailed clears it so that a later load does not open one unasked.
	 */
	boolean showOnLoad = false;
	private String appId;
	private NoAdsInterface noAdsInterface;
	private AdLoadInterface adLoadInterface;
	private PopupClickedCallback popupClickedCallback;
	private PopupClosedCallback popupClosedCallback;
	private PopupOpenedInterface popupOpenedInterface;

	Dialog popup;
	ImageView adImageView;
	TextView adTitleView;
	TextView adTextView;
	Button playButton;
	Button sendButton;
	TextView nextView;
	FrameLayout webViewLayout;
	WebView webView;
	ProgressBar downloadProgressView;
	final Animation enterAnimation = new AlphaAnimation(0f, 1f);
	final Animation exitAnimation = new AlphaAnimation(1f, 0f);

	DownloadReceiver downloadReceiver;
	final ServiceConnection downloadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v(TAG, "download service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v(TAG, "download service disconnected");
		}
	};

	public Appnext(Context context) {
		super(context);
		// The controller reports load results to its adListener field, so this instance receives
		// them itself.
		adListener = this;
		enterAnimation.setDuration(300);
		exitAnimation.setDuration(300);
		// Both fades last 300 ms; only the exit fade has a listener.
		exitAnimation.setAnimationListener(new AdAnimationListener(this));
	}

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void setNoAdsInterface(NoAdsInterface noAdsInterface) {
		this.noAdsInterface = noAdsInterface;
	}

	public void setAdLoadInterface(AdLoadInterface adLoadInterface) {
		this.adLoadInterface = adLoadInterface;
	}

	public void setPopupClickedCallback(PopupClickedCallback popupClickedCallback) {
		this.popupClickedCallback = popupClickedCallback;
	}

	public void setPopupClosedCallback(PopupClosedCallback popupClosedCallback) {
		this.popupClosedCallback = popupClosedCallback;
	}

	public void setPopupOpenedInterface(PopupOpenedInterface popupOpenedInterface) {
		this.popupOpenedInterface = popupOpenedInterface;
	}

	/** Loads an ad and keeps it for a popup. */
	public void cacheAd() {
		loadAd(appId);
	}

	/** Shows the newest ad kept; with none, one is loaded and shown when it arrives. */
	public void showPopup() {
		// With no ad kept, the wish to show is remembered and a load is started; onAdLoaded calls
		// back here after adding the ad, so the list is no longer empty on that call.
		if (ads.isEmpty()) {
			showOnLoad = true;
			loadAd(appId);
			return;
		}
		// Always the last ad added, so after three loads adIndex is 2.
		adIndex = ads.size() - 1;
		currentAd = ads.get(adIndex);
		// The dialog and its views are built once and reused by later calls.
		if (popup == null) buildPopup();
		showCurrentAd();
		popup.show();
		if (popupOpenedInterface != null) popupOpenedInterface.popupOpened();
	}

	/** Closes the popup. */
	public void closePopup() {
		closeAd();
	}

	@Override
	public void onAdReceived(String thumbnailUrl) {
		Log.v(TAG, "ad received, thumbnail " + thumbnailUrl);
	}

	@Override
	public void onAdLoaded() {
		ads.add(currentAd);
		if (adLoadInterface != null) adLoadInterface.adLoaded();
		if (showOnLoad) {
			showOnLoad = false;
			showPopup();
		}
	}

	@Override
	public void onAdFailed() {
		showOnLoad = false;
		if (noAdsInterface != null) noAdsInterface.noAds();
	}

	private void buildPopup() {
		popup = new Dialog(context);
		// Cancelling the dialog, as with the back key, goes through closeAd so that the closed
		// callback is still told.
		popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				closeAd();
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		adImageView = new ImageView(context);
		adTitleView = new TextView(context);
		adTextView = new TextView(context);
		playButton = new Button(context);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		sendButton = new Button(context);
		sendButton.setOnClickListener(new SendClickListener(this));
		nextView = new TextView(context);
		nextView.setText("Next");
		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the 300 ms fade-out of the thumbnail unless one is running.
				if (!animating) adImageView.startAnimation(exitAnimation);
			}
		});
		// Hidden until DownloadReceiver reports a download in progress.
		downloadProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		downloadProgressView.setVisibility(View.GONE);
		View[] views = {adImageView, adTitleView, adTextView, playButton, sendButton, nextView, downloadProgressView};
		for (View view : views) {
			content.addView(view);
		}
		webView = new WebView(context);
		webView.setWebViewClient(new AdWebViewClient(this));
		webViewLayout = new FrameLayout(context);
		webViewLayout.addView(webView);
		webViewLayout.setVisibility(View.GONE);
		FrameLayout root = new FrameLayout(context);
		root.addView(content);
		root.addView(webViewLayout);
		popup.setContentView(root);
	}

	void showCurrentAd() {
		popup.setTitle(currentAd.caption);
		// The thumbnail comes from the shared images map; if its load has not finished or has
		// failed, the map gives null and the view shows no image.
		adImageView.setImageBitmap(images.get(currentAd.thumbnailUrl));
		adTitleView.setText(currentAd.title);
		adTextView.setText(currentAd.blurb);
		playButton.setText(currentAd.playText);
		sendButton.setText(SEND_TEXT);
		sendButton.setTextColor(Color.BLACK);
		sendButton.setEnabled(true);
		// The send button is hidden when the device has no Google account, because getEmail then
		// returns an empty string.
		sendButton.setVisibility(getEmail().equals("") ? View.GONE : View.VISIBLE);
		nextView.setVisibility(View.VISIBLE);
		animating = false;
	}

	/** An ad with a link opens it in the web view; one without opens the market. */
	void play() {
		// A null or empty link takes the market branch, which also counts as a click and closes
		// the popup; the web-view branch leaves the popup open.
		if (currentAd.affiliateLink != null && !currentAd.affiliateLink.equals("")) {
			webViewLayout.setVisibility(View.VISIBLE);
			webView.loadUrl(currentAd.affiliateLink);
		} else {
			openMarket("market://details?id=" + currentAd.packageName);
			finishAd();
		}
	}

	void closeAd() {
		if (popup != null && popup.isShowing()) popup.dismiss();
		if (popupClosedCallback != null) popupClosedCallback.popupClosed();
	}

	void finishAd() {
		if (popupClickedCallback != null) popupClickedCallback.popupClicked();
		closeAd();
	}

	void openMarket(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The first Google account's name, or "" when the device has none. */
	String getEmail() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : "";
	}

	void prepareDownload() {
		// Resets the bar to 0 of 100 before a download, matching the percent values that
		// DownloadService reports.
		downloadProgressView.setMax(100);
		downloadProgressView.setProgress(0);
	}

	/** Shows DownloadService's progress and opens the installer once the file is whole. */
	class DownloadReceiver extends ResultReceiver {
		DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int progress = resultData.getInt("progress");
			// Done only when an update report carries 100, which DownloadService sends once after
			// the whole file is written; a failure report has another code, so it is never done.
			boolean done = resultCode == DownloadService.UPDATE_PROGRESS && progress == 100;
			// Visible while updates below 100 arrive; hidden on completion and on failure.
			downloadProgressView.setVisibility(resultCode == DownloadService.UPDATE_PROGRESS && !done ? View.VISIBLE : View.GONE);
			downloadProgressView.setProgress(progress);
			if (done) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				// location is the path the service wrote to, sent back in each report.
				install.setDataAndType(Uri.fromFile(new File(resultData.getString("location"))),
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}
		}
	}
}
