/*
 * Runs each download on the IntentService's worker thread, copying the url's stream into the file
 * at "location" in 8 KB chunks. Progress goes to the ResultReceiver as UPDATE_PROGRESS with a
 * percent. An I/O failure deletes the partial file and sends DOWNLOAD_FAILED with 0.
 */
package com.appnext.appnextsdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads the extra "url" to the file "location" and reports its progress, in percent, to the
 * extra "receiver"; 100 means the file is whole.
 */
public class DownloadService extends IntentService {
	static final int UPDATE_PROGRESS = 8344;
	static final int DOWNLOAD_FAILED = 8345;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		String location = intent.getStringExtra("location");
		File file = new File(location);
		try {
			URLConnection connection = new URL(intent.getStringExtra("url")).openConnection();
			long length = connection.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int reported = 0;
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					total += n;
					// The percent is worked out in long arithmetic: 4,000 of 16,000 bytes gives
					// 25, and with an unknown length (-1) it stays 0.
					int progress = length > 0 ? (int) (total * 100 / length) : 0;
					// Each percent is sent at most once and never as 100 here, so 100 arrives only
					// from the single report after the streams close.
					if (progress > reported && progress < 100) {
						reported = progress;
						report(receiver, UPDATE_PROGRESS, location, progress);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			report(receiver, UPDATE_PROGRESS, location, 100);
		} catch (IOException e) {
			file.delete();
			report(receiver, DOWNLOAD_FAILED, location, 0);
		}
	}

	private static void report(ResultReceiver receiver, int resultCode, String location, int progress) {
		Bundle resultData = new Bundle();
		resultData.putString("location", location);
		resultData.putInt("progress", progress);
		receiver.send(resultCode, resultData);
	}
}
