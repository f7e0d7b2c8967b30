/*
 * Lists the courses from the bundled home data, filtered by the listed hook that a subclass may
 * override, and opens a tapped course's unit directory by passing its id as "courseid". courses
 * and names are filled together, so one list position indexes both.
 */
package com.obvovik.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovik.dc.dirmods.d5_mod;
import com.obvovik.global.tools.FileUtils;
import com.obvovik.index.bean.WordhomeBean;

import java.util.ArrayList;

/**
 * Every course of the home data; a tap opens its unit directory.
 */
public class AllCourseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<WordhomeBean.VersionBean> courses = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Every version under every card is checked without removing duplicates, so a course
        // listed under two cards appears twice.
        WordhomeBean data = new WordhomeBean(FileUtils.readFromAsset(this, "home/db.tmp/word"));
        for (WordhomeBean.DetailWordBean card : data.detailArr) {
            for (WordhomeBean.VersionBean course : card.versionBean) {
                if (listed(course.courseid)) {
                    courses.add(course);
                    names.add(course.text);
                }
            }
        }

        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("暂无课程");
        empty.setPadding(40, 40, 40, 40);
        setContentView(listView);
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(AllCourseActivity.this, d5_mod.class)
                        .putExtra("courseid", courses.get(position).courseid));
            }
        });
    }

    /**
     * By default every course is listed.
     */
    protected boolean listed(String courseid) {
        return true;
    }
}
