/*
 * Loads lock-screen background bitmaps either from the bundled "lock_screen_img" asset folder or
 * from a single custom.png in the app's private storage, and saves that custom image. loadBitmap
 * picks the source from the form of the path it is given. Asset paths are the folder-prefixed
 * names that listAssetImages and firstAssetImage produce. Asset images are decoded in two passes
 * so they can be downsampled toward a target size, while the custom file is decoded at full size.
 * Errors are printed and become null or false results.
 */
package com.cy.lockscreen.system;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetImageLoader {

    /**
     * Supplies both the asset manager and the app's private file storage.
     */
    private Context context;

    public AssetImageLoader(Context context) {
        this.context = context;
    }

    // Choose whether to round up or down when picking a sample size.
    // If floor equals ceiling result, use the floor.
    private int roundScale(float inScale) {
        // Rounds to the nearest integer: 2.6 gives 3 and 2.4 gives 2. A ratio below 0.5, from an
        // image much smaller than the target, gives 0.
        int s = (int) inScale; // Floor
        if (inScale - s > (s + 1) - inScale)
            s++; // Ceil
        return s;
    }

    // Loads assets scaled and inSampled.
    private Bitmap loadAssetBitmap(String f, int scaleWidth, int scaleHeight) {
        Bitmap b = null;
        AssetManager mngr = context.getResources().getAssets();
        InputStream in = null;
        try {
            in = mngr.open(f);

            // Measure image
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The first pass only reads the image size into outWidth and outHeight, so no pixel
            // memory is allocated.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, op);

            // Ratios
            float wR = op.outWidth;
            float hR = op.outHeight;
            float scaleRatio = ((float) scaleHeight) / scaleWidth;
            float imageRatio = hR / wR;

            // Scaling and sampling
            op = new BitmapFactory.Options();
            // When the image is relatively taller than the target, width decides the sample size;
            // otherwise height does. Example: a 1080x2400 image for a 720x1280 screen has ratio
            // 2.22 against 1.78, so 1080/720 = 1.5 is used, which rounds down to 1 and decodes at
            // full size.
            if (imageRatio > scaleRatio) {
                if (wR > scaleWidth) {
                    op.outWidth = scaleWidth;
                    op.outHeight = (int) hR * (op.outWidth / (int) wR);
                }
                op.inSampleSize = roundScale(wR / scaleWidth);
            } else {
                if (hR > scaleHeight) {
                    op.outHeight = scaleHeight;
                    op.outWidth = (int) wR * (op.outHeight / (int) hR);
                }
                op.inSampleSize = roundScale(hR / scaleHeight);
            }
            // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
            // ARGB_8888.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;

            // Decode
            if (in != null)
                in.close();
            in = mngr.open(f);
            // Decodes from a freshly opened stream because the bounds pass already consumed the
            // first one.
            b = BitmapFactory.decodeStream(in, null, op);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the asset can't be opened or decoded.
        return b;
    }

    /**
     * Returns null if custom.png has never been saved or can't be opened.
     */
    public Bitmap loadCustomBitmap(int scaleWidth, int scaleHeight) {
        Bitmap b = null;
        FileInputStream in = null;
        try {
            in = context.openFileInput("custom.png");
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;
            b = BitmapFactory.decodeStream(in, null, op);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Chooses the source by the form of the path. Names starting with lock_screen_img go through
     * sampled asset decoding, exactly custom.png reads private storage, and null or any other path
     * yields null.
     */
    public Bitmap loadBitmap(String path, int scaleWidth, int scaleHeight) {
        Bitmap b = null;

        if (path == null)
            return b;

        if (path.startsWith("lock_screen_img")) {
            b = loadAssetBitmap(path, scaleWidth, scaleHeight);
        } else if (path.equals("custom.png")) {
            b = loadCustomBitmap(scaleWidth, scaleHeight);
        }
        return b;
    }

    public ArrayList listAssetImages() throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list("lock_screen_img");

        // An empty or missing folder yields null rather than an empty list, so callers must check
        // for null.
        if (files == null || files.length == 0) {
            return null;
        }

        ArrayList assets = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // Prefixes the folder name so each entry matches the form that loadBitmap routes to
            // asset decoding.
            assets.add("lock_screen_img" + "/" + files[i]);
        }
        return assets;
    }

    /**
     * Writes PNG to private storage, replacing any earlier custom.png; PNG is lossless, so the
     * quality value has no effect. Returns compress's result, or false when the file can't be
     * opened or written.
     */
    public boolean saveCustomBitmap(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput("custom.png", Context.MODE_PRIVATE);
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return result;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String firstAssetImage() throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] assets = assetManager.list("lock_screen_img");

        if (assets == null || assets.length == 0) {
            return null;
        }

        // Picks the first name in the order AssetManager.list returns them.
        return "lock_screen_img" + "/" + assets[0];
    }
}
