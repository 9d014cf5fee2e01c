package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Bitmap helpers for the preloader frames.
 */
final class ImageUtils {
    /** Side, in pixels, of the blocks that pixelate draws. */
    static final int PIXEL_SIZE = 4;

    private ImageUtils() {
    }

    /** Sets a sample size on decoded bounds so that a frame fits on the screen. */
    static void scaleOptions(Context context, BitmapFactory.Options options) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. Example: 4000x3000 on a 1080x1920 screen
        // gives 4. This needs outWidth and outHeight from a bounds-only decode.
        while (options.outWidth / sampleSize > metrics.widthPixels
                || options.outHeight / sampleSize > metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
    }

    static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /** A blocky copy of the bitmap, in blocks of PIXEL_SIZE; null for null. */
    static Bitmap pixelate(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // max(1) keeps a bitmap narrower than 4 px at one pixel. No filtering keeps the block
        // edges hard.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / PIXEL_SIZE),
                Math.max(1, height / PIXEL_SIZE), false);
        // Scaled back to the original size, so callers get the same dimensions.
        return Bitmap.createScaledBitmap(small, width, height, false);
    }

    /** A new copy of the bitmap scaled by the screen density; null for null. */
    static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * density),
                Math.round(bitmap.getHeight() * density), true);
        // createScaledBitmap can return the same bitmap when the size is unchanged, as at density
        // 1. The copy ensures a new bitmap every time.
        return scaled != bitmap ? scaled : bitmap.copy(bitmap.getConfig(), false);
    }
}
