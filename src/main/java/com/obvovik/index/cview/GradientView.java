/*
 * Fills its measured bounds with a rounded rectangle painted as a linear gradient from top-left to
 * bottom-right between two colors given as strings. setColor stores the colors and schedules a
 * redraw, and onDraw rebuilds the drawable on each pass.
 */
package com.obvovik.index.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obvovik.global.tools.UIUtils;

public class GradientView extends View {

    Context mContext;

    private String colorOne;
    private String colorTwo;

    /**
     * Both strings reach Color.parseColor in onDraw, so they must be in a form it accepts, such as
     * "#RRGGBB". postInvalidate lets this be called off the UI thread.
     */
    public void setColor(String colorOne, String colorTwo) {
        this.colorOne = colorOne;
        this.colorTwo = colorTwo;
        postInvalidate();
    }

    public GradientView(Context context) {
        super(context, null);
        mContext = context;
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = UIUtils.dip2px(mContext, 12.0F);
        int[] colors = new int[]{Color.parseColor(colorOne), Color.parseColor(colorTwo)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setCornerRadii(drawable, radius, radius, radius, radius);
        drawable.setBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));
        drawable.draw(canvas);
    }

    /**
     * The array holds one x,y radius pair per corner in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    static void setCornerRadii(GradientDrawable drawable, float r1, float r2, float r3, float r4) {
        drawable.setCornerRadii(new float[]{r1, r1, r2, r2, r3, r3, r4, r4});
    }

}
