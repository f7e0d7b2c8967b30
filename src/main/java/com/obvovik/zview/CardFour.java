/*
 * Builds a vertical word card in code. setData stores an example sentence, a memory-method code
 * and a definition, then appends three parts in order: the two halves of the sentence, a divider
 * line, and a one-line definition row with a jump icon read from a file under the card's cid
 * directory. Tapping the icon calls detailBtnClick if setBtnback has supplied one. Each setData
 * call appends a new set of children to the card.
 */
package com.obvovik.zview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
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

public class CardFour extends LinearLayout {
    private String text;
    private String mem_type;
    private String shiyi;
    private Context mContext;
    private String mPath;
    public CardFour(Context context) {
        this(context, null);
    }
    public DetailClickCallback detailBtnClick;

    public CardFour(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These defaults are replaced by setData before any view is built from them. The
        // constructor itself adds no children.
        text = "You can come back to sanity and goodness and bring that sanity into your life.@你可以回复健康和美好，并把这种健康带到你的生活中。";
        mem_type="联想记忆法";
        // Definitions are segments separated by "//".
        shiyi="//n.  才能, 能力, 才智, 专门技能, 天资";
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;

    }

    public void setData(String text, String mem_type, String shiyi, String cid) {
        mPath=cid;
        this.text = text;
        // Maps codes "1" to "5" to labels. For example, "2" becomes 联想, and any other code gives
        // an empty label that shows as "【】". mem_type must be non-null.
        this.mem_type = mem_type.equals("1")?"词根":mem_type.equals("2")?"联想":mem_type.equals("3")?"辨析":mem_type.equals("4")?"来源":mem_type.equals("5")?"例句":"";
        this.shiyi = shiyi;
        // The call order fixes the top-to-bottom order of the rows in this vertical layout.
        initThreeTitle();
        initXuXianLine();
        initShiyi();
    }

