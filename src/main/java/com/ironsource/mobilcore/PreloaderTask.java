/*
 * Loads the preloader animation in the background and hands it to PreloaderAnimator on completion.
 * Loading extracts the bundled archive into filesDir/preloader/, or uses frames already there,
 * decodes them at 100 ms per frame and loops them. Every failure, including running out of memory,
 * is reported and leaves the result null, so the dialog falls back to a spinner.
 */
package com.ironsource.mobilcore;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

final class PreloaderTask extends AsyncTask {

    /**
     * Name of the bundled archive looked up under fallback/ and unpacked by
     * PreloaderAnimator.extractFallback.
     */
    final static String PRELOADER_FILENAME = "preloader.zip";

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPreloader();
    }

    private static AnimationDrawable loadPreloader() {
        AnimationDrawable preloader = null;
        try {
            // Extraction is tried first on every run. Cached frames are checked only when
            // extraction returns false.
            if (PreloaderAnimator.extractFallback(PRELOADER_FILENAME) || hasCachedFrames()) {
                try {
                    preloader = PreloaderAnimator.loadAnimation(MobileCore.getContext().getFilesDir().getPath() +
                            "/preloader/", 10, false);
                    // Makes the animation loop until setRunning(false) stops it.
                    preloader.setOneShot(false);
                } catch (Exception e) {
                    ErrorReporter.create(ReportType.REPORT_TYPE_ERROR)
                            .setException(e)
                            .send();
                } catch (OutOfMemoryError e) {
                    ErrorReporter.create(ReportType.REPORT_TYPE_ERROR)
                            .setMessage("Out of memory - preloader")
                            .send();
                }
            }
        } catch (Exception e) {
            ErrorReporter.create(ReportType.REPORT_TYPE_ERROR)
                    .setException(e)
                    .send();
        }
        return preloader;
    }

    private static boolean hasCachedFrames() {
        List<File> files = PreloaderAnimator.listFrameFiles(
                new File(MobileCore.getContext().getFilesDir().getPath() + "/preloader/"));
        // An empty directory gives null here and also starts another extraction inside
        // listFrameFiles.
        return files != null && files.size() != 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        AnimationDrawable preloader = (AnimationDrawable) result;
        super.onPostExecute(preloader);
        // Runs on the main thread, so show() sees the animation only if this happens before the
        // dialog is first built.
        PreloaderAnimator.animation = preloader;
    }
}
