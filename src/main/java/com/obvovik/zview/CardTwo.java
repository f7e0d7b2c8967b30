/*
 * Builds a vertical card for one vocabulary entry entirely in code. setData stores its inputs,
 * then appends four children in a fixed order: a row of word parts, a centred memory line, a thin
 * divider image, and a one-line meaning row with a tappable icon. The text string is split at '@';
 * the part before it feeds the word row and the part after it feeds the memory line. Arrow and
 * icon images are decoded from files under the folder named by cid, so that folder must be stored
 * before the builders run. A tap on the icon is passed to the callback set through setBtnback, if
 * there is one.
 */
package com.obvovik.zview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.dc.canshu;
import com.obvovik.global.tools.SingleInstance;
import com.obvovik.global.tools.UIUtils;

public class CardTwo extends LinearLayout {
    /**
     * Format the builders expect: word parts joined by '+', then '@', then memory text in which
     * '|' becomes a space and '#' or '*' become arrow images.
     */
    private String text = "a+board@#|在甲板上|*|在船上";
    private String mem_type = "联想记忆法";
    private Context mContext;
    public DetailClickCallback detailBtnClick;

    /**
     * Meaning entries are separated by "//", and each may start with a Latin prefix that initShiyi
     * styles on its own.
     */
    private String shiyi = "//n.  才能, 能力, 才智, 专门技能, 天资";
    /**
     * Folder segment taken from setData's cid and used in every image file path.
     */
    private String mPath;

    public CardTwo(Context context) {
        this(context, null);
    }

