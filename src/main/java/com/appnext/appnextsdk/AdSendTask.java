/*
 * Posts the first Google account name and four of the ad's ids as a UTF-8 form to the server's
 * send page on a background thread. It then updates Appnext's send button on the main thread: on
 * success the button reads "Sent to" the address, and on failure it goes back to its enabled
 * default.
 */
package com.appnext.appnextsdk;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the user's email with the ad's ids to the server, so the ad reaches the user by mail, then
 * shows on the send button whether it went.
 */
class AdSendTask extends AsyncTask<AdData, Void, Boolean> {
	final Appnext appnext;
	final String email;

	AdSendTask(Appnext appnext) {
		this.appnext = appnext;
		// The address is read once, when the task is built, so the form and the success label
		// always carry the same value.
		email = appnext.getEmail();
	}

	@Override
	protected Boolean doInBackground(AdData... params) {
		AdData ad = params[0];
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("email", email));
			form.add(new BasicNameValuePair("zoneid", ad.zoneId));
			form.add(new BasicNameValuePair("bannerid", ad.bannerId));
			form.add(new BasicNameValuePair("bpa", ad.bannerPubApp));
			form.add(new BasicNameValuePair("zpa", ad.zonePubApp));
			HttpPost post = new HttpPost(appnext.server() + "/send.aspx");
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post, appnext.httpContext);
			// Only a 200 status counts as sent; any other status, or any exception, gives false.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			Log.w(AdController.TAG, "send failed", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		if (sent) {
			appnext.sendButton.setText("Sent to " + email);
		} else {
			appnext.sendButton.setText(Appnext.SEND_TEXT);
			appnext.sendButton.setTextColor(Color.BLACK);
			appnext.sendButton.setEnabled(true);
		}
	}
}
