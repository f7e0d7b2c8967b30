package com.obvovik.global.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapCutCorner {

    /**
     * Returns a copy with the corners named in the bit mask rounded to radius px; 15 rounds all
     * four (1 top left, 2 top right, 4 bottom left, 8 bottom right).
     */
    public static Bitmap fillet(Bitmap bitmap, int radius, int corners) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // A corner left out of the mask is filled square again.
        if ((corners & 1) == 0) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((corners & 2) == 0) {
            canvas.drawRect(w - radius, 0, w, radius, paint);
        }
        if ((corners & 4) == 0) {
            canvas.drawRect(0, h - radius, radius, h, paint);
        }
        if ((corners & 8) == 0) {
            canvas.drawRect(w - radius, h - radius, w, h, paint);
        }
        return out;
    }
}