    public CardTwo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.mContext = context;
    }

    /**
     * Views are only appended and never removed, so a second call adds a second full set below the
     * first.
     */
    public void setData(String text, String mem_type, String shiyi, String cid) {
        // This is stored first because initThreeTitle and initShiyi read it to build image paths.
        this.mPath = cid;
        this.text = text;
        // Codes "1" to "5" pick a fixed label, and any other code gives an empty label; mem_type
        // must not be null, because equals is called on it.
        this.mem_type = mem_type.equals("1") ? "词根" : mem_type.equals("2") ? "联想" : mem_type.equals("3") ? "辨析" : mem_type.equals("4") ? "来源" : mem_type.equals("5") ? "例句" : "";
        this.shiyi = shiyi;
        initDanci();
        initThreeTitle();
        initXuXianLine();
        initShiyi();
    }

    /**
     * Fills a fixed 30dp row: a weighted text view takes the remaining width and ellipsizes the
     * joined meanings on one line, and a 30dp image on the right acts as the detail button.
     */
    private void initShiyi() {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams pa = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 30));

        layout.setOrientation(HORIZONTAL);
        layout.setLayoutParams(pa);
        addView(layout);
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams pa1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        pa1.leftMargin = UIUtils.dip2px(mContext, 15);
        pa1.weight = 1;
        tv.setLayoutParams(pa1);
        tv.setTextSize(13);
        tv.setLines(1);

        tv.setTextColor(Color.parseColor("#575757"));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(tv);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // If shiyi is empty, the text view stays blank, but the icon is still added.
        if (shiyi.length() > 0) {
            // Splitting the default "//n.  ..." gives an empty first element, which the length
            // check below skips.
            String[] shiyiArr = shiyi.split("//");
            for (int i = 0; i < shiyiArr.length; i++) {
                String mark = shiyiArr[i];
                if (mark.length() > 0) {
                    // The leading Latin prefix (e.g. "n.  ") is styled separately
                    int position = 0;
                    // Finds the first character that checkZhiMu rejects; for "n.  才能" that is
                    // index 4, so the spans cover "n.  ". If every character is accepted, position
                    // stays 0 and the spans are empty.
                    for (int j = 0; j < mark.length(); j++) {
                        if (!checkZhiMu(mark.charAt(j))) {
                            position = j;
                            break;
                        }
                    }
                    SpannableString ss = new SpannableString(mark);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#31251d")), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(FontsUtils.getInstance(mContext).getMyNumTypefaceSpan(), 0, position, Spannable.SPAN_POINT_MARK);
                    builder.append(ss);
                    // Two spaces separate consecutive meanings in the single line.
                    builder.append("  ");
                }
            }
        }
        tv.setText(builder);

        ImageView right_im = new ImageView(mContext);
        LinearLayout.LayoutParams pa2 = new LayoutParams(UIUtils.dip2px(mContext, 30), LayoutParams.MATCH_PARENT);
        pa2.gravity = Gravity.RIGHT;
        pa2.rightMargin = UIUtils.dip2px(mContext, 7);
        right_im.setLayoutParams(pa2);

        // The icon is decoded from storage on each build; decodeFile returns null when the file is
        // missing, which leaves the image view empty.
        String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + mPath + "/mod/images/jump.png");
        Bitmap map = BitmapFactory.decodeFile(bitmapPath);
        right_im.setImageBitmap(map);
        layout.addView(right_im);

        right_im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before any callback is set does nothing.
                if (detailBtnClick != null) detailBtnClick.detailClick(v);
            }
        });
    }

    /**
     * Adds a 1dp full-width image, stretched with FIT_XY, 15dp below the memory line, as the
     * divider.
     */
    private void initXuXianLine() {
        ImageView xuxian = new ImageView(mContext);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 1));
        param.topMargin = UIUtils.dip2px(mContext, 15);
        xuxian.setImageResource(R.drawable.fgx);
        xuxian.setLayoutParams(param);
        xuxian.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(xuxian);
    }

    /**
     * Requires text to contain '@', otherwise index 1 throws. With the default text, the part
     * after '@' is "#|在甲板上|*|在船上" and the bars become spaces; because it starts with '#', the
     * result is "#【label】 在甲板上 * 在船上", so the leading arrow stays in front of the label.
     */
    private void initThreeTitle() {
        String content = text.split("@")[1];
        String contents = content.replace("|", " ");
        TextView shiyi = new TextView(mContext);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.leftMargin = UIUtils.dip2px(mContext, 30);
        param.rightMargin = UIUtils.dip2px(mContext, 30);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        shiyi.setLayoutParams(param);
        shiyi.setTextColor(Color.parseColor("#313131"));
        shiyi.setTextSize(14);

        String con;
        if (content.startsWith("#")) {
            con = "#【" + mem_type + "】" + contents.substring(1);
        } else {
            con = "【" + mem_type + "】" + contents;
        }
        SpannableString spanText = new SpannableString(con);

        // Each '#' gets an ImSpan built from arrow1.png, and each '*' one built from arrow2.png,
        // both sized 16x13 dp. The character stays in the text under the span, and any literal '#'
        // or '*' in the content is treated the same way.
        for (int i = 0; i < spanText.length(); i++) {
            String ch = spanText.subSequence(i, i + 1).toString();
            if (ch.equals("#")) {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + mPath + "/mod/images/arrow1.png");
                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                // The file is decoded again for every marker, so a line with two '#' characters
                // decodes arrow1.png twice.
                Drawable d = new BitmapDrawable(map);
                d.setBounds(0, 0, UIUtils.dip2px(mContext, 16), UIUtils.dip2px(mContext, 13));
                ImSpan span = new ImSpan(d);
                spanText.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (ch.equals("*")) {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + mPath + "/mod/images/arrow2.png");
                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                Drawable d = new BitmapDrawable(map);
                d.setBounds(0, 0, UIUtils.dip2px(mContext, 16), UIUtils.dip2px(mContext, 13));
                ImSpan span = new ImSpan(d);
                spanText.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        shiyi.setGravity(Gravity.CENTER_HORIZONTAL);
        shiyi.setText(spanText);
        addView(shiyi);
    }

    /**
     * Splits the part before '@' on '+'. For "a+board" this gives two 35sp text views with a 12dp
     * image between them and none after the last; text without '+' gives a single view.
     */
    private void initDanci() {
        String str = text.split("@")[0];

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(param);
        layout.setOrientation(HORIZONTAL);
        addView(layout);

        String[] strs = str.split("\\+");
        for (int i = 0; i < strs.length; i++) {
            TextView danci = new TextView(mContext);
            LinearLayout.LayoutParams pa = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            danci.setLayoutParams(pa);
            danci.setText(strs[i]);
            danci.setTextColor(Color.parseColor("#313131"));
            danci.setTextSize(35);
            layout.addView(danci);
            if (i != strs.length - 1) {
                ImageView im = new ImageView(mContext);
                LinearLayout.LayoutParams pa1 = new LayoutParams(UIUtils.dip2px(mContext, 12), UIUtils.dip2px(mContext, 12));
                pa1.gravity = Gravity.CENTER_VERTICAL;
                pa1.rightMargin = UIUtils.dip2px(mContext, 8);
                pa1.leftMargin = UIUtils.dip2px(mContext, 8);
                im.setImageResource(R.drawable.jia6);
                im.setLayoutParams(pa1);
                layout.addView(im);
            }
        }
    }

    private void initTopTitle() {
        TextView tt = new TextView(mContext);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext, 8);
        param.leftMargin = UIUtils.dip2px(mContext, 15);

        SpannableString spanText = new SpannableString("i  ");
        spanText.setSpan(new ImSpan(mContext, R.drawable.border_c12_w4_222222), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tt.setTextSize(25);
        tt.setText(spanText);
        tt.setTextColor(Color.parseColor("#222222"));
        tt.setTextSize(10);
        tt.append(mem_type);

        tt.setLayoutParams(param);
        addView(tt);
    }

    /**
     * Has the same effect as assigning the public detailBtnClick field; the last callback set
     * replaces any earlier one.
     */
    public void setBtnback(DetailClickCallback callback) {
        this.detailBtnClick = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Receives the tapped icon view from the meaning row.
     */
    public interface DetailClickCallback {
        public void detailClick(View view);
    }

    /**
     * Accepts only ASCII letters, space and '.'; a digit, a comma or any other character ends the
     * prefix scan in initShiyi.
     */
    public boolean checkZhiMu(char c) {
        return (c >= 'a' && c <= 'z' || (c >= 'A' && c <= 'Z') || c == ' ' || c == '.');
    }
}
