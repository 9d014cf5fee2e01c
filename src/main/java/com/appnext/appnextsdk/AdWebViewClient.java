package com.appnext.appnextsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

class AdWebViewClient extends WebViewClient {

	final Appnext appnext;

	AdWebViewClient(Appnext appnext) {
		this.appnext = appnext;

	}

	/**
	 * Builds files/appnext/<package>.apk under the app's files directory. It returns null for a
	 * null package or for one whose canonical path falls outside that folder, such as "../x", and
	 * callers then skip the download.
	 */
	private String apkLocation(String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			File base = new File(this.appnext.context.getFilesDir(), "appnext");
			File target = new File(base, packageName + ".apk");
			if (!target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return this.appnext.context.getFilesDir().getAbsolutePath() + "/appnext/" + packageName + ".apk";
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Returning false for a null URL leaves it to the WebView; every other path below returns
		// true, so the view never navigates by itself.
		if (url == null) {
			return false;
		}
		String finalUrl = url;
		if (finalUrl.startsWith("https://play.google.com/store/apps/")) {
			finalUrl = finalUrl.replace(
					"https://play.google.com/store/apps/", "market://");
		}
		if (finalUrl.startsWith("market://")) {
			this.appnext.openMarket(finalUrl);
			this.appnext.webViewLayout.setVisibility(View.GONE);
			this.appnext.finishAd();
		} else if (finalUrl.equals("appnext://close")) {
			this.appnext.webViewLayout.setVisibility(View.GONE);
		} else if (finalUrl.startsWith("appnext")) {
	        String commandJson = finalUrl.substring("appnext://".length());  
	        try{
	        JSONObject command = new JSONObject(commandJson);
	        if (command != null)
	        {
	        	if (command.getBoolean("urlType")) // then its apk
	        	{
	    	        String location = apkLocation(command.getString("androidPackage"));
	    	        if (location == null) {
	    	        	return true;
	    	        }
	    	        Intent intent = new Intent(this.appnext.context, DownloadService.class);
	    	        intent.putExtra("url", command.getString("urlApp"));
	    	        intent.putExtra("location", location);
	    	        intent.putExtra("package", command.getString("androidPackage"));
	    	        intent.putExtra("guid", "");
					intent.putExtra("isApk", "1");
					intent.putExtra("zone", command.getString("zoneId"));
	    	        if(this.appnext.downloadReceiver == null) this.appnext.downloadReceiver = this.appnext.new DownloadReceiver(new Handler()); 
	    	        intent.putExtra("receiver", this.appnext.downloadReceiver);
					this.appnext.context.bindService(intent, this.appnext.downloadConnection, Context.BIND_AUTO_CREATE);
					this.appnext.context.startService(intent);
	        	}else
	        	{
	        		// When urlType is false, the ad is sent through AdSendTask only if an email
	        		// address is known.
	        		if (!(this.appnext.getEmail().equals("")))
	        		{
	        			AdData adData = new AdData();
	        			adData.zoneId = command.getString("zoneId");
	        			adData.bannerId = command.getString("bannerId");
	        			adData.bannerPubApp = command.getString("bPa");
	        			adData.zonePubApp = command.getString("zPa");
	        			new AdSendTask(this.appnext).execute(adData);
	        		}
	        	}
	        }
	        } catch (Exception e){}
		} else { 
				if (finalUrl.endsWith(".apk")){ // check if the url is
												// pointing to apk
					boolean unknownSourcesAllowed = false;
					try{
						unknownSourcesAllowed = (Settings.Secure.getInt(this.appnext.context
							.getContentResolver(),
							Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
					} catch (Settings.SettingNotFoundException e)
					{
					}
					// Side-loading the current ad's APK needs the non-market install setting on,
					// the download permission and a valid file location; if any is missing, the
					// link opens in an external viewer instead.
					String location = apkLocation(this.appnext.currentAd.packageName);
					if(unknownSourcesAllowed && this.appnext.hasDownloadPermission() && location != null)
					{ // installs from unknown sources are allowed and downloading is possible, so download
						this.appnext.prepareDownload();
						this.appnext.downloadProgressView.setVisibility(View.VISIBLE);
				        Intent intent = new Intent(this.appnext.context, DownloadService.class);
				        intent.putExtra("url", finalUrl);
				        intent.putExtra("location", location);
						intent.putExtra("package", this.appnext.currentAd.packageName);
						intent.putExtra("isApk", "1");
				        if(this.appnext.downloadReceiver == null) this.appnext.downloadReceiver = this.appnext.new DownloadReceiver(new Handler()); 
						intent.putExtra("receiver", this.appnext.downloadReceiver);
						intent.putExtra("added_info", 8349);
						this.appnext.context.bindService(intent, this.appnext.downloadConnection, Context.BIND_AUTO_CREATE);
						this.appnext.context.startService(intent);
					}
					else
					{ // otherwise browse
						this.appnext.finishAd();
						final Intent viewIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(finalUrl));
						// NEW_TASK is set because the context starting the activity may not be an
						// Activity.
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.appnext.context.startActivity(viewIntent);
					}
					// The WebView panel is hidden whether the APK is downloaded or browsed.
					this.appnext.webViewLayout.setVisibility(View.GONE);
				} else {
					view.loadUrl(finalUrl);
				}
		}
		return true;
	}

}