    private void initShiyi() {
        LinearLayout layout = new LinearLayout(mContext);
        LayoutParams pa = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext,30));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(pa);
        addView(layout);


        TextView tv = new TextView(mContext);
        // Zero width with weight 1 gives the text whatever width the 30dp icon leaves.
        LayoutParams pa1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        pa1.leftMargin = UIUtils.dip2px(mContext, 15);
        pa1.weight = 1;
        tv.setLayoutParams(pa1);
        tv.setTextColor(Color.parseColor("#575757"));
        tv.setTextSize(13);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(tv);
        SpannableStringBuilder builder=new SpannableStringBuilder();
             if (shiyi.length()>0){
                 // A leading "//" makes the first element empty, and the length check skips it.
                 // The default "//n.  才能, ..." splits into "" and "n.  才能, ...".
                 String[] shiyiArr = shiyi.split("//");
                 for (int i = 0; i < shiyiArr.length; i++) {
                     String str=shiyiArr[i];
                     if (str.length()>0){
                         int zhiMuEnd=0;
                         // Finds the end of the part-of-speech prefix. In "n.  才能" the first
                         // non-letter is 才 at index 4, so zhiMuEnd is 4. If every character passes
                         // checkZhiMu, or the first one fails, zhiMuEnd stays 0 and the spans
                         // cover nothing.
                         for (int j = 0; j < str.length(); j++) {
                             if (!checkZhiMu(str.charAt(j))){
                                 zhiMuEnd=j;
                                 break;
                             }
                         }
                         SpannableString ss=new SpannableString(str);
                         ss.setSpan(new ForegroundColorSpan(Color.parseColor("#31251d")),0,zhiMuEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                         ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),0,zhiMuEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                         ss.setSpan(FontsUtils.getInstance(mContext).getMyNumTypefaceSpan(),0,zhiMuEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                         builder.append(ss);
                         // Segments share one line, separated by two spaces, and the line is cut
                         // with an ellipsis at its end.
                         builder.append("  ");
                     }
                 }
             }
        tv.setText(builder);

        ImageView right_im = new ImageView(mContext);
        LayoutParams pa2 = new LayoutParams(UIUtils.dip2px(mContext, 30), LayoutParams.MATCH_PARENT);
        pa2.gravity = Gravity.RIGHT;
        pa2.rightMargin = UIUtils.dip2px(mContext, 7);
        right_im.setLayoutParams(pa2);

            // canshu.getFilePath resolves "/<cid>/mod/images/jump.png" against the SD card list.
            // decodeFile returns null if the file is absent, and the icon is then left empty.
            String bitmapPath= canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), "/" + mPath + "/mod/images/jump.png");
            Bitmap map = BitmapFactory.decodeFile(bitmapPath);
            right_im.setImageBitmap(map);

        layout.addView(right_im);

        right_im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBtnClick != null) {
                    detailBtnClick.detailClick(v);
                }

            }
        });
    }

    /**
     * A 1dp line with a 15dp top margin. FIT_XY stretches the drawable across the full width.
     */
    private void initXuXianLine() {
        ImageView xuxian = new ImageView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 1));
        param.topMargin = UIUtils.dip2px(mContext, 15);
        xuxian.setImageResource(R.drawable.fgx);
        xuxian.setLayoutParams(param);
        xuxian.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(xuxian);
    }

    /**
     * text must contain "@". The part before it fills the first TextView, up to 3 lines, and the
     * part after it follows the 【label】 in the second, up to 2 lines. Without "@", index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void initThreeTitle() {
        String content = text;
        // This local TextView hides the shiyi field inside this method.
        TextView shiyi = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext, 8);
        param.leftMargin = UIUtils.dip2px(mContext, 15);
        param.rightMargin = UIUtils.dip2px(mContext, 15);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        shiyi.setLayoutParams(param);
        shiyi.setTextColor(Color.parseColor("#515151"));
        shiyi.setTextSize(16);
        shiyi.setMaxLines(3);
        shiyi.setText(content.split("@")[0]);
        addView(shiyi);

        TextView shiyi1 = new TextView(mContext);
        LayoutParams param1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param1.topMargin = UIUtils.dip2px(mContext, 8);
        param1.leftMargin = UIUtils.dip2px(mContext, 15);
        param1.rightMargin = UIUtils.dip2px(mContext, 15);
        param1.gravity = Gravity.CENTER_HORIZONTAL;
        shiyi1.setLayoutParams(param1);
        shiyi1.setTextColor(Color.parseColor("#222222"));
        shiyi1.setTextSize(12);
        shiyi1.setMaxLines(2);
        // Adds 1px to the line height and multiplies it by 1.5.
        shiyi1.setLineSpacing(1, 1.5f);
        shiyi1.setText("【" + mem_type + "】 " + content.split("@")[1]);
        addView(shiyi1);
    }

    private void initTopTitle() {
        TextView tt = new TextView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = UIUtils.dip2px(mContext, 8);
        param.leftMargin = UIUtils.dip2px(mContext, 15);

        SpannableString spanText = new SpannableString("i  ");
        // ImSpan draws the drawable in place of the leading "i".
        spanText.setSpan(new ImSpan(mContext, R.drawable.border_c12_w4_222222), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tt.setTextSize(25);
        tt.setText(spanText);
        tt.setTextColor(Color.parseColor("#222222"));
        // This overrides the earlier size of 25, so the whole TextView, span text included, uses
        // 10sp.
        tt.setTextSize(10);
        tt.append(mem_type);
        tt.setLayoutParams(param);
        addView(tt);
    }

    public void setBtnback(DetailClickCallback callback) {
        this.detailBtnClick = callback;
    }

    public interface DetailClickCallback {
        void detailClick(View v);
    }

    /**
     * 如果控件根布局有内需要添加的内容 请重写该方法  并在此调用
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    //输入的字符是否为字母
    public boolean checkZhiMu(char c){
        // Only ASCII letters, spaces and periods count. Digits, commas and Chinese characters end
        // the prefix.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')||c==' '||c=='.'){
            return true;
        }
        return false;
    }
}
