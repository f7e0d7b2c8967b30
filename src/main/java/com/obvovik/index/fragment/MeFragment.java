/*
 * Shows the user's profile header and three menu rows, and sends taps to other screens or back to
 * the host activity. onCreateView inflates the layout, stores the views in fields, wires the
 * listeners through onclickAction, and then fills the header from ProjectInfo. The header takes a
 * guest look or a logged-in look depending on whether the user id is empty. beginLoadView repeats
 * that fill so the host can refresh it later, which needs onCreateView to have run first. Becoming
 * visible, resuming and pausing are reported to Umeng analytics.
 */
package com.obvovik.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obvovik.dc.R;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.global.tools.UIUtils;
import com.obvovik.global.tools.UMStatistic;
import com.obvovik.index.activity.AllCourseActivity;
import com.obvovik.index.activity.BuyedCourseActivity;
import com.obvovik.index.activity.HomePagesActivity;
import com.obvovik.index.cview.ShapeCornerRoundImage;

import java.util.HashMap;

public class MeFragment extends Fragment {

    private ImageView headbgimageView;
    private RelativeLayout rl_head_bg;
    private ShapeCornerRoundImage headimage;
    private TextView username;
    private RelativeLayout cell_one;
    private RelativeLayout cell_two;
    private RelativeLayout cell_three;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(container.getContext(), R.layout.fragment_me, null);
        headimage = (ShapeCornerRoundImage) view.findViewById(R.id.me_headimg);
        username = (TextView) view.findViewById(R.id.me_username);
        headbgimageView = (ImageView) view.findViewById(R.id.back_img);
        rl_head_bg = (RelativeLayout) view.findViewById(R.id.rl_head_bg);

        UIUtils.setGaosiImageview(R.drawable.default_avatar, headbgimageView);

        cell_one = (RelativeLayout) view.findViewById(R.id.cell_one);
        cell_two = (RelativeLayout) view.findViewById(R.id.cell_two);
        cell_three = (RelativeLayout) view.findViewById(R.id.cell_three);

        // Listeners are wired only after every row and the head image have been looked up, because
        // onclickAction dereferences each of those fields.
        onclickAction();

        // An empty user id marks a guest. With the literal on the left, a null id gives false and
        // takes the logged-in branch instead of throwing.
        if ("".equals(ProjectInfo.getUserId())) {
            username.setText("请登录");//未登录
            UIUtils.setGaosiImageview(R.drawable.default_avatar, headbgimageView);
            headimage.setImageResource(R.drawable.default_avatar);
        } else {
            username.setText(ProjectInfo.getUserName());
            UIUtils.setGaosiImageview(R.drawable.shouji, headbgimageView);
            headimage.setImageResource(R.drawable.shouji);
        }
        return view;
    }


    /**
     * Refreshes the header after the login state changes, without rebuilding the view. It reads
     * the fields that onCreateView filled, so calling it before the view exists throws a
     * NullPointerException.
     */
    public void beginLoadView(){
        if ("".equals(ProjectInfo.getUserId())) {
            username.setText("请登录");//未登录
            UIUtils.setGaosiImageview(R.drawable.default_avatar, headbgimageView);
            headimage.setImageResource(R.drawable.default_avatar);
        } else {
            username.setText(ProjectInfo.getUserName());
            UIUtils.setGaosiImageview(R.drawable.shouji, headbgimageView);
            headimage.setImageResource(R.drawable.shouji);
        }
    }


    /**
     * Two rows open a screen and the others hand off to the host. The casts to HomePagesActivity
     * mean any other host activity throws ClassCastException when tapped.
     */
    public void onclickAction() {
        cell_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), BuyedCourseActivity.class);
                getContext().startActivity(intent);
            }
        });

        cell_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AllCourseActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Passes the current user id, empty or not, so the host decides what to show.
        cell_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ProjectInfo.getUserId();
                HomePagesActivity con = (HomePagesActivity) getContext();
                con.isSettingCallBack(userId);
            }
        });

        headimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ProjectInfo.getUserId();
                // Once a user is logged in, tapping the avatar does nothing. Only a guest (empty
                // id) is sent to the host's login path.
                if ("".equals(userId)) {
                    HomePagesActivity con = (HomePagesActivity) getContext();
                    con.isLoginCallBack(userId);
                }
            }
        });

    }

    /**
     * Called when a fragment transaction shows or hides this fragment, not on first creation. Only
     * the case where it becomes visible logs the tab-tap event with this tab's label.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            HashMap<String, String> map = new HashMap<>();
            map.put("xiaFangAnNiu", "我的");
            UMStatistic.postUMEvent(getContext(), 0, "dian_xuan_xia_bu_cai_dan", map, 0);
        }
    }

    /**
     * Paired with onPause under the same page name, so analytics records how long this page stayed
     * on screen.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }

}
