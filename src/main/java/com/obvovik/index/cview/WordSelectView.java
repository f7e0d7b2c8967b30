/*
 * Provides a drop-down category picker overlay. The constructor adds a translucent black backdrop.
 * show builds a panel with a title, an underline and a three-column grid of tappable tiles, then
 * slides it in from above. hide slides the panel back up and reports to a registered HideCallBack.
 * Tapping a tile passes its position to hide, while tapping the backdrop passes 1000. Touches that
 * reach this layout stop here, so views underneath do not receive them.
 */
package com.obvovik.index.cview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.global.tools.UIUtils;

import java.util.ArrayList;

public class WordSelectView extends RelativeLayout {

    public WordSelectView(Context context) {
        this(context, null);
    }

    public WordSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This full-size black layer at 52% opacity dims the content behind the panel. It is added
        // first, so the panel added later in show draws above it.
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl.setBackgroundColor(Color.parseColor("#000000"));
        rl.setAlpha(0.52f);
        rl.setLayoutParams(pa);
        addView(rl);
        rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1000 stands apart from tile positions, so a callback can tell a backdrop tap
                // from a tile choice.
                hide(1000);
            }
        });
    }

    /**
     * Points to the panel built by the latest show call. Each call adds another panel child
     * instead of reusing one.
     */
    LinearLayout panel;

    public void show(ArrayList<String> titlelist, Context mContext) {
        panel = new LinearLayout(mContext);
        RelativeLayout.LayoutParams pa1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panel.setBackgroundColor(Color.parseColor("#fbfbfb"));
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(pa1);
        addView(panel);
        TextView class_title = new TextView(mContext);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        para.topMargin = UIUtils.dip2px(mContext, 14);
        para.bottomMargin = UIUtils.dip2px(mContext, 14);
        para.gravity = Gravity.CENTER_HORIZONTAL;
        class_title.setText("全部分类");
        class_title.setTextSize(13);
        class_title.setTextColor(Color.parseColor("#939393"));
        class_title.setTypeface(Typeface.DEFAULT_BOLD);
        panel.addView(class_title, para);
        ImageView line_im = new ImageView(getContext());
        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(UIUtils.dip2px(mContext, 27),
                UIUtils.dip2px(mContext, 2));
        para1.bottomMargin = UIUtils.dip2px(mContext, 14);
        line_im.setBackgroundColor(Color.parseColor("#FE7300"));
        para1.gravity = Gravity.CENTER_HORIZONTAL;
        line_im.setLayoutParams(para1);
        panel.addView(line_im);
        RelativeLayout rl = new RelativeLayout(mContext);
        LinearLayout.LayoutParams paramsthree = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsthree.leftMargin = UIUtils.dip2px(mContext, 18);
        paramsthree.rightMargin = UIUtils.dip2px(mContext, 18);
        paramsthree.bottomMargin = UIUtils.dip2px(mContext, 18);
        rl.setLayoutParams(paramsthree);
        panel.addView(rl);
        //需要计算三个空间的间距
        int width = (UIUtils.getScreenW() - UIUtils.dip2px(mContext, 18) * 2 - UIUtils.dip2px(mContext, 17) * 2) / 3;
        for (int i = 0; i < titlelist.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#515151"));
            textView.setBackgroundResource(R.drawable.border_c4_ececec);
            textView.setTextSize(14);
            // The tag carries the tile's list position to the click handler, which passes it to
            // hide.
            textView.setTag(i);
            textView.setText(titlelist.get(i));
            RelativeLayout.LayoutParams paras2 = new RelativeLayout.LayoutParams(0, 0);
            paras2.width = width;
            paras2.height = UIUtils.dip2px(mContext, 29);
            // Each row i / 3 is offset by one 29 dp tile plus a 12 dp gap. With the numbers above,
            // tile 4 sits in row 1, at 123 px down.
            paras2.topMargin = (UIUtils.dip2px(mContext, 12) + UIUtils.dip2px(mContext, 29)) * (i / 3);
            if (i % 3 == 0) {
                paras2.leftMargin = 0;
            } else {
                // Each column i % 3 is offset by the tile width plus one 17 dp gap, so tile 4
                // starts at 290 + 51 = 341 px.
                paras2.leftMargin = (UIUtils.dip2px(mContext, 17) + width) * (i % 3);
            }
            textView.setLayoutParams(paras2);
            rl.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    tv.setTextColor(Color.parseColor("#ff8200"));
                    hide((int) tv.getTag());
                }
            });
        }
        // Passing 0 specs measures in UNSPECIFIED mode, which gives the panel's natural height for
        // the slide distance before it has been laid out.
        panel.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "translationY", -panel.getMeasuredHeight(), 0f);
        animator.setDuration(100);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this layout, so nothing beneath the
        // overlay reacts.
        return true;
    }

    /**
     * This must follow show(), because panel is dereferenced right away. The slide-out uses the
     * height measured in show().
     */
    public void hide(final int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "translationY", 0f, -panel.getMeasuredHeight());
        animator.setDuration(200);
        animator.start();
        // hideStart fires right away, before the 200 ms slide-out, while hideEnd waits for the
        // listener below.
        if (hideCallBack != null)
            hideCallBack.hideStart(index);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hideCallBack != null) {
                    hideCallBack.hideEnd(index);
                    // The field is cleared only when a callback is registered. The panel stays a
                    // child of this layout either way.
                    panel = null;
                }
            }
        });
    }

    private HideCallBack hideCallBack;

    public void setHideCallBack(HideCallBack hideCallBack) {
        this.hideCallBack = hideCallBack;
    }

    /**
     * Both methods receive the tile position, or 1000 when the backdrop was tapped.
     */
    public interface HideCallBack {
        void hideEnd(int index);

        void hideStart(int index);
    }
}
