package com.appnext.appnextsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads ads from the configuration server through ConfigFetchTask and keeps what a request needs:
 * the placement, the session cookies and the thumbnails fetched so far.
 */
class AdController {
	static final String TAG = "appnext SDK";
	static final String PREFS = "appnext";
	/** System property naming the ad server, so that a run can point it at another host. */
	static final String SERVER_PROPERTY = "appnext.server";

	final Context context;
	String placementId;
	boolean firstTime = true;
	boolean canSave;
	AdListener adListener;
	AdData currentAd;
	/** Thumbnails by their url; loads fill it in the background while the popup reads it. */
	final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	Handler retryHandler;
	boolean retryAllowed = true;
	/** Ends the retry window that ConfigFetchTask opens. */
	final Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			retryHandler = null;
		}
	};

	/**
	 * Every request run with httpContext sends these cookies and stores the ones the server sets,
	 * because httpContext points at this store.
	 */
	final CookieStore sessionData = new BasicCookieStore();
	final HttpContext httpContext = new BasicHttpContext();
	final SessionStore sessionStore;

	AdController(Context context) {
		this.context = context;
		// The permission is read once, here; a grant made later is not seen by this controller.
		canSave = hasDownloadPermission();
		sessionStore = new SessionStore(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
		// Cookies saved by an earlier controller go back into the store before any request can use
		// it.
		sessionStore.restore(sessionData);
		httpContext.setAttribute(ClientContext.COOKIE_STORE, sessionData);
	}

	String server() {
		// Without the property set, requests go to the default host.
		return System.getProperty(SERVER_PROPERTY, "https://admin.appnext.com");
	}

	void loadAd(String id) {
		// Each call starts its own fetch; nothing here cancels one already running.
		placementId = id;
		new ConfigFetchTask(this).execute();
	}

	/**
	 * Reads the network on the calling thread. A failed read leaves no entry, and data that does
	 * not decode is stored as null; both show as no image.
	 */
	void loadImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				images.put(url, BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "no thumbnail at " + url, e);
		}
	}

	boolean isPackageInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	boolean hasDownloadPermission() {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** A random id made on first use and kept in the preferences. */
	String getAdsId() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Created once and committed at once, so later calls and later controllers get the same
		// id.
		String adsId = prefs.getString("adsid", null);
		if (adsId == null) {
			adsId = UUID.randomUUID().toString();
			prefs.edit().putString("adsid", adsId).commit();
		}
		return adsId;
	}

	/** Keeps the session cookies in the preferences, so that a later controller sends them too. */
	static class SessionStore {
		final SharedPreferences prefs;

		SessionStore(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		void save(CookieStore store) {
			JSONArray cookies = new JSONArray();
			for (Cookie cookie : store.getCookies()) {
				Date expiry = cookie.getExpiryDate();
				cookies.put(new JSONArray().put(cookie.getName()).put(cookie.getValue())
						.put(cookie.getDomain()).put(cookie.getPath())
						.put(expiry == null ? 0 : expiry.getTime()));
			}
			prefs.edit().putString("cookies", cookies.toString()).commit();
		}

		void restore(CookieStore store) {
			try {
				// A missing key reads as an empty array, so a first run restores nothing. A
				// malformed entry stops the loop there, and the cookies added before it stay.
				JSONArray cookies = new JSONArray(prefs.getString("cookies", "[]"));
				for (int i = 0; i < cookies.length(); i++) {
					JSONArray saved = cookies.getJSONArray(i);
					BasicClientCookie cookie = new BasicClientCookie(saved.getString(0), saved.getString(1));
					cookie.setDomain(saved.getString(2));
					cookie.setPath(saved.getString(3));
					if (saved.getLong(4) != 0) cookie.setExpiryDate(new Date(saved.getLong(4)));
					store.addCookie(cookie);
				}
			} catch (JSONException e) {
				Log.w(TAG, "session cookies unreadable", e);
			}
		}
	}
}
