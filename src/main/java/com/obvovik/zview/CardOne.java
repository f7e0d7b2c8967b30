/*
 * Builds a card as a vertical LinearLayout whose child views are created only when setData runs.
 * setData stores its four arguments, then calls initDanci, initTwoTitle, initThreeTitle,
 * initXuXianLine and initShiyi in that order. Each of these appends its views, so that call order
 * is the top-to-bottom order on screen. The three title builders read the same text field, split
 * on "@". Image files come from a folder named by the cid argument, and a click on the image at
 * the end of the last row goes to the callback set by setBtnback.
 */
package com.obvovik.zview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class CardOne extends LinearLayout
{

    /**
     * Parsed as "@"-separated sections: [0] holds pieces joined by "+", [1] is the second title,
     * and [2] is the third title, with "|" marking word gaps. setData replaces this value before
     * any view is built.
     */
    private String text = "back+ground@背面的|范围@#|背景";
    /**
     * Folder segment used in every image path, as "/" + mPath + "/mod/images/...". setData sets it
     * from its cid argument.
     */
    private String mPath;
    /**
     * Label shown between brackets by initThreeTitle. setData replaces it with the label mapped
     * from a numeric code.
     */
    private String mem_type = "联想记忆法";
    /**
     * Entries separated by "//". Each entry may start with a part-of-speech prefix that initShiyi
     * styles.
     */
    private String shiyi = "//v.  放弃, 抛弃, 放纵//n.  放纵";
    private Context mContext;

    public CardOne(Context context)
    {
        this(context, null);
    }

    /**
     * Cards created in code get no XML attributes through the one-argument constructor. Both paths
     * set vertical orientation and keep the context for the views built later.
     */
    public CardOne(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(VERTICAL);

        mContext = context;


    }

    /**
     * Meant to run once per card: each call appends a full new set of child views and removes
     * none. mem_type and shiyi must be non-null, since equals and length are called on them. text
     * must split into at least two "@" sections or initTwoTitle indexes past the array, and at
     * least three or initThreeTitle does. String.split drops trailing empty sections, so "a@b@"
     * yields only two.
     */
    public void setData(String text, String mem_type, String shiyi, String cid)
    {
        // Assigned first so the image paths built later in this call use the new folder.
        this.mPath = cid;
        this.text = text;
        // Codes "1" to "5" map to fixed labels. Any other code, such as "" or "6", gives an empty
        // label, and the third title then shows empty brackets.
        this.mem_type = mem_type.equals("1") ? "词根" : mem_type.equals("2") ? "联想" : mem_type.equals("3") ? "辨析" : mem_type.equals("4") ? "来源" : mem_type.equals("5") ? "例句" : "";

        this.shiyi = shiyi;
        // Each builder calls addView, so this sequence fixes the vertical order: word row, second
        // title, third title, divider, definition row.
        initDanci();
        initTwoTitle();
        initThreeTitle();
        initXuXianLine();

        initShiyi();
    }

    /**
     * Builds the bottom row, 30dp tall. It holds a single-line definition text and a 30dp-wide
     * image that acts as the detail button.
     */
    private void initShiyi()
    {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 30));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(pa);
        addView(layout);
        TextView tv = new TextView(mContext);
        // Width 0 with weight 1 lets the text fill whatever width the image and margins leave.
        // Text that still doesn't fit is cut with an ellipsis at the end.
        LinearLayout.LayoutParams pa1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                .MATCH_PARENT);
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
        if (shiyi.length() > 0)
        {

            // shiyi normally begins with "//", so the first array element is empty and the length
            // check skips it. For example, "//v.  a//n.  b" yields "", "v.  a" and "n.  b".
            String[] shiyiArr = shiyi.split("//");
            for (int i = 0; i < shiyiArr.length; i++)
            {
                String str = shiyiArr[i];
                if (str.length() > 0)
                {
                    // length of the leading part-of-speech prefix (letters, spaces, dots)
                    int zhiMuEnd = 0;
                    // If every character passes checkZhiMu, zhiMuEnd stays 0 and the entry gets no
                    // styling. Example: "v.  放弃" stops at index 4, so "v.  " is styled.
                    for (int j = 0; j < str.length(); j++)
                    {
                        // An entry whose first character already fails the check, such as one
                        // starting with a digit or a Chinese character, also ends with zhiMuEnd 0.
                        if (!checkZhiMu(str.charAt(j)))
                        {
                            zhiMuEnd = j;
                            break;
                        }
                    }

                    SpannableString ss = new SpannableString(str);
                    // The dark color, the bold italic style and the FontsUtils font span all cover
                    // only the prefix [0, zhiMuEnd). The meaning text keeps the row's grey.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#31251d")), 0,
                            zhiMuEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,
                            zhiMuEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(FontsUtils.getInstance(mContext).getMyNumTypefaceSpan(), 0,
                            zhiMuEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                    // Two spaces separate entries, so several meanings share the one line until
                    // the ellipsis cuts them off.
                    builder.append("  ");
                }


            }
        }
        tv.setText(builder);
        ImageView right_im = new ImageView(mContext);
        LinearLayout.LayoutParams pa2 = new LinearLayout.LayoutParams(
                UIUtils.dip2px(mContext, 30), LinearLayout.LayoutParams.MATCH_PARENT);
        pa2.gravity = Gravity.RIGHT;
        pa2.rightMargin = UIUtils.dip2px(mContext, 7);
        right_im.setLayoutParams(pa2);

        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, and
        // the ImageView then shows no image.
        String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(),
                "/" + mPath + "/mod/images/jump.png");
        Bitmap map = BitmapFactory.decodeFile(bitmapPath);
        right_im.setImageBitmap(map);
        layout.addView(right_im);
        right_im.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback is read at click time, so setBtnback may be called before or after
                // setData. With none set, a click does nothing.
                if (detailBtnClick != null)
                {
                    detailBtnClick.detailClick(v);
                }
            }
        });
    }

    /**
     * Adds a full-width divider 1dp tall, 15dp below the third title. FIT_XY stretches the
     * drawable to that strip whatever its own size.
     */
    private void initXuXianLine()
    {
        ImageView xuxian = new ImageView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px
                (mContext, 1));
        param.topMargin = UIUtils.dip2px(mContext, 15);
        xuxian.setImageResource(R.drawable.fgx);
        xuxian.setLayoutParams(param);
        xuxian.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(xuxian);
    }

    /**
     * setTextAlignment exists only from API 17, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initThreeTitle()
    {
        // Takes section [2] of text. "|" becomes a space for display, while the raw content is
        // still used to test for a leading "#".
        String content = text.split("@")[2];
        String contents = content.replace("|", " ");
        TextView shiyi = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext, 8);
        param.leftMargin = UIUtils.dip2px(mContext, 30);
        param.rightMargin = UIUtils.dip2px(mContext, 30);
        param.gravity = Gravity.CENTER_HORIZONTAL;

        shiyi.setLayoutParams(param);
        shiyi.setTextColor(Color.parseColor("#313131"));
        shiyi.setTextSize(14);
        String con;
        // A leading "#" is moved in front of the bracketed label, so its arrow comes first.
        // Example with code "2" and section "#|背景": contents is "# 背景", and con becomes "#【联想】
        // 背景".
        if (content.startsWith("#"))
        {
            con = "#【" + mem_type + "】" + contents.substring(1);
        } else
        {
            con = "【" + mem_type + "】" + contents;
        }

        // '#' and '*' markers are drawn as arrow images
        SpannableString spanText = new SpannableString(con);
        // Each marker decodes its image file again.
        for (int i = 0; i < spanText.length(); i++)
        {
            // Every occurrence is replaced, not only the leading one, so a "#" or "*" anywhere in
            // the section or the label shows as an arrow instead of as text.
            String ch = spanText.subSequence(i, i + 1).toString();
            if (ch.equals("#"))
            {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(),
                        "/" + mPath + "/mod/images/arrow1.png");
                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                Drawable d = new BitmapDrawable(map);
                // Bounds fix each arrow at 16dp by 13dp, whatever the PNG's pixel size.
                d.setBounds(0, 0, UIUtils.dip2px(mContext, 16), UIUtils.dip2px(mContext, 13));
                spanText.setSpan(new ImSpan(d), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (ch.equals("*"))
            {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(),
                        "/" + mPath + "/mod/images/arrow2.png");
                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                Drawable d = new BitmapDrawable(map);
                d.setBounds(0, 0, UIUtils.dip2px(mContext, 16), UIUtils.dip2px(mContext, 13));
                spanText.setSpan(new ImSpan(d), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Centered alignment and gravity keep wrapped lines centered between the 30dp side
        // margins.
        shiyi.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        shiyi.setGravity(Gravity.CENTER_HORIZONTAL);
        shiyi.setText(spanText);

        addView(shiyi);

    }

    /**
     * Shows section [1] of text as-is, in small 11sp type, centered. Unlike the third title, it
     * does not replace "|" characters.
     */
    private void initTwoTitle()
    {
        String content = text.split("@")[1];
        TextView tt = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        tt.setLayoutParams(param);
        tt.setText(content);
        tt.setTextColor(Color.parseColor("#313131"));
        tt.setTextSize(11);
        addView(tt);
    }

    /**
     * Builds the top row from section [0]. Each "+"-separated piece becomes a 35sp TextView, with
     * a 12dp plus-sign image between neighbours. Example: "back+ground" gives "back", an image,
     * then "ground". A section with no "+" gives one piece and no image.
     */
    private void initDanci()
    {
        String str = text.split("@")[0];
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);

        param.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout);

        // "+" is escaped because split takes a regex. split drops trailing empty pieces, so
        // "back+" gives one piece, while a leading "+" gives an empty first piece.
        String[] strs = str.split("\\+");

        for (int i = 0; i < strs.length; i++)
        {

            TextView danci = new TextView(mContext);
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            danci.setLayoutParams(pa);
            danci.setText(strs[i]);
            danci.setTextColor(Color.parseColor("#313131"));
            danci.setTextSize(35);
            layout.addView(danci);
            // No image follows the last piece, so n pieces get n - 1 images.
            if (i != strs.length - 1)
            {
                ImageView im = new ImageView(mContext);
                LinearLayout.LayoutParams pa1 = new LinearLayout.LayoutParams(UIUtils.dip2px
                        (mContext, 12), UIUtils.dip2px(mContext, 12));
                pa1.gravity = Gravity.CENTER_VERTICAL;
                pa1.rightMargin = UIUtils.dip2px(mContext, 8);
                pa1.leftMargin = UIUtils.dip2px(mContext, 8);
                im.setImageResource(R.drawable.jia6);
                im.setLayoutParams(pa1);
                layout.addView(im);
            }

        }
    }

    private void initTopTitle()
    {
        TextView tt = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext, 8);
        param.leftMargin = UIUtils.dip2px(mContext, 15);
        SpannableString spanText = new SpannableString("i  ");
        spanText.setSpan(new ImSpan(mContext, R.drawable.border_c12_w4_222222), 0, 1, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        tt.setTextSize(25);
        tt.setText(spanText);
        tt.setTextColor(Color.parseColor("#222222"));
        tt.setTextSize(10);
        tt.append(mem_type);
        tt.setLayoutParams(param);
        addView(tt);
    }

    /**
     * Public, and read only when the jump image is clicked; it may stay null.
     */
    public DetailClickCallback detailBtnClick;

    public void setBtnback(DetailClickCallback callback)
    {
        detailBtnClick = callback;
    }

    /**
     * Receives the clicked jump ImageView as v.
     */
    public interface DetailClickCallback
    {
        void detailClick(View v);
    }

    /**
     * True only for ASCII letters, space and '.'. Digits, accented letters and Chinese characters
     * all end the styled prefix.
     */
    public boolean checkZhiMu(char c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ' || c == '.';
    }
}
