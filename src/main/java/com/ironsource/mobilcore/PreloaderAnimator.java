/*
 * Builds, shows and hides a full-screen loading dialog whose centre shows either a frame animation
 * loaded from image files or, if none is loaded, a large spinner. The frame loaders collect files
 * from a directory tree in name order, decode them with shared options and add them as frames to
 * an AnimationDrawable. The dialog and the animation are static and shared: PreloaderTask stores
 * the animation, show() reads it when it first builds the dialog, and dismiss() stops it and drops
 * the dialog so the next show() builds a new one.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class PreloaderAnimator {

    /**
     * Created lazily by show() and reused until dismiss() clears it, so a later show() with
     * another Activity reuses the first dialog while it is still set.
     */
    private static Dialog dialog;
    /**
     * Assigned by PreloaderTask.onPostExecute; while null, show() uses a ProgressBar instead of an
     * ImageView.
     */
    static AnimationDrawable animation;

    /**
     * Sums every frame's duration in milliseconds, for example 10 frames of 100 ms give 1000. A
     * null animation gives 0.
     */
    public static int totalDuration(AnimationDrawable animation) {
        int duration = 0;
        if (animation != null) {
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }
        }
        return duration;
    }

    public static AnimationDrawable loadAnimation(String path, int fps, boolean pixelateEnabled) {
        try {
            // A null list means the directory was empty or unreadable, and listFrameFiles has
            // already started a fallback extraction. A list with no entries, as from only empty
            // subdirectories, makes get(0) below throw, and that is rethrown.
            List<File> files = listFrameFiles(new File(path));
            if (files == null) throw new Exception("No Files");
            // Each frame is added with 1000 / 10 = 100 ms, whatever fps is passed in.
            int framesPerSecond = 10;
            AnimationDrawable preloader = new AnimationDrawable();
            //now I compute the scale factor for each frame and preload it .
            File f = files.get(0);
            Bitmap clip;

            // Reads only the first frame's dimensions. The scaled options then decode every frame,
            // so all frames share settings derived from that first size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), options);

            ImageUtils.scaleOptions(MobileCore.getContext(), options);
            options.inJustDecodeBounds = false;

            Resources resources = MobileCore.getContext().getResources();
            for (File frame : files) {
                clip = BitmapFactory.decodeFile(frame.getPath(), options);
                // A file that cannot be decoded aborts the whole load rather than leaving a gap in
                // the sequence.
                if (clip == null) {
                    throw new Exception("Invalid frame " + frame.getName() + " at " + path);
                }
                Drawable drawable = new BitmapDrawable(resources, clip);
                preloader.addFrame(drawable, 1000 / framesPerSecond);
            }
            files.clear();
            return preloader;
        } catch (Throwable e) {
            // The checked Exception thrown above leaves this method undeclared, through rethrow.
            throw rethrow(e);
        }
    }

    /**
     * Returns files in name order with subdirectories expanded where they sort. An empty or
     * unlistable directory triggers extraction of the bundled preloader archive and returns null,
     * and that also happens for each empty subdirectory met during recursion.
     */
    static List<File> listFrameFiles(File dir) {
        List<File> results = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            extractFallback(PreloaderTask.PRELOADER_FILENAME);
            return null;
        }
        //sort files - for animation they are in order
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Plain string comparison, so frames must be named to sort lexically, for example
                // frame02 before frame10.
                return lhs.getName().compareTo(
                        rhs.getName());
            }
        });

        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are flattened in place; an empty subdirectory adds nothing.
                List<File> nested = listFrameFiles(file);
                if (nested != null) results.addAll(nested);
            } else {
                results.add(file);
            }
        }

        return results;
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; a failure during dismissal is
     * swallowed and still clears the dialog.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            // Stops the shared animation so it does not keep cycling with no dialog on screen.
            // Clearing the field makes the next show() build a fresh dialog.
            setRunning(false);
            dialog = null;
        }
    }

    /**
     * Builds the dialog only on the first call after creation or dismissal. Later calls only
     * re-show it, and a failure to show it, such as a finishing Activity, is swallowed.
     */
    public static void show(final Activity host) {
        if (dialog == null) {
            ViewGroup layout = new RelativeLayout(host) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent e) {
                    int keyCode = e.getKeyCode();
                    // Volume keys are returned unhandled before the children see them, so the
                    // system can still change the volume while the overlay has focus.
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                            || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                            || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        return false;
                    }
                    return super.dispatchKeyEvent(e);
                }
            };

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            View loadingView;

            if (animation != null) {
                ImageView view = new ImageView(host);

                ImageUtils.setDrawable(view, animation);
                // Starting the animation is posted so it runs after the view is attached and laid
                // out.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // start the animation once the view is attached
                        setRunning(true);
                    }
                });
                loadingView = view;
            } else {
                loadingView = new ProgressBar(host, null, android.R.attr.progressBarStyleLarge);
            }
            loadingView.setLayoutParams(layoutParams);
            loadingView.bringToFront();
            layout.addView(loadingView);
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The alpha byte 0x30 is 48 of 255, so the host shows through dimmed.
            layout.setBackgroundColor(0x30000000);//semi-transparent black
            // prevent all interaction with the background when the dialog is shown
            layout.setFocusable(true);
            layout.setClickable(true);

            dialog = new Dialog(host, android.R.style.Theme_Dialog);
            // The feature must be requested before setContentView on the next lines, or the window
            // rejects it.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(layout);

            Window dw = dialog.getWindow();
            Window aw = host.getWindow();
            WindowManager.LayoutParams lp = dw.getAttributes();
            WindowManager.LayoutParams alp = aw.getAttributes();

            // The dialog copies the host window's system UI state so showing it does not bring
            // back the status bar. A host without a title gets low-profile mode instead of its own
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lp.systemUiVisibility = alp.systemUiVisibility;
                if (aw.hasFeature(Window.FEATURE_NO_TITLE)) {
                    lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                if ((aw.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
            } else {
                // Before Honeycomb only the fullscreen flag can be carried over.
                if ((aw.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
            }

            // Stretches the dialog window so the dimmed layout covers the whole screen and blocks
            // touches to the host.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dw.setAttributes(lp);
        }

        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    public static AnimationDrawable loadScaledAnimation(String path, int fps, boolean pixelateEnabled) {
        try {
            Bitmap reusableBitmap = null;
            List<File> files = listFrameFiles(new File(path));
            if (files == null) throw new Exception("No Files");
            AnimationDrawable preloader = new AnimationDrawable();
            //now I compute the scale factor for each frame and preload it .
            Bitmap clip;
            //read the size of the first frame for the reusable bitmap
            File f = files.get(0);
            // Stays null below Honeycomb, where frames are decoded with default options in the
            // loop.
            BitmapFactory.Options options = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                reusableBitmap = Bitmap.createBitmap(
                        options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                options.inJustDecodeBounds = false;
                options.inBitmap = reusableBitmap;
                // Bitmap reuse before KitKat only works for same-size decodes with a sample size
                // of 1, so frames should match the first frame's dimensions.
                options.inSampleSize = 1;
            }

            for (File frame : files) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    options.inBitmap = reusableBitmap;
                    clip = BitmapFactory.decodeFile(frame.getPath(), options);
                } else
                    clip = BitmapFactory.decodeFile(frame.getPath());

                if (pixelateEnabled)
                    clip = ImageUtils.pixelate(clip);

                Bitmap bitmap = ImageUtils.scaleBitmap(MobileCore.getContext(), clip);
                if (bitmap == null) {
                    throw new Exception("Invalid frame " + frame.getName() + " at " + path);
                }

                Drawable drawable = new BitmapDrawable(MobileCore.getContext().getResources(), bitmap);
                // Integer division sets each frame's duration, for example 24 fps gives 41 ms. An
                // fps of 0 throws ArithmeticException, which is rethrown.
                preloader.addFrame(drawable, 1000 / fps);
            }

            // Recycles the shared decode bitmap once all frames have been turned into scaled
            // bitmaps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && reusableBitmap != null) {
                reusableBitmap.recycle();
            }

            return preloader;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Does nothing while no animation has been loaded.
     */
    public static void setRunning(boolean running) {
        if (animation != null) {
            if (running) {
                animation.start();

            } else {
                animation.stop();
            }

        }
    }

    /**
     * Frees frame pixel memory explicitly only below Honeycomb. On later versions the call does
     * nothing.
     */
    public static void recycleFrames(AnimationDrawable preloader) {
        if (preloader != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (int i = 0; i < preloader.getNumberOfFrames(); i++) {
                Drawable frame = preloader.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
            }
        }
    }

    /**
     * Unzips the bundled classpath resource fallback/<asset> into filesDir/preloader/ and returns
     * ZipExtractor's result. Any exception is reported and yields false.
     */
    static boolean extractFallback(String asset) {
        boolean succeeded = false;
        String assetPath = "fallback/" + asset;
        try {
            succeeded = ZipExtractor.unzip(
                    MobileCore.class.getResourceAsStream(assetPath),
                    MobileCore.getContext().getFilesDir().getPath() + File.separator + "preloader/");
        } catch (Exception e) {
            ErrorReporter.create(ReportType.REPORT_TYPE_ERROR)
                    .setException(e)
                    .send();
        }
        return succeeded;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
