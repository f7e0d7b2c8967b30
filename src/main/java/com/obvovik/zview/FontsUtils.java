package com.obvovik.zview;

import android.content.Context;
import android.text.style.TypefaceSpan;

/**
 * The typeface of a meaning's part-of-speech prefix. No font file ships, so it is a family the
 * platform has.
 */
public class FontsUtils {

    private static FontsUtils instance;

    public static synchronized FontsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FontsUtils();
        }
        return instance;
    }

    public TypefaceSpan getMyNumTypefaceSpan() {
        return new TypefaceSpan("serif");
    }
}
