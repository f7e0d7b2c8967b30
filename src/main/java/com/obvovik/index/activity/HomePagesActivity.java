/*
 * Hosts the two main tabs and serves as the fragments' callback target. Both fragments are added
 * once to the same container and afterwards only shown or hidden, so each keeps its state across
 * tab switches. The callbacks open a course directory, sign in through a name dialog or sign out,
 * and after a sign-in or sign-out both fragments refresh from ProjectInfo.
 */
package com.obvovik.index.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovik.dc.R;
import com.obvovik.dc.dirmods.d5_mod;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.index.fragment.MeFragment;
import com.obvovik.index.fragment.Word_HomeFragment;
import com.obvovik.stubs.SignIn;

/**
 * The start: the home tab and the "me" tab in one container, one shown at a time, switched by the
 * bottom bar.
 */
public class HomePagesActivity extends FragmentActivity implements View.OnClickListener {

    private Word_HomeFragment homeFragment;
    private MeFragment meFragment;
    private TextView tv_tab_home;
    private TextView tv_tab_me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tv_tab_me = (TextView) findViewById(R.id.tv_tab_me);
        tv_tab_home.setOnClickListener(this);
        tv_tab_me.setOnClickListener(this);

        homeFragment = new Word_HomeFragment();
        meFragment = new MeFragment();
        // commitNow applies the transaction before onCreate returns, so both fragments exist and
        // the me tab starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, homeFragment)
                .add(R.id.fl_container, meFragment)
                .hide(meFragment)
                .commitNow();
        markTab(tv_tab_home);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(homeFragment, meFragment, tv_tab_home);
                break;
            case R.id.tv_tab_me:
                showTab(meFragment, homeFragment, tv_tab_me);
                break;
        }
    }

    private void showTab(Fragment show, Fragment hide, TextView tab) {
        // A tap on the tab already shown does nothing.
        if (show.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(hide).show(show).commitNow();
            markTab(tab);
        }
    }

    private void markTab(TextView tab) {
        // The selected tab's label is orange and the other grey; both are set every time, so only
        // one is ever marked.
        tv_tab_home.setTextColor(Color.parseColor(tab == tv_tab_home ? "#ff8200" : "#939393"));
        tv_tab_me.setTextColor(Color.parseColor(tab == tv_tab_me ? "#ff8200" : "#939393"));
    }

    /**
     * Opens the unit directory of the course.
     */
    public void OpenDirWin(String courseid) {
        // The id goes out as the string extra that DirBasicClass parses into an int.
        startActivity(new Intent(this, d5_mod.class).putExtra("courseid", courseid));
    }

    /**
     * Signs in when signed out (userId empty).
     */
    public void isLoginCallBack(String userId) {
        // A non-empty id needs nothing here.
        if ("".equals(userId)) {
            showSignIn();
        }
    }

    /**
     * Settings: signed in, it signs out; signed out, it signs in.
     */
    public void isSettingCallBack(String userId) {
        if ("".equals(userId)) {
            showSignIn();
        } else {
            // Signing out sets the id back to "", the value that DirBasicClass's ifReg and these
            // callbacks treat as signed out.
            ProjectInfo.setUser("", "");
            Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
            refreshUser();
        }
    }

    private void showSignIn() {
        final EditText name = new EditText(this);
        name.setHint("用户名");
        new AlertDialog.Builder(this)
                .setTitle("登录")
                .setView(name)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userName = name.getText().toString().trim();
                        // A null id leaves the user signed out with a prompt; the dialog still
                        // closes, because its button dismisses it.
                        String id = SignIn.signIn(userName);
                        if (id == null) {
                            Toast.makeText(HomePagesActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The name is trimmed and stored along with the returned id.
                        ProjectInfo.setUser(id, userName);
                        refreshUser();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void refreshUser() {
        // Both fragments refresh even while hidden, so the other tab is current when it is shown.
        homeFragment.updateHeaderImage(ProjectInfo.getUserId());
        meFragment.beginLoadView();
    }
}
