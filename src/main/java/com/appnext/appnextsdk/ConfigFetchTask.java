/*
 * Fetches one ad configuration from the server on a background thread and hands the outcome to an
 * AdController on the main thread. loadConfiguration posts to configuration.aspx, parses the first
 * entry of the "ads" array plus the "text" and "rnd" objects into an AdData, and returns a status
 * string: "" on success with the ad kept in loaded, "error", "json error", "package exist", or
 * null on a bad URL or other unexpected failure. handleResult turns that status into a retry, a
 * failure callback or a loaded ad on the owner.
 */
package com.appnext.appnextsdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchTask extends AsyncTask<Void, Void, String> {

	final AdController owner;
	/** The ad that loadConfiguration accepted, handed to the owner on the main thread. */
	AdData loaded;

	ConfigFetchTask(AdController owner) {
		this.owner = owner;
	}

	protected void onPostExecute(String result) {
		this.handleResult(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return this.loadConfiguration();
	}

	protected String loadConfiguration() {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			// Timeouts are in milliseconds: 4 seconds to connect and 8 seconds waiting for data.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParams,timeoutSocket);
			final HttpClient client = new DefaultHttpClient(httpParams);
			String firstTimeParam = "";
			// firsttime=1 is sent only on the owner's first request; the flag is cleared here so
			// later calls send firsttime=0.
			if(owner.firstTime)
			{
				firstTimeParam = "&firsttime=1";
				owner.firstTime = false;
			}
			else{
				firstTimeParam = "&firsttime=0";
			}
			String url = "";
			final HttpPost request;
			try {
				url = owner.server() + "/configuration.aspx?id=" + owner.placementId // placementid
						+ "&adsid=" + owner.getAdsId()
						+ "&device=" + owner.getDeviceId()
						+ firstTimeParam +"&canSave=" + owner.canSave;
				request = new HttpPost(url);
			} catch (Exception e2) {
				Log.e("appnext SDK",
						"problem with the placementID");
				return null;
			}
			final HttpResponse response;
			String result;
			try {
				response = client.execute(request, owner.httpContext);
				owner.sessionStore.save(owner.sessionData);
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception e1) {
				return "error";
			}
			AdData adData = null; // used only if no exception
			if(result != null){
				// An empty body, or exactly this body with an empty callback id, counts as no ad.
				if (result.equals("{\"rnd\": {\"cb\":\"\"},}")) {
					return "error";
				} else if (result.equals("")) {
					return "error";
				} else {
					
					
					JSONObject configJson;
					try {
						adData = new AdData();
						configJson = new JSONObject(result);
						// banner
						adData.blurb = configJson.getJSONArray("ads").getJSONObject(0).getString("blurb");
						adData.thumbnailUrl = configJson.getJSONArray("ads").getJSONObject(0).getString("thumbnail_url");
						// Protocol-relative thumbnail URLs such as //host/img.png get https:
						// prepended.
						if (adData.thumbnailUrl.startsWith("//")) {
							adData.thumbnailUrl = "https:" + adData.thumbnailUrl;
						}
						adData.title = configJson.getJSONArray("ads").getJSONObject(0).getString("title");
						// text

						adData.caption = configJson.getJSONObject("text").getString("caption");
						adData.playText = configJson.getJSONObject("text").getString("play");
						// extradata

						adData.campaign = configJson.getJSONArray("ads").getJSONObject(0).getString("campaign");
						adData.bannerId = configJson.getJSONArray("ads").getJSONObject(0).getString("id");
						adData.packageName = configJson.getJSONArray("ads").getJSONObject(0).getString("androPck");
						adData.activityName = configJson.getJSONArray("ads").getJSONObject(0).getString("androAct");
						adData.shouldTerminate = configJson.getBoolean("shouldTerminate");
						// affLink, affLink1, androApk and webview fall back to "" or false when
						// absent, and pubapp is left unset; every other key is required, and a
						// missing one throws JSONException, giving "error".
						try {
							adData.bannerPubApp = configJson.getJSONArray("ads")
									.getJSONObject(0).getString("pubapp");
							adData.zonePubApp = configJson.getString("pubapp");
						} catch (Exception e) {
						}
						try {
							adData.affiliateLink = configJson
									.getJSONArray("ads").getJSONObject(0)
									.getString("affLink");
						} catch (Exception e) {
							adData.affiliateLink = "";
						}
						try {
							adData.secondaryAffiliateLink = configJson.getJSONArray("ads")
									.getJSONObject(0).getString("affLink1");
						} catch (Exception e) {
							adData.secondaryAffiliateLink = "";
						}
						try {
							adData.apkUrl = configJson
									.getJSONArray("ads").getJSONObject(0)
									.getString("androApk");
						} catch (Exception e) {
							adData.apkUrl = "";
						}
						// Config

						adData.zoneId = configJson.getString("zoneid");
						adData.callbackId = configJson.getJSONObject("rnd").getString("cb");
						try {
						adData.useWebView = (configJson.getJSONObject("text").getBoolean("webview"));
						} catch (Exception e)
						{
							adData.useWebView = false;	
						}
						// Any empty required field rejects the ad as "json error", which
						// handleResult treats like an installed package and may retry.
						if (adData.blurb.equals("") || adData.thumbnailUrl.equals("") || adData.caption.equals("")
								|| adData.title.equals("") || adData.playText.equals("") || adData.campaign.equals("")
								|| adData.bannerId.equals("") || adData.packageName.equals("")|| adData.bannerPubApp.equals("")|| adData.zonePubApp.equals("")) {
							return "json error";
						} else {
							if(owner.isPackageInstalled(adData.packageName))
							{
								return "package exist";
							}
							else
							{
								boolean unknownSourcesAllowed = false;
								try{
									unknownSourcesAllowed = (Settings.Secure.getInt(owner.context
											.getContentResolver(),
											Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
								} catch (Settings.SettingNotFoundException e)
								{
									unknownSourcesAllowed = false;
								}
								// The ad is kept if it has no direct APK, has an affiliate link,
								// or can be side-loaded with unknown sources on and the download
								// permission held; an APK-only ad that cannot be installed is
								// reported as "package exist" so a retry follows.
								if(adData.apkUrl.equals("")||!adData.affiliateLink.equals("")||(unknownSourcesAllowed && owner.hasDownloadPermission()))
								{	
									// The thumbnail load starts before success is reported, still
									// on the background thread.
									owner.loadImage(adData.thumbnailUrl);
									loaded = adData;
									return "";
								}
								else
								{
									return "package exist";
								}
							}
						}
					} catch (JSONException e) {
						return "error";
					}
				}
			} else {
				return "error";
			}

		} catch (Exception e) {
			// Any other exception returns null, which handleResult ignores, so no listener
			// callback fires.
			return null;
		}

	}

	/**
	 * Runs on the main thread. "package exist" and "json error" retry: with no retry handler and
	 * retries allowed, the one retry is spent, retryRunnable is scheduled 3000 ms later and a new
	 * load starts at once; with retries spent, they are re-armed and onAdFailed fires; with a
	 * handler already set, loading simply repeats. "error" fails directly, and "" stores loaded as
	 * the current ad and notifies the listener.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		try{
		if (result != null) {
			if (result.equals("package exist") || result.equals("json error")) {
				if (owner.retryHandler == null) {
					if (owner.retryAllowed) {
						owner.retryAllowed = false;
						owner.retryHandler = new Handler();
						owner.retryHandler.postDelayed(owner.retryRunnable, 3000);
						owner.loadAd(owner.placementId);
					} else {
						owner.retryAllowed = true;
						if(owner.adListener != null) owner.adListener.onAdFailed();
					}
				} else {
					owner.loadAd(owner.placementId);
				}
			} else if (result.equals("error")) {
				if(owner.adListener != null) owner.adListener.onAdFailed();
			} else {
				owner.retryAllowed = true;
				owner.currentAd = loaded;
				if(owner.adListener != null) {
					owner.adListener.onAdReceived(loaded.thumbnailUrl);
					owner.adListener.onAdLoaded();
				}
			}
		}
		}catch(Exception e)
		{
		}
	}

}
