/*
 * Holds the lock-screen wallpaper as one source bitmap plus up to four derivatives built from it
 * on demand. loadWallpaper fills the source from the saved background path, falling back to the
 * first bundled asset. It also creates the BlurHelper that the derivative methods use. Those
 * methods do nothing while the source is null. Each derivative is built once and reused until
 * recycleBitmaps releases them all, and reloadWallpaper chains release, load and display.
 */
package com.cy.lockscreen.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.cy.lockscreen.util.BlurHelper;
import com.cy.lockscreen.util.LockSettings;
import com.cy.lockscreen.util.ScreenMetrics;
import com.cy.lockscreen.util.ViewUtils;

import java.io.IOException;

public class LockScreenController {

    private ImageView imageView;
    private Activity activity;
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private Bitmap cropBitmap;
    /**
     * Differs from cropBitmap only in the offsetY passed to blurCropped.
     */
    private Bitmap secondCropBitmap;
    private Bitmap blurredBitmap;
    private BlurHelper bitmapTransform;


    public LockScreenController(Activity activity) {
        this.activity = activity;
    }

    public LockScreenController(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public Bitmap getBlurredBitmap() {
        return blurredBitmap;
    }

    public void applyToImageView(boolean loadScaled) {
        if (imageView != null) {
            // Falls back to the source when the scaled bitmap is unwanted or not built yet; a null
            // source clears the view.
            if (loadScaled && scaledBitmap != null) {
                imageView.setImageBitmap(scaledBitmap);
            } else {
                imageView.setImageBitmap(sourceBitmap);
            }
        }
    }

    public void updateCropBitmap(int width, int cropHeight, int height) {
        // Built once: later calls, even with other sizes, return without work until recycleBitmaps
        // clears the cache.
        if (cropBitmap == null) {
            if (sourceBitmap != null)
                cropBitmap = bitmapTransform.blurCropped(sourceBitmap, width, height, width, cropHeight, 0, 0);
        }
    }

    public void updateSecondCropBitmap(int width, int cropHeight, int offsetY, int height) {
        if (secondCropBitmap == null) {
            if (sourceBitmap != null)
                secondCropBitmap = bitmapTransform.blurCropped(sourceBitmap, width, height, width, cropHeight, 0, offsetY);
        }
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public Bitmap getSecondCropBitmap() {
        return secondCropBitmap;
    }

    public Bitmap getScaledBitmap() {
        return scaledBitmap;
    }

    public void loadWallpaper() {
        ScreenMetrics screenMetrics = new ScreenMetrics(activity);
        bitmapTransform = new BlurHelper();
        AssetImageLoader imageLoader = new AssetImageLoader(activity);

        // The saved path may name an asset or custom.png. Any other form, or a failed decode,
        // leaves sourceBitmap null and triggers the fallback below.
        if (LockSettings.getBackgroundPath() != null && !LockSettings.getBackgroundPath().equals("")) {
            sourceBitmap = imageLoader.loadBitmap(LockSettings.getBackgroundPath(), screenMetrics.getWidth(), screenMetrics.getHeight());
        }

        if (sourceBitmap == null) {
            String bgPath = null;
            try {
                bgPath = imageLoader.firstAssetImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The fallback path is stored even when it is null.
            ViewUtils.saveBgPath(activity, bgPath);
            if (bgPath != null && !bgPath.equals("")) {
                sourceBitmap = imageLoader.loadBitmap(bgPath, screenMetrics.getWidth(), screenMetrics.getHeight());
            }
        }

    }

    public void reloadWallpaper() {
        // Releasing first keeps the old bitmaps from outliving the reload; the lazy caches then
        // rebuild from the new source on next use.
        recycleBitmaps();
        loadWallpaper();
        applyToImageView(false);
    }

    public void scaleBitmap() {
        if (scaledBitmap == null) {
            if (sourceBitmap != null) {
                scaledBitmap = bitmapTransform.blurThumbnail(sourceBitmap);
            }
        }
    }

    public void createBlurredBitmap() {
        if (blurredBitmap == null) {
            if (sourceBitmap != null) {
                // Makes a same-size RGB_565 copy of the source drawn at 0,0; no blur step is
                // applied here.
                blurredBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(blurredBitmap);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            }
        }
    }

    /*
     * 释放Bitmap
     */
    public void recycleBitmaps() {
        // Detaching the view first stops it from drawing a bitmap that is about to be recycled.
        if (imageView != null)
            imageView.setImageBitmap(null);

        if (scaledBitmap != null) {
            // Nulling each field after recycling lets the lazy builders create fresh bitmaps after
            // the next load.
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (secondCropBitmap != null) {
            secondCropBitmap.recycle();
            secondCropBitmap = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
