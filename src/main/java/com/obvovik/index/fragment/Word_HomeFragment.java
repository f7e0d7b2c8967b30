/*
 * Builds a scrolling list of image cards from bundled asset data, with a two-column grid of course
 * buttons over each card. A title bar opens a selector for jumping to a card. onCreateView wires
 * the header buttons, then initData parses the asset text into dataSource and titlelist. initView
 * then turns each detail entry into a card and records the cards in list in the same order.
 * titleClick toggles a WordSelectView over the content, and when hiding ends a chosen index
 * scrolls that card into view; course buttons and header icons call back into the host
 * HomePagesActivity.
 */
package com.obvovik.index.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.global.tools.BitmapCutCorner;
import com.obvovik.global.tools.FileUtils;
import com.obvovik.global.tools.UIUtils;
import com.obvovik.index.activity.HomePagesActivity;
import com.obvovik.index.bean.WordhomeBean;
import com.obvovik.index.cview.MyScrollview;
import com.obvovik.index.cview.WordSelectView;

import java.util.ArrayList;

/**
 * 快速找句子（单词）
 */

public class Word_HomeFragment extends Fragment  {

    /**
     * Titles shown by the selector. initData fills this, so it stays null until onCreateView has
     * run.
     */
    public ArrayList<String> titlelist ;

    private MyScrollview home_scrollview;
    private LinearLayout home_scrollview_content;//词条布局
    private RelativeLayout rl_content;
    private TextView tv_title; // 收起来的 title
    private LinearLayout ll_title;  // 点击 title 的布局
    private ImageView im_indicator ; // title 右侧的箭头
    private WordSelectView view ; // 展开详细 信息 的那个
    private ImageView settingImg;// 信息 按钮
    private ImageView rectImage;// 头像 按钮

    private WordhomeBean dataSource ;


