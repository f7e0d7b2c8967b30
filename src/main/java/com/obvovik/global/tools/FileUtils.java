/*
 * Reads bundled assets: text as UTF-8 and images through BitmapFactory, turning an I/O failure
 * into an IllegalStateException that names the path.
 */
package com.obvovik.global.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String readFromAsset(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1, then decodes the whole buffer at once,
            // so a multi-byte character split across chunks stays intact.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("asset " + path, e);
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            throw new IllegalStateException("asset " + path, e);
        }
    }
}
