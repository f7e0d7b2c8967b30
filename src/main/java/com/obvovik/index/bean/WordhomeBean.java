package com.obvovik.index.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The home tab's data: a JSON array of cards, each with a title, an image under kuaijie/ and its
 * courses.
 */
public class WordhomeBean {

    public ArrayList<String> titleArr = new ArrayList<>();
    public ArrayList<DetailWordBean> detailArr = new ArrayList<>();

    public WordhomeBean(String text) {
        DetailWordBean[] cards = new Gson().fromJson(text, DetailWordBean[].class);
        for (DetailWordBean card : cards) {
            titleArr.add(card.title);
            detailArr.add(card);
        }
    }

    public static class DetailWordBean {
        public String title;
        public String image;
        public ArrayList<VersionBean> versionBean;
    }

    public static class VersionBean {
        public String text;
        public String courseid;
    }
}
