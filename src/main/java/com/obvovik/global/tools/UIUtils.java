/*
 * Screen and drawing helpers: dp-to-pixel conversion, screen size, posting to the main looper and
 * a blur built from repeated box blurs.
 */
package com.obvovik.global.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.75 is 17.5 +
        // 0.5 = 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW() {
        // Reads the system display metrics, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Shows a Gaussian-blurred (高斯) copy of the drawable: three box blurs over a quarter-size copy
     * come close to a Gaussian one.
     */
    public static void setGaosiImageview(int drawableRes, ImageView imageView) {
        Bitmap src = BitmapFactory.decodeResource(imageView.getResources(), drawableRes);
        // Scaling to a quarter cuts the pixel count about sixteenfold and widens the blur;
        // Math.max keeps an image under 4 px from scaling to zero.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 4),
                Math.max(1, src.getHeight() / 4), true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows, then the columns; three such passes approach a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h, true);
            pixels = boxBlur(pixels, w, h, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(blurred);
    }

    /**
     * Averages each byte channel, alpha included, over up to five pixels (radius 2) along one
     * axis; neighbours outside the image are skipped and n counts only those used, so at x = 0 the
     * mean covers x = 0, 1 and 2.
     */
    private static int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        int radius = 2;
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                int n = 0;
                for (int k = -radius; k <= radius; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = in[yy * w + xx];
                    for (int ch = 0; ch < 4; ch++) {
                        sum[ch] += (c >>> (ch * 8)) & 0xff;
                    }
                    n++;
                }
                int c = 0;
                for (int ch = 0; ch < 4; ch++) {
                    c |= (sum[ch] / n) << (ch * 8);
                }
                out[y * w + x] = c;
            }
        }
        return out;
    }
}
