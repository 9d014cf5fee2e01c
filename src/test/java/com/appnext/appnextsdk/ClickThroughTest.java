/*
 * Robolectric tests of what follows a click in the Appnext popup: the play button, the WebView's
 * URL routing, APK downloads through DownloadService and the send button. Before each test an
 * AdServer is started, the app launched and the popup shown with the default ad. The WebView's
 * client is kept so tests can hand it URLs directly. The clicked and closed callbacks append to
 * one string, so assertions check both which callbacks ran and their order.
 */
package com.appnext.appnextsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebViewClient;

import com.garlerix.GirlAngelandDevildress.Launch;
import com.garlerix.GirlAngelandDevildress.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickThroughTest {
	AdServer server;
	MainActivity activity;
	Appnext appnext;
	WebViewClient client;
	/**
	 * Holds callback names in the order they ran, e.g. "clicked closed " when a click also closes
	 * the popup.
	 */
	final StringBuilder events = new StringBuilder();

	@Before
	public void openPopup() throws Exception {
		server = new AdServer();
		activity = Launch.start();
		appnext = Launch.field(Launch.adManager(activity), "appnext");
		appnext.setPopupClickedCallback(() -> events.append("clicked "));
		appnext.setPopupClosedCallback(() -> events.append("closed "));
		appnext.showPopup();
		// Captured after the popup is shown; tests call shouldOverrideUrlLoading on it directly
		// rather than loading real pages.
		client = shadowOf(appnext.webView).getWebViewClient();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextActivity() {
		// Each call takes the next started intent off the shadow's queue, so every intent is seen
		// once; null means none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void playOpensTheMarketOrTheAdsLinkInTheWebView() {
		// With an empty affiliate link, Play opens the market page for the ad's package, then
		// fires clicked before closed and shuts the popup.
		appnext.playButton.performClick();
		assertEquals("market://details?id=com.example.dressup", nextActivity().getDataString());
		assertEquals("clicked closed ", events.toString());
		assertFalse(appnext.popup.isShowing());

		server.config = server.ad("com.example.dressup", server.url("/landing"));
		appnext.cacheAd();
		// Idling the main looper delivers the reload's result, since Launch made the load itself
		// run at once.
		idle();
		appnext.showPopup();
		appnext.playButton.performClick();
		// With an affiliate link, Play shows the WebView layout and loads that link in it.
		assertEquals(View.VISIBLE, appnext.webViewLayout.getVisibility());
		assertEquals(server.url("/landing"), shadowOf(appnext.webView).getLastLoadedUrl());
	}

	@Test
	public void webViewRoutesStoreCloseAndCommandLinks() {
		appnext.webViewLayout.setVisibility(View.VISIBLE);
		assertTrue(client.shouldOverrideUrlLoading(appnext.webView, "https://play.google.com/store/apps/details?id=com.example.x"));
		Intent market = nextActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.x", market.getDataString());
		assertEquals(View.GONE, appnext.webViewLayout.getVisibility());
		assertEquals("clicked closed ", events.toString());

		appnext.webViewLayout.setVisibility(View.VISIBLE);
		client.shouldOverrideUrlLoading(appnext.webView, "appnext://close");
		assertEquals(View.GONE, appnext.webViewLayout.getVisibility());

		// A package name containing ../ starts no download service; only the plain package name
		// below does.
		client.shouldOverrideUrlLoading(appnext.webView, "appnext://{\"urlType\":true,\"androidPackage\":\"../../x\",\"urlApp\":\"u\",\"zoneId\":\"z1\"}");
		assertNull(shadowOf(activity).getNextStartedService());
		client.shouldOverrideUrlLoading(appnext.webView, "appnext://{\"urlType\":true,\"androidPackage\":\"com.example.dressup\",\"urlApp\":\""
				+ server.url("/app.apk") + "\",\"zoneId\":\"z1\"}");
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.url("/app.apk"), download.getStringExtra("url"));
		// The download target is files dir/appnext/<package>.apk, e.g.
		// appnext/com.example.dressup.apk.
		assertEquals(activity.getFilesDir() + "/appnext/com.example.dressup.apk", download.getStringExtra("location"));
		assertEquals("z1", download.getStringExtra("zone"));
		assertTrue(download.getParcelableExtra("receiver") instanceof Appnext.DownloadReceiver);
		// Besides starting the service, the popup also binds to it through downloadConnection.
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().contains(appnext.downloadConnection));

		// A command with urlType false is a send: nothing reaches the server until the device has
		// an account.
		String send = "appnext://{\"urlType\":false,\"zoneId\":\"z1\",\"bannerId\":\"b1\",\"bPa\":\"bp\",\"zPa\":\"zp\"}";
		client.shouldOverrideUrlLoading(appnext.webView, send);
		idle();
		assertTrue("no account, nothing sent", server.sent.isEmpty());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("user@example.com", "com.google"));
		client.shouldOverrideUrlLoading(appnext.webView, send);
		idle();
		// The body is form-encoded, so the @ of the account name arrives as %40.
		assertEquals("email=user%40example.com&zoneid=z1&bannerid=b1&bpa=bp&zpa=zp", server.sent.get(0));
	}

	@Test
	public void apkLinkDownloadsOnlyWhenInstallsAndWritesAreAllowed() {
		String apk = server.url("/app.apk");
		// Without the install setting and write permission, an APK link is just opened as an
		// activity, and no download starts.
		client.shouldOverrideUrlLoading(appnext.webView, apk);
		assertEquals(apk, nextActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("clicked closed ", events.toString());

		// Once both the non-market install setting and the storage write permission are present,
		// the same link starts DownloadService instead, with the ad's package name, and shows the
		// progress bar.
		Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		client.shouldOverrideUrlLoading(appnext.webView, apk);
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(apk, download.getStringExtra("url"));
		assertEquals("com.example.dressup", download.getStringExtra("package"));
		assertEquals(View.VISIBLE, appnext.downloadProgressView.getVisibility());
	}

	@Test
	public void downloadSavesTheFileShowsProgressThenAsksTheInstaller() {
		File apk = new File(activity.getFilesDir(), "appnext/com.example.dressup.apk");
		Intent intent = new Intent(activity, DownloadService.class)
				.putExtra("url", server.url("/app.apk"))
				.putExtra("location", apk.getPath())
				.putExtra("receiver", appnext.new DownloadReceiver(new Handler()));
		// onHandleIntent is run directly on the test thread, so the download is complete when it
		// returns; idling then delivers the receiver's updates posted to the main looper.
		new DownloadService().onHandleIntent(intent);
		idle();
		// 40000 bytes is exactly the body /app.apk serves, and progress is expected to end at 100
		// with the bar hidden.
		assertEquals(40000, apk.length());
		assertEquals(100, appnext.downloadProgressView.getProgress());
		assertEquals(View.GONE, appnext.downloadProgressView.getVisibility());
		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		// No context serves /missing.apk, so HttpServer replies 404. The saved file is expected to
		// be gone, the bar hidden and no installer started.
		new DownloadService().onHandleIntent(intent.putExtra("url", server.url("/missing.apk")));
		idle();
		assertFalse(apk.exists());
		assertEquals(View.GONE, appnext.downloadProgressView.getVisibility());
		assertNull(nextActivity());
	}

	@Test
	public void sendButtonShowsSendingThenTheOutcome() {
		// Send stays hidden with no account; its visibility is decided when the popup is shown, so
		// the popup is shown again after the account is added.
		assertEquals(View.GONE, appnext.sendButton.getVisibility());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("user@example.com", "com.google"));
		appnext.showPopup();
		assertEquals(View.VISIBLE, appnext.sendButton.getVisibility());
		appnext.sendButton.performClick();
		// The button shows Sending... and stays disabled until the result is delivered by idling
		// the looper.
		assertEquals("Sending...", appnext.sendButton.getText().toString());
		assertFalse(appnext.sendButton.isEnabled());
		idle();
		assertEquals("email=user%40example.com&zoneid=z1&bannerid=b1&bpa=bp&zpa=zp", server.sent.get(0));
		assertEquals("Sent to user@example.com", appnext.sendButton.getText().toString());

		// A 500 reply re-enables the button and restores its original text.
		server.sendStatus = 500;
		appnext.sendButton.performClick();
		idle();
		assertTrue(appnext.sendButton.isEnabled());
		assertEquals(Appnext.SEND_TEXT, appnext.sendButton.getText().toString());
	}
}
