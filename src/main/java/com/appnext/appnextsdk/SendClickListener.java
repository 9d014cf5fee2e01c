/*
 * Handles a tap on the send button by showing "Sending..." and disabling and greying the button so
 * it cannot be tapped again, then sends the current ad with an AdSendTask. From Honeycomb on, the
 * task runs on the thread pool executor so it does not wait behind other tasks on the default
 * serial executor.
 */
package com.appnext.appnextsdk;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;

class SendClickListener implements View.OnClickListener {

	final Appnext appnext;

	SendClickListener(final Appnext appnext) {
		this.appnext = appnext;
	}	

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(final View v) {
		this.appnext.sendButton.setText(Html.fromHtml("Sending..."));	
		this.appnext.sendButton.setEnabled(false);
		this.appnext.sendButton.setTextColor(Color.GRAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// honeycomb
			new AdSendTask(this.appnext).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, this.appnext.currentAd);
		} else {
			// pre-honeycomb
			new AdSendTask(this.appnext).execute(this.appnext.currentAd);
		}
	}
}
