/*
 * Draws a circular progress gauge made of a blurred grey disc, a grey ring, and an arc over the
 * ring whose sweep follows progress out of max. Centered text shows the percentage number and a
 * percent sign, with a label above and a word-count line below built from count. setProgress and
 * setCount store values and request a redraw. setTotalProgress starts a background thread that
 * walks progress from 0 up to the target one step every 50 ms, which animates the count. All
 * geometry comes from the measured width, with the center at (width/2, width/2).
 */
package com.obvovik.index.cview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obvovik.global.tools.UIUtils;

public class RoundProgress extends View {
    private Context mContext;
    private Paint paint = new Paint();
    private Paint arcPaint = new Paint();
    private Paint numberPaint = new Paint();
    private Paint labelPaint = new Paint();
    private int max = 100;
    private String count = "5342";
    private int roundwidth = 12;
    private int progress = 0;

    /**
     * No positions array is passed to the SweepGradient, so these four colors are spread evenly
     * around the circle.
     */
    int[] arcColors = new int[]{
            Color.parseColor("#fc8832"),
            Color.parseColor("#f07c2a"),
            Color.parseColor("#e5553a"),
            Color.parseColor("#b64841"),};

    public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context) {
        super(context, null);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int xPoint = getMeasuredWidth() / 2;
        float rotateAngle = 270;
        canvas.rotate(rotateAngle, xPoint, xPoint); //旋转画布，使圆弧从顶部开始
        paint.setColor(Color.parseColor("#e8e8e8"));
        paint.setAlpha(0xEB);
        paint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));//blur大小决定线条扩散范围
        // With this stroke width and the radius below, the stroke spans from about 0.6 dp off the
        // center out to roughly the inner edge of the ring, so it paints a filled, blurred disc.
        paint.setStrokeWidth(xPoint - UIUtils.dip2px(mContext, roundwidth));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(xPoint, xPoint, (xPoint - UIUtils.dip2px(mContext, roundwidth)) / 2 + UIUtils.dip2px(mContext, 0.6f), paint);

        paint.setColor(Color.parseColor("#b1b1b1"));
        paint.setAlpha(0xD2);
        paint.setStrokeWidth(UIUtils.dip2px(mContext, roundwidth));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Putting the stroke center half a ring width in from the edge keeps the ring's outer edge
        // on the view border. For example, a width of 300 px and a 36 px ring give a radius of 150
        // - 18 = 132.
        int radius = xPoint - UIUtils.dip2px(mContext, roundwidth) / 2;
        canvas.drawCircle(xPoint, xPoint, radius, paint);
        RectF oval = new RectF(xPoint - radius, xPoint - radius, xPoint + radius, xPoint + radius); // 用于定义的圆弧的形状和大小的界限
        // The shader is set while the canvas is rotated, so its color sequence starts at the top
        // together with the arc.
        SweepGradient mShader = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, arcColors, null);
        arcPaint.setShader(mShader);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(UIUtils.dip2px(mContext, roundwidth));
        arcPaint.setStyle(Paint.Style.STROKE);
        // The division is integer math: progress 25 with max 100 gives 25 * 360 / 100 = 90
        // degrees.
        canvas.drawArc(oval, 0, progress * 360 / max, false, arcPaint); // 根据进度画圆弧
        canvas.restore();

        // 画进度百分比
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numberPaint.setColor(Color.parseColor("#3f3f3f"));
        numberPaint.setAntiAlias(true);
        numberPaint.setStrokeWidth(0);
        numberPaint.setTextSize(UIUtils.dip2px(mContext, 56));
        Rect bounds = new Rect();
        String text = progress + "";
        numberPaint.getTextBounds(text, 0, text.length(), bounds);
        // Setting the baseline at the center plus half the text height roughly centers the digits
        // vertically. The 4 px shift moves them left to make room for the percent sign.
        canvas.drawText(text, xPoint - bounds.width() / 2 - 4, bounds.height() / 2 + xPoint, numberPaint);
        // 画%
        labelPaint.setColor(Color.parseColor("#494949"));
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(0);
        labelPaint.setTextSize(UIUtils.dip2px(mContext, 22));
        Rect bounds1 = new Rect();
        String text1 = "%";
        labelPaint.getTextBounds(text1, 0, text1.length(), bounds1);
        // Starts 20 px past the right edge of the number and shares its baseline.
        canvas.drawText(text1, bounds.width() / 2 + xPoint + 20, bounds.height() / 2 + xPoint, labelPaint);

        //画已学习
        labelPaint.setColor(Color.parseColor("#282828"));
        labelPaint.setTextSize(UIUtils.dip2px(mContext, 14));
        Rect bounds2 = new Rect();
        String text2 = "已学习";
        labelPaint.getTextBounds(text2, 0, text2.length(), bounds2);
        // Sits 10 dp above the top of the number.
        canvas.drawText(text2, xPoint - bounds2.width() / 2, xPoint - bounds.height() / 2 - UIUtils.dip2px(mContext, 10), labelPaint);
        labelPaint.setTextSize(UIUtils.dip2px(mContext, 14));
        Rect bounds3 = new Rect();
        String text3 = "共" + count + "个词汇";
        labelPaint.getTextBounds(text3, 0, text3.length(), bounds3);
        canvas.drawText(text3, xPoint - bounds3.width() / 2, bounds.height() / 2 + xPoint + UIUtils.dip2px(mContext, 22), labelPaint);
    }


    /**
     * Values above 100 are capped, while lower values, negatives included, are kept as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 100) {
            this.progress = 100;
        }
        postInvalidate();
    }

    public void setCount(String count) {
        this.count = count;
        postInvalidate();
    }

    int totalProgress;
    private Thread counter;
    /**
     * Reads totalProgress on each iteration and calls setProgress for 0 through totalProgress
     * inclusive, so a target of 60 takes 61 steps and about three seconds. An interrupt ends the
     * loop through the InterruptedException thrown by sleep.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                int tempProgress = 0;
                while (tempProgress <= totalProgress) {
                    setProgress(tempProgress);
                    tempProgress++;
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public void setTotalProgress(int progress) {
        totalProgress = progress;
        // Each call stops the previous count and starts a new thread that begins again from 0.
        if (counter != null) {
            counter.interrupt();
        }
        counter = new Thread(runnable);
        counter.start();
    }
}
