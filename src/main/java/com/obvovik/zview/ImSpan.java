/*
 * An ImageSpan built from either a drawable or a drawable resource id, both passed straight
 * through.
 */
package com.obvovik.zview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImSpan extends ImageSpan {

    public ImSpan(Drawable drawable) {
        super(drawable);
    }

    public ImSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
