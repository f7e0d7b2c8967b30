/*
 * Builds a card without a word row or second title. setData stores its arguments, then appends the
 * title, a divider and the definition row, in that order. The whole text field becomes the
 * centered title, and "#" and "*" in it are shown as arrow images loaded from the folder named by
 * cid. The definition row splits shiyi on "//" and styles each entry's leading letters. A click on
 * that row's image goes to the callback set by setBtnback.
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

public class CardThree extends LinearLayout
{

    /**
     * Shown whole as the title: "|" becomes a space, and "#" or "*" become arrows. setData
     * replaces it before any view is built.
     */
    private String text = "一个乐队在演出|*|放纵自己，抛弃约束";
    /**
     * Folder segment placed between "/" and "/mod/images/" in every image path. Set from setData's
     * cid.
     */
    private String mPath;
    private String mem_type = "联想记忆法";
    /**
     * Entries separated by "//", each possibly starting with a part-of-speech prefix that gets
     * styled.
     */
    private String shiyi = "//n.  才能, 能力, 才智, 专门技能, 天资";
    private Context mContext;

    public CardThree(Context context)
    {
        this(context, null);
    }

    public CardThree(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(VERTICAL);
        mContext = context;

    }

    /**
     * Each call appends a new title, divider and row without removing earlier ones. text, mem_type
     * and shiyi must be non-null, since methods are called on each of them.
     */
    public void setData(String text, String mem_type, String shiyi, String cid)
    {
        this.mPath = cid;
        this.text = text;
        // Codes "1" to "5" map to fixed labels. Any other code gives an empty label and so empty
        // brackets in the title.
        this.mem_type = mem_type.equals("1") ? "词根" : mem_type.equals("2") ? "联想" : mem_type.equals("3") ? "辨析" : mem_type.equals("4") ? "来源" : mem_type.equals("5") ? "例句" : "";

        this.shiyi = shiyi;
        // The addView calls inside these builders fix the top-to-bottom order: title, divider,
        // definition row.
        initThreeTitle();
        initXuXianLine();

        initShiyi();
    }

    private void initShiyi()
    {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,UIUtils.dip2px(mContext,30));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(pa);
        addView(layout);
        TextView tv =new TextView(mContext);
        // Width 0 with weight 1 gives the text all width left beside the 30dp image. Overflow is
        // ellipsized on a single line.
        LinearLayout.LayoutParams pa1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams
                .MATCH_PARENT);
        pa1.leftMargin = UIUtils.dip2px(mContext,15);
        pa1.weight = 1;
        tv.setLayoutParams(pa1);
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#575757"));
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (shiyi.length()>0)
        {

            // A leading "//" makes the first element empty, and the length check skips it. For
            // example, "//n.  x" yields "" and "n.  x".
            String[] shiyiArr = shiyi.split("//");
            for (int i =0;i<shiyiArr.length;i++)
            {
                String str = shiyiArr[i];
                if (str.length()>0)
                {
                    // length of the leading part-of-speech prefix (letters, spaces, dots)
                    int zhiMuEnd = 0;
                    // zhiMuEnd stays 0 when every character is a letter, space or dot, and then
                    // nothing is styled. Example: "n.  才能" stops at index 4, so "n.  " is styled.
                    for (int j =0;j<str.length();j++)
                    {
                        // The first character that isn't an ASCII letter, space or '.' ends the
                        // prefix. If that is the first character, zhiMuEnd stays 0 and nothing is
                        // styled.
                        if (!checkZhiMu(str.charAt(j)))
                        {
                            zhiMuEnd=j;
                            break;
                        }
                    }

                    SpannableString ss = new SpannableString(str);
                    // All three spans cover only [0, zhiMuEnd), so the meaning text keeps the
                    // row's grey.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#31251d")),0,
                            zhiMuEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan (Typeface.BOLD_ITALIC),0,
                            zhiMuEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(FontsUtils.getInstance(mContext).getMyNumTypefaceSpan(),0,
                            zhiMuEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                    // Two spaces separate entries on the single line.
                    builder.append("  ");
                }



            }
        }
        tv.setText(builder);
        ImageView right_im =new ImageView(mContext);
        LinearLayout.LayoutParams pa2 = new LinearLayout.LayoutParams(UIUtils.dip2px(mContext,30),
                
                LinearLayout.LayoutParams.MATCH_PARENT);
        pa2.gravity = Gravity.RIGHT;
        pa2.rightMargin = UIUtils.dip2px(mContext,7);
        right_im.setLayoutParams(pa2);

        // decodeFile returns null if the file is missing or unreadable, leaving the button with no
        // image.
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
                // The callback is read at click time, so setBtnback can come before or after
                // setData. With none set, a click does nothing.
                if (detailBtnClick!=null)
                {
                    detailBtnClick.detailClick(v);
                }
            }
        });
    }

    /**
     * Full-width 1dp divider, 15dp below the title, stretched to fit by FIT_XY.
     */
    private void initXuXianLine()
    {
        ImageView xuxian = new ImageView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,UIUtils.dip2px
                (mContext,1));
        param.topMargin = UIUtils.dip2px(mContext,15);
        xuxian.setImageResource(R.drawable.fgx);
        xuxian.setLayoutParams(param);
        xuxian.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(xuxian);
    }


    /**
     * Uses text whole, so any "@" shows as an ordinary character. Example with the initial text
     * and code "2": con is "【联想】一个乐队在演出 * 放纵自己，抛弃约束", and the "*" is drawn with arrow2.
     */
    private void initThreeTitle()
    {
        String content = text;
        String contents = content.replace("|"," ");
        TextView shiyi = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // 20dp top and 15dp side margins. Only gravity centers the lines here; there is no
        // setTextAlignment call.
        param.topMargin = UIUtils.dip2px(mContext,20);
        param.leftMargin = UIUtils.dip2px(mContext,15);
        param.rightMargin = UIUtils.dip2px(mContext,15);
        param.gravity = Gravity.CENTER_HORIZONTAL;

        shiyi.setLayoutParams(param);
        shiyi.setTextColor(Color.parseColor("#222222"));
        shiyi.setTextSize(14);
        String con ;
        // A leading "#" is placed before the bracketed label, and substring(1) drops it from the
        // body, so only one arrow leads the line.
        if (content.startsWith("#"))
        {
             con = "#【" + mem_type + "】" + contents.substring(1);
        }else
        {
            con = "【" + mem_type + "】" + contents;
        }

        // '#' and '*' markers are drawn as arrow images
        SpannableString spanText = new SpannableString(con);
        for (int i =0;i<spanText.length();i++)
        {
            // Every "#" or "*" is replaced, including any inside the label or body, so neither can
            // appear as plain text.
            String ch = spanText.subSequence(i,i+1).toString();
            if (ch.equals("#"))
            {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(),
                        "/" + mPath + "/mod/images/arrow1.png");

                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                Drawable d = new BitmapDrawable(map);
                // Each arrow is fixed at 16dp by 13dp, whatever the PNG's size.
                d.setBounds(0,0,UIUtils.dip2px(mContext,16),UIUtils.dip2px(mContext,13));
                spanText.setSpan(new ImSpan(d),i,i+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (ch.equals("*"))
            {
                String bitmapPath = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(),
                        "/" + mPath + "/mod/images/arrow2.png");

                Bitmap map = BitmapFactory.decodeFile(bitmapPath);
                Drawable d = new BitmapDrawable(map);
                d.setBounds(0,0,UIUtils.dip2px(mContext,16),UIUtils.dip2px(mContext,13));
                spanText.setSpan(new ImSpan(d),i,i+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        shiyi.setGravity(Gravity.CENTER_HORIZONTAL);
        shiyi.setText(spanText);

        addView(shiyi);

    }

    private void initTopTitle()
    {
        TextView tt = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams
                .WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext,8);
        param.leftMargin = UIUtils.dip2px(mContext,15);
        SpannableString spanText = new SpannableString("i  ");
        spanText.setSpan(new ImSpan(mContext,R.drawable.border_c12_w4_222222),0,1,Spanned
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
     * Public, and read only on a click of the jump image; may stay null.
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

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * True only for ASCII letters, space and '.'. Digits, accented letters and Chinese characters
     * end the styled prefix.
     */
    public boolean checkZhiMu(char c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ' || c == '.';
    }
}