    /**
     * Card containers, kept in the order of dataSource.detailArr so that a selector index maps
     * straight to a card. initView clears and refills it.
     */
    public ArrayList<RelativeLayout> list = new ArrayList<>() ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = View.inflate(getActivity(), R.layout.fragment_word, null);
        home_scrollview_content = (LinearLayout) fragmentView.findViewById(R.id.home_scrollview_content);
        tv_title = (TextView) fragmentView.findViewById(R.id.home_title);
        ll_title = (LinearLayout) fragmentView.findViewById(R.id.ll_title);
        rl_content = (RelativeLayout) fragmentView.findViewById(R.id.rl_content);
        home_scrollview = (MyScrollview) fragmentView.findViewById(R.id.home_scrollview);
        settingImg = (ImageView) fragmentView.findViewById(R.id.homepage_nav_right_img);
        rectImage = (ImageView) fragmentView.findViewById(R.id.homepage_nav_left_img);
        im_indicator = (ImageView) fragmentView.findViewById(R.id.im_image);


        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ProjectInfo.getUserId();
                HomePagesActivity con = (HomePagesActivity) getContext();
                con.isSettingCallBack(userId);
            }
        });


        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClick();
            }
        });

        // The avatar icon is set from the login state only at creation; the host must call
        // updateHeaderImage to change it later.
        updateHeaderImage(ProjectInfo.getUserId());
        rectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ProjectInfo.getUserId();
                HomePagesActivity con = (HomePagesActivity) getContext();
                con.isLoginCallBack(userId);
            }
        });




        // initData must run before initView, because initView reads dataSource.
        initData();

        initView() ;

        return fragmentView;
    }

    /**
     * Works as a toggle based on whether the selector exists. A null view means closed, so the
     * method creates, adds and shows it and turns the arrow; otherwise it starts hiding the
     * existing view. The hide callback is registered again on every tap.
     */
    private void  titleClick(){

        if(view == null) {
            view = new WordSelectView(getContext());
            RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(pa);
            rl_content.addView(view);
            view.show(titlelist,getContext());
            rotation(0) ;

        }else {
            view.hide(1000);
            rotation(180) ;
        }

        view.setHideCallBack(new WordSelectView.HideCallBack() {
            @Override
            public void hideEnd(int tagIndex) {

                // Teardown happens here, not in the else branch, so hide can finish before the
                // view leaves the hierarchy. Setting view to null makes the next title tap build a
                // fresh selector.
                view.removeAllViews();
                rl_content.removeView(view);
               view = null ;

                // Values of 1000 or more skip scrolling, and a smaller value is used as an index
                // into list. The 18dp subtracted equals each card's top margin, so the scroll
                // lands on the gap above the card. At density 3, a card at y=1000px scrolls to
                // 1000-54=946.
                if(tagIndex<1000){
                    RelativeLayout layout = list.get(tagIndex);
                    float y = layout.getY()- UIUtils.dip2px(getContext(),18);
                    home_scrollview.smoothScrollTo(0,(int)y);
                }


            }

            @Override
            public void hideStart(int tag) {
                // Turns the arrow back when a hide starts from inside the selector, as well as
                // when it starts from a title tap.
                rotation(180);
            }
        });
    }

    /**
     * Rotates the arrow half a turn about its centre, from b to b+180 degrees over 200 ms.
     * fillAfter keeps the end angle, so rotation(0) leaves it at 180 and rotation(180) ends at
     * 360, which looks the same as 0.
     */
    public void rotation(float b){
        RotateAnimation a = new RotateAnimation(b, b + 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(200);
        a.setFillAfter(true);
        im_indicator.startAnimation(a);
    }

    private void  initData() {

        // Reads the whole asset as text and hands it to WordhomeBean, which supplies both the
        // title list and the details for each card.
        String wordContent = FileUtils.readFromAsset(getContext(), "home/db.tmp/word");

        dataSource = new WordhomeBean(wordContent);
        titlelist = dataSource.titleArr;


    }

    private void initView() {


        // Clearing both the container and list first keeps list indexes in step with detailArr if
        // this runs again.
        home_scrollview_content.removeAllViews();
        list.clear() ;

        for(int i=0;i<dataSource.detailArr.size();i++)
        {
            WordhomeBean.DetailWordBean b = dataSource.detailArr.get(i);
            Bitmap map = FileUtils.getBitmapFromAsset(getContext(),"home/db.tmp/kuaijie/"+b.image);


            // Height-to-width ratio of the asset image, so the card keeps its proportions at the
            // new width. At a 1080px screen and density 3, width is 1080-2*45=990, and a 600x300
            // image (ratio 0.5) gives a card 495px tall.
            float ratio =(float) map.getHeight()/map.getWidth();


            int width = UIUtils.getScreenW()-UIUtils.dip2px(getContext(),15)*2;

            RelativeLayout rl_layout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width,(int)(width*ratio));
            // This 18dp top margin is the same offset titleClick subtracts when it scrolls to a
            // card.
            pa.topMargin = UIUtils.dip2px(getContext(),18);
            pa.gravity = Gravity.CENTER_HORIZONTAL ;
            rl_layout.setLayoutParams(pa);
            list.add(rl_layout) ;

            ImageView im = new ImageView(getContext());


            RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

            im.setLayoutParams(pas);
            // FIT_XY fills the card with the rounded bitmap without distorting it, because the
            // card already has the image's ratio.
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            // The corners are rounded on the bitmap itself, with a 15dp radius, before it is
            // displayed.
            Bitmap map1 = BitmapCutCorner.fillet(map,UIUtils.dip2px(getContext(),15),15);
            im.setImageBitmap(map1);
            rl_layout.addView(im);


            RelativeLayout layout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams pas1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button grid sits 15dp above the bottom of the card. Its height wraps its
            // content, so it extends upward as rows are added.
            pas1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pas1.bottomMargin = UIUtils.dip2px(getContext(),15);
            layout.setLayoutParams(pas1);
            rl_layout.addView(layout);

            // Width left for two buttons after three 24dp gaps (left, middle, right). Each button
            // is wid/2 wide: for example 990-3*72=774, so 387px.
            int wid = width-(UIUtils.dip2px(getContext(),24))*3;

            for(int j=0;j<b.versionBean.size();j++){
                WordhomeBean.VersionBean bean = b.versionBean.get(j);


                // Three views stacked in the same spot form one button: a background faded to 24%
                // opacity, an opaque border, and the text view. The text view is added last, so it
                // is drawn on top and takes the tap.
                TextView textView0 = new TextView(getContext());
                RelativeLayout.LayoutParams pas0 = new RelativeLayout.LayoutParams(wid/2,UIUtils.dip2px(getContext(),40));
                // j%2 picks the column: even j starts at 24dp (72), odd j at 48dp+wid/2
                // (144+387=531). j/2 picks the row, 50dp apart.
                pas0.leftMargin = (UIUtils.dip2px(getContext(),24))*((j%2)+1) +((j%2))*(wid/2);
                pas0.topMargin = (j/2)*UIUtils.dip2px(getContext(),50);
                textView0.setBackgroundResource(R.drawable.border_c10_w2_ffffff_bg);
                textView0.setAlpha(0.24f);
                textView0.setLayoutParams(pas0);
                layout.addView(textView0);

                TextView textView1 = new TextView(getContext());
                RelativeLayout.LayoutParams pas3 = new RelativeLayout.LayoutParams(wid/2,UIUtils.dip2px(getContext(),40));
                pas3.leftMargin = (UIUtils.dip2px(getContext(),24))*((j%2)+1) +((j%2))*(wid/2);
                pas3.topMargin = pas0.topMargin;
                textView1.setBackgroundResource(R.drawable.border_c10_w2_ffffff);
                textView1.setLayoutParams(pas3);
                layout.addView(textView1);


                TextView textView = new TextView(getContext());

                RelativeLayout.LayoutParams pas2 = new RelativeLayout.LayoutParams(wid/2,UIUtils.dip2px(getContext(),40));

                pas2.leftMargin = (UIUtils.dip2px(getContext(),24))*((j%2)+1) +((j%2))*(wid/2);
                pas2.topMargin = pas0.topMargin;

                textView.setText(bean.text);
                // The course id is stored on the view's tag and read back on click, so the same
                // listener code serves every button.
                textView.setTag(bean.courseid);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(15);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setLayoutParams(pas2);
                layout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePagesActivity con = (HomePagesActivity) getContext();
                        con.OpenDirWin((String) v.getTag());
                    }
                });
            }
            home_scrollview_content.addView(rl_layout);
        }

    }

    /**
     * Picks one of two icons based on whether userId is non-empty, the same empty-means-guest rule
     * used elsewhere. It is public so the host can call it after the login state changes.
     */
    public void updateHeaderImage(String userId) {
        if (userId.length() > 0 ) {
            rectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zaixian));
        } else {
            rectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.buzai));
        }
    }

    public void reloadData() {


    }
}
